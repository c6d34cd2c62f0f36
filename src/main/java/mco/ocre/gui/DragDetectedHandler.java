package mco.ocre.gui;

import app.tiff.PlaneColor;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

/**
 * Gestionnaire associ&eacute; au composant affichant la nuance de la spor&eacute;e, c'est la partie droite la plus basse
 *
 */
final class DragDetectedHandler implements EventHandler<MouseEvent>
{
	private MeasurePane measurePane;
	private final TextField field;
	private final Tooltip tooltip;

	/**
	 * @param measurePane le panneau de mesures
	 * @param tf le composant depuis lequel le DnD est lanc&eacute;
	 * @param t le tooltip associ&eacute; &agrave; l'op&eacute;ration de DnD
	 */
	public DragDetectedHandler(MeasurePane measurePane, TextField tf, Tooltip t) {
		this.measurePane = measurePane;
		this.field = tf;
		this.tooltip = t;
	}

	/**
	 * On sp&eacute;cialise le comportement d'un d&eacute;but de DnD en fonction de l'attribut {@code plan} (valant une instance de {@code PlaneColor}) et de l'&eacute;tat d'une propri&eacute;t&eacute; JavaFx.
	 * Description :
	 * <ol>
	 * <li>le champ {@code field} est le composant graphique qui est intrumentalis&eacute;</li>
	 * <li>r&eacute;cup&eacute;ration du texte contenu dans le composant</li>
	 * <li>on cherche un espace qui s&eacute;pare la nuance et le "&rarr;"</li>
	 * <li>s'il existe, alors seul la nuance est s&eacute;lectionn&eacute;e</li>
	 * <li>s'il n'existe pas, l'int&eacute;gralit&eacute; de la cellule est s&eacute;lectionn&eacute;e</li>
	 * <li>d&eacute;marrage du DnD en mode copie</li>
	 * <li>cr&eacute;ation du {@code ClipboardContent} contenant le texte s&eacute;lectionn&eacute;</li>
	 * <li>ajout de ce contenu dans le {@code Dragboard}</li>
	 * <li>affichage d'un {@code tooltip} 50 pixels &agrave; droite et 10 en-dessous du composant initiateur du DnD</li>
	 * </ol>
	 */
	public final void handle(MouseEvent me) {
		/*
		 * couleurs concernees sont le vert et le bleu
		 */
		if ((measurePane.plane != PlaneColor.RED_PLANE) && (measurePane.planeProperty.getValue() == measurePane.plane)) {
			// The selection must be set before getSelectedText below, since the drag buffer is
			// filled from it. With no space, the whole text is dragged.
			String text = field.getText();
			int index = text.indexOf(" ");
			if (index == -1) {
				field.selectAll();
			} else {
				field.selectRange(0, index);
			}
			// JavaFX only allows startDragAndDrop while handling a DRAG_DETECTED event. COPY
			// leaves the source text unchanged.
			final Dragboard db = field.startDragAndDrop(TransferMode.COPY);
			final ClipboardContent cc = new ClipboardContent();
			/*
			 * le buffer contient le texte s&eacute;lectionn&eacute;
			 */
			cc.putString(field.getSelectedText());
			db.setContent(cc);
			/*
			 *  Coordonn&eacute;es &eacute;cran du composant.
			 *  Un tooltip suit l'op&eacute;ration de DnD.
			 */
			final Bounds b = field.localToScreen(field.getBoundsInLocal());
			// With the field at screen x 400 and bottom y 300, the tooltip appears at (450, 310).
			final double x = b.getMinX() + 50; // 50 pixels &agrave; droite
			final double y = b.getMaxY() + 10; // 10 pixels en-dessous
			tooltip.show(field, x, y);
		}
		
		// The event is consumed in every case, including red or unselected planes, where no drag
		// starts.
		me.consume();
	}
}
