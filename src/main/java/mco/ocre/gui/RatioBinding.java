package mco.ocre.gui;

import javafx.beans.binding.FloatBinding;

/**
 * On calcule le rapport suivant : U = Z/Zref
 * 
 * <br>
 * Il nous faut les deux variables suivantes :
 * 
 * <ol>
 * <li>la valeur courante mesur&eacute;e : {@code Z = 2S/(B1 + B2)}</li>
 * <li>La valeur de r&eacute;ference.</li>
 * </ol>
 *
 */
final class RatioBinding extends FloatBinding {

	private MeasurePane panel;
	/**
	 * Lie ce calcul aux propri&eacute;t&eacute;s {@code zValue} et {@code referenceValue} du panneau.
	 * 
	 * @param pn l'objet qui contient toutes les donn&eacute;es n&eacute;cessaires au calcul : le {@code MeasurePane}
	 */
	RatioBinding(MeasurePane pn) {
		panel = pn;
		// U is recomputed whenever Z or the reference changes.
		super.bind(this.panel.zValue, this.panel.referenceValue);
	}

	/**
	 * Recalcul&eacute; &agrave; chaque changement d'une des propri&eacute;t&eacute;s sources.
	 */
	@Override
	protected final float computeValue() {
		// Example: Z 1.0 and Zref 1.125 give U ≈ 0.8889. A NaN reference, as for an uncalibrated
		// Bristol, gives NaN, which the display turns into "Couleur non calibrée".
		return this.panel.zValue.get() / this.panel.referenceValue.get();
	}
}
