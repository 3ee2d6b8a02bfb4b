/*
 * Checks I18nUtils locale parsing and formatting, the I18nLocale wrapper, locale-aware counting of
 * words, characters and letters or digits, and CommonUtils regular-expression matching.
 */
package com.talmerel.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.i18n.I18nLocale;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class I18nUtilsTest {

	@Test
	void parsesAndFormatsLocales() {
		// Both "-" and "_" act as separators, giving language, country and variant.
		assertEquals(new Locale("en", "US", "POSIX"), I18nUtils.getLocaleFromString("en-US_POSIX"));
		assertEquals(new Locale("fr"), I18nUtils.getLocaleFromString("fr"));
		assertEquals("en-US", I18nUtils.getLocaleBCP47(Locale.US));
		// A null country leaves an empty slot between the underscores.
		assertEquals("en__x", I18nUtils.getLocaleStr("en", null, "x"));

		I18nLocale locale = new I18nLocale("en-US_x");
		assertEquals(new Locale("en", "US", "x"), locale.getLocale());
		// The string form uses underscores even though the input used a hyphen.
		assertEquals("en_US_x", locale.getLocaleStr());
	}

	@Test
	void countsWordsAndCharacters() {
		// "42" counts as a word and the comma is ignored: Hello, world, 42.
		assertEquals(3, I18nUtils.getWordCount("Hello, world 42", Locale.US));
		// "e" plus a combining accent counts as one character, so six code units give 5.
		assertEquals(5, I18nUtils.getCharCount("he\u0301llo", Locale.US));
		// Only a, b, c and d count; spaces and punctuation do not.
		assertEquals(4, I18nUtils.getLetterDigitCount("a b-c!d", Locale.US));
		assertThrows(CommonRuntimeException.class, () -> I18nUtils.getCharCount("text", null));
	}

	@Test
	void listsRegularExpressionMatches() {
		assertEquals(List.of("{0}", "{12}"), CommonUtils.getMatches("\\{\\d+\\}", "Hi {0}, {12} new"));
		// No match gives an empty list rather than null.
		assertEquals(List.of(), CommonUtils.getMatches(" ", "text"));
	}
}
