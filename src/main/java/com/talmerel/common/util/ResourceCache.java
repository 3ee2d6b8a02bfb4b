package com.talmerel.common.util;

import com.talmerel.common.exception.LogMessageType;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used as the caching implementation of the properties files at the "global" level.
 * As such, it is really just a wrapper to provide simpler/cleaner implementation of lookups at
 * specific levels (ie getLogMessageResource()).
 *
 */
public class ResourceCache
{
    private static ResourceBundle gmailConfigBundle;
    private static ResourceBundle logBundle;
    private static Locale logBundleLocale;
    private static ResourceBundle buildInfoBundle;

    /**
     * Used whenever a caller gives no locale, and always for labels.
     */
    protected static final Locale defaultLocale = new Locale("en", "US");

    /**
     *
     * Return the gmail resource message for the given {@code key}.
     *
     * @param key The key to get the corresponding gmail message for.
     * @return The message for the given {@code key}.
     */
    public static final String getGmailResource(String key, Object... params) {
        // Loaded on first use and then reused for the life of the class.
        if (gmailConfigBundle == null) {
            gmailConfigBundle = ResourceBundle.getBundle("gmailConfig");
        }

        return getResource(gmailConfigBundle, key, params);
    }

    /**
     *
     * Return the build info resource message for the given {@code key}.
     *
     * @param key The key to get the corresponding build info message for.
     * @return The message for the given {@code key}.
     */
    public static final String getBuildInfoResource(String key, Object... params) {
        if (buildInfoBundle == null) {
            buildInfoBundle = ResourceBundle.getBundle("buildInfo");
        }
        
        return getResource(buildInfoBundle, key, params);
    }

    /**
     *
     * Return the log message resource for the given {@code key}.
     *
     * @param key The key to get the corresponding log message for.
     * @return The log message for the given key.
     */
    public static final String getLogMessageResource(LogMessageType key, Object... params) {
        return getLogMessageResource(key, null, params);
    }

    /**
     *
     * Return the log message resource for the given {@code key}.
     *
     * @param key The key to get the corresponding log message for.
     * @param locale The locale to use for getting the message.
     * @return The log message for the given key.
     */
    public static final String getLogMessageResource(LogMessageType key, Locale locale, Object... params) {
        // The log bundle is kept with the locale it was asked for, and looked up again for another.
        locale = (locale == null ? defaultLocale : locale);

        if (logBundle == null || !locale.equals(logBundleLocale)) {
        	logBundle = ResourceBundle.getBundle("commonLogMessages", locale);
        	logBundleLocale = locale;
        }

        return getResource(logBundle, key.getKey(), params);
    }

    /**
     *
     * Return the error message resource for the given {@code key}.
     *
     * @param key The key to get the corresponding error message for.
     * @return The error message for the given key.
     */
    public static final String getErrorMessageResource(String key, Object... params) {
        return getErrorMessageResource(key, null, params);
    }

    /**
     *
     * Return the error message resource for the given {@code key}.
     *
     * @param key The key to get the corresponding error message for.
     * @param locale The locale to use for getting the message.
     * @return The error message for the given key.
     */
    public static final String getErrorMessageResource(String key, Locale locale, Object... params) {
        locale = (locale == null ? defaultLocale : locale);

        // The error bundle is looked up again on every call.
        ResourceBundle errorMessageBundle = ResourceBundle.getBundle("commonErrorMessages", locale);

        return getResource(errorMessageBundle, key, params);
    }

    /**
     *
     * Return the label message resource for the given {@code key}.
     *
     * @param key The key to get the corresponding label message for.
     * @return The label message for the given key.
     */
    public static final String getLabelResource(String key, Object... params) {
        // Labels always use en_US, whatever locale callers use.
        ResourceBundle labelMessageBundle = ResourceBundle.getBundle("commonLabelMessages", defaultLocale);

        return getResource(labelMessageBundle, key, params);
    }

    /**
     *
     * Return the message resource for the given {@code bundle} and {@code key}.
     *
     * @param bundle The resource bundle used to get the resource string for the given {@code key}.
     * @param key The key to get the corresponding message for.
     * @return The message for the given {@code bundle} and {@code key}.
     */
    protected static String getResource(ResourceBundle bundle, String key, Object... params) {
        try {
            // A null key yields an empty string rather than a lookup failure.
            if (key == null) {
                return "";
            }

            String resourceString = bundle.getString(key);

            // MessageFormat runs only when arguments are given. In that case its quoting rules
            // apply, and a single apostrophe in the text is dropped; without arguments the text is
            // returned exactly as stored.
            if (params != null && params.length > 0) {
                resourceString = MessageFormat.format(resourceString, params);
            }

            return resourceString;
        } catch (MissingResourceException mre) {
            // A missing key returns the key itself, so the caller still sees some text instead of
            // an exception.
            return key;
        }
    }
}
