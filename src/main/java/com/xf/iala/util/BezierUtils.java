/*
 * Computes control points for a smooth piecewise cubic Bezier curve through a sequence of knots.
 * For n segments it builds a right-hand side per coordinate and solves a fixed tridiagonal system
 * for each segment's first control point. Each second control point is derived from the next
 * segment's first one, or, at the end, from the last knot. The result is two arrays of length n
 * holding the first and second control points of each segment.
 */
package com.xf.iala.util;

public class BezierUtils {
	public static class BezierPoint {
		public final float x, y;

		public BezierPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Throws IllegalArgumentException when knots is null or has fewer than two points.
	 */
	public static BezierPoint[][] computeControlPoints(BezierPoint[] knots) {
		if (knots == null || knots.length < 2) {
			throw new IllegalArgumentException("At least two knot points are required");
		}
		int numSegments = knots.length - 1;
		BezierPoint[] ctrl1 = new BezierPoint[numSegments];
		BezierPoint[] ctrl2 = new BezierPoint[numSegments];

		if (numSegments == 1) {
			// Special case: Bezier curve should be a straight line.
			// First control point
			float ctrlX = (2 * knots[0].x + knots[1].x) / 3;
			float ctrlY = (2 * knots[0].y + knots[1].y) / 3;
			ctrl1[0] = new BezierPoint(ctrlX, ctrlY);

			// Second control point
			ctrlX = 2 * ctrl1[0].x - knots[0].x;
			ctrlY = 2 * ctrl1[0].y - knots[0].y;
			// Example: knots (0,0) and (3,3) give ctrl1 (1,1) and ctrl2 2*1-0 = (2,2), the thirds
			// of the line.
			ctrl2[0] = new BezierPoint(ctrlX, ctrlY);

			return new BezierPoint[][]{ctrl1, ctrl2};
		}

		// Normal cubic Bezier segment
		float[] rhs = new float[numSegments];

		// Interior rows use 4*K[i] + 2*K[i+1], and the first and last rows are set afterwards;
		// with two segments the loop body never runs, so only those two end rows are filled.
		for (int i = 1; i < numSegments - 1; i++) {
			rhs[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
		}
		rhs[0] = knots[0].x + 2 * knots[1].x;
		rhs[numSegments - 1] = (8 * knots[numSegments - 1].x + knots[numSegments].x) / 2.0f;

		// x and y are solved independently against the same matrix; rhs is overwritten for y only
		// after xControl is computed.
		float[] xControl = solveTridiagonal(rhs);

		for (int i = 1; i < numSegments - 1; i++) {
			rhs[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
		}
		rhs[0] = knots[0].y + 2 * knots[1].y;
		rhs[numSegments - 1] = (8 * knots[numSegments - 1].y + knots[numSegments].y) / 2.0f;

		float[] yControl = solveTridiagonal(rhs);

		for (int i = 0; i < numSegments; i++) {
			ctrl1[i] = new BezierPoint(xControl[i], yControl[i]);
			if (i < numSegments - 1) {
				// Reflecting the next segment's first control point about the shared knot keeps
				// the tangent continuous there.
				float ctrlX = 2 * knots[i + 1].x - xControl[i + 1];
				float ctrlY = 2 * knots[i + 1].y - yControl[i + 1];
				ctrl2[i] = new BezierPoint(ctrlX, ctrlY);
			} else {
				// The last segment's second control point lies midway between the final knot and
				// that segment's first control point.
				float ctrlX = (knots[numSegments].x + xControl[numSegments - 1]) / 2;
				float ctrlY = (knots[numSegments].y + yControl[numSegments - 1]) / 2;
				ctrl2[i] = new BezierPoint(ctrlX, ctrlY);
			}
		}

		return new BezierPoint[][]{ctrl1, ctrl2};
	}

	/**
	 * Thomas algorithm for a matrix with 1 on both off-diagonals and a main diagonal of 2 in the
	 * first row, 4 inside and 3.5 in the last row; tmp keeps the reciprocal pivots that the back
	 * substitution needs.
	 */
	private static float[] solveTridiagonal(float[] rhs) {
		int n = rhs.length;
		float[] x = new float[n]; // Solution vector
		float[] tmp = new float[n];

		float b = 2.0f;
		x[0] = rhs[0] / 2.0f;
		for (int i = 1; i < n; i++) {
			tmp[i] = 1.0f / b;
			b = (i < n - 1) ? 4.0f - tmp[i] : 3.5f - tmp[i];
			x[i] = (rhs[i] - x[i - 1]) / b;
		}

		// Back substitution runs from the second-to-last row upward, using each row's stored
		// factor and the value below it.
		for (int i = 1; i < n; i++) {
			x[n - i - 1] -= tmp[n - i] * x[n - i];
		}

		return x;
	}
}
