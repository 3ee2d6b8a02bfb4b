/*
 * Pairs a JSONArray with its key in final fields. The array is stored as given, so a null array
 * stays null.
 */
package com.talmerel.common.json.object.field;

import org.json.JSONArray;

public class GenericJsonArrayField<K extends CommonJsonKey> implements GenericJsonField<JSONArray, K> {

  final JSONArray value;
  final K jsonKey;

  public GenericJsonArrayField(JSONArray value, K jsonKey) {
    this.value = value;
    this.jsonKey = jsonKey;
  }

  @Override
  public K getFieldKey() {
    return this.jsonKey;
  }

  @Override
  public JSONArray getFieldValue() {
    return this.value;
  }
}
