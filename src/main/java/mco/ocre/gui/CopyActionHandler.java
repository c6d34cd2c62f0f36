package mco.ocre.gui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

/**
 * Gestionnaire associ&eacute; au composant affichant la nuance de la spor&eacute;e, c'est la partie droite la plus basse
 *
 */
final class CopyActionHandler implements  EventHandler<ActionEvent>
{
	private final TextField field;

	/**
	 * Only the field is kept. The copy works on its current selection, which ContextMenuHandler
	 * prepares.
	 */
	public CopyActionHandler(MeasurePane measurePane, TextField field) {
		this.field = field;
	}

	/**
	 * R&eacute;cup&eacute;ration du texte s&eacute;lectionn&eacute; dans le composant et copie dans le presse-papier.
	 */
	public final void handle(ActionEvent me) {
		/*
		 * 1) r&eacute;cup&eacute;ration du presse-papier syst&egrave;me 
		 */
		final Clipboard cb = Clipboard.getSystemClipboard();
		
		/*
		 * 2) on remplit le contenu avec le texte s&eacute;lectionn&eacute;
		 */
	    final ClipboardContent content = new ClipboardContent();
	    // If nothing is selected, an empty string is placed on the clipboard.
	    content.putString(this.field.getSelectedText());
	    
	    /*
	     * 3) le contenu du presse-papier est remplac&eacute; par content (=nuance)
	     */
	    cb.setContent(content);
	    /*
	     * 4) on enl&egrave;ve la s&eacute;lection.
	     */
	    field.deselect();
	    me.consume();
	}
}
