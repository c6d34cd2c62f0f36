package mco.ocre.gui;

import app.tiff.PlaneColor;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * Panneau lat&eacute;ral : le nom de la r&eacute;f&eacute;rence de blanc active, puis un panneau de mesures par plan de
 * couleur, aliment&eacute; par les trois rectangles de s&eacute;lection.
 */
public final class SidePanel extends VBox {

	final AppState state;
	/**
	 * Le plan de couleur s&eacute;lectionn&eacute;, i.e le plan dominant de l'image charg&eacute;e
	 */
	final SimpleObjectProperty selectedPlane = new SimpleObjectProperty();
	/**
	 * Les panneaux de mesures, dans l'ordre de {@code PlaneColor.copyValues()}
	 */
	private final MeasurePane[] panes;

	public SidePanel(AppState state) {
		this.state = state;
		ImageViewerPane imagePane = state.getImagePane();
		CalibrationList calibration = state.getCalibration();

		Label reference = new Label();
		reference.setStyle("-fx-font-weight: bold;");
		reference.textProperty().bind(calibration.getLabelProperty());
		getChildren().add(reference);

		PlaneColor[] planes = PlaneColor.copyValues();
		this.panes = new MeasurePane[planes.length];
		for (int i = 0; i < planes.length; i++) {
			this.panes[i] = new MeasurePane(state, planes[i], this.selectedPlane, calibration.planeProperty(planes[i]),
					average(imagePane.getBristol1Box(), planes[i]), average(imagePane.getBristol2Box(), planes[i]),
					average(imagePane.getSporeeBox(), planes[i]));
			// les panneaux ne sont visibles que lorsqu'une image est charg&eacute;e
			state.bindLoading(this.panes[i].visibleProperty());
		}
		getChildren().addAll(this.panes);
		state.addLoadingListener(new DominantPlaneListener(this));
		setSpacing(10);
		setPadding(new Insets(5, 10, 5, 10));
	}

	// La moyenne d'un rectangle de s&eacute;lection dans un plan de couleur
	private static SimpleFloatProperty average(CalibrationSource source, PlaneColor plane) {
		switch (plane) {
		case BLUE_PLANE:
			return source.getBlueProperty();
		case GREEN_PLANE:
			return source.getGreenProperty();
		default:
			return source.getRedProperty();
		}
	}

	public final PlaneColor getDominantPlane() {
		return (PlaneColor) this.selectedPlane.get();
	}

	public final float getBlueZ() {
		return this.panes[PlaneColor.BLUE_PLANE.ordinal()].getZValue();
	}

	public final float getGreenZ() {
		return this.panes[PlaneColor.GREEN_PLANE.ordinal()].getZValue();
	}

	public final float getRedZ() {
		return this.panes[PlaneColor.RED_PLANE.ordinal()].getZValue();
	}
}
