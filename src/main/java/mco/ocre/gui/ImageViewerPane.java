/*
 * Shows an image through an ImageView whose viewport is chosen by two scroll bars running from 0
 * to 1 and a zoom scale, with three selection boxes drawn on a clipped overlay above it.
 * ScaleBinding derives the scale from the bar sizes, the zoom slider and the image.
 * ViewportBinding turns the scale and scroll values into the viewport and sizes the scroll thumbs.
 * The press, drag and release handlers share lastMouseX and lastMouseY through this pane to pan by
 * moving the bars.
 */
package mco.ocre.gui;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Orientation;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Slider;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public final class ImageViewerPane extends AnchorPane {
	/**
	 * Shared application state: it gives the initial view size and scroll positions, and the
	 * region passed to each selection box.
	 */
	private final AppState state;
	// L'image à afficher
	final ImageView imageView;
	// Couche pour les rectangles de sélection
	private final Pane overlay;
	// Dernière position connue de la souris lorsqu'elle a été appuyée
	double lastMouseX, lastMouseY;

	// Barres défilement horizontal et vertical pour défiler dans l'image
	final ScrollBar horizontalScrollBar, verticalScrollBar;
	// Facteur de zoom à appliquer
	final SimpleDoubleProperty scale;

	// Rectangles de sélection
	private final SelectionBox bristol1Box, bristol2Box, sporeeBox;

	// Définit l'image à afficher
	public final void setImage(Image image) {
		this.imageView.setImage(image);
	}

	// Retourne l'image affichée
	public final Image getImage() {
		return this.imageView.getImage();
	}

	/**
	 * Viewport in image pixels as set by ViewportBinding; it is all zeros when no image is shown.
	 */
	public final Rectangle2D getViewport() {
		return this.imageView.getViewport();
	}

	// Retourne la barre de défilement horizontal
	public final ScrollBar getHorizontalScrollBar() {
		return this.horizontalScrollBar;
	}

	// Retourne la barre de défilement vertical
	public final ScrollBar getVerticalScrollBar() {
		return this.verticalScrollBar;
	}

	// Retourne le rectangle de sélection du bristol 1
	public final CalibrationSource getBristol1Box() {
		return this.bristol1Box;
	}

	// Retourne le rectangle de sélection du bristol 2
	public final CalibrationSource getBristol2Box() {
		return this.bristol2Box;
	}

	// Retourne le rectangle de sélection de la sporée
	public final CalibrationSource getSporeeBox() {
		return this.sporeeBox;
	}

	// Efface les rectangles de sélection
	public final void resetSelections() {
		this.bristol1Box.reset();
		this.bristol2Box.reset();
		this.sporeeBox.reset();
	}

	public ImageViewerPane(AppState state, Slider zoomSlider) {
		this.state = state;
		this.horizontalScrollBar = new ScrollBar();
		this.horizontalScrollBar.setOrientation(Orientation.HORIZONTAL);
		// Thickness is fixed at 20, the same 20 the anchors below reserve so that each bar stops
		// beside the other.
		this.horizontalScrollBar.setMinHeight(20.0D);
		this.horizontalScrollBar.setMaxHeight(20.0D);
		this.horizontalScrollBar.setMinWidth(20.0D);
		this.horizontalScrollBar.setPrefWidth(this.state.getViewWidth());
		// The value is a fraction of the hidden part of the image: ViewportBinding multiplies it
		// by the image size minus the viewport size, and PanHandler clamps to this range.
		this.horizontalScrollBar.setMin(0.0D);
		this.horizontalScrollBar.setMax(1.0D);
		this.horizontalScrollBar.setValue(this.state.getScrollX());
		this.horizontalScrollBar.setBackground(
				new Background(new BackgroundFill(Color.LIGHTGREY, null, null)));
		this.verticalScrollBar = new ScrollBar();
		this.verticalScrollBar.setOrientation(Orientation.VERTICAL);
		this.verticalScrollBar.setMinWidth(20.0D);
		this.verticalScrollBar.setMaxWidth(20.0D);
		this.verticalScrollBar.setMinHeight(20.0D);
		this.verticalScrollBar.setPrefHeight(this.state.getViewHeight());
		this.verticalScrollBar.setMin(0.0D);
		this.verticalScrollBar.setMax(1.0D);
		this.verticalScrollBar.setValue(this.state.getScrollY());
		this.verticalScrollBar.setBackground(
				new Background(new BackgroundFill(Color.LIGHTGREY, null, null)));
		this.scale = new SimpleDoubleProperty();
		this.imageView = new ImageView();
		// The view is fitted to the bars' lengths, so it fills the area left of the vertical bar
		// and above the horizontal one; the viewport decides which part of the image is drawn
		// there.
		this.imageView.fitWidthProperty().bind(this.horizontalScrollBar.widthProperty());
		this.imageView.fitHeightProperty().bind(this.verticalScrollBar.heightProperty());
		// Bound only after imageView exists, because ScaleBinding listens to its image property;
		// the viewport binding reads scale, so it is created afterwards.
		this.scale.bind(new ScaleBinding(this, zoomSlider));
		this.imageView.viewportProperty().bind(new ViewportBinding(this));
		this.imageView.setCache(true);
		this.state.bindLoading(this.imageView.visibleProperty());
		this.bristol1Box = new SelectionBox(this.state, this.state.getFirstRegion(), SampleKind.BRISTOL_1, this.imageView, this.scale);
		this.bristol2Box = new SelectionBox(this.state, this.state.getSecondRegion(), SampleKind.BRISTOL_2, this.imageView, this.scale);
		this.sporeeBox = new SelectionBox(this.state, this.state.getThirdRegion(), SampleKind.SPOREE, this.imageView, this.scale);
		this.overlay = new Pane();
		// Children added later draw on top, so the three overlay nodes sit above all of the boxes.
		this.overlay.getChildren().addAll(this.bristol1Box, this.sporeeBox, this.bristol2Box,
				this.bristol1Box.getOverlayNode(), this.sporeeBox.getOverlayNode(), this.bristol2Box.getOverlayNode());
		// The clip covers the same area as the image view, from the origin to the bars' width and
		// height, and hides selection graphics that reach over the bars.
		this.overlay.clipProperty().bind(new ClipRectBinding(this));
		this.state.bindLoading(this.overlay.visibleProperty());
		setBackground(new Background(new BackgroundFill(Color.GHOSTWHITE, null, null)));

		// 40 leaves room for one 20-pixel bar plus the other bar's 20-pixel minimum length.
		setMinSize(40.0D, 40.0D);
		getChildren()
				.addAll(this.horizontalScrollBar, this.verticalScrollBar, this.imageView, this.overlay);
		this.overlay.toFront();
		// The horizontal bar runs along the bottom and stops 20 short of the right edge, the
		// vertical bar runs along the right and stops 20 above the bottom, and the image view
		// fills the rest.
		AnchorPane.setBottomAnchor(this.horizontalScrollBar, 0.0D);
		AnchorPane.setLeftAnchor(this.horizontalScrollBar, 0.0D);
		AnchorPane.setRightAnchor(this.horizontalScrollBar, 20.0D);
		AnchorPane.setRightAnchor(this.verticalScrollBar, 0.0D);
		AnchorPane.setTopAnchor(this.verticalScrollBar, 0.0D);
		AnchorPane.setBottomAnchor(this.verticalScrollBar, 20.0D);
		AnchorPane.setTopAnchor(this.imageView, 0.0D);
		AnchorPane.setLeftAnchor(this.imageView, 0.0D);
		AnchorPane.setRightAnchor(this.imageView, 20.0D);
		AnchorPane.setBottomAnchor(this.imageView, 20.0D);

		setOnMousePressed(new PressHandler(this));
		setOnMouseReleased(new ReleaseHandler(this));
		setOnMouseDragged(new PanHandler(this));
	}
}
