/*
 * Plays a splash animation and then replaces itself with IalaActivity. The logo fades in over 700
 * ms after a 50 ms offset. The icon fades in over 750 ms while scaling from 0.6 to 1.5, and the
 * end of the icon fade opens the main screen.
 */
package com.xf.iala.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.xf.iala.R;

public class SplashScreenActivity extends BaseActivity {

	private void openMainActivity() {
		Intent intent = new Intent(SplashScreenActivity.this, IalaActivity.class);
		startActivity(intent);
		// finish removes the splash, so Back from the main screen does not return here.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		ImageView logoImageView = (ImageView) findViewById(R.id.logoView);

		// FadeIn Animation for logo
		final Animation logoFadein = new AlphaAnimation(0.0f, 1.0f);
		logoFadein.setInterpolator(new DecelerateInterpolator());
		logoFadein.setStartOffset(50);
		logoFadein.setDuration(700);

		// ZoomIn Animation for icon
		ImageView iconView = (ImageView) findViewById(R.id.iconView);
		iconView.setScaleX(0.6f);
		iconView.setScaleY(0.6f);

		// Starts 200 ms in and takes 450 ms; the overshoot interpolator briefly passes 1.5 before
		// settling.
		iconView.animate()
				.setStartDelay(200)
				.setInterpolator(new OvershootInterpolator())
				.setDuration(450)
				.scaleX(1.5f)
				.scaleY(1.5f);

		Animation iconFadein = new AlphaAnimation(0.0f, 1.0f);
		iconFadein.setDuration(750);

		// Navigation is tied to the icon fade, which ends at 750 ms, the same moment as the logo
		// fade (50 ms offset plus 700 ms).
		iconFadein.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				openMainActivity();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Start animation
		logoImageView.startAnimation(logoFadein);
		iconView.startAnimation(iconFadein);
	}
}
