/*
 * Supplies the string each key is stored under in JSON content.
 */
package com.talmerel.common.json.object.field;

public interface CommonJsonKey {
  public String getKey();
}
