/*
 * Shows the detail screen for one light. The light arrives as a JSON SeamarkRecord in the intent's
 * string-array extra and is parsed into a list of SeamarkMark. If parsing yields nothing, a dialog
 * backs out of the screen. Otherwise the views, the header and details (through bindLightDetails),
 * a 3D renderer of the first mark and a flash animator are set up. The WorldLifecycle callbacks
 * show the progress bar when the world is created and hide it once it updates, both on the UI
 * thread. Touch drags are turned into ratio values stored on IalaApplication. LaunchTask builds
 * the intent this screen expects.
 */
package com.xf.iala.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.characteristic.LightCharacteristicParser;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.renderer.world3d.LightWorldRenderer;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.icon.IconLoaderTask;
import com.xf.iala.seamark.render.BitmapWorkerTask;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.MapItem;
import com.xf.iala.util.format.CoordinateFormatter;
import com.xf.iala.util.security.PolicyEnum;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LightActivity extends BaseActivity implements WorldLifecycle {

	public static final String TAG = LightActivity.class.getSimpleName();

	// /////////////////////////////////////////
	// Intent parameters
	// /////////////////////////////////////////
	public static final String EXTRA_MESSAGE = TAG + ".MESSAGE";
	/**
	 * Stays null when no light data could be parsed.
	 */
	private LightWorldRenderer worldRenderer;

	private ProgressBar progressBar;

	private SeamarkRecord selectedLight;

	private AnimationDriver lightAnimator;

	// /////////////////////////////////////////
	// Touch screen
	// /////////////////////////////////////////
	private float touchX = -1;
	/**
	 * A value of -1 on both axes means no touch is in progress.
	 */
	private float touchY = -1;

	/**
	 * Replaced by the parser's result in onCreate; a null result is handled there the same as an
	 * empty list.
	 */
	private List<SeamarkMark> lights = new ArrayList<>();

	/**
	 * Fills the light detail views of parentActivity, found by id, so that activity's layout must
	 * contain all of them. lights2 must be non-empty because its first element supplies the
	 * character code.
	 */
	public static void bindLightDetails(
			final Activity parentActivity, final SeamarkRecord selectedLight2, final List<SeamarkMark> lights2) {

		// /////////////////////////////////////
		// RANGE
		// /////////////////////////////////////
		final TextView rangeTextView = (TextView) parentActivity.findViewById(R.id.rangeTextView);
		final DecimalFormat decimalFormat = CommonUtils.createDecimalFormat("##.#");
		String range2;
		// An unset range is shown in red with the unknownRange text around getRange(); otherwise
		// the range field is used. For example, 12.34 formats as "12.3".
		if (selectedLight2.isRangeUnset()) {
			rangeTextView.setTextColor(parentActivity.getResources().getColor(R.color.red));
			range2 =
					String.format(
							parentActivity.getString(R.string.unknownRange),
							decimalFormat.format(selectedLight2.getRange()));
		} else {
			range2 = String.format(parentActivity.getString(R.string.knownRange), decimalFormat.format(selectedLight2.range));
		}

		rangeTextView.setText(range2);

		// /////////////////////////////////////
		// REMARKS
		// /////////////////////////////////////
		final boolean hasRemarks = selectedLight2.status != null && selectedLight2.status.trim().length() > 0;
		// The separator, label and text for remarks appear only when status is non-null and not
		// blank; whitespace-only counts as none.
		parentActivity
				.findViewById(R.id.remarksSeparatorView)
				.setVisibility(hasRemarks ? View.VISIBLE : View.GONE);
		parentActivity
				.findViewById(R.id.remarksLabelTextView)
				.setVisibility(hasRemarks ? View.VISIBLE : View.GONE);
		final TextView remarksTextView =
				(TextView) parentActivity.findViewById(R.id.remarksTextView);
		remarksTextView.setText(selectedLight2.status);
		remarksTextView.setVisibility(hasRemarks ? View.VISIBLE : View.GONE);

		// /////////////////////////////////////
		// STRUCTURE
		// /////////////////////////////////////
		final boolean hasStructure = selectedLight2.category != null && selectedLight2.category.trim().length() > 0;
		// Structure follows the same rule as remarks, keyed on a non-blank category.
		parentActivity
				.findViewById(R.id.structureSeparatorView)
				.setVisibility(hasStructure ? View.VISIBLE : View.GONE);
		parentActivity
				.findViewById(R.id.structureLabelTextView)
				.setVisibility(hasStructure ? View.VISIBLE : View.GONE);
		final TextView structureTextView =
				(TextView) parentActivity.findViewById(R.id.structureTextView);
		structureTextView.setText(selectedLight2.category);
		structureTextView.setVisibility(hasStructure ? View.VISIBLE : View.GONE);

		// Image : sketch or 2D

		BitmapWorkerTask.startLoading(
				parentActivity,
				selectedLight2,
				(ImageView) parentActivity.findViewById(R.id.light2dImageView),
				DetailLevel.HIGH,
				lights2,
				R.drawable.empty);

		// My light
		((TextView) parentActivity.findViewById(R.id.myLightCharacterTextView))
				.setText(lights2.get(0).light.character.getCode());

		// IALA system
		((TextView) parentActivity.findViewById(R.id.systemTextView))
				.setText(IalaSystem.fromMarks(lights2).getLabel());

		// INT number
		((TextView) parentActivity.findViewById(R.id.intNumberTextView))
				.setText(selectedLight2.topmark);

		// Coordinates
		final CoordinateFormatter formatter = new CoordinateFormatter(0d);
		((TextView) parentActivity.findViewById(R.id.latitudeTextView))
				.setText(
						formatter.formatLatitude(
								selectedLight2.latitude, AppPreferences.getCoordinateFormat()));
		((TextView) parentActivity.findViewById(R.id.longitudeTextView))
				.setText(
						formatter.formatLongitude(
								selectedLight2.longitude, AppPreferences.getCoordinateFormat()));

		// Region
		((TextView) parentActivity.findViewById(R.id.regionTextView)).setText(selectedLight2.code);

		// Magnetic declination
		final TextView magneticView =
				(TextView) parentActivity.findViewById(R.id.magneticDeclinationTextView);
		// Declination is computed at the light's position at altitude 0 m and the current time in
		// milliseconds.
		GeomagneticField geomagneticField =
				new GeomagneticField(
						(float) (selectedLight2.latitude),
						(float) (selectedLight2.longitude),
						0,
						System.currentTimeMillis());
		// One decimal plus a degree sign; for example -1.26 shows as "-1.3°".
		magneticView.setText(new DecimalFormat("###.#").format(geomagneticField.getDeclination())
				+ "\u00B0");
	}

	/**
	 * Confirming the no-data dialog leaves the screen through the normal back path.
	 */
	private void onNoDataConfirmed(final DialogInterface dialog, final int which) {

		onBackPressed();
	}

	private void hideLoading() {

		progressBar.setIndeterminate(false);
		progressBar.setVisibility(View.GONE);
		Log.i(TAG, "GL Context created.");
	}

	private void showLoading() {

		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWorldCreated() {

		// runOnUiThread keeps the progress bar update on the UI thread whichever thread delivers
		// the callback.
		runOnUiThread(this::showLoading);
	};

	/**
	 * The icon comes from the BalisageEnum matched to lights2 and the name from the parameter's
	 * remarks. The remaining details are bound from this activity's selectedLight and lights
	 * fields.
	 */
	public void bindLightHeader(final List<SeamarkMark> lights2, final SeamarkRecord selectedLight) {

		findViewById(R.id.lightDetailsLayout).setVisibility(View.VISIBLE);

		((ImageView) findViewById(R.id.iconImageView))
				.setImageResource(
						CommonUtils.getDrawableId(
								getResources(),
								BalisageEnum.fromSeamarks(lights2).getKey(),
								getPackageName()));

		((TextView) findViewById(R.id.nameTextView)).setText(selectedLight.remarks);

		LightActivity.bindLightDetails(this, this.selectedLight, lights);
	}

	// /////////////////////////////////////
	// Handle end of initialization
	// /////////////////////////////////////
	@Override
	public void onWorldUpdated() {

		runOnUiThread(this::hideLoading);
	}

	@Override
	public void closeContextMenu() {

		super.closeContextMenu();
	}

	/**
	 * Uses the character of the first mark's light; onMyLightCharacterClicked uses the light
	 * descriptor's character instead.
	 */
	public void onCharacterClicked(final View view) {

		new LightCharacterDetailActivity.LaunchDetailTask(lights.get(0).light.character, this).run();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		IalaApplication.trimMemory();
		setContentView(R.layout.activity_light);
		setTitle("");

		setupToolbar();
		setupTransitions();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Expects the one-element array written by LaunchTask, with the JSON record at index 0.
		final String[] selectedLightData = getIntent().getStringArrayExtra(EXTRA_MESSAGE);
		selectedLight = SeamarkRecord.fromJson2(selectedLightData[0]);
		// A parse exception is only logged, so lights keeps its empty initial list and the no-data
		// dialog is shown.
		try {
			lights = LightCharacteristicParser.parse(selectedLight);
			if (IalaApplication.debug) {
				Log.i(TAG, "Parsed " + lights.size() + " seamarks.");
			}
		} catch (final Exception e) {
			Log.e(TAG, "Oups : " + e.getMessage(), e);
		}

		if (lights == null || lights.size() == 0) {

			// Display "sorry, no data"
			AppDialogs.showUnableToDisplayLight(this, (dialog, which) -> onNoDataConfirmed(dialog, which));
		} else {
			final TextView labelTextView = (TextView) findViewById(R.id.labelTextView);
			final TextView periodTextView = (TextView) findViewById(R.id.periodTextView);
			final ImageView sketchView = (ImageView) findViewById(R.id.sketchImageView);
			final ImageView periodImageView = (ImageView) findViewById(R.id.periodImageView);
			setTitle("");

			// Load sketch
			SketchLoadTask.load(
					this, SketchLoadTask.SketchMode.LIGHT, lights.get(0).lightDescriptor, sketchView);
			// The sketch and period icon are both loaded from the first mark's light descriptor.
			IconLoaderTask.load(
					this, IconLoaderTask.IconType.LIGHT, lights.get(0).lightDescriptor, periodImageView);

			labelTextView.setText(selectedLight.getName());

			// Period, visibility and the full header are bound only when the first mark carries a
			// light.
			if (lights.get(0).light != null) {
				// Period
				periodTextView.setText(
						String.format(
								getString(R.string.period),
								IalaApplication.decimalFormat.format(lights.get(0).light.period)));

				// Partial bind
				periodTextView.setVisibility(
						lights.get(0).light.character.usesSequence() ? View.VISIBLE : View.GONE);
				// Period text and image are shown only for characters that use a sequence.
				periodImageView.setVisibility(
						lights.get(0).light.character.usesSequence() ? View.VISIBLE : View.GONE);

				// Full bind
				bindLightHeader(lights, selectedLight);
			}

			// subList(0, 1) gives the renderer just the first mark.
			worldRenderer = new LightWorldRenderer(lights.subList(0, 1), this, this);
			worldRenderer.setTitle("");

			// The surface height is 0.5625 times the screen width; for example 1080 px gives 607
			// after the cast truncates 607.5.
			final int nHeight = (int) (IalaApplication.getInstance().getScreenWidth() * 0.5625f);
			GlSurfaceHelper.attach(
					this,
					findViewById(R.id.glSurfaceView),
					worldRenderer,
					nHeight);

			// Unlike the home screen, this animator is built without a listener.
			lightAnimator =
					new AnimationDriver(
							lights.get(0).lightDescriptor,
							(ProgressBar) findViewById(R.id.lightProgressBar));
		}

		CommonUtils.makeStatusBarTransparent(this);
	}

	@Override
	public void onDestroy() {

		// The renderer and animator are released before super.onDestroy.
		if (worldRenderer != null) {
			worldRenderer.release();
		}

		if (lightAnimator != null) {
			lightAnimator.stop();
		}

		super.onDestroy();
	}

	public void onGoToClicked(final View view) {

		// The map target uses the record's remarks as its title, with its coordinates and a
		// PREMIUM_ONLY policy.
		final MapItem item =
				new MapItem(
						selectedLight.remarks,
						selectedLight.latitude,
						selectedLight.longitude,
						0,
						PolicyEnum.PREMIUM_ONLY);
		new GoogleMapActivity.MapLaunchTask(item, LightActivity.this).run();
	}

	public void onLightSettingsClicked(final View view) {

		// Opens the simulator on the first mark's light descriptor.
		new SimulatorActivity.SimulatorLauncher(lights.get(0).lightDescriptor, LightActivity.this).run();
	}

	public void onMyLightCharacterClicked(final View view) {

		new LightCharacterDetailActivity.LaunchDetailTask(lights.get(0).lightDescriptor.character, this)
				.run();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	public void onSaveLocationClicked(final View view) {
		// Opens the save-location dialog for this record with 0 as the last argument.
		AppDialogs.showSaveLocation(this, selectedLight, 0);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Start of touch: remember the position
			touchX = event.getX();
			touchY = event.getY();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// End of touch: reset position and ratios
			touchX = -1;
			touchY = -1;
			// Releasing the finger zeroes both shared ratios as well as the stored position.
			IalaApplication.setRatioX(0f);
			IalaApplication.setRatioY(0f);
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			final int maxRatio = 100;
			// Each move divides the distance since the previous event by -100. For example, a 50
			// px drag to the right gives ratioX -0.5. touchX is then updated, so each ratio covers
			// only the latest step.
			final float ratioX = (event.getX() - touchX) / -maxRatio;
			final float ratioY = (event.getY() - touchY) / -maxRatio;

			touchX = event.getX();
			touchY = event.getY();

			IalaApplication.setRatioX(ratioX);
			IalaApplication.setRatioY(ratioY);

			return true;
		}

		// Any other action, such as a cancel, waits 15 ms on the calling thread before deferring
		// to the default handling.
		try {
			Thread.sleep(15);
		} catch (final Exception e) {
			// Nothing
		}

		return super.onTouchEvent(event);
	}

	public void onTypeClicked(final View view) {
		new BalisageDetailActivity.BalisageDetailLauncher(lights.get(0).balisage, this).run();
	}

	/**
	 * Holds the activity and the record through weak references, so the task does not keep them
	 * alive. If either has been collected, run does nothing.
	 */
	public static final class LaunchTask implements Runnable {

		private final WeakReference<SeamarkRecord> lightRef;
		private final WeakReference<Activity> activityRef;

		public LaunchTask(final Activity activity, final SeamarkRecord light) {

			lightRef = new WeakReference<>(light);
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void run() {

			final SeamarkRecord light = lightRef.get();
			final Activity activity = activityRef.get();

			if (light != null && activity != null) {
				final Intent intent = new Intent(activity, LightActivity.class);
				// Serialised as a one-element array, matching the index 0 that onCreate reads.
				intent.putExtra(EXTRA_MESSAGE, new String[] {light.toJson2()});
				activity.startActivity(intent);
			}
		}
	}
}
