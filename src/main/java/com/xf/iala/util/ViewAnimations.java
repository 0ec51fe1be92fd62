/*
 * Animates view heights. expand makes a view visible and grows its height from 1 px to its
 * measured height, then switches it to WRAP_CONTENT. collapse shrinks a view from its current
 * height to 1 and then hides it. Null views are ignored.
 */
package com.xf.iala.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class ViewAnimations {
	public static void expand(final View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
			layoutParams.height = 1;
			v.setLayoutParams(layoutParams);

			// Measures at the exact screen width with unbounded height, so the target height
			// assumes the view spans the full screen width.
			int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
			v.measure(
					View.MeasureSpec.makeMeasureSpec(screenWidth,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));

			final int measuredHeight = v.getMeasuredHeight();

			ValueAnimator valueAnimator = ObjectAnimator.ofInt(1,
					measuredHeight);
			valueAnimator.addUpdateListener(a -> {
				int val = (Integer) a.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams1 = null;
				// The final frame equals measuredHeight and switches the view to WRAP_CONTENT, so
				// later content changes can still resize it.
				if (measuredHeight > val) {
					layoutParams1 = v.getLayoutParams();
					layoutParams1.height = val;
				} else {
					layoutParams1 = v.getLayoutParams();
					layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				v.setLayoutParams(layoutParams1);
			});
			valueAnimator.start();
		}
	}

	public static void collapse(final View v) {
		if (v != null) {
			// Posting defers the work until after layout, so getHeight reads a laid-out height.
			v.post(() -> {
				ValueAnimator animator = ObjectAnimator.ofInt(v.getHeight(),
						1);
				animator.addUpdateListener(a -> {
					int val = (Integer) a.getAnimatedValue();
					// At the final value of 1 the view is set GONE without writing the height, so
					// the layout params keep the last height above 1.
					if (val > 1) {
						ViewGroup.LayoutParams layoutParams = v
								.getLayoutParams();
						layoutParams.height = val;
						v.setLayoutParams(layoutParams);
					} else {
						v.setVisibility(View.GONE);
					}
				});
				animator.start();
			});
		}
	}
}
