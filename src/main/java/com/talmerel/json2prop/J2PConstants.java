/*
 * Holds the file-name patterns and key markers shared by the JSON and properties conversions. The
 * file a.json maps to json_a.properties, nested keys join as a_^multi^_.b, and array items get
 * _^array^_ plus a count. JsonValueType checks and strips a key's trailing type letter.
 */
package com.talmerel.json2prop;

public class J2PConstants {

    public static String DOUBLE_QUOTE = "\"";
    public static String JSON_SUFFIX = ".json";
    public static String PROP_SUFFIX = ".properties";
    public static String JSON_PREFIX = "json_";
    public static String JSON_PATTERN = "*.json";
    public static String PROP_PATTERN = "json_*.properties";
    public static String MULTIVALUE_KEY = "_^multi^_";
    public static String ARRAY_KEY = "_^array^_";

    enum JsonValueType {

        STRING_TYPE("s"), NUMERIC_TYPE("d");

        private String keyEndChar;

        JsonValueType(String keyEndChar) {

            this.keyEndChar = keyEndChar;
        }

        public String getKeyEndChar() {

            return keyEndChar;
        }

        /**
         * Accepts only keys ending in this type's letter; for the numeric type the value must also
         * parse as a double, e.g. "aged" with "4x" fails but with "4" passes.
         */
        public boolean isValid(String key, String value) {

            if (key.endsWith(keyEndChar)) {
                if (NUMERIC_TYPE.getKeyEndChar().endsWith(keyEndChar)) {
                    try {
                        Double.parseDouble(value);

                    } catch (NumberFormatException nfe) {
                        return false;
                    }
                }
                return true;
            }

            return false;
        }

        /**
         * Strips exactly one trailing character, e.g. "names" to "name" for the string type; keys
         * without the letter come back unchanged.
         */
        public String removeEndChar(String key) {

            if (key.endsWith(keyEndChar)) {

                return key.substring(0, key.length() - 1);
            }

            return key;

        }

    }


}
