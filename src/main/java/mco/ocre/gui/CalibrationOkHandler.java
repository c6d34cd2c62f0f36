package mco.ocre.gui;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Registered on the OK button of the CalibrationAlert: tells the owner's calibration to store
 * the value referenceZ for the plane color given by plane.
 */
final class CalibrationOkHandler implements EventHandler {

	private CalibrationAlert alert;
	
	CalibrationOkHandler(CalibrationAlert alert) {
		this.alert = alert;
	}

	public final void handle(Event t) {
		// Stores the plane and value fixed when the alert was built, not the panel's current ones.
		alert.owner.getCalibration().setPlaneValue(alert.plane, alert.referenceZ);
	}
	
}
