package mco.ocre.gui;

import app.tiff.PlaneColor;
import javafx.beans.binding.StringBinding;

/**
 * On calcule la nuance Romagn&eacute;si &agrave; partir du rapport U du panneau.
 * <br>
 * Si le panneau est celui du plan rouge, ou si son plan n'est pas le plan s&eacute;lectionn&eacute;, le texte
 * "Plan de couleur incorrect" est affich&eacute;.
 *
 */
final class GradeBinding extends StringBinding {

	private MeasurePane panel;

	/**
	 * @param pn le panneau de mesures
	 * 
	 * @see #computeValue()
	 */
	GradeBinding(MeasurePane pn) {
		this.panel = pn;
		// The ratio and the selected plane are observed. Z and the reference affect the grade through the ratio.
		super.bind(panel.ratio, panel.planeProperty);
	}

	/**
	 * on calcule la mesure &agrave; partir de U, puis la mesure est associ&eacute;e au degr&eacute; Romagn&eacute;si.
	 * <br>
	 * La mesure d&eacute;pend de deux formules : une pour le plan vert, une pour le plan bleu.
	 */
	@Override
	protected final String computeValue() {
		/*
		 * seuls les plans vert et bleu, lorsqu'ils sont s&eacute;lectionn&eacute;s, donnent une nuance.
		 */
		if ((this.panel.plane != PlaneColor.RED_PLANE) && (this.panel.planeProperty.getValue() == this.panel.plane)) {
			/*
			 * r&eacute;cup&eacute;ration du rapport U du plan.
			 */
			final float rs = this.panel.ratio.get();
			/*
			 * U vaut NaN tant que la r&eacute;f&eacute;rence n'est pas calibr&eacute;e.
			 */
			if (Float.isNaN(rs)) {
				// This must be checked before the logarithm, otherwise NaN would be formatted and
				// rounded as a grade.
				return "Couleur non calibrée";
			}
			double result;
			if (this.panel.plane == PlaneColor.GREEN_PLANE) {
				// Green: U = 0.9458 gives 0. U ≈ 0.8696 gives -ln(0.9194)/0.084 ≈ 1.0, which is
				// grade Ia.
				result = -Math.log(rs / 0.9458) / 0.084;
			} else {
				// Blue, and any non-green plane that reaches here: U = 0.9217 gives 0, and each
				// factor e^-0.1428 (≈ 0.867) in U adds one grade.
				result = -Math.log(rs / 0.9217) / 0.1428;
			}
			String postfix;
			// The rounded value picks the class. Anything outside 1 to 14, including 0, negatives
			// or huge values, shows the number with no suffix.
			switch ((int) Math.round(result)) {
			case 1:
				postfix = "  \u2192 Ia";
				break;
			case 2:
				postfix = "  \u2192 Ib";
				break;
			case 3:
				postfix = "  \u2192 IIa";
				break;
			case 4:
				postfix = "  \u2192 IIb";
				break;
			case 5:
				postfix = "  \u2192 IIc";
				break;
			case 6:
				postfix = "  \u2192 IId";
				break;
			case 7:
				postfix = "  \u2192 IIIa";
				break;
			case 8:
				postfix = "  \u2192 IIIb";
				break;
			case 9:
				postfix = "  \u2192 IIIc";
				break;
			case 10:
				postfix = "  \u2192 IVa";
				break;
			case 11:
				postfix = "  \u2192 IVb";
				break;
			case 12:
				postfix = "  \u2192 IVc";
				break;
			case 13:
				postfix = "  \u2192 IVd";
				break;
			case 14:
				postfix = "  \u2192 IVe";
				break;
			default:
				postfix = "";
				break;

			}
			// The suffix starts with two spaces, so the formatted number must itself contain no
			// space for the menu and drag handlers to isolate it.
			return this.panel.shortFormat.format(result) + postfix;
		} else {
			return "Plan de couleur incorrect";
		}
	}
}
