/*
 * Drives a light simulator in which the user builds a seamark light and an optional sound signal
 * from spinners and sees it rendered in 3D with timed light and sound playback. onCreate wires
 * every spinner so that each selection calls renderSimulation, seeds the form from a deep link or
 * the saved input, and polls the renderer until it is ready. Only then is initialized cleared, so
 * renderSimulation stops returning early. Each render builds a LightDescriptor from the form,
 * simulates it into the renderer, binds the two animators, replays the sounds, and saves the
 * input. The animators report back through onProgress, onSegmentChanged and onCycleEnd, which
 * update timers and feedback.
 */
package com.xf.iala.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.nex3z.flowlayout.FlowLayout;
import com.xf.iala.AppPreferences;
import com.xf.iala.DeepLink;
import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.LightEnum;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.VibrationEnum;
import com.xf.iala.adapter.AuxiliarySoundAdapter;
import com.xf.iala.adapter.BlastAdapter;
import com.xf.iala.adapter.BlastCharacterAdapter;
import com.xf.iala.adapter.BlastPeriodAdapter;
import com.xf.iala.adapter.ColorAdapter;
import com.xf.iala.adapter.GroupBlastAdapter;
import com.xf.iala.adapter.GroupNumberAdapter;
import com.xf.iala.adapter.LetterAdapter;
import com.xf.iala.adapter.LetterSpinnerAdapter;
import com.xf.iala.adapter.LightCharacterAdapter;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.adapter.PeriodAdapter;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.letter.LetterTable;
import com.xf.iala.renderer.world3d.LightWorldRenderer;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.sound.AuxiliarySoundEnum;
import com.xf.iala.sound.BlastCharacterEnum;
import com.xf.iala.sound.BlastEnum;
import com.xf.iala.sound.SoundPlayer;
import com.xf.iala.sound.source.SoundResource;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.ui.animation.AnimationListener;
import com.xf.iala.ui.animation.AnimationSegment;
import com.xf.iala.ui.animation.ProgressAnimator;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.settings.TextSelectorView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SimulatorActivity extends BaseActivity2 implements WorldLifecycle, AnimationListener, LightDescriptor.LightFormListener {

	public static final String TAG = SimulatorActivity.class.getSimpleName();

	public static final String MESSAGE_KEY = TAG + ".MESSAGE";

	/**
	 * Each spinner's selection listener calls renderSimulation, and some also refresh other
	 * spinners' visibility or adapters first.
	 */
	public Spinner characterSpinner;
	public Spinner color0Spinner;
	public Spinner color1Spinner;
	public Spinner letterSpinner;
	public Spinner groupSpinner;
	public Spinner periodSpinner;
	public Spinner blastSpinner;
	public Spinner blastPeriodSpinner;
	public Spinner blastCharacterSpinner;
	public Spinner blastLetterSpinner;
	public Spinner blastGroupSpinner;
	public Spinner auxiliarySoundSpinner;

	private LightWorldRenderer worldRenderer;
	private ProgressBar progressBar;
	/**
	 * Created on the first render whose simulation returns at least one seamark, and rebound on
	 * later ones; null until then, so lifecycle methods check it.
	 */
	private AnimationDriver lightAnimator;
	/**
	 * Created on the first successful render and rebound on every later one, always to the
	 * descriptor read from the form.
	 */
	private ProgressAnimator soundAnimator;

	private TextView timerTextView;
	private TextView soundTimerTextView;

	/**
	 * True while the screen is being set up: renderSimulation returns at once, and only then do
	 * the group, blast and period callbacks reselect spinners. It is cleared once the renderer
	 * reports ready.
	 */
	private boolean initialized = true;
	/**
	 * Runs the renderer readiness poll and the delayed share; onDestroy removes everything still
	 * pending on it.
	 */
	private final Handler handler = new Handler();
	/**
	 * Holds the input the form was restored from, then the last successfully rendered input;
	 * restoreSpinners, the update callbacks and shareSketch read it.
	 */
	private LightDescriptor lightInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clear memory
		IalaApplication.trimMemory();

		setContentView(R.layout.activity_simulator);
		setupToolbar();
		setupTransitions();

		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Loads every sound resource before any render so that later playSequence calls find them
		// loaded.
		SoundResource[] sounds = SoundResource.values();
		for (SoundResource sound : sounds) {
			SoundPlayer.getInstance().loadSound(this, sound);
		}

		setTitle("");
		
		// The deep link target is cast to LightDescriptor; with no link or no target, the saved
		// simulator input is used instead.
		DeepLink deepLink = DeepLink.fromIntent(getIntent());

		// If there is an intent, open the light. By default, take the last opened light
		lightInput = (deepLink == null || deepLink.getTarget() == null) ?
				AppPreferences.getSimulatorInput() : (LightDescriptor) deepLink.getTarget();

		Log.i(TAG, "LightInput is: " + lightInput);

		// Listeners can fire while the form is still being filled in; renderSimulation ignores
		// those calls until initialized is cleared.
		this.auxiliarySoundSpinner = (Spinner) findViewById(R.id.auxiliarySoundSpinner);
		this.auxiliarySoundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) { renderSimulation(); }
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});
		this.auxiliarySoundSpinner.setAdapter(new AuxiliarySoundAdapter(this));

		this.blastCharacterSpinner = (Spinner) findViewById(R.id.blastCharacterSpinner);
		this.blastCharacterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
				// Visibility is fixed before rendering, so the letter or group spinner that
				// matches the new blast character is shown.
				updateBlastVisibility();
				renderSimulation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		this.blastCharacterSpinner.setAdapter(new BlastCharacterAdapter(this, BlastCharacterEnum.values()));

		this.blastPeriodSpinner = (Spinner) findViewById(R.id.blastPeriodSpinner);
		this.blastPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
				renderSimulation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// Offers six blast periods, 10 to 60 in steps of 10; restoreSpinners finds
		// lightInput.blastPeriod among them.
		this.blastPeriodSpinner.setAdapter(new BlastPeriodAdapter(
				this,
				new Float[]{ 10f, 20f, 30f, 40f, 50f, 60f }));

		this.blastSpinner = (Spinner) findViewById(R.id.blastSpinner);
		this.blastSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
				BlastEnum blast = (BlastEnum) blastSpinner.getSelectedItem();
				// NONE hides all four blast sub-spinners. Otherwise all four are shown, and
				// updateBlastVisibility then hides letter and group again unless the blast
				// character needs them.
				int visibility = (blast == BlastEnum.NONE) ? View.GONE : View.VISIBLE;
				blastCharacterSpinner.setVisibility(visibility);
				blastGroupSpinner.setVisibility(visibility);
				blastLetterSpinner.setVisibility(visibility);
				blastPeriodSpinner.setVisibility(visibility);

				// This activity is passed both as context and as the listener, so the adapter
				// refresh can call back into onBlastUpdated.
				LightDescriptor.updateBlastAdapter(SimulatorActivity.this, SimulatorActivity.this);
				updateBlastVisibility();
				renderSimulation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		this.blastSpinner.setAdapter(new BlastAdapter(this));

		this.blastGroupSpinner = (Spinner) findViewById(R.id.blastGroupSpinner);
		this.blastGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
				updateBlastVisibility();
				renderSimulation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// Group entries are strings; restoreSpinners looks up String.valueOf(blastGroup), so a
		// group of 3 selects "3" at index 2.
		this.blastGroupSpinner.setAdapter(new GroupBlastAdapter(this, new String[]{"1", "2", "3", "4", "5"}));

		this.blastLetterSpinner = (Spinner) findViewById(R.id.blastLetterSpinner);
		this.blastLetterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
				renderSimulation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		this.blastLetterSpinner.setAdapter(new LetterAdapter(this, LetterTable.getLetters()));

		this.characterSpinner = (Spinner) findViewById(R.id.characterSpinner);
		this.characterSpinner.setAdapter(new LightCharacterAdapter(this));
		this.characterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
				LightCharacterEnum character = (LightCharacterEnum) characterSpinner.getSelectedItem();
				// A character the user may not use is refused: the purchase prompt is shown,
				// restoreSpinners puts every spinner back to lightInput (the previous character),
				// and nothing is rendered.
				if(!character.isAvailable(SimulatorActivity.this) ) {
					Log.i(TAG, "User does not own Light simulator feature, and wishes to use an unallowed light character "
							+ character.getCode());
					CommonUtils.showPurchaseMessage(SimulatorActivity.this, PurchaseEnum.PREMIUM, FeatureEnum.LIGHT_SIMULATOR);

					// Reverse
					restoreSpinners();

					return;
				}

				// The second colour is shown only for characters whose group size is above 1. The
				// letter spinner is shown only for MO, and the group spinner for every other
				// character.
				color1Spinner.setVisibility(character.getGroupSize() > 1 ? View.VISIBLE : View.GONE);
				letterSpinner.setVisibility(character == LightCharacterEnum.MO ? View.VISIBLE : View.GONE);
				groupSpinner.setVisibility(character == LightCharacterEnum.MO ? View.GONE : View.VISIBLE);

				// The group, period and blast adapters depend on the character and are refreshed
				// in this order. The group spinner's own listener also refreshes the period
				// adapter after a group change.
				LightDescriptor.updateGroupAdapter(SimulatorActivity.this, SimulatorActivity.this);
				LightDescriptor.updatePeriodAdapter(SimulatorActivity.this, SimulatorActivity.this);
				LightDescriptor.updateBlastAdapter(SimulatorActivity.this, SimulatorActivity.this);

				Log.i(TAG, "Spinners have been set. Rendering...");

				renderSimulation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		this.color0Spinner = (Spinner) findViewById(R.id.color0Spinner);
		this.color0Spinner.setAdapter(new ColorAdapter(this));
		this.color0Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) { renderSimulation(); }
			@Override public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		this.color1Spinner = (Spinner) findViewById(R.id.color1Spinner);
		this.color1Spinner.setAdapter(new ColorAdapter(this));
		this.color1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) { renderSimulation(); }
			@Override public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		this.letterSpinner = (Spinner) findViewById(R.id.letterSpinner);
		this.letterSpinner.setAdapter(new LetterSpinnerAdapter(this, LetterTable.getLetters()));
		this.letterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) { renderSimulation(); }
			@Override public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		this.groupSpinner = (Spinner) findViewById(R.id.groupSpinner);
		// Starts with the single group "1"; updateGroupAdapter is called whenever a character is
		// selected.
		this.groupSpinner.setAdapter(new GroupNumberAdapter(this, new String[]{"1"}));
		this.groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
				LightDescriptor.updatePeriodAdapter(SimulatorActivity.this, SimulatorActivity.this);
				renderSimulation();
			}
			@Override public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		this.periodSpinner = (Spinner) findViewById(R.id.periodSpinner);
		this.periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) { renderSimulation(); }
			@Override public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		// F light character as default simulation on load
		List<SeamarkMark> seamarks = new ArrayList<>();
		// Seamarks whose XML fails to parse are logged with their raw text and skipped, so the
		// renderer may receive fewer seamarks or none.
		int[] resourceIds = LightCharacterEnum.F.getResourceIds();
		for (int i = 0; i < resourceIds.length; i++) {
			try {
				seamarks.add(SeamarkMark.loadResource(resourceIds[i]));
			} catch (Exception e) {
				Log.e(TAG, "Seamark was not correctly parsed from xml " + CommonUtils.readRawResourceAsString(this, resourceIds[i]), e);
			}
		}

		// Set renderer and lifecycle listener
		this.worldRenderer = new LightWorldRenderer(seamarks, this, this);
		this.worldRenderer.setTitle("");
		// 9/16 of the screen width
		int height = (int) (IalaApplication.getInstance().getScreenWidth() * 0.5625F);
		GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), this.worldRenderer, height);

		TextSelectorView<VibrationEnum> vibration = BalisageDetailActivity.createVibrationSpinner(this);
		TextSelectorView<LightEnum> light = BalisageDetailActivity.createLightStyleSpinner(this);
		TextView toggle = BalisageDetailActivity.createFlashToggle(this);

		// Build user panel
		final FlowLayout panel = (FlowLayout) findViewById(R.id.spinnerFlowLayout);
		// The vibration selector is added only on devices that support it; the flash toggle and
		// light style selector are always added.
		if(isVibrationSupported()) {
			panel.addView(vibration);
		}
		panel.addView(toggle);
		panel.addView(light);
		BalisageDetailActivity.updateSettingsPanel(this);

		this.timerTextView = (TextView) findViewById(R.id.timerSketchTextView);
		this.soundTimerTextView = (TextView) findViewById(R.id.soundTimerSketchTextView);

		CommonUtils.makeStatusBarTransparent(this);

		// Runs after every adapter is set, so each index lookup selects a value from lightInput.
		restoreSpinners();

		// Checks the renderer every 100 ms. The first ready check clears initialized and renders
		// the form exactly as restoreSpinners left it.
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				if (worldRenderer.isReady()) {
					// The first rendering will occur after a delay when renderer is ready
					initialized = false;
					renderSimulation();
				} else {
					Log.i(TAG, "Waiting for renderer...");
					handler.postDelayed(this, 100);
				}
			}
		}, 100);
	}

	/**
	 * Renders the simulation described by the current form.
	 */
	public synchronized void renderSimulation() {
		// Skips renders requested during setup, before the renderer is ready.
		if ( initialized ) {
			return;
		}

		// This local shadows the field. The field is updated after a successful simulation.
		LightDescriptor lightInput = LightDescriptor.fromForm(this);

		// Seamarks produced by the simulation; the first one's descriptor drives the light
		// animator.
		List<SeamarkMark> worldListDrawService;

		// Generate the timeline and fill up the drawable array
		try {
			worldListDrawService = lightInput.simulate(this, this.worldRenderer);
		} catch (Exception e) {
			Log.e(TAG, "Rendering error", e);

			// spareCount counts consecutive failed renders and is reset on success. Starting from
			// 0, failures 1 to 4 refresh the activity and the fifth only returns.
			if (++AppPreferences.spareCount < 5) {
				CommonUtils.refreshActivity(this);
			}
			return;
		}

        AppPreferences.spareCount = 0;

        // The code view stays hidden and its text is copied into the visible type view.
        TextView lightCodeView = findViewById(R.id.lightCodeView);
        lightCodeView.setVisibility(View.GONE);

        TextView typeTextView = findViewById(R.id.typeTextView);

		typeTextView.setText(lightCodeView.getText());

        // Display light characteristics
		LightCharacterDetailActivity.bindCharacterDetails(this,
        		(LightCharacterEnum) this.characterSpinner.getSelectedItem());

		// Create or bind to existing progress bar
		if ( worldListDrawService != null && worldListDrawService.size() > 0 ) {
			// With an empty or null simulation result the light animator is left on whatever it
			// was bound to before.
			if ( this.lightAnimator == null) {
				this.lightAnimator = new AnimationDriver(worldListDrawService.get(0).lightDescriptor, (ProgressBar) findViewById(R.id.lightProgressBar), this);
			} else {
				this.lightAnimator.bind(worldListDrawService.get(0).lightDescriptor, (ProgressBar) findViewById(R.id.lightProgressBar), this);
			}
		}
		// The sound animator is bound even when the simulation produced no seamarks.
		if (this.soundAnimator == null) {
			this.soundAnimator = new ProgressAnimator(lightInput, (ProgressBar) findViewById(R.id.soundProgressBar), this);
		} else {
			this.soundAnimator.bind(lightInput, (ProgressBar) findViewById(R.id.soundProgressBar), this);
		}

		// Stop all previous light sounds
		SoundPlayer.getInstance().stopAll();

		// Play auxiliary sound
		AuxiliarySoundEnum auxiliarySound = (AuxiliarySoundEnum) this.auxiliarySoundSpinner.getSelectedItem();
		// Sounds from the previous render were stopped just above, so sequences never overlap
		// across renders.
		SoundPlayer.getInstance().playSequence(this, auxiliarySound.getSounds());

		// Play blast sounds at start
		BlastEnum blast =  (BlastEnum) this.blastSpinner.getSelectedItem();		
		// Blast sounds are played only when a blast is chosen; the sequence is computed from the
		// descriptor through the chosen blast character.
		if ( blast != BlastEnum.NONE  ) {
			BlastCharacterEnum blastCharacter = (BlastCharacterEnum) this.blastCharacterSpinner.getSelectedItem();
			SoundPlayer.getInstance().playSequence(this, blastCharacter.getSounds(lightInput));
		}
		
		// The input is saved and kept only after a successful simulation, so a refused character
		// or a restart restores this state.
		AppPreferences.setSimulatorInput(lightInput);
		this.lightInput = lightInput;
	}

	@Override public void onWorldCreated() {
		// Renderer callbacks may arrive off the UI thread, so progress bar changes are posted to
		// it.
		runOnUiThread(() -> showProgress());
	}
	
	@Override public void onWorldUpdated() {
		runOnUiThread(() -> hideProgress());
	}
	
	private void showLightTimer(float secondsFloat) {
		// The value is in milliseconds: 2500 becomes 2.5 before secondsFormat formats it.
		this.timerTextView.setText(secondsFormat.format(secondsFloat / 1000.0F));
	}
	
	private void showSoundTimer(float secondsFloat) {
		this.soundTimerTextView.setText(secondsFormat.format(secondsFloat / 1000.0F));
	}
	
	private void hideProgress() {
		this.progressBar.setIndeterminate(false);
		this.progressBar.setVisibility(View.GONE);
		Log.i(TAG, "GL Context created.");
	}
	
	private void showProgress() {
		this.progressBar.setIndeterminate(true);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	// Light menu

	@Override public boolean onCreateOptionsMenu(Menu m) {
		inflateShareMenu(this, m);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The deep link is built from the current form rather than from lightInput, and handling
		// then continues to the superclass.
		if (itemId == R.id.actionDeepLink) {
			String deepLink = DeepLink.toLightUri(LightDescriptor.fromForm(this));
			copyDeepLink(deepLink);
		} else if (itemId == R.id.menu_item_share) {
			// The share runs one second later on the handler.
			handler.postDelayed(() -> shareSketch(), 1000);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override public void onPause() {
		super.onPause();

		// Stop light
		if(this.lightAnimator != null) {
			// Pausing stops the light animation and all sounds; onResume restarts only the light
			// animator.
			this.lightAnimator.stop();
		}

		// Stop sounds
		SoundPlayer.getInstance().stopAll();
	}

	@Override public void onResume() {
		super.onResume();

		// Restart lightAnimator
		if(this.lightAnimator != null) {
			this.lightAnimator.restart();
		}
	}

	@Override public void onDestroy() {
		// Pending callbacks are removed first, so neither the readiness poll nor a delayed share
		// runs against a released renderer.
		handler.removeCallbacksAndMessages(null);

		// Release renderer
		if (this.worldRenderer != null) {
			this.worldRenderer.release();
		}

		// Stop lightAnimator
		if (this.lightAnimator != null) {
			this.lightAnimator.stop();
		}

		// Stop soundAnimator
		if (this.soundAnimator != null) {
			this.soundAnimator.stop();
		}

		super.onDestroy();
	}

	public void onToggleSettings(final View v) {
		BalisageDetailActivity.toggleSettings(this);
	}
	
	/**
	 * Shares the last rendered input (lightInput), not unrendered form edits, as a PNG sketch plus
	 * HTML text.
	 */
	private void shareSketch() {
		String subject = String.format(getResources().getString(R.string.shareSubject),
						lightInput.displayLabel());

		// The template's format placeholders are filled in this argument order: deep link, label,
		// description, specification, then five string resources.
		String content = String.format(CommonUtils.readAssetAsString(getApplicationContext(),
				"html/share_simulator_template.html"),
				DeepLink.toLightUri(lightInput),
				lightInput.displayLabel(),
				lightInput.character.getDescription(this),
				lightInput.character.getSpecification(this),
				getResources().getString(R.string.sea_iala_title),
				getResources().getString(R.string.shareHi),
				getResources().getString(R.string.shareWithYou),
				getResources().getString(R.string.shareDeveloppedBy),
				getResources().getString(R.string.shareGetItFromStore));

		// The nano-time suffix gives each shared sketch its own file name; if saving fails, the
		// share is abandoned.
		File file = new File(IalaApplication.getExternalPath() + "/sketch.file." + CommonUtils.getNanoTimeMillis() + ".png");
		Bitmap sketch = LightDescriptor.loadSketchBitmap(this);

		try {
			CommonUtils.saveBitmapAsPng(sketch, file);
		} catch (Exception e) {
			Log.e(TAG, "Oups save sketch failed ", e);
			return;
		}

		Log.i(TAG, "Prepare to share " + file);

		// Create image URI
		Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

		// Share current sketch
		final Intent shareIntent = new Intent();
		// FileProvider.getUriForFile needs a provider declared with the package name plus
		// ".fileprovider" as authority; the flags let the receiving app read and write that URI.
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setDataAndType(imageUri, "image/png");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));

		startActivityForResult(Intent.createChooser(shareIntent, getResources().getString(R.string.sea_share)), 0);

		updateShareIntent(shareIntent);
	}

	/**
	 * Acts only while initialized is true, reselecting the group from lightInput.group and
	 * subGroup after the group adapter is refreshed.
	 */
	@Override public void onGroupUpdated() {
		if ( this.initialized ) {
			Log.i(TAG, "Group changed " + lightInput.group + " " + lightInput.subGroup);

			GroupNumberAdapter groupnumAdapter = (GroupNumberAdapter) this.groupSpinner.getAdapter();
			this.groupSpinner.setSelection(groupnumAdapter.indexOfGroupNumber(lightInput.group, lightInput.subGroup));
		}
	}

	/**
	 * During setup, reselects the saved blast character after the blast adapter is refreshed.
	 */
	@Override public void onBlastUpdated() {
		if ( this.initialized ) {
			Log.i(TAG, "Blast character changed " + lightInput.blastCharacter);

			BlastCharacterAdapter blastCharacterAdapter = (BlastCharacterAdapter) this.blastCharacterSpinner.getAdapter();
			this.blastCharacterSpinner.setSelection(
					BlastCharacterAdapter.indexOfBlastCharacter(lightInput.blastCharacter));
		}
	}

	/**
	 * During setup, reselects the saved period after the period adapter is refreshed.
	 */
	@Override public void onPeriodUpdated() {
		if (this.initialized ) {
			Log.i(TAG, "Period changed " + lightInput.period + "s");

	        this.periodSpinner.setSelection(PeriodAdapter.indexOfPeriod(lightInput.period));
		}
	}

	/**
	 * Sets every spinner from lightInput, character first. onCreate calls it after all adapters
	 * exist, and the character listener calls it to undo a refused choice.
	 */
	private void restoreSpinners() {
		this.characterSpinner.setSelection(LightCharacterAdapter.indexOfLightCharacter(lightInput.character));

		this.color0Spinner.setSelection(ColorAdapter.indexOfColor(lightInput.color0));
		this.color1Spinner.setSelection(ColorAdapter.indexOfColor(lightInput.color1));
		this.letterSpinner.setSelection(LetterSpinnerAdapter.indexOfLetter(lightInput.letter));

		this.auxiliarySoundSpinner.setSelection(AuxiliarySoundAdapter.indexOfSound(lightInput.auxiliarySound));

		this.blastCharacterSpinner.setSelection(
				BlastCharacterAdapter.indexOfBlastCharacter(lightInput.blastCharacter));
		this.blastPeriodSpinner.setSelection(BlastPeriodAdapter.indexOfPeriod(lightInput.blastPeriod));

		this.blastSpinner.setSelection(BlastAdapter.indexOfBlast(lightInput.blast));
		this.blastGroupSpinner.setSelection(((GroupBlastAdapter) this.blastGroupSpinner.getAdapter())
				.getPosition(String.valueOf(lightInput.blastGroup)));
		this.blastLetterSpinner.setSelection(LetterAdapter.indexOfLetter(lightInput.blastLetter));
	}

	/**
	 * Both optional spinners are hidden first and at most one is shown: BLAST_GROUP shows the
	 * group spinner, MO shows the letter spinner, and NONE shows neither.
	 */
	private void updateBlastVisibility() {
		BlastEnum blast = (BlastEnum) this.blastSpinner.getSelectedItem();
		BlastCharacterEnum blastCharacter = (BlastCharacterEnum) this.blastCharacterSpinner.getSelectedItem();

		this.blastLetterSpinner.setVisibility(View.GONE);
		this.blastGroupSpinner.setVisibility(View.GONE);

		if (blast != BlastEnum.NONE && blastCharacter == BlastCharacterEnum.BLAST_GROUP ) {
			this.blastGroupSpinner.setVisibility(View.VISIBLE);
		}
		if (blast != BlastEnum.NONE && blastCharacter == BlastCharacterEnum.MO) {
			this.blastLetterSpinner.setVisibility(View.VISIBLE);
		}
	}

	@Override public void onSegmentChanged(Phase phase, AnimationSegment segment) {
		// Only the light phase gives segment feedback; sound segments are ignored.
		if (phase == Phase.LIGHT) {
			LightCharacterDetailActivity.applyLightFeedback(this, segment);
		}
	}

	/**
	 * The value is elapsed milliseconds, and the callback may come off the UI thread, so timer
	 * updates are posted to it.
	 */
	@Override public void onProgress(Phase phase, float arguments) {
		switch (phase) {
			case LIGHT:
				runOnUiThread(() -> showLightTimer(arguments));
				break;
			case SOUND:
				runOnUiThread(() -> showSoundTimer(arguments));
				break;
			default:
				// ignore others
		}
	}

	@Override public void onCycleEnd(Phase phase) {
		// The end of each light cycle triggers the per-cycle feedback; sound cycles do nothing.
		if (phase == Phase.LIGHT) {
			LightCharacterDetailActivity.applySecondFeedback(this);
		}
	}

	/**
	 * A Runnable that opens the simulator for a given light by putting its deep link URI in the
	 * intent, which onCreate reads back with DeepLink.fromIntent. Both references are weak, so a
	 * pending launcher holds neither object, and it does nothing if either has been collected.
	 */
	public static final class SimulatorLauncher implements Runnable {
		private final WeakReference<LightDescriptor> lightRef;
		private final WeakReference<BaseActivity> activityRef;

		public SimulatorLauncher(LightDescriptor viewLight, BaseActivity viewActivity) {
			this.lightRef = new WeakReference<>(viewLight);
			this.activityRef = new WeakReference<>(viewActivity);
		}

		@Override public void run() {
			LightDescriptor viewLight = this.lightRef.get();
			BaseActivity viewActivity = this.activityRef.get();
			if (viewLight != null && viewActivity != null) {
				viewActivity.vibrateBeforeAction();

				final Intent simulator = new Intent(viewActivity, SimulatorActivity.class);
				simulator.setData(Uri.parse(DeepLink.toLightUri(viewLight)));

				viewActivity.startActivity(simulator);
			}
		}
	}
}
