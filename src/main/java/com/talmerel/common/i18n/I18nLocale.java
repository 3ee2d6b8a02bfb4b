package com.talmerel.common.i18n;

import com.talmerel.common.util.I18nUtils;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Defines a Locale for I18nTranslationMeta object
 *
 */
public class I18nLocale {
    Logger logger = Logger.getLogger(I18nLocale.class);

    /**
     * The associated java.util.Locale
     */
    final Locale locale;

    /**
     * Language code, e.g. "en" for English
     * Must be non-null
     */
    final String languageCode;

    /**
     * Country code, e.g. "US" for Unites States
     * May be empty
     */
    final String countryCode;

    /**
     * Variant, e.g. "Woodstock" for Woodstock Jazz Festival
     * May be empty.
     */
    final String variant;

    /**
     * Locale string built from languageCode, countryCode and variant, seperated by an "_". Country code and variant should not be
     * used if empty.
     * 
     * e.g. "en", "en_US", "en_UK", "en_US_woodstock"
     * 
     * May be empty
     */
    final String localeStr;

    /**
     * Constructor for locale object
     * 
     * @param localeStr The 'combined' string representation of a locale e.g. "en_US"
     */
    public I18nLocale(String localeStr) {
        // tmp fix to ensure non-nulls. TODO - fix error handling
        localeStr = localeStr == null ? "" : localeStr.trim();
        // Hyphens become underscores, so "en-US" and "en_US" parse alike. localeStr keeps the
        // normalized form.
        localeStr = localeStr.replace("-", "_");
        this.localeStr = localeStr;

        // Parse incoming string into separate codes
        int langIndex = localeStr.indexOf("_");

        // With no underscore the whole string is the language code. An empty or null input gives
        // empty codes and an empty Locale.
        String languageCode = langIndex == -1 ? localeStr : localeStr.substring(0, langIndex);
        String countryCode = "";
        String variant = "";

        if (langIndex > -1) {
            // For "en_US_woodstock", langIndex is 2 and ctryIndex is 5, giving "en", "US" and
            // "woodstock". Everything after the second underscore is the variant, so "a_b_c_d" has
            // variant "c_d".
            int ctryIndex = localeStr.indexOf("_", langIndex + 1);
            if (ctryIndex == -1) {
                // "en_" yields an empty country code.
                countryCode = localeStr.substring(langIndex + 1);
            } else {
                countryCode = localeStr.substring(langIndex + 1, ctryIndex);
                variant = localeStr.substring(ctryIndex + 1);
            }
        }
        // Build associated Java Locale
        locale = new Locale(languageCode, countryCode, variant);

        // Build locale codes from combined string
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.variant = variant;
    }

    /**
     * Constructor for locale building from individual codes
     * 
     * @param languageCode Language code, must not be null
     * @param countryCode Country code, may be null
     * @param variant, may be null
     */
    public I18nLocale(String languageCode, String countryCode,
            String variant) {
        // TODO - fix the non-null approach and have appropriate error checking instead
        this.languageCode = languageCode == null ? "" : languageCode;
        this.countryCode = countryCode == null ? "" : countryCode;
        this.variant = variant == null ? "" : variant;

        // Unlike the string constructor, this one neither trims nor replaces hyphens. getLocaleStr
        // below receives the raw arguments, not the null-replaced fields.
        locale = I18nUtils.getLocale(this.languageCode, this.countryCode, this.variant);
        // Code for generating combined locale object
        localeStr = I18nUtils.getLocaleStr(languageCode, countryCode, variant);
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getVariant() {
        return variant;
    }

    /**
     * Returns a combine locale string e.g "en_US"
     */
    public String getLocaleStr() {
        return localeStr;
    }

}
