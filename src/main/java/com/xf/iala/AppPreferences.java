/*
 * Keeps the app's settings and progress in the private Android SharedPreferences file "iala", and
 * reaches it through IalaApplication.getInstance() on every access, so the application object must
 * exist first. Callers change the public static fields, and saveSettings writes them back.
 * loadSettings copies stored values into those fields. Regions and locations stay as Gson JSON
 * text in two private fields: getRegions and getLocations parse it, and saveRegions and
 * saveLocations replace it and then call saveSettings. Quiz data, key quota, trial end dates,
 * light and vibration type, simulator input and ambient light bypass the fields and are read or
 * written directly on each call. Writes use apply(), so the in-memory preferences change at once
 * and the disk write happens in the background.
 */
package com.xf.iala;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.db.PoiStore;
import com.xf.iala.db.SqlitePoiStore;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.quizz.ResultHistory;
import com.xf.iala.util.MapItem;
import com.xf.iala.util.PolicyItem;
import com.xf.iala.util.format.CoordinateFormatter;
import com.xf.iala.util.security.PolicyEnum;
import com.xf.iala.util.security.Quota;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Has only static members. State lives in the static fields and in the preferences file, and is
 * shared by every caller in the process.
 */
public final class AppPreferences {

    private static final String LOG_TAG = "b";

    public static boolean htpsDismissed = false;
    public static boolean seaAtNightDismissed = false;
    public static boolean dayEnabled = false;
    public static boolean waveEnabled = true;
    /**
     * Has no initializer, so it is false until loadSettings runs. loadSettings then uses a stored
     * default of true.
     */
    public static boolean flashEnabled;
    public static boolean settingsEnabled = false;
    public static boolean appRated = false;
    public static int appStartCount = 0;
    /**
     * Stays null until loadSettings runs, which falls back to "??" when nothing is stored.
     */
    public static String languageCode;
    /**
     * Holds an ordinal into CoordinateFormatter.CoordinateStyle.values(). getCoordinateFormat maps
     * an out-of-range value to DEGREES_DECIMAL.
     */
    public static int coordinateFormat;
    /**
     * Holds the pretty-printed JSON of a PolicyItem list. It is null until loadSettings runs, and
     * in that state getRegions returns an empty list.
     */
    private static String regions;
    /**
     * Holds the pretty-printed JSON of a MapItem list. It is null until loadSettings runs, and
     * getLocations then yields an empty list.
     */
    private static String locations;
    public static String searchText;
    public static boolean largeLightBeamEnabled;
    public static boolean termsAccepted = false;
    public static boolean nightModeEnabled = false;
    /**
     * Together with height and angle, it is loaded and saved by loadSettings and saveSettings, but
     * resetPreferences does not write it.
     */
    public static float observationDistanceNm = 0.2f;
    public static float observationHeightMeters = 0;
    public static float obsAngleDegrees = 180;
    public static boolean sceneEnabled = true;
    /**
     * These three are held only in memory; loadSettings and saveSettings neither read nor write
     * them.
     */
    public static int flags;
    public static boolean simFramerateEnabled;
    public static boolean legacyMode = false;
    /**
     * Debug switches: spareFlag loads seamark files from a developer's disk and logs to stderr,
     * spareToggle (set to IalaApplication.debug) substitutes their parameters there, and spareCount
     * counts the simulator's rendering retries.
     */
    public static boolean spareFlag = false;
    public static boolean spareToggle = false;
    public static int spareCount = 0;

    /**
     * Does a read-modify-write of the stored quota. For example, a stored quota of 5 with value 3
     * is saved as 8, and a negative value lowers it.
     */
    public static void addKeyQuota(int value) {
        Quota quota = loadKeyQuota();
        quota.setQuota(quota.getQuota() + value);
        saveKeyQuota(quota);
    }

    /**
     * Appends the item, sorts by MapItem's natural order and saves. saveLocations goes through
     * saveSettings, which also persists any unsaved changes to the other static fields.
     */
    public static void addLocation(MapItem mapItem) {
        List<MapItem> list = getLocations();
        list.add(mapItem);
        Collections.sort(list);
        saveLocations(list);
    }

    /**
     * Uses the key "quizz.history.<quiz key>". When no history exists, ResultHistory.parse gets an
     * empty string, the value is appended, and the whole history is written back as one string.
     */
    public static void addQuizHistory(QuizEnum quizEnum, int value) {
        String key = "quizz.history." + quizEnum.getKey();
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        ResultHistory result = ResultHistory.parse(quizEnum.getKey(), sharedPreferences.getString(key, ""));
        result.add(value);

        String serialized = result.serialize();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, serialized);
        editor.apply();
    }

    public static void clearQuizContext(QuizEnum quizEnum) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("quizz.context." + quizEnum.getKey());
        editor.apply();
    }

    public static void clearQuizHistory(QuizEnum quizEnum) {
        String key = "quizz.history." + quizEnum.getKey();
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * The best score sits under the bare quiz key, with no "quizz." prefix. The context and
     * history live under prefixed keys, so this removal leaves them untouched.
     */
    public static void clearQuizScore(QuizEnum quizEnum) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(quizEnum.getKey());
        editor.apply();
    }

    /**
     * Rebuilds the saved context only to test whether the quiz ended. It drops the context when
     * the last question is reached or progress hits 100, and after that hasQuizContext returns
     * false.
     */
    public static void completeQuizIfFinished(QuizEnum quizEnum) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);

        String s = sharedPreferences.getString("quizz.context." + quizEnum.getKey(), null);
        // Treats a missing value and a blank or whitespace value alike as no saved quiz.
        if ((s == null) || (s.trim().length() == 0)) {
            Log.i(LOG_TAG, "No pref for quiz " + quizEnum);
            return;
        }

        Log.i(LOG_TAG, "Quiz value is " + s);
        QuizContext quizContext = new QuizContext(quizEnum);
        quizContext.setQuestions(QuizContext.parseQuestions(s));

        if (quizContext.isOnLastQuestion() || quizContext.getProgressPercent() == 100) {
            clearQuizContext(quizEnum);
        }
    }

    public static float getAmbient() {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        // Returns 0.5 when no ambient value has been stored.
        return sharedPreferences.getFloat("renderer.ambient.light", 0.5f);
    }

    /**
     * Builds the first-run location list from localized names. Only the first two entries are
     * FREE; the other nine are PREMIUM_ONLY. Insertion order does not matter because getLocations
     * sorts on every read.
     */
    private static List<MapItem> defaultLocations() {
        List<MapItem> list = new ArrayList<MapItem>();

        String locationName = IalaApplication.getInstance().getString(R.string.mapCannes);
        list.add(new MapItem(locationName, 43.53, 7.041, 76, PolicyEnum.FREE));

        locationName = IalaApplication.getInstance().getString(R.string.mapPortsmouth);
        list.add(new MapItem(locationName, 50.736, -1.067, 342, PolicyEnum.FREE));

        locationName = IalaApplication.getInstance().getString(R.string.mapMessine);
        list.add(new MapItem(locationName, 38.208925, 15.576601, 213, PolicyEnum.PREMIUM_ONLY));

        locationName = IalaApplication.getInstance().getString(R.string.mapSaintPetersbourg);
        list.add(new MapItem(locationName, 60.081927, 28.426247, 0f, PolicyEnum.PREMIUM_ONLY));

        locationName = IalaApplication.getInstance().getString(R.string.mapMelbourne);
        list.add(new MapItem(locationName, -37.898, 144.928, 356, PolicyEnum.PREMIUM_ONLY));

        locationName = IalaApplication.getInstance().getString(R.string.mapManille);
        list.add(new MapItem(locationName, 14.524, 120.957, 320, PolicyEnum.PREMIUM_ONLY));

        locationName = IalaApplication.getInstance().getString(R.string.mapBombay);
        list.add(new MapItem(locationName, 18.898, 72.875, 11, PolicyEnum.PREMIUM_ONLY));

        locationName = IalaApplication.getInstance().getString(R.string.mapCapeTown);
        list.add(new MapItem(locationName, -33.885, 18.451, 196, PolicyEnum.PREMIUM_ONLY));

        locationName = IalaApplication.getInstance().getString(R.string.mapPanama);
        list.add(new MapItem(locationName, 8.881, -79.512, 334, PolicyEnum.PREMIUM_ONLY));

        locationName = IalaApplication.getInstance().getString(R.string.mapBusan);
        list.add(new MapItem(locationName, 35.038, 129.013, 339, PolicyEnum.PREMIUM_ONLY));

        locationName = IalaApplication.getInstance().getString(R.string.mapDunedin);
        list.add(new MapItem(locationName, -45.764, 170.726, 200, PolicyEnum.PREMIUM_ONLY));
        return list;
    }

    private static List<PolicyItem> defaultRegions() {
        // Casts the PoiStore singleton to SqlitePoiStore, which throws ClassCastException if
        // another implementation is installed.
        PoiStore poiStore = PoiStore.getInstance();
        SqlitePoiStore sqlitePoiStore = (SqlitePoiStore) poiStore;
        List<String> regions = sqlitePoiStore.getRegions();
        List<PolicyItem> policyItems = new ArrayList<PolicyItem>();
        for (String region : regions) {
            // Each region starts as PREMIUM_ONLY and disabled. The test below uses exact names
            // except for the "CORSE" prefix, which matches every region name that begins with it.
            PolicyItem policyItem = new PolicyItem(region, PolicyEnum.PREMIUM_ONLY, false);
            // only a few regions are free and enabled by default
            if (region.equals("FRANCE-MEDITERRANEAN SEA") ||
                    region.startsWith("CORSE") ||
                    region.equals("ITALY-WEST COAST") ||
                    region.equals("ENGLAND-SOUTH COAST")) {
                policyItem.setPolicy(PolicyEnum.FREE);
                policyItem.setEnabled(true);
            }
            policyItems.add(policyItem);
        }
        return policyItems;
    }

    public static CoordinateFormatter.CoordinateStyle getCoordinateFormat() {
        try {
            // Any ordinal outside the values() array, such as -1 or a value equal to the array
            // length, throws ArrayIndexOutOfBoundsException and falls back to DEGREES_DECIMAL.
            return CoordinateFormatter.CoordinateStyle.values()[coordinateFormat];
        } catch (IndexOutOfBoundsException e) {
            return CoordinateFormatter.CoordinateStyle.DEGREES_DECIMAL;
        }
    }

    public static String locationsToJson(List<MapItem> items) {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        // Produces the same pretty-printed format that getLocations parses.
        return builder.create().toJson(items);
    }

    public static String regionsToJson(List<PolicyItem> items) {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        return builder.create().toJson(items);
    }

    public static Quota getKeyQuota() {
        return loadKeyQuota();
    }

    public static int getQuizScore(QuizEnum quizEnum) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(quizEnum.getKey(), 0);
    }

    /**
     * The descriptor is stored as a URI string made by DeepLink.toLightUri. It is parsed back
     * through DeepLink.parse, and the target is cast to LightDescriptor. When nothing is stored, a
     * default descriptor is used.
     */
    public static LightDescriptor getSimulatorInput() {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        String s = sharedPreferences.getString("simulator.input", null);
        if (s == null) {
            return LightDescriptor.createDefault();
        }

        DeepLink deepLink = DeepLink.parse(s);
        return (LightDescriptor)deepLink.getTarget();
    }

    public static Date getTrialEndDate(PurchaseEnum purchaseEnum) {
        // Uses the same pattern that startTrial writes with, in the default time zone. A missing
        // or unparsable value returns null, which startTrial treats as no trial.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        String s = sharedPreferences.getString(purchaseEnum.getTrialEndKey(), null);
        if (s == null) {
            return null;
        }

        try {
            return sdf.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static VibrationEnum getVibrationType() {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        String s = sharedPreferences.getString("vibration.type", null);
        if (s == null) {
            return VibrationEnum.OFF;
        }
        // Enum.valueOf throws IllegalArgumentException if the stored name matches no VibrationEnum
        // constant.
        return VibrationEnum.valueOf(s);
    }

    public static boolean hasQuizContext(QuizEnum quizEnum) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        String s = sharedPreferences.getString("quizz.context." + quizEnum.getKey(), null);
        // Checks only for null, so a blank stored string counts as a saved quiz.
        // completeQuizIfFinished, by contrast, treats a blank value as absent.
        return (s != null);
    }

    public static boolean isLegacyMode() {
        return false;
    }

    /**
     * Copies stored values into the static fields, or defaults when keys are missing. The defaults
     * for regions and locations are passed as arguments, so Java builds them on every call,
     * including the region query and resource lookups, even when the keys exist. Nothing is
     * written back here. Call this before getRegions, getLocations or saveSettings, or those see
     * null JSON.
     */
    public static void loadSettings() {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        htpsDismissed = sharedPreferences.getBoolean("htps.dismissed", false);
        seaAtNightDismissed = sharedPreferences.getBoolean("sea.at.night.dismissed", false);
        sceneEnabled = sharedPreferences.getBoolean("scene.enabled", true);
        dayEnabled = sharedPreferences.getBoolean("day.enabled", false);
        waveEnabled = sharedPreferences.getBoolean("wave.enabled", true);
        flashEnabled = sharedPreferences.getBoolean("flash.enabled", true);
        settingsEnabled = sharedPreferences.getBoolean("settings.enabled", false);
        appRated = sharedPreferences.getBoolean("app.rated", false);
        appStartCount = sharedPreferences.getInt("app.start.count", 0);
        languageCode = sharedPreferences.getString("app.language.code", "??");
        coordinateFormat = sharedPreferences.getInt("coordinate.format", CoordinateFormatter.CoordinateStyle.DEGREES_DECIMAL.ordinal());
        regions = sharedPreferences.getString("regions", regionsToJson(defaultRegions()));
        locations = sharedPreferences.getString("locations", locationsToJson(defaultLocations()));
        searchText = sharedPreferences.getString("search.text", "");
        largeLightBeamEnabled = sharedPreferences.getBoolean("light.beam.large.enabled", false);
        termsAccepted = sharedPreferences.getBoolean("terms.and.conditions.accepted", false);
        nightModeEnabled = sharedPreferences.getBoolean("night.mode.enabled", false);
        observationHeightMeters = sharedPreferences.getFloat("obs.height.meters", 0f);
        observationDistanceNm = sharedPreferences.getFloat("obs.distance.nm", 0.2f);
        obsAngleDegrees = sharedPreferences.getFloat("obs.angle.degrees", 180f);
    }

    public static List<MapItem> getLocations() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();

        Gson gson = gsonBuilder.create();
        java.lang.reflect.Type collectionType = new TypeToken<ArrayList<MapItem>>(){}.getType();
        List<MapItem> enums = null;
        try {
            // Any Gson failure is logged and leaves the result null, so corrupt JSON reads as an
            // empty list rather than throwing.
            enums = gson.fromJson(locations, collectionType);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        if (enums == null) {
            return new ArrayList<MapItem>();
        }

        // The list is freshly parsed on each call, so changing it alters nothing stored until it
        // is passed to saveLocations.
        Collections.sort(enums);
        return enums;
    }

    public static LightEnum getLightType() {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        String s = sharedPreferences.getString("light.type", null);
        if (s == null) {
            return LightEnum.GLOW;
        }

        // A stored name that is not a LightEnum constant makes valueOf throw
        // IllegalArgumentException. With no stored value, GLOW is returned.
        return LightEnum.valueOf(s);
    }

    public static QuizContext loadQuiz(QuizEnum quizEnum) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);

        QuizContext quizContext = new QuizContext(quizEnum);
        Log.i(LOG_TAG, "Loading quiz " + quizEnum + " from prefs");

        // Is null when no context is saved, and that null goes straight to
        // QuizContext.parseQuestions.
        String s = sharedPreferences.getString("quizz.context." + quizEnum.getKey(), null);
        Log.i(LOG_TAG, "Quiz value is " + s);

        quizContext.setQuestions(QuizContext.parseQuestions(s));
        return quizContext;
    }

    public static ResultHistory getQuizHistory(QuizEnum quizEnum) {
        String key = "quizz.history." + quizEnum.getKey();
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);

        // An absent history is parsed from an empty string.
        return ResultHistory.parse(quizEnum.getKey(), sharedPreferences.getString(key, ""));
    }

    public static List<PolicyItem> getRegions() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();

        Gson gson = gsonBuilder.create();
        java.lang.reflect.Type collectionType = new TypeToken<ArrayList<PolicyItem>>(){}.getType();
        List<PolicyItem> enums = null;
        // Unlike getLocations, parse failures here are swallowed without logging and end up as an
        // empty list.
        try {
            enums = gson.fromJson(regions, collectionType);
        } catch (Exception e) {
        }

        if (enums == null) {
            return new ArrayList<PolicyItem>();
        }

        Collections.sort(enums);
        return enums;
    }

    // adds the default quota once per new day
    public static void consumeKeyQuota() {
        Quota quota = loadKeyQuota();
        // isNewDay decides on the stored last date. The setLastDate call below stamps the current
        // time, so later calls on the same day return here without adding.
        if (!quota.isNewDay()) {
            return;
        }

        quota.setQuota(quota.getQuota() + Quota.getDefaultQuota());
        quota.setLastDate(new Date());
        saveKeyQuota(quota);
    }

    public static Quota loadKeyQuota() {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        // An empty string is passed to Quota.fromJson when no quota has been saved.
        String serialized = sharedPreferences.getString("key.quota", "");
        return Quota.fromJson(serialized);
    }

    /**
     * Filters the sorted list from getRegions and keeps only the enabled items, in the same order.
     */
    public static List<PolicyItem> getEnabledRegions() {
        List<PolicyItem> rc = new ArrayList<PolicyItem>();
        List<PolicyItem> regions = getRegions();
        for (PolicyItem policyItem : regions) {
            if (policyItem.isEnabled()) {
                rc.add(policyItem);
            }
        }
        return rc;
    }

    public static String dumpPreferences() {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        String html = "<ul>";
        // Builds one <li>key=value</li> per stored entry, in the key set's iteration order. It
        // calls getAll() again for each value. With no entries, the result is "<ul></ul>".
        for (String key : sharedPreferences.getAll().keySet()) {
            html += "<li>" + key + "=" + sharedPreferences.getAll().get(key) + "</li>";
        }
        html += "</ul>";
        return html;
    }

    /**
     * Removal relies on MapItem.equals. If no element matches, the list is saved unchanged. No
     * sort is needed because getLocations already returned it sorted.
     */
    public static void removeLocation(MapItem mapItem) {
        List<MapItem> list = getLocations();
        list.remove(mapItem);
        saveLocations(list);
    }

    /**
     * Writes defaults to storage only and leaves the static fields as they were. Call loadSettings
     * next: a saveSettings made first would write the old in-memory values, including regions and
     * locations, over the reset. Night mode, observation values, quiz data, quota, light,
     * vibration, ambient and simulator keys are left as stored.
     */
    public static void resetPreferences() {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("htps.dismissed", false);
        editor.putBoolean("sea.at.night.dismissed", false);
        editor.putBoolean("scene.enabled", true);
        editor.putBoolean("day.enabled", false);
        editor.putBoolean("wave.enabled", true);
        editor.putBoolean("flash.enabled", true);
        editor.putBoolean("settings.enabled", false);
        editor.putBoolean("app.rated", false);
        editor.putInt("app.start.count", 0);
        editor.putString("app.language.code", "??");
        editor.putInt("coordinate.format", CoordinateFormatter.CoordinateStyle.DEGREES_DECIMAL.ordinal());
        editor.putString("regions", regionsToJson(defaultRegions()));
        editor.putString("locations", locationsToJson(defaultLocations()));
        editor.putString("search.text", "");
        editor.putBoolean("light.beam.large.enabled", false);
        editor.putBoolean("terms.and.conditions.accepted", false);
        PurchaseEnum[] purchaseEnums = PurchaseEnum.values();
        // Removing each trial end key makes getTrialEndDate return null, so startTrial can begin a
        // new trial for every purchase.
        for (PurchaseEnum purchaseEnum : purchaseEnums) {
            editor.remove(purchaseEnum.getTrialEndKey());
        }
        editor.apply();
    }

    /**
     * Writes every field that loadSettings reads, so a field changed in memory persists only after
     * this runs. regions and locations are written as the raw JSON text they currently hold.
     */
    public static void saveSettings() {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("htps.dismissed", htpsDismissed);
        editor.putBoolean("sea.at.night.dismissed", seaAtNightDismissed);
        editor.putBoolean("scene.enabled", sceneEnabled);
        editor.putBoolean("day.enabled", dayEnabled);
        editor.putBoolean("wave.enabled", waveEnabled);
        editor.putBoolean("flash.enabled", flashEnabled);
        editor.putBoolean("settings.enabled", settingsEnabled);
        editor.putBoolean("app.rated", appRated);
        editor.putInt("app.start.count", appStartCount);
        editor.putString("app.language.code", languageCode);
        editor.putInt("coordinate.format", coordinateFormat);
        editor.putString("regions", regions);
        editor.putString("locations", locations);
        editor.putString("search.text", searchText);
        editor.putBoolean("light.beam.large.enabled", largeLightBeamEnabled);
        editor.putBoolean("terms.and.conditions.accepted", termsAccepted);
        editor.putBoolean("night.mode.enabled", nightModeEnabled);
        editor.putFloat("obs.distance.nm", observationDistanceNm);
        editor.putFloat("obs.height.meters", observationHeightMeters);
        editor.putFloat("obs.angle.degrees", obsAngleDegrees);
        editor.apply();
    }

    public static void saveLocations(List<MapItem> mapItems) {
        // Replaces the in-memory JSON first, because saveSettings writes that field rather than
        // the list.
        locations = locationsToJson(mapItems);
        saveSettings();
    }

    /**
     * Keeps only the best score. With 7 stored, a value of 5 changes nothing and a value of 9 is
     * saved. A quiz with no score reads as 0, so only values above 0 are ever stored.
     */
    public static void saveQuizScore(QuizEnum quizEnum, int value) {
        int curValue = getQuizScore(quizEnum);
        if (value > curValue) {
            SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(quizEnum.getKey(), value);
            editor.apply();
        }
    }

    public static void saveQuizContext(QuizContext quizContext) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overwrites any earlier context for the same quiz under the "quizz.context." prefix that
        // loadQuiz and hasQuizContext read.
        editor.putString("quizz.context." + quizContext.getQuizEnum().getKey(), quizContext.serialize());
        editor.apply();
    }

    public static void saveRegions(List<PolicyItem> regionList) {
        regions = regionsToJson(regionList);
        saveSettings();
    }

    /**
     * Stores the whole quota as one JSON string under "key.quota", which loadKeyQuota reads back.
     */
    private static void saveKeyQuota(Quota quota) {
        final SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        quota.setQuota(quota.getQuota());
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key.quota", quota.toJson());
        editor.apply();
    }

    public static void setAmbient(float ambient) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("renderer.ambient.light", ambient);
        editor.apply();
    }

    /**
     * Passes the value to Quota.consume instead of assigning it, then persists the result.
     */
    public static void setKeyQuota(int value) {
        Quota quota = loadKeyQuota();
        quota.consume(value);
        saveKeyQuota(quota);
    }

    public static void setLightType(LightEnum lightEnum) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("light.type", lightEnum.name());
        editor.apply();
    }

    public static void setSimulatorInput(LightDescriptor lightDescriptor) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a URI string so that getSimulatorInput can rebuild it through DeepLink.parse.
        editor.putString("simulator.input", DeepLink.toLightUri(lightDescriptor));
        editor.apply();
    }

    public static void startTrial(PurchaseEnum purchaseEnum) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Date trialEndDate = getTrialEndDate(purchaseEnum);
        // Any parsable stored end date, expired or not, keeps the existing trial. Only a missing
        // or unparsable value leads to a new end date, and resetPreferences is what removes it.
        if (trialEndDate != null) {
            Log.i(LOG_TAG, "Current " + purchaseEnum + " trial end date " + sdf.format(trialEndDate));
            return;
        }

        Calendar now = GregorianCalendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // The end date is the current local time plus three calendar days at the same clock time.
        // It is formatted to seconds with the pattern that getTrialEndDate parses.
        now.add(Calendar.DAY_OF_MONTH, 3);
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(purchaseEnum.getTrialEndKey(), sdf.format(now.getTime()));
        editor.apply();
        Log.i(LOG_TAG, "Saved " + purchaseEnum + " trial end date " + sdf.format(now.getTime()));
    }

    public static void setVibrationType(VibrationEnum vibrationEnum) {
        SharedPreferences sharedPreferences = IalaApplication.getInstance().getSharedPreferences("iala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the constant's name, which getVibrationType turns back into the enum with
        // valueOf.
        editor.putString("vibration.type", vibrationEnum.name());
        editor.apply();
     }

}
