/*
 * Shows the detail screen for one mark type. It loads up to five light definitions from XML
 * resources, binds each into a card, and renders the selected light in a 3D scene whose flash
 * cycle is paced by an AnimationDriver. The mark type comes from a deep link or from the
 * string-array extra that BalisageDetailLauncher sets. onCreate builds the chart, the renderer and
 * the cards, then selects the first light. Each later selection rebuilds the renderer's world
 * around that light alone and reattaches the driver to that card's progress bar, whose callbacks
 * update the timer text, torch and vibration. The settings strip and touch handling write straight
 * to static state on AppPreferences and IalaApplication.
 */
package com.xf.iala.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.render.Vector3;

import com.nex3z.flowlayout.FlowLayout;
import com.xf.iala.AppPreferences;
import com.xf.iala.DeepLink;
import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.LightEnum;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.SeamarkEnum;
import com.xf.iala.VibrationEnum;
import com.xf.iala.activity.dialog.AppDialogs;
import com.mirazo.heading.BasicPositionHeading;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.balise.SingleBaliseLayer;
import com.xf.iala.renderer.world3d.CameraPolicyEnum;
import com.xf.iala.renderer.world3d.LightWorldRenderer3;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.icon.IconLoaderTask;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.seamark.parser.SeamarkXmlHandler;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.ui.animation.AnimationListener;
import com.xf.iala.ui.animation.AnimationSegment;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.PreferenceHelper;
import com.xf.iala.util.SliderTextView;
import com.xf.iala.util.ViewAnimations;
import com.xf.iala.util.settings.SelectorView;
import com.xf.iala.util.settings.TextSelectorView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class BalisageDetailActivity extends BaseActivity2 implements WorldLifecycle, AnimationListener
{

    /**
     * Runnable that opens this screen for one mark type. Both the mark and the source activity are
     * held through weak references, so a queued launcher does not keep them reachable. If either
     * has been collected by the time run is called, nothing is started.
     */
    public static final class BalisageDetailLauncher implements Runnable
    {
        private final WeakReference<BalisageEnum> beRef;
        private final WeakReference<Activity> activityRef;

        public BalisageDetailLauncher(BalisageEnum freeBalisageEnum, Activity source)
        {
            beRef = new WeakReference<>(freeBalisageEnum);
            activityRef = new WeakReference<>(source);
        }

        @Override
        public void run()
        {
            BalisageEnum be = beRef.get();
            Activity a = activityRef.get();
            if (be != null && a != null)
            {
                Intent myIntent = new Intent(a, BalisageDetailActivity.class);
                // The extra is a one-element String array holding the enum constant's name.
                // onCreate reads element 0 and feeds it to BalisageEnum.valueOf, so the key string
                // and the array form must match on both sides.
                myIntent.putExtra("com.xf.iala.BalisageDetailActivity.MESSAGE", new String[]{be.name()});
                a.startActivity(myIntent);
            }
        }
    }

    public static final String TAG = BalisageDetailActivity.class.getSimpleName();
    /**
     * Camera position 50 units along z. It is handed both to the renderer in onCreate and to every
     * SingleBaliseLayer built in selectLight.
     */
    public static final Vector3 CAMERA_POSITION = Vector3.of(0, 0, 50);

    /**
     * Paces the selected light's on/off sequence. Its callbacks (onSegmentChanged, onProgress,
     * onCycleEnd) come back to this activity. It is created near the end of onCreate, before the
     * first selectLight call, which needs it.
     */
    private AnimationDriver lightProgress;

    private LightWorldRenderer3 sceneRenderer;

    /**
     * A value of -1 means no previous touch position is recorded for delta computation.
     */
    private float lastTouchX = -1;
    private float lastTouchY = -1;
    private SeamarkMark selectedLight;
    private BalisageEnum balisage;

    /**
     * Slots 0 to 4 map to card layouts light1Layout to light5Layout and to tags 'a' to 'e'. Slot 0
     * is loaded from the mark's first seamark resource. The other slots are filled per mark type
     * in onCreate and stay null otherwise.
     */
    private final SeamarkMark[] lights = new SeamarkMark[5];
    private final LinearLayout[] lightLayouts = new LinearLayout[5];

    private TextView sectorExampleView;

    private ProgressBar progressBar;

    /**
     * Stays false during the selectLight call made from onCreate, so the driver is not restarted
     * there. onResume restarts it afterwards.
     */
    private boolean initialized;

    private TextView timerTextView;
    private LinearLayout sketchLayout;

    /**
     * Climbs exactly three parents from the clicked view to reach its card, then matches that card
     * by identity against lightLayouts. A view nested at any other depth finds no card, and the
     * method returns null. Callers skip their action on null.
     */
    private SeamarkMark findLightByView(View view)
    {
        LinearLayout ll = (LinearLayout) view.getParent().getParent().getParent();
        for (int l = 0; l < lightLayouts.length; l++)
        {
            if (lightLayouts[l] == ll)
            {
                Log.i(TAG, "Selected light input: " + lights[l].lightDescriptor.toString());
                return lights[l];
            }
        }
        return null;
    }

    /**
     * Builds the flash tag for the settings strip. A click flips AppPreferences.flashEnabled only
     * when ensureNightPack reports the pack as available. The text is struck through while flash
     * is off.
     */
    public static TextView createFlashToggle(BaseActivity activity)
    {
        final TextView view = CommonUtils.createTagView(activity, R.string.actionFlash, AppPreferences.flashEnabled, R.drawable.ic_flash_on, R.color.sea_madeofblue_dark, R.style.setting2TextTagStyle);
        view.setOnClickListener(v ->
        {
            if (ensureNightPack(activity))
            {
                AppPreferences.flashEnabled = !AppPreferences.flashEnabled;
                AppPreferences.saveSettings();
                // Passing 0 replaces every paint flag on the view, not only the strike-through
                // flag.
                view.setPaintFlags(AppPreferences.flashEnabled ? 0 : Paint.STRIKE_THRU_TEXT_FLAG);
            }
            CommonUtils.showPurchaseMessage(activity, PurchaseEnum.NIGHT_PACK, FeatureEnum.FLASH);
        });

        return view;
    }

    /**
     * Selector listing every LightEnum value in list mode. showPicker does nothing.
     * getSelectedItem reads the preference on each call, so the highlighted item always follows
     * AppPreferences rather than local state.
     */
    public static TextSelectorView<LightEnum> createLightStyleSpinner(BaseActivity activity)
    {
        TextSelectorView<LightEnum> view = new TextSelectorView<LightEnum>(activity, R.string.actionLightStyle, R.color.sea_madeofblue_dark, R.color.white, Arrays.asList(LightEnum.values()), null)
        {
            @Override
            public View createItemView(BaseActivity ctx, Object item, boolean isSelected)
            {
                final TextView view = new TextView(ctx);
                view.setText(ctx.getString(((LightEnum) item).getNameResId()));
                view.setTextAppearance(ctx, isSelected ? R.style.settingTextSelectedItemStyle : R.style.settingTextItemStyle);
                view.setPadding(10, 5, 10, 5);
                return view;
            }

            @Override
            public boolean isListMode()
            {
                return true;
            }

            @Override
            public void showPicker()
            {
            }

            @Override
            public LightEnum getSelectedItem()
            {
                return AppPreferences.getLightType();
            }
        };
        view.setOnItemSelectedListener(new SelectorView.ItemSelectedListener()
        {
            @Override
            public void onItemSelected(Object item)
            {
                // Persists the choice, then relabels the tag with the chosen style's name.
                LightEnum selected = (LightEnum) item;
                AppPreferences.setLightType(selected);
                view.setText(activity.getString(selected.getNameResId()));
            }
        });
        view.setIcon(activity, R.drawable.ic_sunny);
        view.setText(activity.getString(AppPreferences.getLightType().getNameResId()));
        // Hidden while day mode is on, like the other night-only controls built in onCreate.
        view.setVisibility(AppPreferences.dayEnabled ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Selector for haptic modes. Opening it in list mode goes through ensureNightPack. Without the
     * pack this returns false and also resets flash and vibration, so the list is not offered. The
     * purchase message is shown both there and from showPicker.
     */
    public static TextSelectorView<VibrationEnum> createVibrationSpinner(BaseActivity activity)
    {
        TextSelectorView<VibrationEnum> view = new TextSelectorView<VibrationEnum>(activity, R.string.actionHaptic, R.color.sea_madeofblue_dark, R.color.white, Arrays.asList(VibrationEnum.values()), null)
        {
            @Override
            public View createItemView(BaseActivity ctx, Object item, boolean isSelected)
            {
                final TextView view = new TextView(ctx);
                view.setText(ctx.getString(((VibrationEnum) item).getResId()));
                view.setTextAppearance(ctx, isSelected ? R.style.settingTextSelectedItemStyle : R.style.settingTextItemStyle);
                view.setPadding(10, 5, 10, 5);
                return view;
            }

            @Override
            public boolean isListMode()
            {
                CommonUtils.showPurchaseMessage(activity, PurchaseEnum.NIGHT_PACK, FeatureEnum.VIBRATION);
                return ensureNightPack(activity);
            }

            @Override
            public void showPicker()
            {
                CommonUtils.showPurchaseMessage(activity, PurchaseEnum.NIGHT_PACK, FeatureEnum.VIBRATION);
            }

            @Override
            public VibrationEnum getSelectedItem()
            {
                return AppPreferences.getVibrationType();
            }
        };
        view.setOnItemSelectedListener(new SelectorView.ItemSelectedListener()
        {
            @Override
            public void onItemSelected(Object item)
            {
                VibrationEnum selected = (VibrationEnum) item;
                // Persists the chosen vibration mode. onSegmentChanged and onCycleEnd read it
                // through AppPreferences.getVibrationType on each segment or cycle.
                AppPreferences.setVibrationType(selected);
                view.setText(activity.getString(selected.getResId()));
            }
        });
        view.setIcon(activity, R.drawable.ic_vibration);
        view.setText(activity.getString(AppPreferences.getVibrationType().getResId()));
        view.setVisibility(AppPreferences.dayEnabled ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Returns true only when the night pack is available. Otherwise it turns flash off, saves, and
     * sets vibration to OFF before returning false. As a result, callers that check it cannot
     * leave those paid options active.
     */
    public static boolean ensureNightPack(BaseActivity activity)
    {
        if (PurchaseEnum.NIGHT_PACK.isAvailable())
        {
            return true;
        }
        else
        {
            AppPreferences.flashEnabled = false;
            AppPreferences.saveSettings();
            AppPreferences.setVibrationType(VibrationEnum.OFF);
        }

        return false;
    }

    private void onNightClicked(View view)
    {
        toggleNightMode();
    }

    /**
     * Stores the slider value (0 to 1) and has the renderer recompute its lights so the scene
     * reflects it at once.
     */
    private void setAmbientLight(float value)
    {
        AppPreferences.setAmbient(value);
        sceneRenderer.updateLights();
    }

    /**
     * Builds the share subject from the activity title. The HTML body comes from an asset template
     * filled with nine values in a fixed order: deep link, title, character description and
     * specification, then six fixed strings. The template's format specifiers must match that
     * count and order, or String.format fails or misplaces text.
     */
    private void shareSketch()
    {
        LightCharacterEnum lce = lights[0].light.character;
        String subject = String.format(getResources().getString(R.string.shareSubject), this.getTitle());
        String stringTemplate = CommonUtils.readAssetAsString(getApplicationContext(), "html/share_light_renderer_template.html");
        String bodyContent = String.format(stringTemplate,
                DeepLink.toMarkUri(balisage),
                this.getTitle(),
                lce.getDescription(this),
                lce.getSpecification(this),
                getResources().getString(R.string.sea_iala_title),
                getResources().getString(R.string.shareHi),
                getResources().getString(R.string.shareWithYou),
                getResources().getString(R.string.shareDeveloppedBy),
                getResources().getString(R.string.shareGetItFromStore));

        // The nano-time suffix gives each share its own file. A failed save is logged and the
        // share does not go ahead.
        File bitmapFile = new File(IalaApplication.getExternalPath() + "/sketch.file." + CommonUtils.getNanoTimeMillis() + ".png");
        // sketchLayout is fixed to the first card in onCreate, and lce comes from lights[0]. The
        // shared image and text therefore describe the first light whatever card is selected.
        Bitmap bitmap = CommonUtils.getImageViewBitmap((ImageView) sketchLayout.findViewById(R.id.sketchImageView));
        try
        {
            CommonUtils.saveBitmapAsPng(bitmap, bitmapFile);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Oups save sketch failed ", e);
            return;
        }

        Log.i(TAG, "Prepare to share " + bitmapFile);

        // Share as file
        Uri path = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", bitmapFile);

        // Plain ACTION_SEND with an image MIME type. The stream extra carries the FileProvider
        // content URI built above, whose authority is the package name plus ".fileprovider".
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, bodyContent);
        share.putExtra(Intent.EXTRA_STREAM, path);
        // The chooser is started with request code 0. The same intent is then passed to
        // updateShareIntent.
        startActivityForResult(Intent.createChooser(share, getResources().getString(R.string.share)), 0);
        updateShareIntent(share);

    }

    /**
     * Progress arrives in milliseconds and is shown in seconds: 2500 ms becomes 2.5 before
     * secondsFormat formats it.
     */
    private void setTimerText(float progressMillis)
    {
        timerTextView.setText(secondsFormat.format(progressMillis / 1000));
    }

    /**
     * Turns off indeterminate mode before hiding, the reverse of showLoadingIndicator.
     */
    private void hideLoadingIndicator()
    {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Called through onWorldCreated whenever the world is (re)built; hence the log line.
     */
    private void showLoadingIndicator()
    {
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        Log.i(TAG, "GL Context created.");
    }

    /**
     * index is 1-based (1 to 5) and is used as index - 1 into lightLayouts. The driver is stopped
     * first, and restarted only once onCreate has finished. The renderer is then reset and given a
     * fresh layer and observer heading. Its seamark set is reduced to this one light before
     * createWorld runs, so the scene shows only the selected light.
     */
    private void selectLight(SeamarkMark light, int index)
    {
        selectedLight = light;
        lightProgress.stop();
        if (this.initialized)
        {
            lightProgress.restart();
        }
        // Cleanup and rebuild world
        this.onWorldCreated();
        // onWorldCreated only posts the loading indicator. The renderer's onWorldUpdated callback
        // hides it again.
        sceneRenderer.reset();
        sectorExampleView.setVisibility(View.GONE);

        sceneRenderer.addBalisage(new SingleBaliseLayer(this, light, CAMERA_POSITION, true, 1.25f, SingleBaliseLayer.DisplayMode.LIGHT));
        // Zeroes the observer's three headings on the layer-built set, so the camera orbit starts
        // from a fixed orientation for every selection.
        sceneRenderer.getSeamarkSet().getObserver().setHeadings(0, 0, 0);

        Log.i(TAG, "SEAWORLD SEAMARKS : " + sceneRenderer.getSeamarkSet().getSeamarks().size());
        // Only the selected light stays in the world
        sceneRenderer.getSeamarkSet().getSeamarks().clear();
        sceneRenderer.getSeamarkSet().getSeamarks().add(light);
        sceneRenderer.createWorld();

        // Resets every card, hidden ones included: no background, progress bar and timer hidden,
        // neutral tag. Only the selected card is then restyled below, so exactly one card shows as
        // selected.
        for (LinearLayout ll : lightLayouts)
        {
            ll.setBackground(null);
            ll.findViewById(R.id.lightProgressBar).setVisibility(View.GONE);
            ll.findViewById(R.id.timerSketchTextView).setVisibility(View.GONE);
            ll.findViewById(R.id.selectedRendererLayout).setBackground(this.getDrawable(R.drawable.tag_iala));
        }

        // Example: onLight3Clicked passes 3, so this reads lightLayouts[2], matching lights[2].
        ProgressBar selectedProgressBar = (ProgressBar) lightLayouts[index - 1].findViewById(R.id.lightProgressBar);
        // Re-pointed so that onProgress writes the running time into the selected card rather than
        // the first one.
        this.timerTextView = (TextView) lightLayouts[index - 1].findViewById(R.id.timerSketchTextView);
        // The timer is shown only for lights whose character uses a sequence, and only in night
        // mode, the same rule bindLightLayout applies.
        boolean sequenced = light.light.character.usesSequence() && !AppPreferences.dayEnabled;
        lightLayouts[index - 1].findViewById(R.id.timerSketchTextView).setVisibility(sequenced ? View.VISIBLE : View.GONE);
        lightLayouts[index - 1].findViewById(R.id.selectedRendererLayout).setBackground(this.getDrawable(R.drawable.tag_off));

        TextView seamarkTypeTextView = findViewById(R.id.typeDetailTextView);
        seamarkTypeTextView.setText(light.light.getLabel(true));

        // Binds the driver to this light's descriptor and to this card's progress bar, so the
        // animation now paces the selected light.
        lightProgress.attach(light.lightDescriptor, selectedProgressBar);

    }

    /**
     * Flips and persists the panel flag, then lets updateSettingsPanel animate the panel to the
     * new state.
     */
    public static void toggleSettings(BaseActivity activity)
    {
        AppPreferences.settingsEnabled = !AppPreferences.settingsEnabled;
        AppPreferences.saveSettings();
        BalisageDetailActivity.updateSettingsPanel(activity);
    }

    /**
     * Posted through runOnUiThread so the view change runs on the UI thread whichever thread calls
     * it.
     */
    @Override
    public void onWorldCreated()
    {
        runOnUiThread(() -> showLoadingIndicator());
    }

    @Override
    public void onWorldUpdated()
    {
        runOnUiThread(() -> hideLoadingIndicator());
    }

    /**
     * Fills one light card from its mark: character code, optional description, period, label and
     * two images loaded by background tasks. tag is the letter shown before the label, or ' ' for
     * none. The method is static so other screens can bind the same card layout.
     */
    public static void bindLightLayout(BaseActivity activity, char tag, LinearLayout ll, SeamarkMark light)
    {
        ImageView sketchImageView = (ImageView) ll.findViewById(R.id.sketchImageView);
        ImageView periodImageView = (ImageView) ll.findViewById(R.id.periodImageView);
        TextView timerSketchTextView = ll.findViewById(R.id.timerSketchTextView);
        TextView periodTextView = (TextView) ll.findViewById(R.id.periodTextView);
        TextView labelTextView = (TextView) ll.findViewById(R.id.labelTextView);
        TextView descTextView = (TextView) ll.findViewById(R.id.descriptionTextView);
        TextView myLightCharacterTextView = (TextView) ll.findViewById(R.id.myLightCharacterTextView);
        myLightCharacterTextView.setText(light.light.character.getCode());

        // Attempt to show description
        String staticLightDescKey = light.balisage.getPath() + ".light." + tag + "";
        int id = CommonUtils.getStringId(activity.getResources(), staticLightDescKey, activity.getPackageName());
        if (id != 0)
        {
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(activity.getString(id));
        }

        periodTextView.setText(String.format(activity.getString(R.string.period), IalaApplication.decimalFormat.format(light.light.period)));
        // Example: tag 'a' yields "(a) " followed by the label; a space tag yields the label
        // alone.
        labelTextView.setText((tag != ' ' ? ("(" + tag + ") ") : "") + light.light.getLabel(true));

        // load bitmaps
        SketchLoadTask.load(activity, SketchLoadTask.SketchMode.LIGHT, light.lightDescriptor, sketchImageView);
        // Both loaders take the light descriptor and their target view: the sketch for the large
        // image, the period icon for the small one.
        IconLoaderTask.load(activity, IconLoaderTask.IconType.LIGHT, light.lightDescriptor, periodImageView);

        // The period text, period icon and timer share one visibility. They appear only for
        // sequenced lights in night mode.
        boolean sequenced = light.light.character.usesSequence() && !AppPreferences.dayEnabled;
        periodTextView.setVisibility(sequenced ? View.VISIBLE : View.GONE);
        periodImageView.setVisibility(periodTextView.getVisibility());
        timerSketchTextView.setVisibility(periodTextView.getVisibility());
    }

    /**
     * Flips and saves day mode and updates the renderer's highlight. It then finishes and restarts
     * this activity with transitions suppressed, because onCreate is where most views read
     * dayEnabled to set their visibility.
     */
    private void toggleNightMode()
    {
        AppPreferences.dayEnabled = !AppPreferences.dayEnabled;
        AppPreferences.saveSettings();
        sceneRenderer.setHighlighted(AppPreferences.dayEnabled);
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Looks the toggle button up inside toggleLayout and returns quietly if it is absent.
     * Otherwise it swaps the arrow icon and expands or collapses the settings panel to match
     * AppPreferences.settingsEnabled.
     */
    public static void updateSettingsPanel(BaseActivity activity)
    {
        TextView button = (TextView) activity.findViewById(R.id.toggleLayout).findViewById(R.id.toggleButton);
        if (button == null)
        {
            return;
        }

        button.setBackgroundResource(AppPreferences.settingsEnabled ? R.drawable.ic_expand_less_white : R.drawable.ic_chevron_right_white);

        View settings = activity.findViewById(R.id.sceneSettingsSlidingLayout);
        if (AppPreferences.settingsEnabled)
        {
            ViewAnimations.expand(settings);
            settings.setVisibility(View.VISIBLE);
        }
        else
        {
            ViewAnimations.collapse(settings);
        }
    }

    /**
     * Only the light phase is considered. The cycle is restarted when the night pack is available
     * and vibration is set to SECOND; otherwise no restart is requested here.
     */
    @Override
    public void onCycleEnd(Phase phase)
    {

        if (phase == Phase.LIGHT)
        {
            if (PurchaseEnum.NIGHT_PACK.isAvailable() && AppPreferences.getVibrationType() == VibrationEnum.SECOND)
            {
                // Repeat
                lightProgress.restart();
            }
        }

    }

    /**
     * Clears the renderer's ready flag before the activity starts closing.
     */
    @Override
    public void onBackPressed()
    {
        sceneRenderer.ready = false;
        super.onBackPressed();
    }

    /**
     * Order matters here. The mark type must be resolved before its lights load, and lights[0]
     * must exist before the chart, observer and renderer are built. The cards and lightProgress
     * must exist before onLight1Clicked selects the first light.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IalaApplication.trimMemory();

        setContentView(R.layout.activity_balisage_detail);
        setupToolbar();
        setupTransitions();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // A deep link with a target wins. Otherwise the launcher's string-array extra is required;
        // without it the array lookup throws.
        DeepLink appLink = DeepLink.fromIntent(getIntent());
        if (appLink != null && appLink.getTarget() != null)
        {
            balisage = (BalisageEnum) appLink.getTarget();
        }
        else
        {
            balisage = BalisageEnum.valueOf(getIntent().getStringArrayExtra("com.xf.iala.BalisageDetailActivity.MESSAGE")[0]);
        }
        // Maps the mark type to its seamark resources; element 0 is the primary light.
        SeamarkEnum[] sesm = BalisageActivity.seamarkMap.get(balisage);

        // A parse failure is logged together with the raw XML resource text, and lights[0] stays
        // null.
        try
        {
            lights[0] = SeamarkMark.loadResource(sesm[0].getResId());
        }
        catch (Exception e)
        {
            Log.e(TAG, "Seamark was not correctly parsed from xml " + CommonUtils.readRawResourceAsString(this, sesm[0].getResId()), e);
        }

        selectedLight = lights[0];

        // Extra light variants for the types that have them. Every other type keeps only slot 0,
        // and its other cards are hidden below.
        switch (balisage)
        {
            case SAFE_WATER:
                lights[1] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_SAFE_WATER_B.getResId());
                lights[2] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_SAFE_WATER_C.getResId());
                lights[3] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_SAFE_WATER_D.getResId());
                break;
            case ISOLATED_DANGER:
                lights[1] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_ISOLATED_DANGER_B.getResId());
                break;
            case CARDINAL_NORTH:
                lights[1] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_CARDINAL_NORTH_VQ.getResId());
                break;
            case CARDINAL_EAST:
                lights[1] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_CARDINAL_EAST_Q.getResId());
                break;
            case CARDINAL_SOUTH:
                lights[1] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_CARDINAL_SOUTH_Q.getResId());
                break;
            case CARDINAL_WEST:
                lights[1] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_CARDINAL_WEST_Q.getResId());
                break;
            case SPECIAL_DURABLE:
                lights[1] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_SPECIAL_DURABLE_B.getResId());
                lights[2] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_SPECIAL_DURABLE_C.getResId());
                lights[3] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_SPECIAL_DURABLE_D.getResId());
                lights[4] = SeamarkMark.loadResource(SeamarkEnum.BALISAGE_SPECIAL_DURABLE_E.getResId());
                break;
            default:
                break;
        }

        setTitle("");

        // Renderer world
        ChartData chart = new SeamarkXmlHandler();
        // The chart starts with only the primary light. selectLight later replaces the renderer's
        // set with whichever light is chosen.
        chart.getSeamarks().add(lights[0]);

        // The observer is placed at the primary light's coordinates with zero headings, so the
        // orbiting camera starts centred on that mark.
        BasicPositionHeading observer = new BasicPositionHeading();

        observer.setLatitude(lights[0].latitude);
        observer.setLongitude(lights[0].longitude);
        observer.setHeadings(0, 0, 0);
        chart.setObserver(observer);
        // The renderer takes the current day/night flag. It also takes the same 1.25f factor that
        // selectLight passes to each SingleBaliseLayer.
        sceneRenderer = new LightWorldRenderer3(chart, this, this, CAMERA_POSITION, AppPreferences.dayEnabled, 1.25f, false);
        sceneRenderer.requestReset();
        sceneRenderer.setInteractive(AppPreferences.sceneEnabled);
        sceneRenderer.setTitle("");

        sceneRenderer.setCameraPolicy(CameraPolicyEnum.ORBIT_OBJECT);
        // The GL view height is 0.6875 of screen width: a 1080-pixel-wide screen gives 742.5,
        // truncated to 742.
        int height = (int) (IalaApplication.getInstance().getScreenWidth() * 0.6875f);

        GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), sceneRenderer, height);

        final TextView colorTextView = (TextView) findViewById(R.id.colorTextView);
        final TextView markTextView = (TextView) findViewById(R.id.markTextView);
        final TextView lightTextView = (TextView) findViewById(R.id.lightTextView);
        final TextView descTextView = (TextView) findViewById(R.id.descTextView);
        final TextView typeTextView = (TextView) findViewById(R.id.typeTextView);
        final TextView shapeTextView = (TextView) findViewById(R.id.shapeTextView);
        final TextView typeDetailTextView = (TextView) findViewById(R.id.typeDetailTextView);
        sectorExampleView = (TextView) findViewById(R.id.sectorLightExampleTextView);

        typeTextView.setText(CommonUtils.getStringByName(getResources(), balisage.getPath(), getPackageName()));
        typeDetailTextView.setText("");

        final ImageView iconImageView = (ImageView) findViewById(R.id.iconImageView);
        iconImageView.setImageResource(CommonUtils.getDrawableId(getResources(), balisage.getKey(), getPackageName()));

        // Card ids are looked up by name, and the tag is 97 + i. Example: i = 2 gives
        // "light3Layout" and tag 'c'. Cards without a loaded light are hidden. typeDetailTextView
        // ends up with the last loaded label until selectLight overwrites it.
        for (int i = 0; i < lights.length; i++)
        {
            // Populate views
            int resId = getResources().getIdentifier("light" + (i + 1) + "Layout", "id", this.getPackageName());
            lightLayouts[i] = (LinearLayout) findViewById(resId);
            if (lights[i] != null)
            {
                typeDetailTextView.setText(lights[i].light.getLabel(true));
                char tag = (char) (97 + i);
                bindLightLayout(this, tag, lightLayouts[i], lights[i]);

            }
            else
            {
                // Hide it!
                lightLayouts[i].setVisibility(View.GONE);
            }
        }

        // Fixed to the first card; shareSketch takes its bitmap from here.
        sketchLayout = lightLayouts[0];

        // The timer initially points at the first card; selectLight re-points it on each
        // selection.
        this.timerTextView = (TextView) lightLayouts[0].findViewById(R.id.timerSketchTextView);

        // Cardinal example
        if (balisage.isCardinal())
        {
            findViewById(R.id.cardinalLayout).setVisibility(View.VISIBLE);
        }

        if (balisage.isLateral())
        {
            findViewById(R.id.zoneLayout).setVisibility(View.VISIBLE);
            TextView zoneTextView = (TextView) findViewById(R.id.zoneTextView);
            // Force hyperlink rendering!
            CommonUtils.setHtmlWithLinks(zoneTextView, zoneTextView.getText().toString());
            zoneTextView = (TextView) findViewById(R.id.ialaRegionATextView);
            // Force hyperlink rendering!
            CommonUtils.setHtmlWithLinks(zoneTextView, zoneTextView.getText().toString());
            zoneTextView = (TextView) findViewById(R.id.ialaRegionBTextView);
            // Force hyperlink rendering!
            CommonUtils.setHtmlWithLinks(zoneTextView, zoneTextView.getText().toString());
        }
        // Each section text comes from a string resource named after the mark's path plus a
        // suffix, rendered as HTML with clickable links.
        CommonUtils.setHtmlWithLinks(colorTextView, CommonUtils.getStringByName(getResources(), balisage.getPath() + ".color", this.getPackageName()));
        CommonUtils.setHtmlWithLinks(markTextView, CommonUtils.getStringByName(getResources(), balisage.getPath() + ".mark", this.getPackageName()));
        CommonUtils.setHtmlWithLinks(lightTextView, CommonUtils.getStringByName(getResources(), balisage.getPath() + ".light", this.getPackageName()));
        CommonUtils.setHtmlWithLinks(descTextView, CommonUtils.getStringByName(getResources(), balisage.getPath() + ".desc", this.getPackageName()));
        CommonUtils.setHtmlWithLinks(shapeTextView, CommonUtils.getStringByName(getResources(), balisage.getPath() + ".shape", this.getPackageName()));

        // The pinch hint keeps appearing on each visit until its dismissed flag is set.
        if (!AppPreferences.htpsDismissed)
        {
            AppDialogs.showPinchHint(this);
        }

        // The sector example is made visible only for lighthouse marks.
        if (lights[0].balisage == BalisageEnum.LIGHTHOUSE)
        {
            sectorExampleView.setVisibility(View.VISIBLE);
        }

        // Created before onLight1Clicked, which stops and attaches this driver.
        this.lightProgress = new AnimationDriver(lights[0].lightDescriptor, (ProgressBar) lightLayouts[0].findViewById(R.id.lightProgressBar), this);

        // Null-checked because the sliding settings panel may be absent from the inflated layout.
        View sceneSettings = findViewById(R.id.sceneSettingsSlidingLayout);
        if (sceneSettings != null)
        {
            sceneSettings.setVisibility(AppPreferences.settingsEnabled ? View.VISIBLE : View.GONE);
        }

        // The night tag is struck through while day mode is on, so crossed-out reads as night mode
        // off. A click restarts the activity through toggleNightMode.
        TextView nightTextView = CommonUtils.createTag(this, R.string.actionNight, AppPreferences.dayEnabled, R.drawable.ic_brightness_3, R.color.blueHighlight);
        nightTextView.setOnClickListener(v -> onNightClicked(v));

        nightTextView.setPaintFlags(AppPreferences.dayEnabled ? Paint.STRIKE_THRU_TEXT_FLAG : 0);
        TextView waveView = CommonUtils.createTag(this, R.string.actionWaves, AppPreferences.waveEnabled, R.drawable.ic_broken, R.color.blueHighlight);
        // The wave toggle only flips and persists the flag here. The renderer is not notified from
        // this click.
        waveView.setOnClickListener(v ->
        {
            AppPreferences.waveEnabled = !AppPreferences.waveEnabled;
            AppPreferences.saveSettings();
            waveView.setPaintFlags(AppPreferences.waveEnabled ? 0 : Paint.STRIKE_THRU_TEXT_FLAG);
        });
        waveView.setPaintFlags(AppPreferences.waveEnabled ? 0 : Paint.STRIKE_THRU_TEXT_FLAG);
        // Slider from 0 to 1 whose changes go to setAmbientLight. Its start value is read from
        // preferences. formatValue shows a percentage: 0.42 rounds to "42%".
        SliderTextView exposureView = new SliderTextView(this, R.drawable.ic_exposure, R.color.blueHighlight, R.color.white, 0f, 1f, value -> setAmbientLight(value))
        {
            @Override
            public float getDefaultValue()
            {
                return AppPreferences.getAmbient();
            }

            @Override
            public String formatValue(float value)
            {
                return " " + String.format(BalisageDetailActivity.this.getString(R.string.ambientLight), Math.round(value * 100) + "%");
            }
        };
        exposureView.setVisibility(AppPreferences.dayEnabled ? View.GONE : View.VISIBLE);
        TextSelectorView<VibrationEnum> vibSpinner = createVibrationSpinner(this);
        TextSelectorView<LightEnum> lightStyleSpinner = createLightStyleSpinner(this);
        TextView flashView = createFlashToggle(this);
        // Flash is hidden in day mode or when PreferenceHelper reports that the torch is not
        // supported.
        flashView.setVisibility(AppPreferences.dayEnabled || !PreferenceHelper.getInstance(this).isTorchSupported() ? View.GONE : View.VISIBLE);
        FlowLayout flowLayout = findViewById(R.id.spinnerFlowLayout);
        // The vibration selector is added only on devices that report vibration support; the other
        // controls are always added in this order.
        if (isVibrationSupported())
        {
            flowLayout.addView(vibSpinner);
        }
        flowLayout.addView(flashView);
        flowLayout.addView(lightStyleSpinner);
        flowLayout.addView(nightTextView);
        flowLayout.addView(waveView);
        flowLayout.addView(exposureView);

        // Syncs the panel's arrow icon and expansion with the saved flag.
        updateSettingsPanel(this);

        CommonUtils.makeStatusBarTransparent(this);
        // Selects the first light while initialized is still false, so selectLight does not
        // restart the driver; onResume does that next.
        this.onLight1Clicked(null);
        initialized = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        BaseActivity2.inflateShareMenu(this, menu);
        return true;
    }

    /**
     * The renderer is null-checked because onCreate may not have reached its construction.
     */
    @Override
    public void onDestroy()
    {
        if (sceneRenderer != null)
        {
            sceneRenderer.release();
        }
        super.onDestroy();
    }

    /**
     * Each card handler passes its 1-based slot number to selectLight, which maps it to the
     * matching lights and lightLayouts entries.
     */
    public void onLight1Clicked(View view)
    {
        selectLight(lights[0], 1);
    }

    public void onLight2Clicked(View view)
    {
        selectLight(lights[1], 2);
    }

    public void onLight3Clicked(View view)
    {
        selectLight(lights[2], 3);
    }

    public void onLight4Clicked(View view)
    {
        selectLight(lights[3], 4);
    }

    public void onLight5Clicked(View view)
    {
        selectLight(lights[4], 5);
    }

    /**
     * Resolves the card that holds the clicked view and opens the simulator for that card's light
     * descriptor; nothing happens if no card matches.
     */
    public void onLightSettingsClicked(View view)
    {

        SeamarkMark seamark = findLightByView(view);
        if (seamark != null)
        {
            new SimulatorActivity.SimulatorLauncher(seamark.lightDescriptor, this).run();
        }

    }

    /**
     * Same card lookup as above, but opens the detail screen for the light's character.
     */
    public void onMyLightCharacterClicked(View view)
    {
        SeamarkMark seamark = findLightByView(view);
        if (seamark != null)
        {
            new LightCharacterDetailActivity.LaunchDetailTask(seamark.lightDescriptor.character, this).run();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The deep-link item copies this mark's URI and then falls through to the superclass
        // handler.
        int itemId = item.getItemId();
        if (itemId == R.id.actionDeepLink)
        {
            copyDeepLink(DeepLink.toMarkUri(balisage));
        }
        else if (itemId == R.id.menu_item_share)
        {
            // Show share dialog
            new Handler().postDelayed(() ->
            {
                shareSketch();
            }, 1000);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The torch is switched off so it cannot stay lit while the screen is hidden. The scroll
     * position is saved under a key of TAG plus the enum name, so each mark type keeps its own
     * position. The driver is then stopped.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        PreferenceHelper.getInstance(this).setTorch(false);
        CommonUtils.saveScrollPosition(this, (ScrollView) findViewById(R.id.scrollLayout), TAG + this.balisage.name());
        this.lightProgress.stop();
    }

    /**
     * Restores the per-mark scroll position and restarts the light animation stopped in onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        CommonUtils.restoreScrollPosition(this, (ScrollView) findViewById(R.id.scrollLayout), TAG + this.balisage.name());
        this.lightProgress.restart();
    }

    public void onToggleSettings(View view)
    {
        toggleSettings(this);
    }

    /**
     * The outer 10% of screen width on each side acts as a vertical wheel. Example: on a
     * 1000-pixel-wide screen, x < 100 or x > 900 counts as the edge. Vertical drags there set only
     * the Z ratio, as -dy/1000, so a 20-pixel drag downward gives -0.02. Drags in the middle set
     * the X and Y ratios the same way and zero Z. Releasing, or a second finger in the middle
     * area, clears the ratios.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        boolean WheelOcean = event.getX() < IalaApplication.getInstance().getScreenWidth() * 0.1f || event.getX() > IalaApplication.getInstance().getScreenWidth() * 0.9f;

        if (WheelOcean)
        {
            IalaApplication.setRatioY(0);
            IalaApplication.setRatioX(0);
            // different behaviour if far left or far right...
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = -1;
                    // lastTouchX stays -1 in the edge band because only vertical motion is used
                    // there.
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchX = -1;
                    lastTouchY = -1;
                    IalaApplication.setRatioZ(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dyZ = event.getY() - lastTouchY;
                    lastTouchY = event.getY();
                    IalaApplication.setRatioZ(dyZ / -1000);
                    break;
            }
        }
        else
        {
            IalaApplication.setRatioZ(0);
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_UP:
                    lastTouchX = -1;
                    lastTouchY = -1;
                    IalaApplication.setRatioX(0);
                    IalaApplication.setRatioY(0);
                    break;
                case MotionEvent.ACTION_MOVE:

                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();

                    IalaApplication.setRatioX(dx / -1000);
                    IalaApplication.setRatioY(dy / -1000);
                    break;
            }
        }
        try
        {
            Thread.sleep(15);
        }
        catch (Exception e)
        {

        }

        return super.onTouchEvent(event);
    }

    /**
     * For each light-phase segment, vibration lasts for the segment's duration. It needs the LIGHT
     * vibration mode, a lit segment, night mode and the night pack. The torch is set on each
     * segment under the same conditions with the flash preference instead of the vibration mode,
     * so it follows the light's on/off pattern.
     */
    @Override
    public void onSegmentChanged(Phase phase, AnimationSegment newSegment)
    {

        if (phase == Phase.LIGHT)
        {
            // Control Flash & vibration
            boolean purchased = PurchaseEnum.NIGHT_PACK.isAvailable();
            if (AppPreferences.getVibrationType() == VibrationEnum.LIGHT && !newSegment.isBlack() && !AppPreferences.dayEnabled && purchased)
            {
                this.vibrateFor((long) newSegment.duration);
            }
            PreferenceHelper.getInstance(this).setTorch(AppPreferences.flashEnabled && !AppPreferences.dayEnabled && !newSegment.isBlack() && purchased);
        }

    }

    /**
     * Only light-phase progress updates the timer. The update is posted to the UI thread, and it
     * reaches whichever card selectLight last pointed timerTextView at.
     */
    @Override
    public void onProgress(Phase phase, float progressMillis)
    {
        if (phase == Phase.LIGHT)
        {
            runOnUiThread(() -> setTimerText(progressMillis));
        }
    }
}
