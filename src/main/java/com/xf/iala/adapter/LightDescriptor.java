/*
 * Models one navigation light's characteristic (rhythm, period, flash groups, colours, Morse
 * letter) together with an optional sound signal, and moves it between an Android form, two text
 * encodings and the simulator. The static update methods rebuild the group, period and blast
 * spinners from the current selections and then call back a LightFormListener; fromForm reads the
 * finished form into a new instance. serialize/deserialize use a U+00A3-separated format, while
 * toKey/fromDeepLink use an ampersand-separated one that also names the cached light and sound
 * animations. simulate turns the descriptor into seamarks, refreshes the views and rebuilds the 3D
 * world in a fixed order.
 */
package com.xf.iala.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.renderer.world3d.LightWorldRenderer;
import com.xf.iala.balise.BaliseListLayer;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.icon.IconLoaderTask;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.seamark.light.LightDescription;
import com.xf.iala.seamark.light.LightPhase;
import com.xf.iala.sound.AuxiliarySoundEnum;
import com.xf.iala.sound.BlastCharacterEnum;
import com.xf.iala.sound.BlastEnum;
import com.xf.iala.sound.source.SilentSound;
import com.xf.iala.sound.source.SoundItem;
import com.xf.iala.ui.animation.AnimationSegment;
import com.xf.iala.ui.animation.AnimationSequence;
import com.xf.iala.ui.animation.AnimationTypeEnum;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LightDescriptor {
    public static final String TAG = "n";
    public LightCharacterEnum character;
    /**
     * Zero means no period: characterLabel then prints no period, and serialize writes an empty
     * field for it.
     */
    public float period = (float) 0;
    /**
     * For a composite group such as "2+1", group holds 2 and subGroup holds 1; a plain group
     * leaves subGroup at 0.
     */
    public int group;
    public int subGroup;
    public ColorEnum color0;
    /**
     * Only the AL and OCAL labels print this second colour; serialize writes an empty field when
     * it is null.
     */
    public ColorEnum color1;

    /**
     * Morse letter, printed only by the MO label as "Mo(letter)".
     */
    public String letter;
    public AuxiliarySoundEnum auxiliarySound;
    public BlastCharacterEnum blastCharacter;
    /**
     * Zero makes getSoundAnimation fall back to a 5 second cycle.
     */
    public float blastPeriod = (float) 0;
    public BlastEnum blast;
    public int blastGroup;
    public String blastLetter;

    /**
     * Cached animations whose names hold the toKey they were built from, so a later change to any
     * field forces a rebuild.
     */
    private AnimationSequence lightAnimation;
    private AnimationSequence soundAnimation;
    /**
     * Second light chained after this one; getLightAnimation appends its frames and toKey appends
     * its key.
     */
    private LightDescriptor parent;


    /**
     * A null sound yields NONE's name with no leading space; any other sound is prefixed with one
     * space so it can follow the other label parts.
     */
    private String auxiliarySoundLabel() {
        return auxiliarySound == null ? AuxiliarySoundEnum.NONE.getName() : " " + auxiliarySound.getName();
    }

    /**
     * Empty unless a real blast is set. Example: BLAST_GROUP with blastGroup 2 and blastPeriod
     * 19.6 gives " <name>(2) 20s", since Math.round rounds the period to whole seconds.
     */
    private String blastLabel() {
        String blastLabel = "";
        if (blast != null && blast != BlastEnum.NONE) {
            blastLabel += blast.getName();
            if (blastCharacter == BlastCharacterEnum.BLAST_GROUP) {
                blastLabel += "(" + blastGroup + ")";
            } else if (blastCharacter == BlastCharacterEnum.MO) {
                blastLabel += " Mo(" + blastLetter + ")";
            }
            blastLabel += " " + Math.round(blastPeriod) + "s";
            blastLabel = " " + blastLabel;
        }
        return blastLabel;
    }

    private String characterLabel() {
        // The trailing s is a literal suffix, so 6 formats as "6s" and 2.5 as "2.5s", using the
        // locale's decimal separator.
        DecimalFormat periodFormat = new DecimalFormat("##.#s");
        String periodStr = period == (float) 0 ? "" : periodFormat.format(period);
        // A null character throws here; a character not listed below falls through to the empty
        // label at the end.
        switch (character) {
            case OC:
            case ISO:
            case FL:
            case LFL:
            case Q:
            case VQ:
            case UQ:
            case FISO:
                // Example: OC_COMPOSITE_GROUP below with group 2, subGroup 1 and period 6 gives
                // "Oc(2+1) <colour code> 6s".
                return character.getCode() + " " + color0.getCode() + " " + periodStr;
            case F:
                // A fixed light has no rhythm, so its period is left out.
                return character.getCode() + " " + color0.getCode();
            case MO:
                return "Mo(" + letter + ") " + color0.getCode() + " " + periodStr;
            case AL:
            case OCAL:
                // Both colours are printed, so color1 must be set for these two characters.
                return character.getCode() + " " + color0.getCode() + " " + color1.getCode() + " " + periodStr;
            case OC_GROUP:
                return "Oc(" + group + ") " + color0.getCode() + " " + periodStr;
            case OC_COMPOSITE_GROUP:
                return "Oc(" + group + "+" + subGroup + ") " + color0.getCode() + " " + periodStr;
            case FL_GROUP:
                return "Fl(" + group + ") " + color0.getCode() + " " + periodStr;
            case FL_COMPOSITE_GROUP:
                return "Fl(" + group + "+" + subGroup + ") " + color0.getCode() + " " + periodStr;
            case LFL_GROUP:
                return "LFl(" + group + ") " + color0.getCode() + " " + periodStr;
            case FFL:
                return character.getCode() + " " + color0.getCode() + " " + periodStr;
            case VQ_GROUP:
                return "VQ(" + group + ") " + color0.getCode() + " " + periodStr;
            case Q_GROUP:
                return "Q(" + group + ") " + color0.getCode() + " " + periodStr;
        }
        return "";
    }

    /**
     * Leaves every enum field null and both periods at 0; callers fill in the fields they need.
     */
    public LightDescriptor() {

    }

    /**
     * The Float period is unboxed, so a null period throws; the sound fields start out as no sound
     * with a one-blast group.
     */
    public LightDescriptor(LightCharacterEnum character, ColorEnum color0, ColorEnum color1, Float period, int group, int subGroup, String letter) {
        this();
        this.character = character;
        this.color0 = color0;
        this.color1 = color1;
        this.period = period;
        this.group = group;
        this.subGroup = subGroup;
        this.letter = letter;
        auxiliarySound = AuxiliarySoundEnum.NONE;
        blastCharacter = BlastCharacterEnum.BLAST_GROUP;
        blastPeriod = 0;
        blast = BlastEnum.NONE;
        blastGroup = 1;
        blastLetter = null;
    }


    // A south cardinal mark gets a white long flash chained after its quick group light
    public static void configureCardinalSouth(SeamarkMark mark) {
        // For Q_GROUP the two periods become 6 s and 9 s, and for VQ_GROUP 3 s and 7 s; any other
        // character keeps its period and the chained light keeps period 0. The white long flash is
        // linked as parent, so it follows in the animation and shows up in the key.
        if (mark.balisage == BalisageEnum.CARDINAL_SOUTH) {
            LightDescriptor sibling = new LightDescriptor();
            sibling.character = LightCharacterEnum.LFL;
            sibling.color0 = ColorEnum.WHITE;
            switch (mark.lightDescriptor.character) {
                case Q_GROUP:
                    mark.lightDescriptor.period = (float) 6;
                    sibling.period = (float) 9;
                    break;
                case VQ_GROUP:
                    mark.lightDescriptor.period = (float) 3;
                    sibling.period = (float) 7;
                    break;
            }
            mark.lightDescriptor.setParent(sibling);
        }
    }
    /**
     * The cached animations are not cleared here, but toKey includes the parent, so the next
     * getLightAnimation call sees a new key and rebuilds.
     */
    public void setParent(LightDescriptor value) {
        parent = value;
    }


    /**
     * A red Fl(2+1) at 6 s with no sound signal; fromDeepLink returns this when the link cannot be
     * parsed.
     */
    public static LightDescriptor createDefault() {
        LightDescriptor lightDescriptor = new LightDescriptor();
        lightDescriptor.character = LightCharacterEnum.FL_COMPOSITE_GROUP;
        lightDescriptor.period = 6;
        lightDescriptor.group = 2;
        lightDescriptor.subGroup = 1;
        lightDescriptor.color0 = ColorEnum.RED;
        lightDescriptor.color1 = null;
        lightDescriptor.letter = null;
        lightDescriptor.auxiliarySound = AuxiliarySoundEnum.NONE;
        lightDescriptor.blastCharacter = BlastCharacterEnum.BLAST_GROUP;
        lightDescriptor.blastPeriod = (float) 0;
        lightDescriptor.blast = BlastEnum.NONE;
        lightDescriptor.blastGroup = 1;
        lightDescriptor.blastLetter = null;
        return lightDescriptor;
    }

    /**
     * Rebuilds the period choices for the selected character and group, keeping the previous
     * period selected when it is still offered, and always ends by calling onPeriodUpdated.
     */
    public static void updatePeriodAdapter(Activity activity, LightFormListener listener) {
        Spinner characterSpinner = activity.findViewById(R.id.characterSpinner);
        LightCharacterEnum lightCharacter = (LightCharacterEnum) characterSpinner.getSelectedItem();
        Spinner periodSpinner = activity.findViewById(R.id.periodSpinner);
        Spinner groupSpinner = activity.findViewById(R.id.groupSpinner);
        int group = 0;
        int subGroup = 0;
        // The group text is either a plain number such as "3" or a composite such as "2+1"; the
        // composite fails the first parse and is split on the plus sign.
        try {
            group = Integer.parseInt((String) groupSpinner.getSelectedItem());
            subGroup = 0;
        } catch (NumberFormatException nfe) {
            String groupStr = (String) groupSpinner.getSelectedItem();
            String[] split = groupStr.split("\\+");
            try {
                group = Integer.parseInt(split[0]);
                subGroup = Integer.parseInt(split[1]);
            } catch (NumberFormatException nfe2) {
                Log.e(TAG, "Could not parse groups integer from : " + periodSpinner.getSelectedItem(), nfe2);
            }
        }

        // -1 marks that no period adapter exists yet, so there is no previous choice to restore.
        float currentPeriod = (float) -1;
        if (periodSpinner.getAdapter() != null) {
            currentPeriod = ((PeriodAdapter) periodSpinner.getAdapter()).getPeriod(periodSpinner.getSelectedItemPosition());
        }
        // A default range of -1 means the character takes no period, so the spinner is hidden.
        if (lightCharacter.getDefaultRange() != -1) {
            periodSpinner.setVisibility(View.VISIBLE);
            ImageView periodImageView = activity.findViewById(R.id.periodImageView);
            TextView periodTextView = activity.findViewById(R.id.periodTextView);
            periodTextView.setVisibility(lightCharacter.usesSequence() ? View.VISIBLE : View.GONE);
            periodImageView.setVisibility(lightCharacter.usesSequence() ? View.VISIBLE : View.GONE);
            if (lightCharacter.getDefaultRange() != -1) {
                periodSpinner.setVisibility(View.VISIBLE);
                List<Float> periodList = new ArrayList<>();
                // Candidates are whole seconds from getMaxRange up to getDefaultRange inclusive,
                // kept only if isValidGroup accepts them for this group. For example, bounds 2 and
                // 5 test 2, 3, 4 and 5.
                for (int i = lightCharacter.getMaxRange(); i <= lightCharacter.getDefaultRange(); i++) {
                    if (lightCharacter.isValidGroup(i, group, subGroup)) {
                        periodList.add((float) i);
                    }
                }
                Float[] periods = new Float[periodList.size()];
                int j = 0;
                int defaultPosition = 0;
                for (float period : periodList) {
                    periods[j] = periodList.get(j);
                    // The candidates are whole numbers, so an exact float comparison finds the
                    // previous choice; if it is gone, position 0 is selected.
                    if (periods[j] == currentPeriod) {
                        defaultPosition = j;
                    }
                    j++;
                }
                periodSpinner.setAdapter(new PeriodAdapter(activity, periods));
                periodSpinner.setSelection(defaultPosition);
            } else {
                periodSpinner.setVisibility(View.GONE);
            }
        } else {
            periodSpinner.setVisibility(View.GONE);
        }
        // Called even when the spinner was hidden, so the listener can refresh its dependent
        // views.
        listener.onPeriodUpdated();
    }

    /**
     * Only group characters get a new list of group codes; any other character keeps the old
     * adapter, and visibility depends only on getSymbolCount being at least 1.
     */
    public static void updateGroupAdapter(Activity activity, LightFormListener listener) {
        Spinner characterSpinner = (Spinner) activity.findViewById(R.id.characterSpinner);
        LightCharacterEnum characterEnum = (LightCharacterEnum) characterSpinner.getSelectedItem();
        Spinner groupSpinner = (Spinner) activity.findViewById(R.id.groupSpinner);
        switch (characterEnum) {
            case OC_GROUP:
                groupSpinner.setAdapter(new GroupNumberAdapter(activity, LightCharacterEnum.OC_GROUP.getGroupCodes()));
                break;
            case OC_COMPOSITE_GROUP:
                groupSpinner.setAdapter(new GroupNumberAdapter(activity, LightCharacterEnum.OC_COMPOSITE_GROUP.getGroupCodes()));
                break;
            case FL_GROUP:
                groupSpinner.setAdapter(new GroupNumberAdapter(activity, LightCharacterEnum.FL_GROUP.getGroupCodes()));
                break;
            case FL_COMPOSITE_GROUP:
                groupSpinner.setAdapter(new GroupNumberAdapter(activity, LightCharacterEnum.FL_COMPOSITE_GROUP.getGroupCodes()));
                break;
            case LFL_GROUP:
                groupSpinner.setAdapter(new GroupNumberAdapter(activity, LightCharacterEnum.LFL_GROUP.getGroupCodes()));
                break;
            case VQ_GROUP:
                groupSpinner.setAdapter(new GroupNumberAdapter(activity, LightCharacterEnum.VQ_GROUP.getGroupCodes()));
                break;
            case Q_GROUP:
                groupSpinner.setAdapter(new GroupNumberAdapter(activity, LightCharacterEnum.Q_GROUP.getGroupCodes()));
                break;
        }
        // Hidden rather than cleared, so fromForm still reads whatever item this spinner has
        // selected.
        groupSpinner.setVisibility(characterEnum.getSymbolCount() >= 1 ? View.VISIBLE : View.GONE);
        listener.onGroupUpdated();
    }

    /**
     * An EXPLOSIVE blast is offered only BLAST_GROUP; every other blast gets all blast characters.
     * The adapter is replaced on every call, and onBlastUpdated then fires.
     */
    public static void updateBlastAdapter(BaseActivity activity, LightFormListener listener) {
        Spinner blastCharacterSpinner = (Spinner) activity.findViewById(R.id.blastCharacterSpinner);
        Spinner blastSpinner = (Spinner) activity.findViewById(R.id.blastSpinner);
        BlastEnum blast = (BlastEnum) blastSpinner.getSelectedItem();
        if (blast == BlastEnum.EXPLOSIVE) {
            blastCharacterSpinner.setAdapter(new BlastCharacterAdapter(activity, new BlastCharacterEnum[]{BlastCharacterEnum.BLAST_GROUP}));
        } else {
            blastCharacterSpinner.setAdapter(new BlastCharacterAdapter(activity, BlastCharacterEnum.values()));
        }
        listener.onBlastUpdated();
    }

    /**
     * The light spinners are assumed present in the layout, while each blast spinner may be
     * missing; a missing one gives BLAST_GROUP, NONE, group 0, letter "A" or period 0.
     */
    public static LightDescriptor fromForm(Activity rootView) {

        LightDescriptor resource = new LightDescriptor();

        // Character
        Spinner characterSpinner = rootView.findViewById(R.id.characterSpinner);
        resource.character = (LightCharacterEnum) characterSpinner.getSelectedItem();

        Spinner periodSpinner = rootView.findViewById(R.id.periodSpinner);
        if (periodSpinner.getSelectedItem() == null) {
            resource.period = 0;
        } else
            resource.period = (float) periodSpinner.getSelectedItem();

        Spinner color0Spinner = rootView.findViewById(R.id.color0Spinner);
        Spinner color1Spinner = rootView.findViewById(R.id.color1Spinner);
        resource.color0 = (ColorEnum) color0Spinner.getSelectedItem();
        resource.color1 = (ColorEnum) color1Spinner.getSelectedItem();
        // Reset before parsing so that a plain group such as "3" leaves subGroup at 0.
        resource.group = 0;
        resource.subGroup = 0;

        Spinner groupSpinner = rootView.findViewById(R.id.groupSpinner);
        try {
            resource.group = Integer.parseInt((String) groupSpinner.getSelectedItem());
        } catch (NumberFormatException nfe) {
            String[] split = ((String) groupSpinner.getSelectedItem()).split("\\+");
            try {
                resource.group = Integer.parseInt(split[0]);
                resource.subGroup = Integer.parseInt(split[1]);
            } catch (NumberFormatException nfe2) {
                Log.e(TAG, "Could not parse groups integer from : " + periodSpinner.getSelectedItem(), nfe2);
            }
        }

        Spinner letterSpinner = rootView.findViewById(R.id.letterSpinner);
        resource.letter = (String) letterSpinner.getSelectedItem();

        Spinner auxiliarySoundSpinner = rootView.findViewById(R.id.auxiliarySoundSpinner);
        resource.auxiliarySound = (AuxiliarySoundEnum) auxiliarySoundSpinner.getSelectedItem();

        Spinner blastCharacterSpinner = rootView.findViewById(R.id.blastCharacterSpinner);
        resource.blastCharacter = blastCharacterSpinner == null ? BlastCharacterEnum.BLAST_GROUP : (BlastCharacterEnum) blastCharacterSpinner.getSelectedItem();

        Spinner blastSpinner = rootView.findViewById(R.id.blastSpinner);
        resource.blast = blastSpinner == null ? BlastEnum.NONE : (BlastEnum) blastSpinner.getSelectedItem();

        Spinner blastGroupSpinner = rootView.findViewById(R.id.blastGroupSpinner);
        // Non-numeric or null text gives 0, because Integer.parseInt throws NumberFormatException
        // for both.
        resource.blastGroup = blastGroupSpinner == null ? 0 : parseIntOrDefault((String) blastGroupSpinner.getSelectedItem(), 0);

        Spinner blastLetterSpinner = rootView.findViewById(R.id.blastLetterSpinner);
        resource.blastLetter = blastLetterSpinner == null ? "A" : (String) blastLetterSpinner.getSelectedItem();

        Spinner blastPeriodSpinner = rootView.findViewById(R.id.blastPeriodSpinner);
        if (blastPeriodSpinner == null || blastPeriodSpinner.getSelectedItem() == null) {
            resource.blastPeriod = 0;
        } else {
            resource.blastPeriod = (float) blastPeriodSpinner.getSelectedItem();
        }
        return resource;
    }

    /**
     * Returns defaultValue for null or non-integer text instead of throwing.
     */
    private static int parseIntOrDefault(String intStr, int defaultValue) {
        try {
            return Integer.parseInt(intStr);
        } catch (NumberFormatException nfe) {
        }
        return defaultValue;
    }


    /**
     * Returns the bitmap currently shown by the first sketch view, whatever SketchLoadTask last
     * loaded into it.
     */
    public static Bitmap loadSketchBitmap(Activity rootView) {
        ImageView sketchImageView = rootView.findViewById(R.id.sketch0ImageView);
        Log.i(TAG, "Getting sketch from drawable " + sketchImageView.getDrawable());
        return CommonUtils.getImageViewBitmap(sketchImageView);
    }


    /**
     * The list must not be empty. The first seamark's descriptor drives the sound, period and code
     * views; a second seamark only fills the second sketch, and any further ones are ignored.
     */
    public static void updateLightViews(BaseActivity rootView, List<SeamarkMark> seamarks) {
        LightDescriptor lightDescriptor = seamarks.get(0).lightDescriptor;

        // Light characteristics
        ImageView sketch0View = rootView.findViewById(R.id.sketch0ImageView);
        ImageView sketch1View = rootView.findViewById(R.id.sketch1ImageView);

        SketchLoadTask.load(rootView, SketchLoadTask.SketchMode.LIGHT, lightDescriptor, sketch0View);

        if (seamarks.size() > 1) {
            sketch1View.setVisibility(View.VISIBLE);
            SketchLoadTask.load(rootView, SketchLoadTask.SketchMode.LIGHT, seamarks.get(1).lightDescriptor, sketch1View);
        } else {
            sketch1View.setVisibility(View.GONE);
        }

        // Sound characteristics
        boolean useSoundSignal = lightDescriptor.blast != BlastEnum.NONE;
        boolean useAuxiliarySoundSignal = lightDescriptor.auxiliarySound != AuxiliarySoundEnum.NONE;

        // The text is set even when the sound layout is hidden just below.
        TextView soundPeriodText = rootView.findViewById(R.id.soundPeriodTextView);
        soundPeriodText.setText(String.format(rootView.getString(R.string.period), IalaApplication.decimalFormat.format(lightDescriptor.blastPeriod)));

        ImageView soundSketchImageView = rootView.findViewById(R.id.soundSketchImageView);
        // Sketch and icon are loaded only when a blast is in use, because their layouts are hidden
        // otherwise.
        if (useSoundSignal) {
            SketchLoadTask.load(rootView, SketchLoadTask.SketchMode.SOUND, lightDescriptor, soundSketchImageView);

            ImageView soundPeriodImage = rootView.findViewById(R.id.soundPeriodImageView);
            IconLoaderTask.load(rootView, IconLoaderTask.IconType.SOUND, lightDescriptor, soundPeriodImage);
        }
        LinearLayout soundPeriodLayout = rootView.findViewById(R.id.soundPeriodLayout);
        soundPeriodLayout.setVisibility(useSoundSignal ? View.VISIBLE : View.GONE);

        LinearLayout overallSoundSketchLayout = rootView.findViewById(R.id.overAllSoundSketchLayout);
        overallSoundSketchLayout.setVisibility(useSoundSignal ? View.VISIBLE : View.GONE);

        LinearLayout soundUseLayout = rootView.findViewById(R.id.soungSignalUseLayout);
        // Shown when either a blast or an auxiliary sound is in use.
        soundUseLayout.setVisibility(useSoundSignal || useAuxiliarySoundSignal ? View.VISIBLE : View.GONE);

        // period info
        LinearLayout periods = rootView.findViewById(R.id.periodLayout);
        // The period layout can be missing from the layout, hence the null check.
        if (periods != null)
            periods.setVisibility(lightDescriptor.character.usesSequence() ? View.VISIBLE : View.GONE);

        // Light code
        ImageView periodImageView = (ImageView) rootView.findViewById(R.id.periodImageView);
        IconLoaderTask.load(rootView, IconLoaderTask.IconType.LIGHT, lightDescriptor, periodImageView);
        TextView lightCodeView = (TextView) rootView.findViewById(R.id.lightCodeView);
        lightCodeView.setText(lightDescriptor.displayLabel());

        // Light seamarks text info
        TextView periodText = (TextView) rootView.findViewById(R.id.periodTextView);
        periodText.setText(String.format(rootView.getString(R.string.period), IalaApplication.decimalFormat.format(lightDescriptor.period)));
    }

    /**
     * Each phase yields up to two segments: a lit one in color0 lasting lightMs, then one in the
     * phase colour lasting noLightMs, and zero durations are skipped. For example, 500 ms lit and
     * 1500 ms dark give two segments.
     */
    private List<AnimationSegment> buildAnimationFrames(LightDescription lightResource) {
        List<AnimationSegment> segments = new ArrayList<>();
        for (LightPhase phase : lightResource.sequence.getPhases()) {
            if (phase.lightMs > 0)
                segments.add(new AnimationSegment(phase.animation, color0, phase.lightMs));
            if (phase.noLightMs > 0)
                segments.add(new AnimationSegment(phase.animation, phase.color, phase.noLightMs));
        }
        return segments;
    }

    /**
     * Built once and cached under a name derived from toKey. If a field changed since then, the
     * name no longer matches, so the cache is dropped and rebuilt by one recursive call. A light
     * without a sequence leaves an empty, unframed animation in the cache.
     */
    public AnimationSequence getLightAnimation() {
        String key = "light.animation." + toKey();
        if (lightAnimation == null) {
            lightAnimation = new AnimationSequence();
            List<SeamarkMark> lights = character.buildLightFeatures(this, null, 3f, IalaSystem.IALA_A, 0d, 0d, "", "");
            lightAnimation.setName(key);
            LightDescription lightDescription = lights.get(0).light;
            if (lightDescription.sequence != null) {
                List<AnimationSegment> af = buildAnimationFrames(lightDescription);
                lightAnimation.getSegments().addAll(af);
                if (parent != null) {
                    // A 250 ms black segment separates this light's frames from the chained
                    // light's frames.
                    AnimationSegment separator = new AnimationSegment(AnimationTypeEnum.FIXED, ColorEnum.BLACK, 250);
                    List<SeamarkMark> secondSeamarks = parent.character.buildLightFeatures(parent, null, 3f, IalaSystem.IALA_A, 0d, 0d, "", "");
                    lightAnimation.getSegments().add(separator);
                    lightAnimation.getSegments().addAll(buildAnimationFrames(secondSeamarks.get(0).light));
                }
                lightAnimation.setFramed(true);
            }
        } else if (lightAnimation.getName() != null && !lightAnimation.getName().equals(key)) {
            Log.w(TAG, "Light chacteristics have changed, recreating animation");
            lightAnimation = null;
            return getLightAnimation();
        }
        return lightAnimation;
    }

    /**
     * The cycle lasts blastPeriod seconds, or 5000 ms when blastPeriod is 0. Silent items become
     * black segments and sounding items white ones; with no blast the sequence stays empty but is
     * still framed. A key change rebuilds it as in getLightAnimation.
     */
    public AnimationSequence getSoundAnimation() {
        String key = "sound.animation." + toKey();
        if (soundAnimation == null) {
            float period = blastPeriod == 0 ? 5f : blastPeriod;
            soundAnimation = new AnimationSequence(period * 1000f);
            soundAnimation.setName(key);
            if (blast != BlastEnum.NONE)
                for (SoundItem sound : blastCharacter.getSounds(this)) {
                    soundAnimation.addSegment(AnimationTypeEnum.FIXED, sound instanceof SilentSound ? ColorEnum.BLACK : ColorEnum.WHITE, sound.getDuration());
                }
            soundAnimation.setFramed(true);
        } else if (!soundAnimation.getName().equals(key)) {
            Log.w(TAG, "Sound chacteristics have changed, recreating animation");
            soundAnimation = null;
            return getSoundAnimation();
        }
        return soundAnimation;
    }

    /**
     * Writes the class's simple name and then 13 fields separated by U+00A3, in the order
     * deserialize reads them. Zero periods and a null color1 become empty fields, and null sound
     * enums fall back to their defaults.
     */
    public String serialize() {
        return LightDescriptor.class.getSimpleName() + "\u00a3"
                + character.name() + "\u00a3"
                + (period == (float) 0 ? "" : period) + "\u00a3"
                + group + "\u00a3"
                + subGroup + "\u00a3"
                + color0.name() + "\u00a3"
                + (color1 == null ? "" : color1.name()) + "\u00a3"
                + letter + "\u00a3"
                + (auxiliarySound == null ? AuxiliarySoundEnum.NONE : auxiliarySound.name()) + "\u00a3"
                + (blastCharacter == null ? BlastCharacterEnum.BLAST_GROUP : blastCharacter.name()) + "\u00a3"
                + (blastPeriod == (float) 0 ? "" : blastPeriod) + "\u00a3"
                + (blast == null ? BlastEnum.NONE : blast.name()) + "\u00a3"
                + blastGroup + "\u00a3"
                + blastLetter;
    }

    /**
     * Compares every field except parent and the cached animations, so two lights with different
     * chained lights can still be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LightDescriptor)) {
            return false;
        }
        LightDescriptor other = (LightDescriptor) o;
        return character == other.character
                && period == other.period
                && group == other.group
                && subGroup == other.subGroup
                && color0 == other.color0
                && color1 == other.color1
                && (letter == null && other.letter == null || letter != null && letter.equals(other.letter))
                && auxiliarySound == other.auxiliarySound
                && blastCharacter == other.blastCharacter
                && blastPeriod == other.blastPeriod
                && blast == other.blast
                && blastGroup == other.blastGroup
                && (blastLetter == null && other.blastLetter == null || blastLetter != null && blastLetter.equals(other.blastLetter));
    }

    /**
     * Thirteen ampersand-separated fields, the first 13 of which fromDeepLink reads back. The
     * parent's key is appended straight after blastLetter with no separator, and the result also
     * names the cached animations.
     */
    public String toKey() {
        return character.getShortKey() + "&"
                + period + "&"
                + group + "&"
                + subGroup + "&"
                + color0.getCodeLower() + "&"
                + (color1 == null ? "x" : color1.getCodeLower()) + "&"
                + (letter == null ? "x" : letter) + "&"
                + (auxiliarySound == null ? AuxiliarySoundEnum.NONE : auxiliarySound).getKey() + "&"
                + (blastCharacter == null ? BlastCharacterEnum.BLAST_GROUP : blastCharacter).getKey() + "&"
                + blastPeriod + "&"
                + (blast == null ? BlastEnum.NONE : blast).getKey() + "&"
                + blastGroup + "&"
                + blastLetter
                + (parent == null ? "" : parent.toKey())
                ;
    }

    /**
     * Character label, then the blast label with its leading space, then the auxiliary sound
     * label.
     */
    public String displayLabel() {
        return characterLabel() + blastLabel() + auxiliarySoundLabel();
    }

    /**
     * Fields 0 to 6 are required and fields 7 to 12 are optional, so shorter links leave those
     * fields at their no-arg defaults. Any exception while parsing is logged, and the red default
     * light is returned in its place.
     */
    public static LightDescriptor fromDeepLink(String params) {
        try {
            String[] split = params.split("&");
            LightDescriptor lightDescriptor = new LightDescriptor();
            // fromKey is called on any constant of each enum, and the constant chosen does not
            // affect the lookup.
            lightDescriptor.character = LightCharacterEnum.FL.fromKey(split[0]);
            lightDescriptor.period = Float.parseFloat(split[1]);
            lightDescriptor.group = Integer.parseInt(split[2]);
            lightDescriptor.subGroup = Integer.parseInt(split[3]);
            lightDescriptor.color0 = ColorEnum.WHITE.fromLowercaseCode(split[4]);
            if (!split[5].equals("x")) {
                lightDescriptor.color1 = ColorEnum.fromCode(split[5]);
            }
            if (!split[6].equals("x")) {
                lightDescriptor.letter = split[6];
            }
            if (split.length > 7) {
                lightDescriptor.auxiliarySound = AuxiliarySoundEnum.NONE.fromKey(split[7]);
            }
            if (split.length > 8) {
                lightDescriptor.blastCharacter = BlastCharacterEnum.BLAST_GROUP.fromKey(split[8]);
            }
            if (split.length > 9) {
                lightDescriptor.blastPeriod = Float.parseFloat(split[9]);
            }
            if (split.length > 10) {
                lightDescriptor.blast = BlastEnum.HORN.fromKey(split[10]);
            }
            if (split.length > 11) {
                lightDescriptor.blastGroup = Integer.parseInt(split[11]);
            }
            if (split.length > 12) {
                lightDescriptor.blastLetter = split[12];
            }
            return lightDescriptor;
        } catch (Exception e) {
            Log.e(TAG, "Unparseable deep link " + params, e);
        }
        return createDefault();
    }

    /**
     * Passes a null range and a zero position; any exception is dropped and an empty list is
     * returned.
     */
    public List<SeamarkMark> buildSeamarks() {
        try {
            return character.buildLightFeatures(this, null, null, IalaSystem.IALA_A, 0d, 0d, "", "");
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    /**
     * Returns an empty list, leaving the renderer untouched, when there is no character or no
     * seamark is built. Otherwise the views are updated first, then the renderer is reset, given
     * the new layer and asked to create the world, in that order.
     */
    public List<SeamarkMark> simulate(BaseActivity activity, LightWorldRenderer worldRenderer) {
        if (character == null) {
            return new ArrayList<>();
        }
        List<SeamarkMark> seamarks = buildSeamarks();
        Log.i(TAG, "Simulator input handles " + seamarks.size() + " seamarks...");
        if (seamarks.size() == 0) {
            return new ArrayList<>();
        }

        LightDescriptor.updateLightViews(activity, seamarks);
        worldRenderer.reset();
        worldRenderer.addBalisage(new BaliseListLayer(activity, seamarks));
        worldRenderer.createWorld();
        return seamarks;
    }

    public static LightDescriptor deserialize(String data) {
        // Index 0 holds the class name and is skipped. A missing field or a bad number or enum
        // name throws, since nothing here catches it, and empty fields map back to 0, null or the
        // enum defaults.
        String[] split = data.split("\u00a3");
        LightDescriptor lightDescriptor = new LightDescriptor();
        lightDescriptor.character = LightCharacterEnum.valueOf(split[1]);
        lightDescriptor.period = isEmpty(split[2]) ? 0 : Float.parseFloat(split[2]);
        lightDescriptor.group = Integer.parseInt(split[3]);
        lightDescriptor.subGroup = Integer.parseInt(split[4]);
        lightDescriptor.color0 = ColorEnum.valueOf(split[5]);
        lightDescriptor.color1 = isEmpty(split[6]) ? null : ColorEnum.valueOf(split[6]);
        lightDescriptor.letter = split[7];
        lightDescriptor.auxiliarySound = isEmpty(split[8]) ? AuxiliarySoundEnum.NONE : AuxiliarySoundEnum.valueOf(split[8]);
        lightDescriptor.blastCharacter = isEmpty(split[9]) ? BlastCharacterEnum.BLAST_GROUP : BlastCharacterEnum.valueOf(split[9]);
        lightDescriptor.blastPeriod = isEmpty(split[10]) ? 0 : Float.parseFloat(split[10]);
        lightDescriptor.blast = isEmpty(split[11]) ? BlastEnum.NONE : BlastEnum.valueOf(split[11]);
        lightDescriptor.blastGroup = Integer.parseInt(split[12]);
        lightDescriptor.blastLetter = split[13];
        return lightDescriptor;
    }

    /**
     * Pretty-printed JSON of this object from CommonUtils, meant for logs.
     */
    @Override
    public String toString(){
        return CommonUtils.toPrettyJson(this);
    }

    /**
     * Treats null and a zero-length string alike, matching the empty fields serialize writes.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Each update method calls its matching callback exactly once, after its spinner has been
     * rebuilt.
     */
    public interface LightFormListener {
        void onPeriodUpdated();

        void onGroupUpdated();

        void onBlastUpdated();

    }
}
