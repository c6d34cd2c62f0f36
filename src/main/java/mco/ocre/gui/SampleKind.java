package mco.ocre.gui;

import javafx.scene.paint.Color;

/**
 * Les zones de mesure : deux Bristols et la spor&eacute;e.
 * Il n'y a que trois samples.
 *
 */
public enum SampleKind {

	/**
	 * Both Bristol constants have the same colour, label and style. Only the constant itself tells
	 * them apart.
	 */
	BRISTOL_1(Color.WHITE, "Bristol", 11.0d, "-fx-text-fill:white;"), SPOREE(Color.YELLOW, "Mesure", 11.0d, "-fx-text-fill:yellow;"), BRISTOL_2(Color.WHITE, "Bristol", 11.0d, "-fx-text-fill:white;");

	private final Color color;
	private final String label;
	private final double size;
	private final String style;

	private SampleKind(Color c, String label, double size, String style) {
		this.color = c;
		this.label = label;
		// la taille est toujours 11, quel que soit le param&egrave;tre
		this.size = 11.0d;
		this.style = style;
	}

	public final Color getColor() {
		return this.color;
	}

	public final String getLabel() {
		return this.label;
	}

	/**
	 * This always returns 11.0 for every constant, whatever the constructor received.
	 */
	public final double getSize() {
		return this.size;
	}

	public final String getStyle() {
		return this.style;
	}
	
}
