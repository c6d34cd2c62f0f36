package mco.ocre.gui;

import app.tiff.PlaneColor;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.TextField;
import javafx.scene.input.ContextMenuEvent;

/**
 * Gestionnaire associ&eacute; au composant affichant la nuance de la spor&eacute;e, c'est la partie droite la plus basse
 *
 */
final class ContextMenuHandler implements 
EventHandler<ContextMenuEvent>
{

	private final TextField field;
	private MeasurePane measurePane;

	public ContextMenuHandler(MeasurePane measurePane, TextField tf) {
		this.measurePane = measurePane;
		this.field = tf;
	}

	/**
	 * On sp&eacute;cialise un menu contextuel en fonction de l'attribut {@code plan} (valant une instance de {@code PlaneColor}) et de l'&eacute;tat d'une propri&eacute;t&eacute; JavaFx.
	 * Description :
	 * <ol>
	 * <li>le champ {@code field} est le composant graphique qui est intrumentalis&eacute;</li>
	 * <li>v&eacute;rification du contact de la souris avec le composant : s'il est en dehors de la zone, l'&eacute;v&eacute;nement est consomm&eacute;</li>
	 * <li>r&eacute;cup&eacute;ration du texte contenu dans le composant. on y cherche un espace qui s&eacute;pare la nuance et le "&rarr;".</li>
	 * <li>s'il existe, alors seul la nuance est s&eacute;lectionn&eacute;e</li>
	 * <li>sinon tout le contenu est choisi</li>
	 * </ol>
	 */
	public final void handle(ContextMenuEvent me) {

		// The filter sees every context-menu request inside the pane, not only those on the grade
		// field. Only green or blue, while selected, can open a menu.
		Bounds b = null;
		double x, y;

		/*
		 * couleurs concernees sont le vert et le bleu
		 */
		if ((measurePane.plane != PlaneColor.RED_PLANE) && (measurePane.planeProperty.getValue() == measurePane.plane)) {
			/*
			 *  on r&eacute;cup&egrave;re la position de la souris
			 */
			x = me.getX();
			y = me.getY();
			/*
			 * position du composant TextField dans son parent
			 */
			b = field.getBoundsInParent();
			// getX and getY are in the pane's coordinates because the filter sits on the pane. The
			// field's bounds in its parent use the same space, so the two can be compared.
			if (!b.contains(x, y)) {
				// A request outside the field is consumed, so no menu appears there.
				me.consume();
			} else {
				String text = field.getText();
				// The grade text is "number  → class", so the part before the first space is the
				// bare number. "Couleur non calibrée" would select only "Couleur".
				int index = text.indexOf(" ");
				if (index != -1) {
					// des caract&egrave;res apr&egrave;s, seuls les premiers sont s&eacute;lectionn&eacute;s (indice incl, indice excl)
					field.selectRange(0, index);
				} else {
					// pas d'espace : tout le texte est s&eacute;lectionn&eacute;
					field.selectAll();
				}
			}
		} else {
			// plan rouge ou plan non s&eacute;lectionn&eacute; : pas de menu contextuel
			me.consume();
		}
	}
}
