/*
 * Enumerates the topmark shapes, each bound to a fixed text label, and maps a label back to its
 * shape.
 */
package com.xf.iala.seamark.topmark;

public enum TopmarkShape {
	
	CAN("can"),
	CYLINDER("cylinder"),
	X_SHAPE("x-shape"),
	CONE("cone"),
	SPHERE("sphere"),
	TWO_SPHERES("2 spheres"),
	NORTH("2 cones up"),
	SOUTH("2 cones down"),
	WEST("2 cones point together"),
	EAST("2 cones base together"),
		
	;
	
	private final String label;
	
	private TopmarkShape(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * Scans every value and compares labels ignoring case; a null or unmatched label returns the
	 * caller's defaultEnum, because equalsIgnoreCase is false for null.
	 */
	public static TopmarkShape fromLabel(String label, TopmarkShape defaultEnum) {
		for (TopmarkShape shape : TopmarkShape.values()) {
			if(shape.getLabel().equalsIgnoreCase(label)) {
				return shape;
			}
		}
		return defaultEnum;	
	}
}
