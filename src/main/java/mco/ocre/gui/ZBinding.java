package mco.ocre.gui;

import javafx.beans.binding.FloatBinding;

/**
 * Calcule la valeur {@code Z = 2*S/(B1 + B2)} &agrave; partir des moyennes globales
 * des deux Bristols et de la spor&eacute;e.
 *
 */
final class ZBinding extends FloatBinding {

	private MeasurePane panel;

	/**
	 * Lie ce calcul aux moyennes du panneau.
	 * 
	 * @param pn l'objet qui contient toutes les donn&eacute;es n&eacute;cessaires de calcul
	 */
	ZBinding(MeasurePane pn) {
		panel = pn;
		// Z is recomputed whenever either Bristol mean or the sporée mean changes.
		super.bind(this.panel.bristol1, this.panel.bristol2, this.panel.spore);
	}

	@Override
	protected final float computeValue() {
		// Example: S 0.8 with B1 and B2 both 1.0 gives Z = 0.8. If B1 + B2 is 0, float division
		// gives Infinity or NaN rather than throwing.
		return  2*this.panel.spore.get() / (this.panel.bristol1.get() + this.panel.bristol2.get());
	}
}
