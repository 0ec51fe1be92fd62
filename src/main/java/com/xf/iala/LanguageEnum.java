package com.xf.iala;

import androidx.annotation.Keep;

import java.util.Locale;

/**
 * Supported UI languages, each with its locale and menu action id.
 */
public enum LanguageEnum {

    @Keep EN(new Locale("en"), R.id.actionLanguageEN), @Keep ES(new Locale("es"), R.id.actionLanguageES), @Keep FR(new Locale("fr"),
            R.id.actionLanguageFR), @Keep IT(new Locale("it"), R.id.actionLanguageIT), @Keep
    DE(new Locale("de"), R.id.actionLanguageDE);

    private int actionId;
    private Locale locale;

    LanguageEnum(Locale locale, int actionId) {
        this.locale = locale;
        this.actionId = actionId;
    }

    /**
     * Find language enum using:
     * - the given language code
     * - Locale if not found
     *     - fallback to EN if not Matching locale
     *
     * @param code   the language code to find
     * @param locale the locale to use if previous fails
     * @return the corresponding language or {@link LanguageEnum#EN}
     */
    public static LanguageEnum resolve(String code, Locale locale) {
        // The saved code is tried first. A null or unknown code falls through to the locale,
        // matched by language only (for example fr-CA gives FR). If both fail, EN is returned.
        LanguageEnum language = findByLanguage(code, null);
        if (language != null) {
            return language;
        }
        if (locale == null) {
            return EN;
        }
        for (LanguageEnum candidate : values()) {
            if (candidate.getLocale().getLanguage().equals(locale.getLanguage())) {
                return candidate;
            }
        }
        return EN;
    }

    /**
     * Exact, case-sensitive match on the language code. Returns defaultLanguage, which may be
     * null, when nothing matches.
     */
    public static LanguageEnum findByLanguage(String code, LanguageEnum defaultLanguage) {
        for (LanguageEnum language : values()) {
            if (language.getLocale().getLanguage().equals(code)) {
                return language;
            }
        }

        return defaultLanguage;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getActionId() {
        return actionId;
    }
}
