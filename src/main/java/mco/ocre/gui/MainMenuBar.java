/*
 * Builds the menu bar with the Fichier, Outils and ? menus and attaches a handler to each item.
 * Whether the next-image item, the close item and the whole Outils menu are disabled is bound
 * through the shared state, so their availability changes with it. The demo item's label takes the
 * example name from AppState.
 */
package mco.ocre.gui;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

public final class MainMenuBar extends MenuBar {
	/**
	 * Package-visible, like task, so the handlers given this bar can reach them.
	 */
	AppState state;
	ImageLoadService task;

	public MainMenuBar(AppState state, ImageLoadService task) {
		this.state = state;
		this.task = task;
		Menu fileMenu = new Menu("Fichier");
		MenuItem open = new MenuItem("Ouvrir une image DNG");
		MenuItem next = new MenuItem("Ouvrir l'image suivante");
		MenuItem demo = new MenuItem("Démo : ouvrir " + AppState.getExampleName());
		demo.setStyle("-fx-font-style: italic;");
		MenuItem close = new MenuItem("Fermer l'image");
		MenuItem exit = new MenuItem("Quitter");
		// Items appear in the order added; the separator sets Quitter apart from the image
		// commands.
		fileMenu.getItems().addAll(open, next, demo, close, new SeparatorMenuItem(), exit);

		Menu tools = new Menu("Outils");
		MenuItem reset = new MenuItem("Réinitialiser les rectangles de sélection");
		Menu whiteRef = new Menu("Références de blanc");
		MenuItem calibration = new MenuItem("Calibration");
		MenuItem refList = new MenuItem("Liste des références");
		whiteRef.getItems().addAll(calibration, refList);
		// The white-reference entries sit in a submenu under a separator, below the selection
		// reset.
		tools.getItems().addAll(reset, new SeparatorMenuItem(), whiteRef);

		Menu helpMenu = new Menu("?");
		MenuItem help = new MenuItem("Aide");
		MenuItem about = new MenuItem("A propos");
		helpMenu.getItems().addAll(help, about);
		getMenus().addAll(fileMenu, tools, helpMenu);

		// The state decides when the next-image item is disabled.
		this.state.bindQueueEmpty(next.disableProperty());

		//wenn Bild geladen, dann Tools-Menü aktiviert
		this.state.bindNotLoading(close.disableProperty());
		this.state.bindNotLoading(tools.disableProperty());

		// Each handler receives this bar rather than the state, so it can read both state and
		// task.
		open.setOnAction(new OpenImageHandler(this));
		next.setOnAction(new NextImageHandler(this));
		demo.setOnAction(new LoadSampleHandler(this));
		close.setOnAction(new CloseImageHandler(this));
		exit.setOnAction(new ExitHandler(this));
		reset.setOnAction(new SampleRegionsHandler(this));
		calibration.setOnAction(new CalibrationMenuHandler(this));
		refList.setOnAction(new ShowReferencesHandler(this));
		help.setOnAction(new ShowHelpHandler(this));
		about.setOnAction(new ShowAboutHandler(this));
	}
}
