package mco.ocre.gui;

import javafx.beans.binding.StringBinding;
import javafx.beans.property.SimpleFloatProperty;

/**
 * Le but de cette classe est de formatter le contenu des propri&eacute;t&eacute;s {@code referenceValue} (valeur de Zref)
 * et {@code ratio} (valeur de U) pour leur affichage.
 *
 */
final class FormattedBinding extends StringBinding {

	private SimpleFloatProperty source;
	private MeasurePane panel;

	/**
	 * le constructeur initialise l'attribut source et s'y lie.
	 * @param pn l'objet qui contient le format d'affichage
	 * @param f la propri&eacute;t&eacute; &agrave; "observer"
	 */
	FormattedBinding(MeasurePane pn, SimpleFloatProperty f) {
		super();
		panel = pn;
		source = f;
		// Only the source is observed. Changing the panel's format afterwards does not refresh the
		// text.
		super.bind(this.source);
	}

	/**
	 * <ul>
	 * <li>r&eacute;cup&eacute;ration de la valeur de la propri&eacute;t&eacute; {@code source}</li>
	 * <li>si elle vaut NaN, le texte "Couleur non calibr&eacute;e" est retourn&eacute;</li>
	 * <li>sinon la valeur est retourn&eacute;e format&eacute;e</li>
	 * </ul>
	 */
	@Override
	protected final String computeValue() {
		float value;
		value = this.source.get();
		// NaN marks a reference that is not calibrated yet, so it gets a message instead of a
		// number.
		if (Float.isNaN(value)) {
			return "Couleur non calibrée";
		}
		// longFormat always shows four decimals, e.g. 1.125 gives "1.1250".
		return this.panel.longFormat.format(this.source.get());
	}
}
