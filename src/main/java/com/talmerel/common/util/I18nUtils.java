package com.talmerel.common.util;

import com.talmerel.common.exception.CommonLogMessageType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.logging.Log4jUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.BreakIterator;
import java.util.IllformedLocaleException;
import java.util.Locale;

import org.apache.log4j.Logger;

public class I18nUtils {
	
	/**
	 * Relies on the os.name system property, for example "Windows 10".
	 */
	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	/**
	 * Checks if the locale passed in is well formed according to bcp 47 standards
	 */
	public static boolean checkLocaleValidity(Locale locale, Logger logger) {
		boolean isValid = false;

		if (locale != null) {

			// Only the language and country are rebuilt and checked; the variant is never
			// validated.
			try {
				Locale.Builder builder = new Locale.Builder();
				builder.setLanguage(locale.getLanguage()).setRegion(locale.getCountry());
				builder.build();

				isValid = true;
			} catch (IllformedLocaleException e) {
				if (logger != null) {
					logger.warn(ResourceCache.getLogMessageResource(CommonLogMessageType.ILLFORMED_LOCALE, 
							locale.toString(), e.getMessage()));
				}
			}
		}

		return isValid;
	}

	/**
	 * Checks that the language and country or iso2/iso3 values are valid.
	 */
	public static boolean isValidLocale (Locale locale) {
		boolean isValid = false;

		if (locale != null) {
			try {
				// An empty country is allowed. An unknown country or language makes the ISO3
				// lookup throw, which leaves the result false.
				if (!locale.getCountry().isEmpty()) {
					locale.getISO3Country();
				}

				locale.getISO3Language();

				isValid = true;
			} catch (Exception e) {
			}
		}

		return isValid;

	}

	public static Locale getLocaleFromString(String localeStr) {
		if(localeStr == null) {
			return null;
		}

		// Hyphens become underscores, so "en-US" parses like "en_US". Text after the second
		// underscore is the variant, for example "en_US_POSIX". An empty string gives a locale
		// with an empty language.
		localeStr = localeStr.trim();
		localeStr = localeStr.replace("-", "_");

		int langIndex = localeStr.indexOf("_");
		String language = (langIndex == -1 ? localeStr : localeStr.substring(0, langIndex));
		Locale locale = null;

		if (langIndex == -1) {
			locale = new Locale(language);
		} else {
			int ctryIndex = localeStr.indexOf("_", langIndex + 1);

			if (ctryIndex == -1) {
				locale = new Locale(language, localeStr.substring(langIndex + 1));
			} else {
				locale = new Locale(language, localeStr.substring(langIndex + 1, ctryIndex), 
						localeStr.substring(ctryIndex + 1));
			}
		}

		return locale;
	}
	

    /**
     * Produces a string representing the Locale in BCP47 format 
     * (primarily language dash country. Rather than use the built-in 
     * language tag method, which doesn't support non ISO3166 standard 2 or 
     * 3 character country codes, this will let those go through without error.
     * (ie "zz" instead of "zz-ZZ").
     */
    public static String getLocaleBCP47(Locale locale) {
    	// Underscores from getLocaleStr become hyphens, so en_US gives "en-US". Fails with a
    	// NullPointerException when the locale is null.
    	String bcpLocale = getLocaleStr(locale.getLanguage(), locale.getCountry(), locale.getVariant());
    	return bcpLocale.replaceAll("_", "-");
    }

	/**
	 * Returns the locale display name ("English (United States)", for example) as it appears
	 * in the given {@code defaultLocale}. 
	 */
	public static String getLocaleDisplayName(Locale locale, Locale defaultLocale) {
		String localeDisplayName;
		
		if (locale == null) {
			localeDisplayName = null;
		} else {
			localeDisplayName = locale.getDisplayName(defaultLocale);
		}
		
		return localeDisplayName;
	}

	/**
	 * Builds a java.util.Locale from the individual components of the locale string.
	 */
	public static Locale getLocale(String languageCode, String countryCode, String variant) {
		languageCode = (languageCode == null ? "" : languageCode);
		countryCode = (countryCode == null ? "" : countryCode);
		variant = (variant == null ? "" : variant);

		return new Locale(languageCode, countryCode, variant);
	}

	/**
	 * Parts are trimmed, and a null part is treated as empty. A variant with no country keeps a
	 * double underscore, so ("en", "", "x") gives "en__x". A variant is dropped when language and
	 * country are both empty, and ("", "US", "") gives "_US".
	 */
	public static String getLocaleStr(String languageCode, String countryCode, String variant) {
		String lang = languageCode == null ? "" : languageCode.trim();
		String country = countryCode == null ? "" : countryCode.trim();
		String vrt = variant == null ? "" : variant.trim();
		String localeStr = lang;

		if (country.isEmpty() && !vrt.isEmpty() && !localeStr.isEmpty()) {
			localeStr += "_";
		} else if (!country.isEmpty()) {
			localeStr += ("_" + country);
		}

		if (!vrt.isEmpty() && !localeStr.isEmpty()) {
			localeStr += ("_" + vrt);
		}

		return localeStr;
	}


	/**
	 * Returns whether or not the string passed in is all non-extended ASCII characters. If the string
	 * is null, will return true.
	 * 
	 * @param asciiString - the string to check if it is strictly ASCII
	 * @return whether the given string is strictly ASCII
	 */
	public static boolean isStringAscii(String asciiString) {
		if (asciiString == null) {
			return true;
		}

		// The string is encoded with the platform default charset and then decoded strictly as
		// ASCII. A byte above 127 makes decode throw, which returns false.
		Charset asciiCharset = Charset.forName("ASCII");
		CharsetDecoder decoder = asciiCharset.newDecoder();

		try {
			decoder.decode(ByteBuffer.wrap(asciiString.getBytes()));
			return true;
		} catch (Exception ce) {
			return false;
		}
	}
	
	public static int getWordCount (String value, Locale locale) {
		if (value == null) {
			return 0;
		}
		
		// Without a locale the break rules are undefined. The exception is logged only when a log
		// file exists.
		if (locale == null) {
            Logger logger = null;
            if(Log4jUtils.logFileExists())
                logger = Logger.getLogger(I18nUtils.class);
			
			throw new CommonRuntimeException(new IllegalArgumentException(
					ResourceCache.getLogMessageResource(CommonLogMessageType.REQUIRED_ARGUMENT, "Locale")), logger);
		}		
		
		int count = 0;
		
		BreakIterator wordIterator = BreakIterator.getWordInstance(locale);
		wordIterator.setText(value);  

		int currentIndex = wordIterator.first();
		
		// Counts boundaries at which a letter or digit starts. For example, "Hello, world 42"
		// counts 3, and the punctuation and spaces between the words are not counted.
		while (currentIndex != BreakIterator.DONE) {
			try {
            	if (Character.isLetterOrDigit(value.codePointAt(currentIndex))) {
            		count ++;
            	}
			} catch (StringIndexOutOfBoundsException e) {
				//the last boundary lies past the end of the string and starts no word.
			}
			
			currentIndex = wordIterator.next();
		}
		
		return count;
	}
	
	/**
	 * This method removes the spaces and special characters from the value passed in (using {@code Character.isLetterOrDigit}
	 * and then counts how many letters or digits are in the remaining string.
	 * 
	 * @param value - the string to get the letter/digit count for
	 * @return the letter/digit count for the string passed in
	 */
	public static int getLetterDigitCount(String value, Locale locale) {
		return getCharCount(value, locale, true);
	}
	
	/**
	 * This method does a native character count for the string passed in.
	 * 
	 * @param value - the string to get the character count for
	 * @return the character count for the string passed in
	 */
	public static int getCharCount(String value, Locale locale) {
		return getCharCount(value, locale, false);
	}
	
	/**
	 * This method does a native character count.  If {@code isOnlyLettersDigits} is true, then the blanks
	 * and special characters are removed using the {@code Character.isLetterOrDigit} method.
	 * 
	 * @param value - the string to check for the character count
	 * @param isOnlyLettersDigits - if true, then removes the special characters from the string
	 * @return the character count for the string passed in
	 */
	public static int getCharCount(String value, Locale locale, boolean isOnlyLettersDigits) {
		if (value == null) {
			return 0;
		}
		
		if (locale == null) {
            Logger logger = null;
            if(Log4jUtils.logFileExists())
                logger = Logger.getLogger(I18nUtils.class);
			
			throw new CommonRuntimeException(new IllegalArgumentException(
					ResourceCache.getLogMessageResource(CommonLogMessageType.REQUIRED_ARGUMENT, "Locale")), logger);
		}

		// Character boundaries follow user-perceived characters, so a base letter with a combining
		// accent counts once.
		BreakIterator charIterator = BreakIterator.getCharacterInstance(locale);
		charIterator.setText(value);  

		int count = 0;
		int currentIndex = charIterator.first();
		
		while (currentIndex != BreakIterator.DONE) {
			// The final boundary equals the string length, and this check skips it.
			if (currentIndex < value.length()) {
				if (isOnlyLettersDigits) {
					if (Character.isLetterOrDigit(value.codePointAt(currentIndex))) {
						count++;
					}
				} else {
					count ++;
				}
			}

			currentIndex = charIterator.next();
		}
		
		return count;
	}

	
}
