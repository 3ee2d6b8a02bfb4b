/*
 * Holds a string under a key. A null string is stored as empty, so getFieldValue never returns
 * null.
 */
package com.talmerel.common.json.object.field;

public class GenericJsonStringField<K extends CommonJsonKey> implements GenericJsonField<String, K> {

  final String value;
  final K jsonKey;

  public GenericJsonStringField(String value, K jsonKey) {
    this.value = value == null ? "" : value;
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
}
