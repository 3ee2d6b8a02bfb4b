package com.talmerel.common.util;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to house common utility type methods that are consumed across more than one package.
 *
 */
public class CommonUtils {

	/**
	 * Returns every non-overlapping match in order of appearance. A null or blank pattern or value
	 * gives an empty list, and an invalid regex throws when compiled.
	 */
	public static List<String> getMatches (String regexPattern, String valueToMatch) {
		List<String> matchList = new ArrayList<>();

		//Check to make sure we have a pattern and a non-blank value to match against.
		if ((regexPattern != null) && (!regexPattern.trim().isEmpty())
				&& (valueToMatch != null) && (!valueToMatch.trim().isEmpty())) {
			Pattern pattern = Pattern.compile(regexPattern);
			Matcher matcher = pattern.matcher(valueToMatch);

			// The substring of start to end is the same text as matcher.group().
			while (matcher.find()) {
				matchList.add(valueToMatch.substring(matcher.start(), matcher.end()));
			}
		}

		return matchList;
	}

	//find the enum tag for this tag name or NULL if its not there.
	public static <E extends Enum<E>> E getMatchingEnum(Class<E> enumTag, String tagName) {
		E tagMatch = null;
		for(E en : EnumSet.allOf(enumTag)){
			if(en.name().equalsIgnoreCase(tagName)){
				tagMatch =  en;
			}
		}
		
		return tagMatch;
	}
	
	//Returns the matches with their first and last character removed.
	public static List<String> getMatchesTimeFirstLastChar (String regexPattern, String valueToMatch) {
		List<String> matchList = getMatches(regexPattern, valueToMatch);
		List<String> trimmedList = new ArrayList<>();

		for (String string: matchList) {
			if (string.length() >= 2) {
				trimmedList.add(string.substring(1, string.length() -1));
			}
		}

		return trimmedList;
	}

}
