/*
 * Builds the help view: a web view that loads index.html from the help directory, with a white bar
 * of back and forward arrow canvases laid over its top left corner. The web engine's history is
 * stored in the HelpWindow before the click handlers and opacity bindings are created, because
 * they all reach it through that window. layoutChildren places both children at the origin rather
 * than letting the VBox stack them.
 */
package mco.ocre.gui;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

/**
 * The help pane shows the help pages in a web view, with a navigation bar of back and
 * forward arrows laid over its top left corner.
 */
final class HelpPane extends VBox {
	
	private final WebView webView;
	private final HBox navBar;
	
	public HelpPane(final HelpWindow helpWindow) {
		super();
		webView = new WebView();
		final WebEngine webEngine = webView.getEngine();
		helpWindow.history = webEngine.getHistory();
		String helpDir = AppState.getHelpDir();
		// index.html is appended straight to the help directory string, so that string must end
		// with a separator.
		String filename = "file:///" + helpDir + "index.html";
		webEngine.load(filename);
		Image backward = new Image(this.getClass().getResourceAsStream("resources/FlecheG.gif"),
				                   32,
		                           32, true, true); 
		Image forward = new Image(this.getClass().getResourceAsStream("resources/FlecheD.gif"),
				                  32,
				                  32, true, true);
		Canvas backwardCanvas = new Canvas(32, 32);
		backwardCanvas.getGraphicsContext2D().drawImage(backward, 0, 0);
		Canvas forwardCanvas = new Canvas(32, 32);
		forwardCanvas.getGraphicsContext2D().drawImage(forward, 0, 0);
		
		// The spring takes all spare width in the 200 px bar, which pushes the forward arrow to
		// the right end.
		Region spring = new Region();
		HBox.setHgrow(spring, Priority.ALWAYS);
		
		navBar = new HBox();
		navBar.setAlignment(Pos.CENTER_LEFT);
		navBar.setPrefHeight(64);
		navBar.setPrefWidth(200);
		
		Insets inset = new Insets(0, 32, 0, 32);
		navBar.setPadding(inset);
		
		Background background = new Background(new BackgroundFill(Color.WHITE, null, null));
		navBar.setBackground(background);
		
		navBar.getChildren().addAll(backwardCanvas, spring, forwardCanvas);

		/*
		 * Now handle clicks on the back and forward buttons.
		 */
		
		backwardCanvas.setOnMouseClicked(new BackHandler(helpWindow));
		forwardCanvas.setOnMouseClicked(new ForwardHandler(helpWindow));
		
		// Each arrow's opacity is bound to a NavOpacityBinding over the shared history; the last
		// argument is true only for the forward arrow.
		backwardCanvas.opacityProperty().bind(new NavOpacityBinding(helpWindow, helpWindow.history, false));
		forwardCanvas.opacityProperty().bind(new NavOpacityBinding(helpWindow, helpWindow.history, true));
		
		this.getChildren().addAll(navBar, webView);
		// toFront moves the bar after the web view in child order, so it is painted over the page.
		navBar.toFront();
	}
	
	/**
	 * The web view fills the whole pane and the bar keeps a fixed 200 by 64 box at the top left,
	 * on top of the page.
	 */
	protected final void layoutChildren() {
		layoutInArea(webView, 0, 0, this.getWidth(), this.getHeight(), 
					 0, HPos.LEFT, VPos.TOP);
		layoutInArea(navBar, 0, 0, 200, 64,
				     0, HPos.LEFT, VPos.TOP);
	}
	
	/**
	 * The scene is built from this pane, so these fixed 1000 by 800 preferred sizes set the
	 * window's initial size.
	 */
	protected final double computePrefWidth(double height) {
		return 1000;
	}
	
	protected final double computePrefHeight(double width) {
		return 800;
	}

}
