/*
 * Binds a value of type T to the key it is stored under.
 */
package com.talmerel.common.json.object.field;

public interface GenericJsonField<T, K extends CommonJsonKey> {
  public K getFieldKey();

  public T getFieldValue();
}
