package com.talmerel.common.xml;

import java.text.MessageFormat;
import java.text.ParseException;

/**
 * CData utility class for general purposes
 */
public class CDataInXmlUtil {

  /**
   * Shared static instance. MessageFormat is not synchronized.
   */
  public static final MessageFormat CDATA_FORMAT = new MessageFormat("<![CDATA[{0}]]>");
  static final String CDATA_START = "<![CDATA[";

  /**
   * Format the data so that it is surrounded by &lt;![CDATA[ and ]]&gt;
   *
   * @param data data to be formatted
   * @return
   */
  public static String formatWithCData(String data) {

    if (data == null) {
      return data;
    }

    Object[] params = {data};

    // Example: "a<b" becomes "<![CDATA[a<b]]>".
    return CDATA_FORMAT.format(params);
  }

  /**
   * Check to see if this is CDATA format
   *
   * @param data
   * @return
   */
  public static boolean isCData(String data) {

    // Leading whitespace and letter case are ignored, so " <![cdata[x" counts.
    return (data == null ? false : (data.trim().toUpperCase().startsWith(CDATA_START)));
  }

  /**
   * Remove the CDATA construct from the string
   *
   * @param source
   * @return
   */
  public static String removeCData(String source) throws ParseException {

    if (source == null) {
      return source;
    }

    // Example: "<![CDATA[x]]>" gives "x". Text that does not begin with "<![CDATA[" throws
    // ParseException.
    Object[] param = CDATA_FORMAT.parse(source);

    return (String) param[0];
  }
}
