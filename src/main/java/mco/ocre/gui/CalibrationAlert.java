package mco.ocre.gui;

import app.tiff.PlaneColor;
import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * Confirmation dialog. Clicking the OK button assigns the Z value measured in the dominant
 * color plane as the white reference; the Cancel button cancels the action.
 */
public final class CalibrationAlert extends Alert {

	final AppState owner;
	final PlaneColor plane;
	final float referenceZ;
	
	public CalibrationAlert(AppState owner) {
		super(AlertType.CONFIRMATION, "", ButtonType.CANCEL, ButtonType.OK);
		String zRefName;
		setTitle("");
		setHeaderText("Calibration");
		this.owner = owner;
		// The plane and its Z are read once, here. Later changes in the side panel do not change
		// what OK stores.
		SidePanel panel = this.owner.getSidePanel();
		this.plane = panel.getDominantPlane();
		// Each branch assigns the final referenceZ. Every plane other than blue and green falls to
		// red.
		switch (plane) {
		case BLUE_PLANE:
			referenceZ = panel.getBlueZ();
			zRefName = "Z_ref bleu";
			break;
		case GREEN_PLANE:
			referenceZ = panel.getGreenZ();
			zRefName = "Z_ref vert";
			break;
		default:
			referenceZ = panel.getRedZ();
			zRefName = "Z_ref rouge";
			break;
		}
		VBox block = new VBox();
		Label informLabel = new Label("La valeur de Z mesurée dans le  plan de couleur dominant :");
		// For example, 0.8 prints as "Z_ref rouge = 0.8000".
		Label zRefLabel = new Label(zRefName + " = " + String.format("%1$5.4f", referenceZ));
		Label endLabel = new Label("va être enregistrée comme référence de blanc (Z_ref) pour le bristol utilisé.");
		block.getChildren().addAll(informLabel, zRefLabel, endLabel);
		Insets indent = new Insets(0, 0, 0, 20);
		zRefLabel.setPadding(indent);
		DialogPane pane = getDialogPane();
		pane.setContent(block);
		Button okButton = (Button) pane.lookupButton(ButtonType.OK);
		// The handler stores plane and referenceZ as captured above.
		okButton.setOnAction(new CalibrationOkHandler(this));
		// the cancel button needs no event; it will remove the dialog box from the scene
	}

}
