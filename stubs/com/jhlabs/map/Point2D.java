/*
 * Stand-in for com.jhlabs.map.Point2D of the javaproj map projection library (its served jar uses
 * java.awt.geom.Point2D, which Android lacks): only the double-precision point that the project uses.
 */
package com.jhlabs.map;

public abstract class Point2D {

	public static class Double extends Point2D {
		public double x;
		public double y;

		public Double() {
		}

		public Double(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}
}
