package mco.ocre.gui;

import java.io.Serializable;

/**
 * Bundles three float values, blueZ, greenZ and redZ, together with two strings
 * (a name and a label).
 */


public final class WhiteReference implements Serializable {
	
	/*
	 * Name and label never change.
	 */
	private final String name;
	private final String label;
	
	/**
	 * A NaN plane value means undefined: the window shows "Non défini", and it does not count
	 * toward showing the clear button or menu.
	 */
	private float blueZ;
	private float greenZ;
	private float redZ;
	
	public final String getName() {
		return name;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final float getBlueZ() {
		return blueZ;
	}
	
	public final void setBlueZ(float blueZ) {
		this.blueZ = blueZ;
	}
	
	public final float getGreenZ() {
		return greenZ;
	}
	
	public final void setGreenZ(float greenZ) {
		this.greenZ = greenZ;
	}
	
	public final float getRedZ() {
		return redZ;
	}

	public final void setRedZ(float redZ) {
		this.redZ = redZ;
	}

	/**
	 * The list shows the name.
	 */
	public final String toString() {
		return this.name;
	}
	
	/**
	 * Pass NaN for any plane that has no value yet.
	 */
	public WhiteReference(String n, String l, float b, float g, float r) {
		this.name = n;
		this.label = l;
		this.blueZ = b;
		this.greenZ = g;
		this.redZ = r;
	}
	
}
