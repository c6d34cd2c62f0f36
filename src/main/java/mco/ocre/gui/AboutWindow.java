package mco.ocre.gui;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * C'est la "page" A propos du logiciel OCRE qui pr&eacute;sente les informations principales (objet du logiciel, adresse de contacts, nom de l'article de r&eacute;f&eacute;rence, etc.).
 *
 */
public final class AboutWindow extends Stage {

	/**
	 * Construit la page et l'affiche.
	 * @param app l'objet principal de l'application
	 */
	public AboutWindow(final AppState app) {
		// UTILITY gives a plain window with minimal decorations, suited to an information box.
		super(StageStyle.UTILITY);
		/*
		 * Premi&egrave;rement on indique qui est son parent et on change sa modalit&eacute; pour qu'elle ne bloque que sa fen&ecirc;tre parente.
		 */
		this.initOwner(app.getApp().getStage());
		this.initModality(Modality.WINDOW_MODAL);
		/*
		 * on pr&eacute;cise qu'elle n'est pas redimensionnable.
		 */
		this.setResizable(false);

		/*
		 * premi&egrave;re boite : un titre et un sous-titre
		 */
		Label title = new Label("Observation Colorimétrique des Sporées de Russules\n" + "Version " + AppState.getVersion());
		// Width 120 with height 0 and preserveRatio true lets the height follow the logo's
		// proportions. The relative path resolves inside this class's package.
		final Image image = new Image(getClass().getResourceAsStream("resources/Logo_SHHNH.png"), 120, 0, true, true);
		title.setGraphic(new ImageView(image));
		title.setId("titre");

		/*
		 * Deuxi&egrave;me boite : l'objet de ce logiciel
		 */
		Label objet1 = new Label("Ce logiciel calcule la nuance Romagnési d'une sporée de russule, selon la technique élaborée par Jean Martin et décrite dans l'article :");
		Label objet2 = new Label("\"Nuancier virtuel pour mesurer la couleur de la sporée des russules avec un appareil photo numérique\"");
		Label objet3 = new Label("publié dans les Annales 2014 de l'ABE (Association Botanique Exemple).");
		Label objet4 = new Label("Il est écrit en langage Java, et utilise la technologie JavaFX.");
		objet2.setId("article");

		/*
		 * Troisi&egrave;me boite : adresses de contact, mises en surbrillance via la classe de style "mail"
		 */
		Label contact = new Label("Contacts :");
		Label mail1 = new Label("Technique de mesure : jean.martin@association.example");
		Label mail2 = new Label("Réalisation informatique : paul.durand@association.example :");
		mail1.getStyleClass().add("mail");
		mail2.getStyleClass().add("mail");

		/*
		 * final : les boites sont assembl&eacute;es en bloc vertical
		 */
		final VBox vb = new VBox();
		vb.getChildren().addAll(title, objet1, objet2, objet3, objet4, contact, mail1, mail2);

		/*
		 * la scene est cr&eacute;&eacute;e et habill&eacute;e &agrave; partir d'une feuille de style
		 */
		final Scene scene = new Scene(vb, 700, 400, null);
		// This is an absolute path in another package. The ids "titre" and "article" and the class
		// "mail" only take effect if this sheet defines matching selectors.
		scene.getStylesheets().add("/mco/ocre/ihm/resources/AProposWindow.css");
		this.setScene(scene);

		this.setTitle("A propos du logiciel OCRE");

		// The constructor opens the window itself, so creating an instance is enough to display
		// it.
		this.show();
	}
}
