/*
 * Shows the detail of one light character and animates it. onCreate picks the character from a
 * deep link or from an intent extra, loads its seamark resources and fills the text, sketch and
 * icon views. It then starts a 3D renderer and an AnimationDriver on the first seamark's light
 * descriptor. The driver reports back through onSegmentChanged, onProgress and onCycleEnd; for the
 * LIGHT phase these drive vibration, the torch and the timer text. The renderer's world callbacks
 * show and hide the loading bar. onPause turns off the torch and stops the driver; onResume
 * restarts it, and the share menu action saves a sketch PNG and offers it through a chooser.
 */
package com.xf.iala.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.nex3z.flowlayout.FlowLayout;
import com.xf.iala.AppPreferences;
import com.xf.iala.DeepLink;
import com.xf.iala.IalaApplication;
import com.xf.iala.LightEnum;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.VibrationEnum;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.renderer.world3d.LightWorldRenderer;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.icon.IconLoaderTask;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.ui.animation.AnimationListener;
import com.xf.iala.ui.animation.AnimationSegment;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.PreferenceHelper;
import com.xf.iala.util.settings.TextSelectorView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Light character detail with animator.
 */
public class LightCharacterDetailActivity extends BaseActivity2 implements WorldLifecycle, AnimationListener {

    // Touch tracker
    private float touchStartX = -1f;
    /**
     * A value of -1 on both axes means no gesture is in progress; ACTION_UP puts both back to it.
     */
    private float touchStartY = -1f;

    public static final String TAG = LightCharacterDetailActivity.class.getSimpleName();

    private LightWorldRenderer renderer;

    private AnimationDriver progressAnimator;

    private LightCharacterEnum lightCharacter;

    private ProgressBar progressBar;

    private TextView timerTextView;

    /**
     * Filled in onCreate; many later steps read element 0, so at least one resource must parse or
     * those reads throw.
     */
    private List<SeamarkMark> seamarks = new ArrayList<>();

    /**
     * Builds the subject from the light code shown on screen, so it matches what the user sees.
     */
    private void shareLight() {

        String format = getResources().getString(R.string.shareSubject);

        String text = ((TextView) findViewById(R.id.lightCodeView)).getText().toString();

        final String subject = String.format(format, text);

        String formatBody = CommonUtils.readAssetAsString(
                getApplicationContext(), "html/share_light_renderer_template.html");

        // The nine arguments are positional, so their order must match the placeholders in the
        // HTML template asset.
        final String body = String.format(formatBody, DeepLink.toCharacterUri(lightCharacter), text,
                lightCharacter.getDescription(this),
                lightCharacter.getSpecification(this),
                getResources().getString(R.string.sea_iala_title),
                getResources().getString(R.string.shareHi),
                getResources().getString(R.string.shareWithYou),
                getResources().getString(R.string.shareDeveloppedBy),
                getResources().getString(R.string.shareGetItFromStore)
        );

        // The file name carries a time stamp, so each share writes a new PNG instead of
        // overwriting an earlier one.
        File imageFile = new File(IalaApplication.getExternalPath() + "/" +
                "sketch.file" + "." + CommonUtils.getNanoTimeMillis() + ".png");

        Bitmap bitmap = LightDescriptor.loadSketchBitmap(this);
        try {
            // A failed save is logged and the share does not go ahead.
            CommonUtils.saveBitmapAsPng(bitmap, imageFile);
        } catch (Exception e) {
            Log.e(TAG, "Oups save sketch failed ", e);
            return;
        }

        Log.i(TAG, "Prepare to share " + imageFile);

        // The authority is the package name plus ".fileprovider". It has to match a provider
        // declared for the app, and the file has to lie in a path that provider exposes, or
        // getUriForFile throws.
        final Uri imageUri = FileProvider.getUriForFile(this, this.getPackageName() +
                ".fileprovider", imageFile);

        // Share
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setDataAndType(imageUri, "image/png");
        // These grants let the receiving app open the content URI without its own storage
        // permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        startActivityForResult(Intent.createChooser(shareIntent, getResources().getString(R.string.sea_share)), 0);

        updateShareIntent(shareIntent);
    }

    private void updateTimer(float value) {
        // The value is in milliseconds, so 2500 becomes 2.5 seconds before secondsFormat formats
        // it.
        timerTextView.setText(secondsFormat.format(value / 1000f));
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

    /**
     * Vibrates and toggles the flash for a light segment, when the night pack is available.
     */
    public static void applyLightFeedback(BaseActivity activity, AnimationSegment segment) {

        // All light feedback depends on the night pack, so without it the torch is always set off
        // and no vibration happens.
        final boolean enableFeedback = PurchaseEnum.NIGHT_PACK.isAvailable();

        // Vibrates for the length of the segment only when it is lit and vibration type is LIGHT;
        // casting the duration to long drops any fraction of a millisecond.
        if (AppPreferences.getVibrationType() == VibrationEnum.LIGHT &&
                !segment.isBlack() && enableFeedback) {
            activity.vibrateFor((long) segment.duration);
        }

        // Called for each segment, so the torch is on during lit segments and off during black
        // ones, following the light pattern.
        PreferenceHelper.getInstance(activity).setTorch(
                AppPreferences.flashEnabled && !segment.isBlack() && enableFeedback);
    }

    /**
     * Vibrates at the end of a cycle, when the night pack is available.
     */
    public static void applySecondFeedback(BaseActivity activity) {
        // One predefined vibration per cycle end, only with the night pack and vibration type
        // SECOND.
        if (PurchaseEnum.NIGHT_PACK.isAvailable()) {
            if (AppPreferences.getVibrationType() == VibrationEnum.SECOND) {
                activity.vibratePredefined();
            }
        }
    }

    /**
     * Setup static values on activity.
     */
    public static void bindCharacterDetails(Activity activity, LightCharacterEnum lightCharacter) {

        // Static so another activity with the same view ids can reuse it. Only the title and icon
        // views are null-checked, so the other four views must exist in that activity's layout.
        TextView descriptionTextView = activity.findViewById(R.id.generalDescriptionTextView);
        TextView specificationTextView = activity.findViewById(R.id.specificationTextView);
        TextView maxPeriodTextView = activity.findViewById(R.id.maxPeriodTextView);
        TextView particularUseTextView = activity.findViewById(R.id.particularUseTextView);
        TextView titleTextView = activity.findViewById(R.id.titleTextView);
        ImageView iconImageView = activity.findViewById(R.id.iconImageView);

        if (iconImageView != null) {
            // The icon always uses the white colour resource, whatever the character.
            iconImageView.setImageResource(CommonUtils.getDrawableId(activity.getResources(),
                    ColorEnum.WHITE.getResourceKey(), activity.getPackageName()));
        }

        Resources resources = activity.getResources();

        CommonUtils.setHtmlWithLinks(descriptionTextView, lightCharacter.getDescription(activity));
        CommonUtils.setHtmlWithLinks(specificationTextView, lightCharacter.getSpecification(activity));

        // The text resource is looked up by the name made of the character's key prefix plus
        // ".max.period".
        CommonUtils.setHtmlWithLinks(maxPeriodTextView, CommonUtils.getStringByName(resources,
                lightCharacter.getKeyPrefix() + ".max.period", activity.getPackageName()));

        CommonUtils.setHtmlWithLinks(particularUseTextView,
                CommonUtils.getStringByName(resources, lightCharacter.getKeyPrefix() +
                        ".particular.use", activity.getPackageName()));

        if (titleTextView != null) {
            titleTextView.setText(lightCharacter.getClassName(activity));
        }

        // When the looked-up text is empty or only whitespace, the whole enclosing layout is
        // hidden, not just the text view.
        if (maxPeriodTextView.getText().toString().trim().length() == 0) {
            activity.findViewById(R.id.maxPeriodLayout).setVisibility(View.GONE);
        }

        if (particularUseTextView.getText().toString().trim().length() == 0) {
            activity.findViewById(R.id.particularUseLayout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        IalaApplication.trimMemory();
        setContentView(R.layout.activity_light_character_detail);
        setupToolbar();
        setupTransitions();

        progressBar = findViewById(R.id.progressBar);

        // A deep link with a target takes priority. Otherwise the first element of the string
        // array extra must be an enum constant name, as LaunchDetailTask supplies. A missing extra
        // or an unknown name throws here.
        DeepLink deepLink = DeepLink.fromIntent(getIntent());

        if (deepLink != null && deepLink.getTarget() != null) {
            lightCharacter = (LightCharacterEnum) deepLink.getTarget();
        } else {
            String[] messages = getIntent().getStringArrayExtra(
                    "com.xf.iala.LightCharacterDetailActivity.MESSAGE");

            lightCharacter = LightCharacterEnum.valueOf(messages[0]);
        }

        int resourceIds[] = lightCharacter.getResourceIds();

        // Each resource is parsed on its own. A failing one is logged with its raw XML and
        // skipped, so seamarks can end up shorter than resourceIds.
        for (int i = 0; i < resourceIds.length; i++) {
            try {
                SeamarkMark seamark = SeamarkMark.loadResource(resourceIds[i]);
                seamarks.add(seamark);
            } catch (Exception e) {
                Log.e(TAG, "Seamark was not correctly parsed from xml " +
                        CommonUtils.readRawResourceAsString(this, resourceIds[i]), e);
            }
        }

        TextView lightCodeTextView = findViewById(R.id.lightCodeView);
        TextView periodTextView = findViewById(R.id.periodTextView);
        TextView abbreviationTextView = findViewById(R.id.abbreviationTextView);
        ImageView sketchImageView = findViewById(R.id.sketch0ImageView);
        ImageView sketchImageView2 = findViewById(R.id.sketch1ImageView);
        ImageView periodImageView = findViewById(R.id.periodImageView);

        timerTextView = findViewById(R.id.timerSketchTextView);

        // Reads dayEnabled before this method sets it to false further down, so visibility depends
        // on the value left from earlier.
        timerTextView.setVisibility(seamarks.get(0).light.character.usesSequence() &&
                !AppPreferences.dayEnabled ? View.VISIBLE : View.GONE);

        setTitle("");

        abbreviationTextView.setText(lightCharacter.getAbbreviation(this));

        // Support for double sketch
        SketchLoadTask.load(this, SketchLoadTask.SketchMode.LIGHT,
                seamarks.get(0).lightDescriptor, sketchImageView);

        // A second seamark gets its own sketch; with only one, the second image view is hidden.
        if (seamarks.size() > 1) {
            SketchLoadTask.load(this, SketchLoadTask.SketchMode.LIGHT,
                    seamarks.get(1).lightDescriptor, sketchImageView2);
            sketchImageView2.setVisibility(View.VISIBLE);
        } else {
            sketchImageView2.setVisibility(View.GONE);
        }

        IconLoaderTask.load(this, IconLoaderTask.IconType.LIGHT,
                seamarks.get(0).lightDescriptor, periodImageView);

        // Show the full light code, prefixed by the second character code when there are two seamarks
        String lightCode = seamarks.get(0).light.getLabel(false);
        // With two seamarks the code of the second seamark's character is put in front of the
        // first seamark's label.
        if (seamarks.size() > 1) {
            lightCode = seamarks.get(1).light.character.getCode() + seamarks.get(0).light.getLabel(false);
        }
        lightCodeTextView.setText(lightCode);

        periodTextView.setText(String.format(getString(R.string.period),
                IalaApplication.decimalFormat.format(seamarks.get(0).light.period)));

        // The period text and period icon only apply to characters that use a sequence.
        periodTextView.setVisibility(lightCharacter.usesSequence() ? View.VISIBLE : View.GONE);
        periodImageView.setVisibility(lightCharacter.usesSequence() ? View.VISIBLE : View.GONE);

        // ------------ 3d
        bindCharacterDetails(this, lightCharacter);

        renderer = new LightWorldRenderer(seamarks, this, this);
        renderer.setTitle("");
        renderer.setInteractive(false);

        // The surface width is 0.5625 of the screen width; for example 1080 becomes 607 after
        // truncation.
        int screenWidth = (int) (IalaApplication.getInstance().getScreenWidth() * 0.5625f);
        GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), renderer, screenWidth);

        // The driver animates lightProgressBar and reports its segments, progress and cycle ends
        // to this activity.
        progressAnimator = new AnimationDriver(seamarks.get(0).lightDescriptor,
                (ProgressBar) findViewById(R.id.lightProgressBar), this);


        // dayEnabled is a static field, so forcing night mode here also affects other screens that
        // read it.
        AppPreferences.dayEnabled = false;

        // Feedback
        final TextSelectorView<VibrationEnum> vibrationSpinner =
                BalisageDetailActivity.createVibrationSpinner(this);

        final TextSelectorView<LightEnum> spinner =
                BalisageDetailActivity.createLightStyleSpinner(this);

        TextView flashSwitch = BalisageDetailActivity.createFlashToggle(this);

        flashSwitch.setVisibility(PreferenceHelper.getInstance(this)
                .isTorchSupported() ? View.VISIBLE : View.GONE);

        // ------------ Setup Feedback spinners

        FlowLayout spinnerFlowLayout = findViewById(R.id.spinnerFlowLayout);

        // The vibration selector is only added on devices that support vibration. The flash toggle
        // and light style selector are always added, but the flash toggle is hidden when the torch
        // is unsupported. The order of addView sets their order in the flow layout.
        if (isVibrationSupported()) {
            spinnerFlowLayout.addView(vibrationSpinner);
        }

        spinnerFlowLayout.addView(flashSwitch);
        spinnerFlowLayout.addView(spinner);
        Log.i(TAG, "Added lightSpinner");

        BalisageDetailActivity.updateSettingsPanel(this);

        CommonUtils.makeStatusBarTransparent(this);
    }

    public void onLightSettingsClicked(View v) {
        // Opens the simulator on the first seamark's light descriptor.
        new SimulatorActivity.SimulatorLauncher(seamarks.get(0).lightDescriptor, this).run();
    }

    public void onMyLightCharacterClicked(View v) {
    }

    public void onToggleSettings(View v) {
        BalisageDetailActivity.toggleSettings(this);
    }

    @Override
    public void onDestroy() {
        // The null checks cover an onCreate that stopped before the renderer or driver was
        // assigned.
        if (renderer != null) {
            renderer.release();
        }

        if (progressAnimator != null) {
            progressAnimator.stop();
        }

        super.onDestroy();
    }

    @Override
    public void onWorldCreated() {
        // Both world callbacks go through runOnUiThread, so the progress bar is only touched on
        // the UI thread, whichever thread reports.
        runOnUiThread(this::showLoading);
    }

    @Override
    public void onWorldUpdated() {
        runOnUiThread(this::hideLoading);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The torch is switched off so it is not left on while the screen is hidden.
        PreferenceHelper.getInstance(this)
                .setTorch(false);

        if (progressAnimator != null) {
            progressAnimator.stop();
        }

        // The key includes the character name, so each character keeps its own scroll position.
        CommonUtils.saveScrollPosition(this, findViewById(R.id.scrollLayout), TAG + lightCharacter.name());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (progressAnimator != null) {
            // restart rather than resume, so the animation begins again from its start after a
            // pause.
            progressAnimator.restart();
        }

        CommonUtils.restoreScrollPosition(this, findViewById(R.id.scrollLayout), TAG + lightCharacter.name());
    }


    @Override
    public void onSegmentChanged(Phase phase, AnimationSegment segment) {

        // Only the LIGHT phase gives feedback; other phases are ignored here.
        if (phase == Phase.LIGHT) {
            applyLightFeedback(this, segment);
        }
    }

    @Override
    public void onProgress(Phase phase, float value) {
        if (phase == Phase.LIGHT) {
            // Progress is posted to the UI thread because updateTimer changes a view.
            runOnUiThread(() -> updateTimer(value));
        }
    }

    @Override
    public void onCycleEnd(Phase phase) {
        if (phase == Phase.LIGHT) {
            applySecondFeedback(this);
        }
    }

    /**
     * Opens the detail screen of a light character, if both the character and the activity are still reachable.
     */
    public static final class LaunchDetailTask implements Runnable {

        /**
         * Weak references keep a pending task from holding the activity; if either one has been
         * collected, run does nothing.
         */
        private final WeakReference<LightCharacterEnum> characterRef;
        private final WeakReference<Activity> activityRef;

        public LaunchDetailTask(LightCharacterEnum lightCharacter, Activity activity) {
            this.characterRef = new WeakReference<>(lightCharacter);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            LightCharacterEnum lightCharacter = characterRef.get();
            Activity activity = activityRef.get();

            if (lightCharacter != null && activity != null) {
                Intent intent = new Intent(activity, LightCharacterDetailActivity.class);
                // The extra key and the one-element array of the constant name match what onCreate
                // reads.
                intent.putExtra("com.xf.iala.LightCharacterDetailActivity.MESSAGE",
                        new String[]{lightCharacter.name()});
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateShareMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();

        if (i == R.id.actionDeepLink) {
            // After copying the deep link, control falls through to the superclass result.
            copyDeepLink(DeepLink.toCharacterUri(lightCharacter));

        } else if (i == R.id.menu_item_share) {
            // The share starts one second later, through a Handler on the current thread's looper.
            new Handler().postDelayed(this::shareLight, 1000L);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Detect and track touch gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The gesture is turned into global rotation ratios. Down records the start point, each
        // move stores the change divided by -100, and up sets both ratios back to 0. For example,
        // a 50 px move to the right gives a ratio of -0.5.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
            touchStartY = event.getY();
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchStartX = -1f;
            touchStartY = -1f;
            IalaApplication.setRatioX(0f);
            IalaApplication.setRatioY(0f);
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = event.getX();
            float currentY = event.getY();
            // The change is measured from the previous move event, not from the down point,
            // because the start point is replaced on every move.
            float deltaX = currentX - touchStartX;
            float deltaY = currentY - touchStartY;
            touchStartX = event.getX();
            touchStartY = event.getY();

            IalaApplication.setRatioX(deltaX / -100f);
            IalaApplication.setRatioY(deltaY / -100f);
            return true;
        }

        // Any other action pauses the calling thread for 15 ms and ignores an interrupt before
        // passing the event to the superclass.
        try {
            Thread.sleep(15);
        } catch (Exception e) {
        }

        return super.onTouchEvent(event);
    }
}
