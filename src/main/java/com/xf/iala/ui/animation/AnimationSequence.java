/*
 * Holds the ordered segments of a light's timing cycle, finds which segment is current from
 * elapsed time, and draws strip bitmaps of the cycle. Segments are added first, then setFramed
 * sums their durations into the period; getCurrentSegment returns null until it has been called. A
 * tinted glow bitmap per color is cached statically on first construction. Progress and elapsed
 * time are refreshed only by getCurrentSegment, and the fill ratio depends on layoutSegments
 * having run.
 */
package com.xf.iala.ui.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.xf.iala.IalaApplication;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationSequence {

	private static final String TAG = "a";

	/**
	 * Shared by all sequences and filled once, so IalaApplication.glowBitmap must be ready before
	 * the first sequence is built.
	 */
	static public Map<ColorEnum, Bitmap> bitmapCache = new HashMap<>();
	
	/**
	 * Strip width in pixels for both bitmaps; createBitmap stops once it is passed.
	 */
	private final static float WIDTH = 3000;

	private String name;
	
	private float periodMillis;
	private float segmentScale;
	private final List<AnimationSegment> segments = new ArrayList<>();
	private float totalWidth = 0f;
	/**
	 * Clock origin, so each sequence's phase starts at its own creation.
	 */
	private final long startTime = CommonUtils.getNanoTimeMillis();

	/**
	 * Layout runs once, on the first framed getCurrentSegment call.
	 */
	private boolean needsLayout = true;
	
	private float progress;
	private float elapsedInPeriod;
	private boolean framed = false;
	
	public AnimationSequence() {
		if(bitmapCache.size() == 0) {
			for(ColorEnum color : ColorEnum.values()) {
				Bitmap bitmap = CommonUtils.tintBitmap(IalaApplication.glowBitmap, color.getArgb());
				bitmapCache.put(color, bitmap);
			}
		}
	}
	
	public AnimationSequence(float periodMillis) {
		this();
		this.periodMillis = periodMillis;
	}

	private void layoutSegments() {
		
		needsLayout = false;
		
		// totalWidth stays nonzero once laid out, so later calls return at once.
		if(totalWidth != 0f) {
			// deja layoute
			return;
		}
		
		// echelle de longueur (utilisee aussi pour calculer le pt de fin)
		segmentScale = periodMillis < 24000 ? 8f : 10.5f;
		
		// Scale is 8 ms per pixel for periods under 24000 ms, else 10.5, so 1000 ms at scale 8 is
		// 125 px. The check runs before adding, so totalWidth can pass period / scale by at most
		// one segment.
		for(AnimationSegment s : segments) {
			float w = s.duration / segmentScale;
			if(totalWidth > (periodMillis / segmentScale)) {
				// on depasse largeur d'impression: fini
				return;
			}
			totalWidth += w;
		}
	}

	public void addSegment(AnimationTypeEnum type, ColorEnum color, float duration) {
		
		// Zero or negative durations are dropped, so every stored segment lasts more than 0 ms.
		if(duration <= 0) {
			return;		// 0 ou -1! (ignore but should never happen)
		}
		
		segments.add(new AnimationSegment(type, color, (duration < 0 ? 0 : duration)));
	}

	public String getName() {
		return name;
	}

	public AnimationSegment getCurrentSegment() {
		
		// Until setFramed(true) no segment is returned and progress is not updated.
		if(!framed) {
			Log.w(TAG, "Not framed.");
			return null;
		}
		
		if(needsLayout) {
			layoutSegments();
		}
		
		// Phase within the cycle by float modulo, e.g. 9500 ms since start with a 4000 ms period
		// gives 1500 elapsed and progress 0.375. A period of 0 gives NaN, which matches no
		// segment.
		elapsedInPeriod = (CommonUtils.getNanoTimeMillis() - startTime) % periodMillis;
		progress = elapsedInPeriod / periodMillis;
		
		float cpt = 0;
		for(int i = 0; i < segments.size(); i++) {
			AnimationSegment segment = segments.get(i);
			// Both bounds are strict, so an elapsed time exactly on a boundary, such as 0, matches
			// nothing and falls through to the first segment.
			if(cpt < elapsedInPeriod && elapsedInPeriod < cpt + segment.duration) {
				return segment;
			}
			cpt += segment.duration;
		}
		return segments.size() > 0 ? segments.get(0) : null;
	}

	/**
	 * Returns the live list, so changes to it change this sequence.
	 */
	public List<AnimationSegment> getSegments() {
		return segments;
	}
	
	/**
	 * Draws a transparent 3000 x 120 outline of one cycle: vertical lines at the left edge and at
	 * totalWidth, joined by a midline.
	 */
	public Bitmap createPreview() {
		layoutSegments();
		
		Paint pinstr = new Paint();
		pinstr.setStyle(Paint.Style.STROKE);
		pinstr.setColor(ColorEnum.BLACK.getArgb());
		pinstr.setStrokeWidth(10f);
		
		Paint pfill = new Paint();
		pfill.setStyle(Paint.Style.FILL);
		pfill.setColor(Color.TRANSPARENT);
	
		Bitmap bitmap = Bitmap.createBitmap((int)WIDTH, 120, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);	

		canvas.drawRect(0, 0, WIDTH, 120, pfill);
		
		canvas.drawLine(1, 1, 1, 119, pinstr);
		canvas.drawLine(totalWidth, 1, totalWidth, 119, pinstr);
		canvas.drawLine(1, 60, totalWidth, 60, pinstr);
		
		return bitmap;
	}
	
	/**
	 * Paints a 3000 x 180 strip on black, repeating the segment list left to right until the width
	 * passes 3000; flashing segments become triangles peaking mid-segment, others full-height
	 * rectangles.
	 */
	public Bitmap createBitmap() {
		float width = 0;
		
		Paint pfill = new Paint();
		pfill.setStyle(Paint.Style.FILL);
		pfill.setColor(ColorEnum.BLACK.getArgb());
		
		Bitmap bitmap = Bitmap.createBitmap((int)WIDTH, 180, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);	
		
		canvas.drawRect(0, 0, (int) WIDTH, 180, pfill);
		
		segmentScale = periodMillis < 24000 ? 8f : 10.5f;
		
		Path triangle = new Path();
		
		Paint ptyp = new Paint();
		ptyp.setStyle(Paint.Style.FILL);
		ptyp.setAntiAlias(true);
		
		boolean finished = false;
		// Every stored duration is positive, so width grows on each pass and the loop ends; an
		// empty list leaves the strip black.
		while(!finished && !segments.isEmpty()) {
			for(AnimationSegment segment : segments) {
				float w = segment.duration / segmentScale;
				ptyp.setColor(segment.color.getArgb());
				switch(segment.type) {
					case FLASHING:
						triangle.reset();
						triangle.moveTo(w / 2 + width, 0);
						triangle.lineTo(width + w, 180);
						triangle.lineTo(width, 180);
						triangle.close();
						canvas.drawPath(triangle, ptyp );
						break;
					default:
						canvas.drawRect(width, 0, width + w, 180, ptyp);
						break;
				}
				width += w;
				if(width > WIDTH) {
					// on atteint largeur d'impression => fini
					finished = true;
					break;
				}
			}
		}
		
		return bitmap;
	}

	/**
	 * Share of the 3000 px strip one cycle covers, e.g. 8000 ms at scale 8 gives 1000 / 3000,
	 * about 0.33; it stays 0 until layout has run.
	 */
	public float getFillRatio() {
		return totalWidth / WIDTH;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public float getPeriodMillis() {
		return periodMillis;
	}
	
	/**
	 * Recomputes the period as the sum of segment durations, replacing any constructor value even
	 * when framed is false, so call it after all segments are added.
	 */
	public void setFramed(boolean framed) {
		this.framed = framed;
		periodMillis = 0;
		for(AnimationSegment segment : segments) {
			periodMillis += segment.duration;
		}
	}

	public float getProgress() {
		return progress;
	}
	
	public float getElapsedInPeriod() {
		return elapsedInPeriod;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		
		// The period is followed directly by the first segment with no separator; each segment
		// line ends with CRLF.
		buffer.append("periodMillis : "+periodMillis);
		for(AnimationSegment segment : segments) {
			buffer.append(segment.color.name()+" "+segment.duration+"ms "+segment.type.name()+"\r\n");
		}
	
		return buffer.toString();
	}

}
