/*
 * Window that lists the owner's calibrations and shows the Z value of each color plane for the
 * selected one, with a button that clears it. The list view takes the calibration list itself as
 * its items, so entries and updates come straight from it. A selection listener and a list
 * listener fill the read-only fields and toggle the button; the fields are package visible so that
 * these handlers can reach them.
 */
package mco.ocre.gui;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * This window must be constructed on the JavaFX application thread.
 */
public final class WhiteReferenceWindow extends Stage {
	
	private final AppState owner;
	
	final CalibrationList terms;
	final TextField	blueField;
	final TextField greenField;
	final TextField	redField;
	final Button	clearButton;
	final ListView	termList;
	
	
	public WhiteReferenceWindow(AppState owner) {
		super();
		this.owner = owner;
		initOwner(this.owner.getApp().getStage());
		// The window keeps the list object returned by the owner, so selecting and clearing here
		// act on the owner's calibrations.
		this.terms = this.owner.getCalibration();
		
		Label termsLabel = new Label("Termes correctifs");
		Label zBlueLabel = new Label("Plan bleu");
		Label zGreenLabel = new Label("Plan vert");
		Label zRedLabel  = new Label("Plan rouge");
		
		
		this.blueField = new TextField();
		this.greenField = new TextField();
		this.redField = new TextField();
		// The fields are for display only; only the listeners change their text.
		blueField.setEditable(false);
		greenField.setEditable(false);
		redField.setEditable(false);
		
		GridPane zDisp = new GridPane();
		GridPane.setConstraints(zBlueLabel, 0, 0);
		GridPane.setConstraints(blueField, 1, 0);
		GridPane.setConstraints(zGreenLabel, 0, 1);
		GridPane.setConstraints(greenField, 1, 1);
		GridPane.setConstraints(zRedLabel, 0, 2);
		GridPane.setConstraints(redField, 1, 2);
		// Rows come from the constraints set above, so the add order does not matter: blue sits at
		// the top and red at the bottom.
		zDisp.getChildren().addAll(zRedLabel, redField, zGreenLabel, greenField, zBlueLabel, blueField);
		
		this.clearButton = new Button("Effacer les termes correctifs");
		clearButton.setOnAction(new ClearButtonHandler(this));
		
		// With the calibration list as the items, changes to it show up in the list view without
		// copying.
		termList = new ListView(terms);
		termList.setPrefWidth(200);
		termList.setPrefHeight(300);
		termList.setEditable(false);
		termList.setCellFactory(new TermCellFactory(this));
		
		// The listener is added before the stored index is selected, so that select call fills the
		// fields and sets the button at once.
		termList.getSelectionModel().selectedIndexProperty().addListener(new SelectionChangeListener(this));
		int i = terms.getSelectedIndex();
		termList.getSelectionModel().select(i);
		// Added after the first select, so it only handles later updates to the list.
		terms.addListener(new TermsListListener(this));
		
		VBox termInfoDisplay = new VBox();
		termInfoDisplay.setSpacing(10);
		termInfoDisplay.getChildren().addAll(termsLabel, zDisp, clearButton);
		VBox.setMargin(termsLabel, new Insets(10, 0, 0, 10)); // TRBL
		VBox.setMargin(zDisp, new Insets(10, 10, 0, 10));
		VBox.setMargin(clearButton, new Insets(10, 0, 0, 20));

		
		HBox rootPane = new HBox();
		rootPane.getChildren().addAll(termList, termInfoDisplay);
		
		Scene scene = new Scene(rootPane);
		setTitle("Références de blanc");
		setScene(scene);
	}
	
	
	
	
	
}
