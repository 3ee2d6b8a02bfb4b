/*
 * A JSONObject that also keeps its typed fields. addField records each field in the fields map
 * under its key and puts the field's value into the JSON content under the key's string, so
 * getNameValuePairs and the JSON output carry the same pairs. Subclasses supply the file name, id,
 * name and the create and update checks. The object-definition field gives the name used in
 * missing-attribute errors.
 */
package com.talmerel.common.json.object;

import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.json.JsonErrorMessageUtil;
import com.talmerel.common.json.object.field.CommonJsonKey;
import com.talmerel.common.json.object.field.GenericJsonField;
import com.talmerel.common.json.object.field.ObjectDefinitionField;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  JSON representation of SDK Object
 */


@SuppressWarnings("serial")
public abstract class GenericJsonObject<K extends CommonJsonKey> extends JSONObject {

  Logger logger = Logger.getLogger(GenericJsonObject.class);


  /**
   * Keyed by the field's key, so adding a field with an equal key replaces the earlier one here,
   * and super.put overwrites its JSON value too.
   */
  Map<K, GenericJsonField<?, K>> fields;
  private final ObjectDefinitionField<K> objDefField;
  private final boolean isNew;

  public GenericJsonObject(ObjectDefinitionField<K> objDefField, String name, boolean isNew) {
    this.isNew = isNew;
    this.objDefField = objDefField;
    fields = new HashMap<K, GenericJsonField<?, K>>();
  }

  public abstract boolean isValidToUpdate();

  /*
   * Used to checked validity of newly constructed JSON object
   */
  public abstract boolean isValidToCreate();

  public boolean isNew() {
    return this.isNew;
  }

  public String getObjectDefinition() {
    return objDefField.getFieldValue();
  }

  abstract public String getJsonFileName();

  abstract public String getId();

  abstract public String getJsonObjName();

  /*
   * Maps each field key to its value
   */
  public Map<String, Object> getNameValuePairs() {
    Map<String, Object> map = new HashMap<String, Object>();

    for (GenericJsonField<?, K> field : fields.values()) {
      map.put(field.getFieldKey().getKey(), field.getFieldValue());
    }

    return map;
  }

  protected void logAttributeNotSetError(K fieldEnum) {
    if (logger != null) {
      logger.error(getNullFieldError(fieldEnum).getMessage());
    }
  }

  protected CommonRuntimeException getNullFieldError(K fieldEnum) {
    return new CommonRuntimeException(JsonErrorMessageUtil.getMissingAttributeError(fieldEnum, objDefField.getFieldValue()), logger);
  }

  protected <T> void addField(GenericJsonField<T, K> field) {
    // The map entry is made before put, so if put throws, the field stays in the map while the
    // exception is rethrown as a CommonRuntimeException.
    fields.put(field.getFieldKey(), field);
    try {
      super.put(field.getFieldKey().getKey(), field.getFieldValue());
    } catch (JSONException e) {
      throw new CommonRuntimeException(JsonErrorMessageUtil.getJSONExceptionError(e), logger);
    }
  }

  protected String getStringValue(GenericJsonField<String, K> field, K fieldEnum) {
    // Throws rather than return null when the field was never set. The error names fieldEnum and
    // this object's definition.
    if (field == null) {
      throw getNullFieldError(fieldEnum);
    }
    return field.getFieldValue();
  }
}
