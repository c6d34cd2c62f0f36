package mco.ocre.gui;

import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.DragEvent;

/**
 * Gestionnaire associ&eacute; au composant affichant la nuance de la spor&eacute;e, c'est la partie droite la plus basse
 *
 */
final class DragDoneHandler implements  EventHandler<DragEvent>
{
	private final TextField field;
	private final Tooltip tooltip;

	/**
	 * The tooltip must be the same instance DragDetectedHandler shows, or hide would have no
	 * visible effect.
	 */
	public DragDoneHandler(MeasurePane measurePane, TextField tf, Tooltip t) {
		this.field = tf;
		this.tooltip = t;
	}

	/**
	 * Fin du DnD d&eacute;marr&eacute; par {@code DragDetectedHandler} : <br>
	 * 1) enlever la s&eacute;lection <br>
	 * 2) cacher le tooltip de DnD <br>
	 * 3) fin de gestion de l'évènement : consommé <br>
	 */
	public final void handle(DragEvent me) {
		// The selection made when the drag started is cleared, whether the drop succeeded or not.
		field.deselect();
		tooltip.hide();
		me.consume();
	}
}
