/*
 * Keeps a date field both as its JSON string and as a Date, and subclasses define the text format
 * through parseDateString and formatDate. One constructor formats a Date and the other parses a
 * string. A null input gives an empty string value and a null date.
 */
package com.talmerel.common.json.object.field;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public abstract class GenericJsonDateField<K extends CommonJsonKey> implements GenericJsonField<String, K> {
  final String value;
  final Date date;
  final K jsonKey;

  public GenericJsonDateField(Date endDate, K jsonKey, String dateFormat) throws ParseException {
    if (endDate != null) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(endDate);
      this.value = formatDate(cal.getTime());
      this.date = endDate;
    } else {
      this.value = "";
      this.date = null;
    }
    this.jsonKey = jsonKey;
  }

  public GenericJsonDateField(String value, K jsonKey) throws ParseException {
    if (value != null) {
      // The given string is kept as the value exactly as passed, not reformatted.
      this.value = value;
      this.date = parseDateString(value);
    } else {
      this.value = "";
      this.date = null;
    }
    this.jsonKey = jsonKey;
  }

  @Override
  public K getFieldKey() {
    return this.jsonKey;
  }

  @Override
  public String getFieldValue() {
    return this.value;
  }

  abstract Date parseDateString(String value);

  abstract String formatDate(Date date);
}
