/*
 * Custom view that draws progress as an arc starting at the top, with an optional percentage label
 * in the middle. Progress from 0 to maxProgress maps linearly onto a sweep of 0 to 360 degrees.
 * setProgressWithAnimation stores the target and animates sweepAngle from its current value with a
 * decelerating ValueAnimator, invalidating on every frame. onDraw reads the view size, strokes the
 * arc and writes a label derived from the current sweep, so the number counts up during the
 * animation.
 */
package com.xf.iala.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CircularProgressBar extends View {
	private int strokeWidth = 20;
	private int progress;
	private int progressColor=Color.BLACK;
	private int textColor=Color.BLACK;
	private int viewWidth;
	private int viewHeight;
	private int animationDuration=400; //ms;
	private final Paint paint;
	/**
	 * -90 degrees is twelve o'clock in Canvas angles, so arcs begin at the top and sweep
	 * clockwise.
	 */
	private final float startAngle=-90;
	private float sweepAngle=0;
	private float maxAngle=360;
	private int maxProgress=100;
	private boolean showText=true;
	private boolean roundCap=true;
	
	/**
	 * Example: 180 degrees with a maximum of 100 gives 18000/360 = 50; the cast truncates.
	 */
	private int angleToProgress(float angle) {
		return (int)((angle*maxProgress)/maxAngle);
	}
	
	/**
	 * Example: progress 25 gives (360/100)*25 = 90 degrees.
	 */
	private float progressToAngle(int progress) {
		return (maxAngle/maxProgress)*progress;
	}
	
	private void drawArc(Canvas canvas) {
	   // Example: a 200 by 300 view with stroke 20 gives diameter 160 and a rect from (20,20) to
	   // (180,180).
	   int diameter = Math.min(viewWidth, viewHeight) - strokeWidth * 2;
	   RectF rect = new RectF(strokeWidth, strokeWidth, strokeWidth + diameter, strokeWidth + diameter);
	   paint.setColor(progressColor);
	   paint.setStrokeWidth(strokeWidth);
	   paint.setAntiAlias(true);
	   paint.setStrokeCap(roundCap?Paint.Cap.ROUND:Paint.Cap.BUTT);
	   paint.setStyle(Paint.Style.STROKE);
	   // useCenter false strokes only the arc, without a pie wedge to the centre.
	   canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
	}
	
	private void drawLabel(Canvas canvas) {
	    // The text size is one fifth of the shorter side.
	    paint.setTextSize(Math.min(viewWidth, viewHeight)/5.0f);
	    paint.setTextAlign(Paint.Align.CENTER);
	    paint.setStrokeWidth(0);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(textColor);
	    int xPos = canvas.getWidth()/ 2;
	    // ascent is negative, so subtracting half of descent+ascent centres the glyphs vertically;
	    // for example, ascent -30 and descent 8 put the baseline 11 px below the middle.
	    int yPos = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);
	    // The label comes from the animated sweep, not from the progress field, so it follows the
	    // arc.
	    canvas.drawText(angleToProgress(sweepAngle)+"%", xPos, yPos, paint);
	}
	
	private void updateSize() {
		viewWidth=getWidth();
		viewHeight=getHeight();
	}
	
	public CircularProgressBar(Context context, AttributeSet attrs) { 
		this(context,attrs,0);
	}
	
	public CircularProgressBar(Context context, AttributeSet attrs, int flags) { 
		super(context,attrs,flags);
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public void setRoundCap(boolean on) {
		this.roundCap=on;
		this.invalidate();
	}
	
	public int getProgress() { return progress; }
	
	@Override
	protected void onDraw(Canvas canvas) {
	  super.onDraw(canvas);
	  // The size is read on each draw, so layout changes take effect without extra hooks.
	  updateSize();
	  drawArc(canvas);
	  if(this.showText)
		  drawLabel(canvas);
	}
	
	public void setProgressColor(int color) {
		this.progressColor=color;
		this.invalidate();
	}
	
	public void setProgressWidth(int width) {
		this.strokeWidth=width;
		this.invalidate();
	}
	
	public void setProgressWithAnimation(int progress) { 
		 // progress holds the target at once, while sweepAngle catches up over animationDuration.
		 this.progress = progress;
	     ValueAnimator animator = ValueAnimator.ofFloat(sweepAngle,progressToAngle(progress));
	     animator.setInterpolator(new DecelerateInterpolator());
	     animator.setDuration(animationDuration);
	     animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// The animated value is a boxed Float, and the cast unboxes it.
				sweepAngle = (float) animator.getAnimatedValue();
		        invalidate();
			}
	    });
	    animator.start();
	}
	
	public void setTextColor(int color) {
		this.textColor=color;
		this.invalidate();
	}
}
