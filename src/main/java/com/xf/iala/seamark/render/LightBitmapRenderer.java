/*
 * Draws a square, transparent bitmap showing a seamark's light sectors as coloured arcs, with
 * boundary lines, bearing and name labels and the mark symbol. The constructor fixes the bitmap
 * size by detail level and places the centre. render resets the per-call state, takes the largest
 * light range to scale arc sizes, and calls drawSector for the sectors, which queues TextLabels
 * instead of drawing text. It then draws the symbol and finally all queued labels on top. Paths,
 * bounds, label lists and counters are instance fields reused across calls, so calls on one
 * instance must not overlap.
 */
package com.xf.iala.seamark.render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;

import com.xf.iala.R;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightDescription;
import com.xf.iala.util.CommonUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * light characteristic renderer
 */
public class LightBitmapRenderer {
	/**
	 * 12sp converted to pixels once, when the class loads; used as the text paint size and as the
	 * label height in labelY.
	 */
	private static final int labelTextSize = CommonUtils
			.dimensionToPixels(TypedValue.COMPLEX_UNIT_SP, 12);

	private Paint textPaint;
	private Paint labelPaint;
	private Paint sectorPaint;
	private Paint dashPaint;

	/**
	 * outerBounds is a square of side bitmapSize - 15 around the centre, set in render and used
	 * for full circles and rangeless sectors.
	 */
	private final RectF outerBounds = new RectF();
	private final RectF arcBounds = new RectF();
	private final RectF innerBounds = new RectF();

	/**
	 * arcPath is what gets drawn; measurePath traces a larger arc only to find the midpoint where
	 * the light label goes.
	 */
	private final Path arcPath = new Path();
	private final Path measurePath = new Path();
	private final PointF center = new PointF();
	private final float[] startPoint = new float[2];
	private final float[] endPoint = new float[2];
	private final float[] midPoint = new float[2];
	/**
	 * Three integer digits and an optional decimal plus a degree sign: 5.0 gives "005°" and 112.5
	 * gives "112.5°".
	 */
	private final NumberFormat degreeFormat = new DecimalFormat("000.#\u00b0");

	/**
	 * maxRange is the largest range in the current list; sectorSize is the diameter of the last
	 * arc computed.
	 */
	private float maxRange;
	private float sectorSize;
	private String lastText = "";
	private float textWidth;
	private float smallTextSize;

	private int bitmapSize;
	private int lineColor;
	private int outlineColor;
	private DetailLevel detailLevel;

	/**
	 * drawnLabels holds bearing strings already queued so a boundary shared by two sectors is
	 * labelled once; labels collects the text drawn last in render.
	 */
	private List<String> drawnLabels = new ArrayList<String>();
	private List<TextLabel> labels = new ArrayList<TextLabel>();

	private LightBitmapRenderer() {
		sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * create and initialize, but don't yet render
	 */
	public LightBitmapRenderer(DetailLevel detailLevel, int lineColor,
			int outlineColor) {
		this();
		this.lineColor = lineColor;
		this.outlineColor = outlineColor;
		this.detailLevel = detailLevel;

		// LOW gives 128 px, MEDIUM 256 px and any other level 512 px.
		if (detailLevel == DetailLevel.LOW)
			bitmapSize = 128;
		else if (detailLevel == DetailLevel.MEDIUM)
			bitmapSize = 256;
		else
			bitmapSize = 512;

		initPaints();
	}

	/**
	 * draw a single light sector, with its labels at high detail
	 */
	private void drawSector(SeamarkMark msg, final Canvas bitmap, int dist) {
		// Bearings get 180° added and then startDelta (90°) more, so the canvas angle is bearing +
		// 270: bearing 0 points straight up and bearings run clockwise.
		final LightDescription light = msg.light;

		// get the sector bounds
		final float start = light.sectorStart + 180f;
		final float end = light.sectorEnd + 180f;

		measurePath.reset();
		arcPath.reset();

		sectorPaint.setColor(msg.light.color.getArgb());

		// A light with a range gets an arc sized by that range; a range of 0 is painted on the
		// outer circle instead.
		if (msg.light.range != 0) {
			// Diameter grows with range relative to maxRange, which render sets before any call
			// here. For example, bitmap 512, dist 0, range 10 and max 20 give 0.5 * 497 = 248.5.
			sectorSize = (20 * dist)
					+ ((msg.light.range / maxRange) * (bitmapSize - 15));

			final float startDelta = 90;

			// calculate boundaries
			arcBounds.set(center.x - .5f * sectorSize, center.y - .5f
					* sectorSize, center.x + .5f * sectorSize, center.y + .5f
					* sectorSize);
			// The drawn arc uses a half side of sectorSize / 2.5, so its diameter is 0.8 *
			// sectorSize, inside arcBounds.
			innerBounds.set(center.x - sectorSize / 2.5f,
					center.y - sectorSize / 2.5f, center.x + sectorSize / 2.5f,
					center.y + sectorSize / 2.5f);

			final float sweep = sweepAngle(start, end);

			arcPath.addArc(innerBounds, startDelta + start, sweep);
			bitmap.drawPath(arcPath, sectorPaint);

			// add to a second path for our measurements later
			measurePath.addArc(arcBounds, startDelta + start, sweep);
			PathMeasure pm = new PathMeasure(measurePath, false);
			// The midpoint of the larger arc places the light label just outside the drawn arc.
			pm.getPosTan(pm.getLength() * .5f, midPoint, null);

			// get the start point
			pm = new PathMeasure(arcPath, false);
			// The start and end of the drawn arc anchor the two boundary lines and the bearing
			// labels.
			pm.getPosTan(0, startPoint, null);

			// and the end point
			pm.getPosTan(pm.getLength(), endPoint, null);

			bitmap.drawLine(center.x, center.y, startPoint[0], startPoint[1],
					labelPaint);
			bitmap.drawLine(center.x, center.y, endPoint[0], endPoint[1],
					labelPaint);

			// cast the label
			if (detailLevel.isHigh()) {
				lastText = light.getLabel();
				textWidth = textPaint.measureText(lastText);
				labels.add(new TextLabel(lastText, labelX(midPoint[0],
						textWidth, sectorSize), labelY(midPoint[1],
						labelTextSize, sectorSize), smallTextSize));
			}

			// and the start angle
			lastText = degreeFormat.format(CommonUtils.normalizeAngle(start));
			if (!drawnLabels.contains(lastText)) {
				textWidth = textPaint.measureText(lastText);
				if (detailLevel.isHigh()) {
					labels.add(new TextLabel(lastText, labelX(startPoint[0],
							textWidth, sectorSize), labelY(startPoint[1],
							labelTextSize, sectorSize), smallTextSize));
					drawnLabels.add(lastText);
				}
			}

			// and the end angle
			lastText = degreeFormat.format(CommonUtils.normalizeAngle(end));
			textWidth = textPaint.measureText(lastText);
			if (!drawnLabels.contains(lastText)) {
				if (detailLevel.isHigh()) {
					labels.add(new TextLabel(lastText, labelX(endPoint[0],
							textWidth, sectorSize), labelY(endPoint[1],
							labelTextSize, sectorSize), smallTextSize));
					drawnLabels.add(lastText);
				}
			}

		} else {
			// Adding 180 to both ends leaves the sweep unchanged.
			final float sweep = sweepAngle(start + 180, end + 180);
			// paint from outer bounds
			final float angle = start + 90;
			arcPath.addArc(outerBounds, angle, sweep);
			bitmap.drawPath(arcPath, sectorPaint);
		}
	}

	/**
	 * get the sweep angle for start and end
	 */
	public static float sweepAngle(final float start, final float end) {
		// A wrap past north is handled: start 350 and end 10 give 360 + 10 - 350 = 20, while equal
		// start and end give a full 360.
		if (end > start) {
			return end - start;
		} else {
			return 360f + end - start;
		}
	}

	/**
	 * Compute a good label placement for the given text, relative to the arc
	 * bounds
	 */
	private float labelX(float centralX, float textWidth, float bboxSize) {
		// Keeps text 30 px inside the right edge by right-aligning it there, shifts it 15 px right
		// near the left edge, and otherwise centres it. For example, x 100, width 40 and box 400
		// give 80.
		if (centralX + .5f * textWidth > bboxSize - 30)
			centralX = bboxSize - textWidth - 30;
		else if (centralX - .5f * textWidth < 30)
			centralX += 15;
		else
			centralX -= .5f * textWidth;
		return centralX;
	}

	private float labelY(float centralY, float textHeight, float bboxSize) {
		// Same clamping vertically: it pulls the text up to the bottom edge, pushes it down a full
		// height near the top, and otherwise centres it on the point.
		if (centralY + .5f * textHeight > bboxSize)
			centralY = bboxSize - textHeight;
		else if (centralY - .5f * textHeight < 0)
			centralY = (centralY + textHeight);
		else
			centralY -= .5f * textHeight;
		return centralY;
	}

	/**
	 * set the center and prepare the line, dash and text paints
	 */
	private void initPaints() {
		// The centre depends on bitmapSize, so this runs after the constructor sets the size.
		center.x = .5f * bitmapSize;
		center.y = .5f * bitmapSize;

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setFakeBoldText(true);
		labelPaint.setSubpixelText(true);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setColor(lineColor);
		labelPaint.setAntiAlias(true);

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setColor(lineColor);
		dashPaint.setAntiAlias(true);
		dashPaint.setStyle(Paint.Style.STROKE);
		// Dashes are 5 px on and 10 px off.
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 5, 10 }, 0));

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setColor(lineColor);
		textPaint.setTextSize(labelTextSize);

		Paint textPaintOutline = new Paint();
		textPaintOutline.setAntiAlias(true);
		textPaintOutline.setStyle(Paint.Style.STROKE);
		textPaintOutline.setStrokeWidth(5);
		textPaintOutline.setColor(outlineColor);
		textPaintOutline.setTextSize(labelTextSize);

	}

	// public methods
	public Bitmap render(Activity activity, String symbol, String label,
			List<SeamarkMark> list) {

		int white = activity.getResources().getColor(R.color.white);
		int black = activity.getResources().getColor(R.color.black);

		Paint textBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textBackgroundPaint.setStyle(Paint.Style.FILL);
		textBackgroundPaint.setColor(black);

		// Every label is drawn twice, first as a thin white stroke and then as a black fill over
		// it.
		Paint textForegroundPaint = new Paint(textBackgroundPaint);
		textForegroundPaint.setColor(white);
		textForegroundPaint.setStyle(Paint.Style.STROKE);
		textForegroundPaint.setStrokeWidth(0.8f);

		final float mediumTextSize = CommonUtils.dimensionToPixels(
				TypedValue.COMPLEX_UNIT_SP, 10);
		final float smallestTextSize = CommonUtils.dimensionToPixels(
				TypedValue.COMPLEX_UNIT_SP, 7);
		smallTextSize = smallestTextSize;

		Paint textBackgroundPaintLarge = new Paint(textBackgroundPaint);
		textBackgroundPaintLarge.setTextSize(mediumTextSize);
		Paint textForegroundPaintLarge = new Paint(textForegroundPaint);
		textForegroundPaintLarge.setTextSize(mediumTextSize);

		// prepare the sector paint
		sectorPaint.setStyle(Paint.Style.STROKE);
		sectorPaint.setStrokeWidth(10);
		sectorPaint.setAlpha(125);

		final Paint clearPaint = new Paint();
		clearPaint.setColor(Color.TRANSPARENT);
		// Draw a transparent background
		clearPaint.setStyle(Paint.Style.FILL);

		// ARGB_8888 plus a transparent fill keeps everything outside the drawing see-through.
		final Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize,
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0, 0, bitmapSize, bitmapSize, clearPaint);

		// These fields are reset because the instance keeps them between calls.
		maxRange = 0;
		sectorSize = bitmapSize - 15;
		drawnLabels = new ArrayList<String>();
		labels = new ArrayList<TextLabel>();
		lastText = "";
		textWidth = 0;

		// the outer bounding box for all elements
		outerBounds.set(center.x - .5f * sectorSize, center.y - .5f
				* sectorSize, center.x + .5f * sectorSize, center.y + .5f
				* sectorSize);

		// a single light shows its characteristic symbol
		if (list.size() == 1) {
			Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),
					list.get(0).light.color.getIconRes());
			if (detailLevel.isLow())
				bm = CommonUtils.scaleBitmapToFit(bm, (int) (bitmapSize * 1.3f),
						(int) (bitmapSize * 1.3f));
			else
				bm = CommonUtils.scaleBitmapToFit(bm, 230, 230);

			canvas.drawBitmap(bm, center.x - .5f * bm.getWidth(), center.y - .5f
					* bm.getHeight(), new Paint());
		}

		// draw the text
		if (detailLevel.isHigh()) {
			// The symbol text goes 70 px above the centre and the name 100 px above it.
			symbol = CommonUtils.ellipsize(symbol, 20);
			textWidth = textPaint.measureText(symbol);
			labels.add(new TextLabel(symbol, center.x - .5f * textWidth,
					center.y - 70, mediumTextSize));
		}
		
		textWidth = textPaint.measureText(label);
		if (!detailLevel.isLow()) {
			labels.add(new TextLabel(label, center.x - .5f * textWidth,
					center.y - 100, mediumTextSize));
		}

		// calculate for scale
		for (SeamarkMark msg : list) {
			// maxRange must be known before any drawSector call, since the arc sizes divide by it.
			final float r = msg.light.range;
			if (r > maxRange) {
				maxRange = r;
			}
		}

		// now draw the sectors
		if (list.size() > 1) {
			// With several lights every sector is drawn, whatever the detail level.
			for (int i = 0; i < list.size(); i++) {
				drawSector(list.get(i), canvas, 0);
			}
		} else {
			// The list must hold at least one mark, or this get throws.
			final SeamarkMark msg = list.get(0);

			// At high detail a sectored single light is drawn as its arc and an all-round light as
			// a full ring.
			if (detailLevel.isHigh()) {
				// single light
				if (msg.light.hasSector()) {
					drawSector(msg, canvas, 0);
				} else {
					sectorPaint.setColor(msg.light.color.getArgb());

					arcPath.reset();
					arcPath.addArc(outerBounds, 0, 360);
					canvas.drawPath(arcPath, sectorPaint);
				}
			}

			// symbol => get coords for the label
			if (detailLevel.isHigh()) {
				lastText = msg.light.getLabel();
				textWidth = textPaint.measureText(lastText);
				labels.add(new TextLabel(lastText, center.x + .5f * sectorSize
						- textWidth, center.y, smallTextSize));
			}

		}

		if (detailLevel.isHigh()) {
			// compass
			float radians = (float) Math.toRadians(-90);
			PointF midPt = new PointF();
			midPt.x = center.x
					+ (float) (Math.cos(radians)
							* ((1.0f * sectorSize / 2f)));
			midPt.y = center.y
					+ (float) (Math.sin(radians)
							* ((1.0f * sectorSize / 2f)));
			canvas.drawLine(center.x, center.y, midPt.x, midPt.y, dashPaint);

			midPt.x = center.x
					+ (float) (Math.cos(radians)
							* ((1.05f * sectorSize / 2f)));
			midPt.y = center.y
					+ (float) (Math.sin(radians)
							* ((1.05f * sectorSize / 2f)));
		}
		// draw symbol
		Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),
				BalisageEnum.fromSeamarks(list).getDrawableRes());
		if (detailLevel.isLow())
			bm = CommonUtils.scaleBitmapToFit(bm, bitmapSize, bitmapSize);
		else
			bm = CommonUtils.scaleBitmapToFit(bm, 230, 230);

		canvas.drawBitmap(bm, center.x - .5f * bm.getWidth(), center.y - .5f
				* bm.getHeight(), new Paint());

		// The text size comes from each label: 10sp for the name and symbol, 7sp for sector and
		// bearing labels.
		for (final TextLabel textLabel : labels) {
			textForegroundPaintLarge.setTextSize(textLabel.size);
			textBackgroundPaintLarge.setTextSize(textLabel.size);
			canvas.drawText(textLabel.text, textLabel.x, textLabel.y,
					textForegroundPaintLarge);
			canvas.drawText(textLabel.text, textLabel.x, textLabel.y,
					textBackgroundPaintLarge);
		}

		return bitmap;
	}

	// inner classes
	private static class TextLabel {
		public String text;
		public float x;
		public float y;
		public float size;

		public TextLabel(String text, float x, float y, float size) {
			this.text = text;
			this.x = x;
			this.y = y;
			this.size = size;
		}
	}

}
