/*
 * Defines the light characters a user can pick, each holding a display code such as "Fl(#)",
 * preset group codes and raw resource ids, and turns one of them, plus colors, period and group
 * counts, into SeamarkMark objects. buildLights wraps its arguments in a LightDescriptor and calls
 * buildLightFeatures. That method fills a parameter map with timings, and for most group forms a
 * duration sequence, then has createLight load a mark from a raw template with that map.
 * applyCommon then stamps position, name, IALA system and balisage onto every mark. Display text
 * is looked up through string keys built from the constant name by getKeyPrefix. isAvailable lets
 * five constants through without the LIGHT_SIMULATOR unlock.
 */
package com.xf.iala.seamark.light;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.Keep;

import com.xf.iala.AppPreferences;
import com.xf.iala.FeatureEnum;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.characteristic.Sector;
import com.xf.iala.letter.LetterTable;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LightCharacterEnum {

    /**
     * Arguments are code, symbolCount, groupSize, maxRange, defaultRange, groupCodes and raw ids.
     * F, Q, VQ and UQ store -1 for both ranges and no group codes, and buildLightFeatures gives
     * these four a fixed period instead of the descriptor's.
     */
    @Keep F("F", 0, 1, -1, -1, null, R.raw.light_character_f),
    @Keep OC("Oc", 0, 1, 2, 30, null, R.raw.light_character_oc),
    @Keep OC_GROUP("Oc(#)", 1, 1, 2, 30, new String[]{"2", "3", "4", "5"}, R.raw.light_character_oc_group),
    /**
     * Composite group codes read group+subGroup, and every composite preset in this enum has sub
     * 1, the case the composite timings in buildLightFeatures are worked through below.
     */
    @Keep OC_COMPOSITE_GROUP("Oc(#+#)", 2, 1, 5, 30, new String[]{"2+1", "3+1", "4+1", "5+1"}, R.raw.light_character_oc_composite_group),
    @Keep ISO("Iso", 0, 1, 2, 12, null, R.raw.light_character_iso),
    @Keep FL("Fl", 0, 1, 2, 15, null, R.raw.light_character_fl),
    @Keep FL_GROUP("Fl(#)", 1, 1, 2, 30, new String[]{"2", "3", "4", "5", "6"}, R.raw.light_character_fl_group),
    @Keep FL_COMPOSITE_GROUP("Fl(#+#)", 2, 1, 5, 30, new String[]{"2+1", "3+1"}, R.raw.light_character_fl_composite_group),
    @Keep LFL("LFl", 0, 1, 5, 20, null, R.raw.light_character_lfl),
    /**
     * LFL_GROUP is the only constant built through the array constructor and the only one with
     * showDetails false.
     */
    @Keep LFL_GROUP("LFl(#)", 1, 1, 12, 30, new String[]{"2", "3"}, new int[]{R.raw.light_character_lfl_group},false),
    @Keep Q("Q", 0, 1, -1, -1, null, R.raw.light_character_q),
    @Keep Q_GROUP("Q(#)", 1, 1, 4, 30, new String[]{"3","4","5","6","7","8","9"}, R.raw.light_character_q_group),
    @Keep VQ("VQ", 0, 1, -1, -1, null, R.raw.light_character_vq),
    @Keep VQ_GROUP("VQ(#)", 1, 1, 2, 15, new String[]{"3","4","5","6","7","8","9"}, R.raw.light_character_vq_group),
    @Keep UQ("UQ", 0, 1, -1, -1, null, R.raw.light_character_uq),
    /**
     * FFL and FISO each carry two raw ids and are the only characters for which buildLightFeatures
     * returns two marks.
     */
    @Keep FFL("FFl", 0, 1, 2, 30, null, R.raw.light_character_ffl_fl, R.raw.light_character_ffl_f),
    @Keep FISO("FIso", 0, 1, 2, 30, null, R.raw.light_character_fiso_iso, R.raw.light_character_fiso_f),
    /**
     * AL and OCAL are the only constants with groupSize 2 and the only cases in buildLightFeatures
     * that read color1.
     */
    @Keep AL("Al", 0, 2, 2, 15, null, R.raw.light_character_al),
    @Keep OCAL("OCAL", 0, 2, 2, 30, null, R.raw.light_character_ocal),
    /**
     * MO has no group codes; its sequence comes whole from LetterTable for the descriptor's
     * letter.
     */
    @Keep MO("Mo(#)", 0, 1, 8, 30, null, R.raw.light_character_mo);


    /**
     * fromCode matches this code case-insensitively, and buildLightFeatures puts it into the
     * character parameter of every mark. Group forms keep their # placeholders, e.g. "Fl(#+#)".
     */
    private final String code;
    private final int symbolCount;
    private final int groupSize;
    private final int maxRange;
    private final int defaultRange;
    private final boolean showDetails;
    /**
     * Not final because it is filled lazily on the first getKeyPrefix call and reused afterwards.
     */
    private String keyPrefix;
    /**
     * Null for constants without preset groups, so callers of getGroupCodes must handle null.
     */
    private final String[] groupCodes;
    private final int[] resourceIds;

    /**
     * The five characters isAvailable allows without the feature unlock. The static block fills
     * it, and enum rules run that block only after every constant exists.
     */
    private static final List<LightCharacterEnum> commonLights = new ArrayList<>();
    static {
        commonLights.add(F);
        commonLights.add(OC);
        commonLights.add(ISO);
        commonLights.add(FL);
        commonLights.add(Q_GROUP);
    }



    /**
     * Varargs form used by every constant except LFL_GROUP. showDetails is always true here, and
     * the one or more trailing raw ids become resourceIds.
     */
    LightCharacterEnum(final String code, final int symbolCount, final int groupSize, final int maxRange, final int defaultRange, final String[] groupCodes, final int ... resourceIds) {
        this.code = code;
        this.symbolCount = symbolCount;
        this.groupSize = groupSize;
        this.maxRange = maxRange;
        this.defaultRange = defaultRange;
        this.groupCodes = groupCodes;
        this.showDetails = true;
        this.resourceIds = resourceIds;
    }

    /**
     * Array form with an explicit showDetails flag; only LFL_GROUP passes through it, with false.
     */
    LightCharacterEnum(final String code, final int symbolCount, final int groupSize, final int maxRange, final int defaultRange, final String[] groupCodes, final int[] resourceIds, boolean showDetails) {
        this.code = code;
        this.symbolCount = symbolCount;
        this.groupSize = groupSize;
        this.maxRange = maxRange;
        this.defaultRange = defaultRange;
        this.groupCodes = groupCodes;
        this.resourceIds = resourceIds;
        this.showDetails = showDetails;
    }


    /**
     * Linear scan over values() comparing display codes ignoring case, so "fl(#)" finds FL_GROUP.
     * An unknown or null code logs a warning and yields null, since equalsIgnoreCase(null) is
     * false.
     */
    public static LightCharacterEnum fromCode(final String code) {
        for (final LightCharacterEnum lightCharacterEnum : LightCharacterEnum.values()) {
            if (lightCharacterEnum.getCode().equalsIgnoreCase(code)) {
                return lightCharacterEnum;
            }
        }
        Log.w(TAG, "Could not find LightCharacterEnum for code " + code);
        return null;
    }

    /**
     * Matches the Java constant name ignoring case, so "q_group" gives Q_GROUP. Unlike fromCode it
     * returns null without logging.
     */
    public static LightCharacterEnum fromName(final String name) {
        for (final LightCharacterEnum lightCharacterEnum : LightCharacterEnum.values()) {
            if (lightCharacterEnum.name().equalsIgnoreCase(name)) {
                return lightCharacterEnum;
            }
        }
        return null;
    }
    /**
     * Searches all constants by getShortKey and ignores the receiver. The key is lower-cased
     * first, so "FLG" finds FL_GROUP. Every constant has a distinct short key, so at most one can
     * match.
     */
    public LightCharacterEnum fromKey(final String key) {
        for (final LightCharacterEnum lightCharacterEnum : LightCharacterEnum.values()) {
            if (lightCharacterEnum.getShortKey().equals(key.toLowerCase())) {
                return lightCharacterEnum;
            }
        }
        return null;
    }

    /**
     * Builds on the cached prefix, e.g. "character.fl.group.abbreviation" for FL_GROUP.
     */
    public String abbreviationKey() {
        return getKeyPrefix() + ".abbreviation";
    }

    /**
     * Resolves the key by name through CommonUtils.getStringByName in the app's own package. The
     * class, description and specification getters follow the same pattern with their own suffix.
     */
    public String getAbbreviation(final Context context) {
        final Resources resources = context.getResources();
        final String key = abbreviationKey();
        return CommonUtils.getStringByName(resources, key, context.getPackageName());
    }

    public String classKey() {
        return getKeyPrefix() + ".class";
    }
    public String getClassName(final Context context) {
        final Resources resources = context.getResources();
        final String key = classKey();
        return CommonUtils.getStringByName(resources, key, context.getPackageName());
    }

    public String getCode() {
        return code;
    }

    public int getGroupSize() {
        return groupSize;
    }

    /**
     * Keeps the first word of the constant name whole, takes only the first letter of each later
     * word, then lower-cases. OC_COMPOSITE_GROUP splits into OC, COMPOSITE and GROUP and gives
     * "occg"; Q_GROUP gives "qg". Unlike getKeyPrefix, it is recomputed on each call.
     */
    public String getShortKey() {
        final String[] words = this.name().split("_");
        String key = "";
        for (int i = 0; i < words.length; i++) {
            if (i == 0) {
                key += words[i];
            }
            else {
                key += words[i].charAt(0);
            }
        }
        return key.toLowerCase();
    }

    /**
     * Alias that returns the same short key as getShortKey.
     */
    public String getKeyName() {
        return getShortKey();
    }

    public String descriptionKey() {
        return getKeyPrefix() + ".description";
    }

    public String getDescription(final Context context) {
        final Resources resources = context.getResources();
        final String key = descriptionKey();
        return CommonUtils.getStringByName(resources, key, context.getPackageName());
    }

    public int getSymbolCount() {
        return symbolCount;
    }

    /**
     * Returns the array the constant holds, not a copy, so a write into it changes shared enum
     * state. It is null for characters without group codes.
     */
    public String[] getGroupCodes() {
        return groupCodes;
    }

    /**
     * Turns the constant name into a dotted lower-case prefix, so FL_COMPOSITE_GROUP becomes
     * "character.fl.composite.group". It stores the result in keyPrefix so later calls skip the
     * string work. Every text key in this enum starts from it.
     */
    public String getKeyPrefix() {
        if (this.keyPrefix == null) {
            this.keyPrefix = "character." + this.name().toLowerCase().replaceAll("_", ".");
        }
        return this.keyPrefix;
    }

    public int getDefaultRange() {
        return defaultRange;
    }
    public int getMaxRange() {
        return maxRange;
    }

    public int[] getResourceIds() {
        return resourceIds;
    }

    /**
     * Public entry point. It wraps the raw arguments in a LightDescriptor bound to this character,
     * delegates construction to buildLightFeatures, then attaches the seamark record to each
     * returned mark.
     */
    public List<SeamarkMark> buildLights(final SeamarkRecord seamarkRecord, final ColorEnum color0, final ColorEnum color1, final Float period, final int group, final int groupFollower, final String letter,
                                         final Sector sector, final Float range, final IalaSystem ialaSystem, final double latitude, final double longitude,
                                         final String label, final String description) {
        final LightDescriptor lightDescriptor = new LightDescriptor(this, color0, color1, period, group, groupFollower, letter);
        final List<SeamarkMark> marks = buildLightFeatures(lightDescriptor, sector, range, ialaSystem,
                latitude, longitude, label, description);
        // Runs after applyCommon has already set balisage, so the value computed here replaces it.
        // On each mark, extras is assigned before the balisage call.
        for (final SeamarkMark mark : marks) {
            mark.extras = seamarkRecord;
            mark.balisage = BalisageEnum.fromSeamarkWithMarker(marks, ialaSystem);
        }
        return marks;
    }

    /**
     * Derives balisage once from the whole list and shares it. Position, name and IALA system are
     * then copied onto each mark, and the description goes only onto marks that have a light
     * description. For FFL and FISO both marks get identical values.
     */
    private static void applyCommon(final List<SeamarkMark> seamarks, IalaSystem ialaSystem, double latitude, double longitude, String label, String description){
        final BalisageEnum balisage = BalisageEnum.fromSeamarkWithMarker(seamarks, ialaSystem);
        for (SeamarkMark seamark : seamarks) {
            seamark.balisage=balisage;
            seamark.ialaSystem=ialaSystem;
            seamark.latitude=latitude;
            seamark.longitude=longitude;
            seamark.name=label;
            if (seamark.light!=null)seamark.light.setDescription(description);
        }
    }

    /**
     * Loads one mark from a raw template, passing in the params map. When AppPreferences.spareFlag
     * is set it loads by resource name instead of by id. It then links the descriptor, copies the
     * sector angles when both the light and the sector exist, and parses the range parameter into
     * the light.
     */
    private static SeamarkMark createLight(final int resourceId, final String resourceName, final Map<String, String> params, final LightDescriptor descriptor, final Sector sector){
        SeamarkMark seamarkMark;
        if (!AppPreferences.spareFlag) {
            seamarkMark = SeamarkMark.loadResourceWithParams(resourceId, params);
        } else {
            seamarkMark = SeamarkMark.loadResourceByName(resourceName, params);
        }
        seamarkMark.lightDescriptor = descriptor;
        LightDescription lightDescription = seamarkMark.light;
        if (lightDescription!=null && sector!=null) {
            lightDescription.sectorStart=sector.startAngle;
            lightDescription.sectorEnd=sector.endAngle;
        }

        // Range always arrives here as a string: buildLightFeatures stores String.valueOf of the
        // given Float, such as "12.0", or "5". A value that does not parse is logged and stored as
        // -1.
        try {
            seamarkMark.light.range = Float.parseFloat(params.get("range"));
        } catch(NumberFormatException e) {
            seamarkMark.light.range = -1f;
            Log.e(TAG, "Oups : "+e.getMessage(), e);
        }

        return seamarkMark;
    }

    /**
     * Fills one shared params map with range, character code, optional sector angles and this
     * character's timing keys. It then creates one mark per template and finishes all of them with
     * applyCommon. The switch covers every constant, so each call returns one mark, or two for FFL
     * and FISO.
     */
    public List<SeamarkMark> buildLightFeatures(final LightDescriptor lightDescriptor, final Sector sector, final Float range,
                                                final IalaSystem ialaSystem, final double latitude, final double longitude,
                                                final String label, final String description) {

        // The pattern ##.# prints at most one fractional digit and no trailing zero, so 2.0 prints
        // as "2" and longer fractions are rounded to one digit.
        DecimalFormat df = CommonUtils.createDecimalFormat("##.#");
        final List<SeamarkMark> seamarkMarks = new ArrayList<>();
        final Map<String,String> params = new HashMap<>();
        if (sector!=null){
            // populate feature info
            params.put("sectorStart", String.valueOf(sector.startAngle));
            params.put("sectorEnd", String.valueOf(sector.endAngle));
        }
        // A null range defaults to 5; createLight later parses this string back into light.range.
        params.put("range", (range!=null ? String.valueOf(range) : "5"));
        params.put("character", code);
        switch (this) {
            case F:
                // F, Q, VQ and UQ use fixed periods of 2, 1, 0.5 and 0.25 and ignore
                // lightDescriptor.period. They are also the only cases for which usesSequence
                // reports false.
                params.put("period","2");
                params.put("color0",lightDescriptor.color0.getCode());
                seamarkMarks.add(createLight(R.raw.light_character_f, "light_character_f", params, lightDescriptor, sector));
                break;

            case Q:
                params.put("period","1");
                params.put("color0",lightDescriptor.color0.getCode());
                {
                    SeamarkMark seamarkMark = createLight(R.raw.light_character_q, "light_character_q", params, lightDescriptor, sector);
                    seamarkMarks.add(seamarkMark);
                }
                break;

            case VQ:
                params.put("period","0.5");
                params.put("color0",lightDescriptor.color0.getCode());
                {
                    SeamarkMark seamarkMark = createLight(R.raw.light_character_vq, "light_character_vq", params, lightDescriptor, sector);
                    seamarkMarks.add(seamarkMark);
                }
                break;

            case UQ:
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period","0.25");
                {
                    SeamarkMark seamarkMark = createLight(R.raw.light_character_uq, "light_character_uq", params, lightDescriptor, sector);
                    seamarkMarks.add(seamarkMark);
                }
                break;

            case OC:
                params.put("color0",lightDescriptor.color0.getCode());
                // Light fills three quarters of the period and darkness one quarter: period 8
                // gives darkDuration 2 and lightDuration 6.
                params.put("period", df.format(lightDescriptor.period));
                params.put("darkDuration", df.format(lightDescriptor.period/4.0f));
                params.put("lightDuration", df.format(lightDescriptor.period*3.0f/4.0f));
                seamarkMarks.add(createLight(R.raw.light_character_oc, "light_character_oc", params, lightDescriptor, sector));
                break;

            case OC_GROUP:
                // The period is split into 4+3·group equal units, and the tokens below add up to
                // exactly that many. They are a zero-length first token with a one-unit gap, then
                // group−1 tokens of 2+1 units, then a final 6-unit token. The first gap is
                // appended as a raw float. Period 10 with group 2 gives unit 1 and
                // "x0+(1.0),x2+(1),x6+(0)".
                final float unitOc = lightDescriptor.period/(4f + 3f*lightDescriptor.group);
                StringBuilder sequenceOc = new StringBuilder();
                sequenceOc.append("x0+(").append(unitOc).append("),");
                for (int iOc = 0; iOc<lightDescriptor.group-1; iOc++) {
                    sequenceOc.append("x").append(df.format(2*unitOc)).append("+(").append(df.format(unitOc)).append("),");
                }
                sequenceOc.append("x").append(df.format(6*unitOc)).append("+(0)");
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                params.put("sequence", sequenceOc.toString());
                params.put("group0", String.valueOf(lightDescriptor.group));
                seamarkMarks.add(createLight(R.raw.light_character_oc_group, "light_character_oc_group", params, lightDescriptor, sector));
                break;

            case OC_COMPOSITE_GROUP:
                // The unit is period/(2·group−1+13·subGroup). With subGroup 1 the tokens below
                // total 2·group+12 units, matching the divisor. "2+1" at period 16 gives unit 1
                // and "x0+(1.0),x1+(1),x3+(1),x9+(0)".
                final float unitOcc = lightDescriptor.period/(lightDescriptor.group*2f - 1f + lightDescriptor.subGroup*13f);
                StringBuilder sequenceOcc = new StringBuilder();
                sequenceOcc.append("x0+(").append(unitOcc).append("),");
                for (int iOcc = 0; iOcc<lightDescriptor.group-1; iOcc++) {
                    sequenceOcc.append("x").append(df.format(unitOcc)).append("+(").append(df.format(unitOcc)).append("),");
                }
                for (int iOcc = 0; iOcc<lightDescriptor.subGroup; iOcc++) {
                    sequenceOcc.append("x").append(df.format(3*unitOcc)).append("+(").append(df.format(unitOcc)).append("),");
                }
                sequenceOcc.append("x").append(df.format(9*unitOcc)).append("+(0)");
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                params.put("sequence", sequenceOcc.toString());
                params.put("group0", String.valueOf(lightDescriptor.group));
                params.put("group1", String.valueOf(lightDescriptor.subGroup));
                seamarkMarks.add(createLight(R.raw.light_character_oc_composite_group, "light_character_oc_composite_group", params, lightDescriptor, sector));
                break;

            case ISO:
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                // Equal halves: period 6 gives darkDuration 3 and lightDuration 3.
                params.put("darkDuration", df.format(lightDescriptor.period/2.0f));
                params.put("lightDuration", df.format(lightDescriptor.period/2f));
                seamarkMarks.add(createLight(R.raw.light_character_iso, "light_character_iso", params, lightDescriptor, sector));
                break;

            case FL:
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                // The reverse of OC: period 4 gives darkDuration 3 and lightDuration 1.
                params.put("darkDuration", df.format(lightDescriptor.period*3f/4f));
                params.put("lightDuration", df.format(lightDescriptor.period/4f));
                seamarkMarks.add(createLight(R.raw.light_character_fl, "light_character_fl", params, lightDescriptor, sector));
                break;

            case FL_GROUP:
                // Uses the same 4+3·group units as OC_GROUP, laid out differently. There are
                // group−1 tokens of 1+2 units, then a last 1-unit token with no gap, then a
                // zero-length token carrying the 6-unit tail. Period 10 with group 2 gives unit 1
                // and "x1+(2),x1+(0),x0+(6)".
                final float unitFl = lightDescriptor.period/(4f + 3f*lightDescriptor.group);
                StringBuilder sequenceFl = new StringBuilder();
                for (int iFl = 0; iFl<lightDescriptor.group-1; iFl++) {
                    sequenceFl.append("x").append(df.format(unitFl)).append("+(").append(df.format(2f*unitFl)).append("),");

                }
                sequenceFl.append("x").append(df.format(unitFl)).append("+(0),x0+(").append(df.format(6f*unitFl)).append(")");
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                params.put("sequence", sequenceFl.toString());
                params.put("group0", String.valueOf(lightDescriptor.group));
                seamarkMarks.add(createLight(R.raw.light_character_fl_group, "light_character_fl_group", params, lightDescriptor, sector));
                break;

            case FL_COMPOSITE_GROUP:
                // Uses the same divisor as OC_COMPOSITE_GROUP. The main group ends with a 3-unit
                // gap and the sub group with a 9-unit gap. With subGroup 1 the tokens total
                // 2·group+12 units: "2+1" at period 16 gives "x1+(1),x1+(3),x1+(9)".
                final float unitFlc = lightDescriptor.period/(lightDescriptor.group*2f - 1f + lightDescriptor.subGroup*13f);
                StringBuilder sequenceFlc = new StringBuilder();
                for (int iFlc = 0; iFlc<lightDescriptor.group-1; iFlc++) {
                    sequenceFlc.append("x").append(df.format(unitFlc)).append("+(").append(df.format(unitFlc)).append("),");
                }
                sequenceFlc.append("x").append(df.format(unitFlc)).append("+(").append(df.format(3*unitFlc)).append("),");
                for (int iFlc = 0; iFlc<lightDescriptor.subGroup-1; iFlc++) {
                    sequenceFlc.append("x").append(df.format(unitFlc)).append("+(").append(df.format(unitFlc)).append("),");
                }
                sequenceFlc.append("x").append(df.format(unitFlc)).append("+(").append(df.format(9*unitFlc)).append(")");
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                params.put("sequence", sequenceFlc.toString());
                params.put("group0", String.valueOf(lightDescriptor.group));
                params.put("group1", String.valueOf(lightDescriptor.subGroup));
                seamarkMarks.add(createLight(R.raw.light_character_fl_composite_group, "light_character_fl_composite_group", params, lightDescriptor, sector));
                break;

            case LFL:
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                // Light is fixed at 2 and darkness takes the rest, so period 10 gives darkDuration
                // 8. A period below 2 yields a negative dark duration.
                params.put("darkDuration", df.format(lightDescriptor.period-2f));
                params.put("lightDuration", df.format(2));
                seamarkMarks.add(createLight(R.raw.light_character_lfl, "light_character_lfl", params, lightDescriptor, sector));
                break;

            case LFL_GROUP:
                // Flashes and gaps are fixed at 2, and only the tail varies. unitGfl is what
                // remains after group−1 pairs of 2+2 and the last 2. Period 12 with group 2 leaves
                // 12−4−2 = 6, giving "x2+(2),x2+(0),x0+(6)".
                final float unitGfl = lightDescriptor.period - 4f*(lightDescriptor.group-1) - 2;
                StringBuilder sequenceGfl = new StringBuilder();
                for (int iGfl = 0; iGfl<lightDescriptor.group-1; iGfl++) {
                    sequenceGfl.append("x").append(df.format(2f)).append("+(").append(df.format(2f)).append("),");
                }
                sequenceGfl.append("x").append(df.format(2)).append("+(0),x0+(").append(df.format(unitGfl)).append(")");
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                params.put("sequence", sequenceGfl.toString());
                params.put("group0", String.valueOf(lightDescriptor.group));
                seamarkMarks.add(createLight(R.raw.light_character_lfl_group, "light_character_lfl_group", params, lightDescriptor, sector));
                break;

            case Q_GROUP:
                StringBuilder sequenceQ = new StringBuilder();
                // Each step here is 0.5 s. The trailing gap is the rest of the period, appended
                // as a raw float: period 10, group 3 gives f0.5+(0.5),f0.5+(0.5),f0.5+(7.5).
                for (int q = 0; q<lightDescriptor.group-1; q++) {
                    sequenceQ.append("f0.5+(0.5),");
                }
                // The last flash is followed by the rest of the period
                sequenceQ.append("f0.5+(").append(lightDescriptor.period-(lightDescriptor.group*2-1)*0.5f).append(")");
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                params.put("sequence", sequenceQ.toString());
                params.put("group0", String.valueOf(lightDescriptor.group));
                seamarkMarks.add(createLight(R.raw.light_character_q_group, "light_character_q_group", params, lightDescriptor, sector));
                break;

            case VQ_GROUP:
                StringBuilder sequenceVq = new StringBuilder();
                // Each step here is 0.25 s. The trailing gap is the rest of the period: period 5,
                // group 3 gives f0.25+(0.25) twice, then f0.25+(3.75).
                for (int v = 0; v<lightDescriptor.group-1; v++) {
                    sequenceVq.append("f0.25+(0.25),");
                }
                // Append the last one with a long gap
                sequenceVq.append("f0.25+(").append(lightDescriptor.period-(lightDescriptor.group*2-1)*0.25f).append(")");
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                params.put("sequence", sequenceVq.toString());
                params.put("group0", String.valueOf(lightDescriptor.group));
                seamarkMarks.add(createLight(R.raw.light_character_vq_group, "light_character_vq_group", params, lightDescriptor, sector));
                break;

            case FISO:
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                // Both marks receive the same map, so the second mark, loaded from the fixed-light
                // template, also carries the isophase period and durations.
                params.put("darkDuration", df.format(lightDescriptor.period/2f));
                params.put("lightDuration", df.format(lightDescriptor.period/2f));
                seamarkMarks.add(createLight(R.raw.light_character_iso, "light_character_iso", params, lightDescriptor, sector));
                params.put("color0",lightDescriptor.color0.getCode());
                seamarkMarks.add(createLight(R.raw.light_character_f, "light_character_f", params, lightDescriptor, sector));
                break;

            case FFL:
                // Same two-mark pattern as FISO, with flashing durations: period 4 gives
                // darkDuration 3 and lightDuration 1 for both marks.
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(lightDescriptor.period));
                params.put("darkDuration", df.format(lightDescriptor.period*3f/4f));
                params.put("lightDuration", df.format(lightDescriptor.period/4f));
                seamarkMarks.add(createLight(R.raw.light_character_fl, "light_character_fl", params, lightDescriptor, sector));
                params.put("color0",lightDescriptor.color0.getCode());
                seamarkMarks.add(createLight(R.raw.light_character_f, "light_character_f", params, lightDescriptor, sector));
                break;

            case AL:
                // Two equal phases of half the period, one per color. color1 is dereferenced, so
                // the descriptor must carry a second color.
                params.put("period", df.format(lightDescriptor.period));
                params.put("duration0", df.format(lightDescriptor.period/2f));
                params.put("duration1", df.format(lightDescriptor.period/2f));
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("color1",lightDescriptor.color1.getCode());
                seamarkMarks.add(createLight(R.raw.light_character_al, "light_character_al", params, lightDescriptor, sector));
                break;

            case OCAL:
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("color1",lightDescriptor.color1.getCode());
                params.put("period", df.format(lightDescriptor.period));
                // Period 6 gives darkDuration 1 and lightDuration 2, with both colors passed to
                // the template.
                params.put("darkDuration", df.format(lightDescriptor.period/6f));
                params.put("lightDuration", df.format(lightDescriptor.period/3f));
                seamarkMarks.add(createLight(R.raw.light_character_ocal, "light_character_ocal", params, lightDescriptor, sector));
                break;
            case MO:
                // The period comes from the Morse timing: the light's period, or the letter's shortest one.
                final LetterTable.MorseTiming morseTiming = LetterTable.timingFor(lightDescriptor);
                // Unlike the other cases, the letter itself is passed as a parameter and the
                // sequence is taken ready-made from the timing object.
                params.put("color0",lightDescriptor.color0.getCode());
                params.put("period", df.format(morseTiming.getPeriod()));
                params.put("letter", lightDescriptor.letter);
                params.put("sequence", morseTiming.getSequence());
                seamarkMarks.add(createLight(R.raw.light_character_mo, "light_character_mo", params, lightDescriptor, sector));
                break;
        }

        // Runs once for every character after its marks exist, so the shared fields are set in one
        // place.
        applyCommon(seamarkMarks, ialaSystem, latitude, longitude, label, description);
        return seamarkMarks;
    }



    /**
     * False exactly for F, Q, VQ and UQ, the four characters built with a fixed period. Every
     * other constant reports true, including MO and the alternating ones.
     */
    public boolean usesSequence() {
        switch (this) {
            case F:
            case Q:
            case VQ:
            case UQ:
                return false;
            default:
                return true;
        }
    }

    /**
     * Validates group parameters against timing constraints for compound/grouped light types.
     * Returns {@code true} if the parameters are valid or the type does not require validation.
     */
    public boolean isValidGroup(final float period, final int group, final int subGroup) {
        // Uses the same 4+3·group unit as the OC_GROUP and FL_GROUP builders, so three units make
        // one repeated token with its gap. Period 10 with group 2 gives unit 1 and 3 ≥ 1, which is
        // valid. Period 6 with group 3 gives unit ≈0.46 and ≈1.38 < 2, which is invalid.
        switch (this) {
            case OC_GROUP:
            case FL_GROUP:
            case LFL_GROUP:
                final float unitSeconds = period / (4f + 3f * group);
                final float timeFor2 = unitSeconds + unitSeconds * 2f; // 3 units
                // A group of two needs only one second for the repeated step; larger groups need
                // two.
                if (group == 2) {
                    return timeFor2 >= 1;
                }
                return timeFor2 >= 2;
            default:
                return true;
        }
    }

    /**
     * Declared after the constants, so enum rules forbid using it from the constructors. Only
     * fromCode and createLight read it, at run time.
     */
    private static final String TAG = LightCharacterEnum.class.getSimpleName();

    /**
     * Follows the same prefix scheme, e.g. "character.iso.specification" for ISO.
     */
    public String specificationKey() {
        return getKeyPrefix()+".specification";
    }

    public String getSpecification(final Context context) {
        final Resources resources = context.getResources();
        final String key = specificationKey();
        return CommonUtils.getStringByName(resources, key, context.getPackageName());
    }

    /**
     * The five common characters always pass; every other character needs the LIGHT_SIMULATOR
     * feature unlocked.
     */
    public boolean isAvailable(BaseActivity baseActivity) {
        return commonLights.contains(this) || FeatureEnum.LIGHT_SIMULATOR.isUnlocked();
    }
}
