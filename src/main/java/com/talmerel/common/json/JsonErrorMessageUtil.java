/*
 * Builds CommonErrorException values for JSON failures, each pairing a CommonErrorType with the
 * arguments its message takes. The methods only build and return the exception, so the caller
 * decides whether to throw it, wrap it or log it.
 */
package com.talmerel.common.json;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.json.object.GenericJsonObject;
import com.talmerel.common.json.object.field.CommonJsonKey;

import java.util.List;

import org.json.JSONException;

public class JsonErrorMessageUtil {
  public static CommonErrorException getMissingAttributeError(CommonJsonKey attribute,
    String objName) {
    return new CommonErrorException(CommonErrorType.JSON_ATTRIBUTE_NOT_SET_ERROR, attribute.getKey(), objName);
  }
  public static CommonErrorException getUnexpectedFormat(String objName, String jsonObj) {
    return new CommonErrorException(CommonErrorType.JSON_UNEXPECTED_FORMAT_ERROR, objName, jsonObj);
  }
  public static CommonErrorException getMissingAttributesError(String objName, List<CommonJsonKey> attributes ) {
    // Keys are joined with commas and no spaces, and a comma is added only after the first key.
    // For keys "id" and "name" the text is "id,name", and an empty list gives an empty string.
    StringBuilder sb = new StringBuilder();
    for(CommonJsonKey attribute:attributes) {
      if (sb.length() >0) {
        sb.append(",");
      }
      sb.append(attribute.getKey());
    }
    return new CommonErrorException(CommonErrorType.JSON_ATTRIBUTES_NOT_SET_ERROR,
      objName, sb.toString());
  }

  public static CommonErrorException getJSONExceptionError(JSONException error) {
    return new CommonErrorException(CommonErrorType.JSON_EXCEPTION, error.getMessage());
  }

  /**
   * Calls the object's getObjectDefinition, getJsonObjName and getId while building the error.
   */
  public static <K extends CommonJsonKey> CommonErrorException getJSONFileCreationError(GenericJsonObject<K> jsonObject, Exception exception) {
    return new CommonErrorException(CommonErrorType.JSON_CREATE_FILE_ERROR,
      jsonObject.getObjectDefinition(), jsonObject.getJsonObjName(), jsonObject.getId(), exception.getMessage());
  }
}
