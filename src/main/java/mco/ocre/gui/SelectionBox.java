package mco.ocre.gui;

import app.tiff.DngReader;
import app.tiff.PlaneColor;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;

/**
 * Rectangle de s&eacute;lection dessin&eacute; sur l'image. Sa r&eacute;gion, en pixels de l'image, est tenue par un
 * {@code Transform} : x1, y1 le coin sup&eacute;rieur gauche, x2, y2 la largeur et la hauteur.
 * Les moyennes des trois plans de couleur sous la r&eacute;gion suivent la r&eacute;gion et l'image.
 */
public final class SelectionBox extends Rectangle implements CalibrationSource {
	// Distance au coin inf&eacute;rieur droit, en pixels &eacute;cran, qui fait d'un glisser un redimensionnement
	static final double CORNER = 8.0D;

	private final AppState state;
	private final Transform model;
	private final Label label;
	private final SimpleFloatProperty blue = new SimpleFloatProperty();
	private final SimpleFloatProperty green = new SimpleFloatProperty();
	private final SimpleFloatProperty red = new SimpleFloatProperty();
	final ImageView imageView;
	final SimpleDoubleProperty scale;
	// Derni&egrave;re position de la souris, et geste en cours (d&eacute;placement ou redimensionnement)
	double lastMouseX, lastMouseY;
	boolean resizing;

	public SelectionBox(AppState state, Transform model, SampleKind kind, ImageView imageView, SimpleDoubleProperty scale) {
		this.state = state;
		this.model = model;
		this.imageView = imageView;
		this.scale = scale;
		setFill(null);
		setStroke(kind.getColor());
		// Sans remplissage, seul le contour serait sensible &agrave; la souris
		setPickOnBounds(true);
		// Position &eacute;cran = (position image - origine du viewport) x &eacute;chelle
		xProperty().bind(new BoxScreenBinding(this, model.getX1Property(), false, true));
		yProperty().bind(new BoxScreenBinding(this, model.getY1Property(), true, true));
		widthProperty().bind(new BoxScreenBinding(this, model.getX2Property(), false, false));
		heightProperty().bind(new BoxScreenBinding(this, model.getY2Property(), true, false));

		this.label = new Label(kind.getLabel());
		this.label.setStyle(kind.getStyle());
		this.label.setFont(new Font(kind.getSize()));
		this.label.setMouseTransparent(true);
		this.label.layoutXProperty().bind(xProperty());
		this.label.layoutYProperty().bind(yProperty());

		RegionListener listener = new RegionListener(this);
		model.getX1Property().addListener(listener);
		model.getY1Property().addListener(listener);
		model.getX2Property().addListener(listener);
		model.getY2Property().addListener(listener);
		imageView.imageProperty().addListener(listener);

		setOnMousePressed(new BoxPressHandler(this));
		setOnMouseDragged(new BoxDragHandler(this));
	}

	// L'&eacute;tiquette du rectangle, plac&eacute;e &agrave; son coin sup&eacute;rieur gauche
	public final Label getOverlayNode() {
		return this.label;
	}

	public final Transform getModel() {
		return this.model;
	}

	public final void setBounds(double x1, double y1, double x2, double y2, double refWidth, double refHeight) {
		this.model.rescale(refWidth, refHeight);
		this.model.setX1(x1);
		this.model.setY1(y1);
		this.model.setX2(x2);
		this.model.setY2(y2);
	}

	public final SimpleFloatProperty getBlueProperty() {
		return this.blue;
	}

	public final SimpleFloatProperty getGreenProperty() {
		return this.green;
	}

	public final SimpleFloatProperty getRedProperty() {
		return this.red;
	}

	// Remet les trois moyennes &agrave; 0
	public final void reset() {
		this.blue.set(0);
		this.green.set(0);
		this.red.set(0);
	}

	/**
	 * Recalcule les moyennes sur la r&eacute;gion arrondie et ramen&eacute;e dans l'image. Une nouvelle image
	 * remet d'abord le mod&egrave;le &agrave; sa taille.
	 */
	final void update(boolean newImage) {
		Image image = this.imageView.getImage();
		DngReader pixels = this.state.getPixels();
		if (image == null || pixels == null)
			return;
		if (newImage)
			this.model.rescale(image.getWidth(), image.getHeight());
		int width = pixels.getWidth(), height = pixels.getHeight();
		int x = (int) Math.max(0, Math.min(Math.round(this.model.getX1()), width - 1));
		int y = (int) Math.max(0, Math.min(Math.round(this.model.getY1()), height - 1));
		int w = (int) Math.max(1, Math.min(Math.round(this.model.getX2()), width - x));
		int h = (int) Math.max(1, Math.min(Math.round(this.model.getY2()), height - y));
		this.blue.set(pixels.planeAverage(PlaneColor.BLUE_PLANE, x, y, w, h));
		this.green.set(pixels.planeAverage(PlaneColor.GREEN_PLANE, x, y, w, h));
		this.red.set(pixels.planeAverage(PlaneColor.RED_PLANE, x, y, w, h));
	}
}
