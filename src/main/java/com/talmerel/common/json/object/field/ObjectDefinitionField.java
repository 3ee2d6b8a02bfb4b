/*
 * A string field whose value GenericJsonObject reads for getObjectDefinition and missing-attribute
 * errors.
 */
package com.talmerel.common.json.object.field;

public interface ObjectDefinitionField <K extends CommonJsonKey> extends GenericJsonField<String, K>{
}
