/*
 * Turns one flattened property key back into a chain of JSON tokens and streams them through a
 * Gson JsonWriter. A key whose first marker is the object marker becomes an OBJECT whose child
 * holds the rest of the key. One whose first marker is the array marker becomes an ARRAY, and any
 * other key is a PRIMITIVE name and value. Consecutive tokens are written by calling writeBegins
 * on the first, compareWithNext from each token to the next, and writeEnd on the last. Tokens
 * sharing a key prefix must therefore be adjacent to stay in one scope.
 */
package com.talmerel.json2prop;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class Prop2JsonToken {

    private final JsonToken jsonTokenType;
    private final String key;
    private final String propValue;
    private final String propKey;
    private final JsonWriter writer;
    boolean isClosed;
    private Prop2JsonToken child;

    enum JsonToken {
        ARRAY, OBJECT, PRIMITIVE;
    }

    public Prop2JsonToken(String propKey, String propValue, JsonWriter writer) {

        this.writer = writer;
        // For "a_^multi^_.b_^array^_2" the object marker comes first, so this is OBJECT "a" with a
        // child built from "b_^array^_2", an ARRAY "b"; the trailing index is dropped, so element
        // order comes only from call order.
        int aIndex = propKey.indexOf(J2PConstants.ARRAY_KEY);
        int oIndex = propKey.indexOf(J2PConstants.MULTIVALUE_KEY);

        this.propKey = propKey;

        if (aIndex != -1 && (oIndex == -1 || aIndex < oIndex)) {
            jsonTokenType = JsonToken.ARRAY;
            key = propKey.substring(0, aIndex);
            this.propValue = propValue;

        } else if (oIndex != -1 && (aIndex == -1 || oIndex < aIndex)) {
            jsonTokenType = JsonToken.OBJECT;
            key = propKey.substring(0, oIndex);
            String childPropKey = propKey.substring(oIndex + J2PConstants.MULTIVALUE_KEY.length() + 1);
            child = new Prop2JsonToken(childPropKey, propValue, writer);
            // Only the innermost token of a chain carries the value.
            this.propValue = null;
        } else {

            jsonTokenType = JsonToken.PRIMITIVE;
            key = propKey;
            this.propValue = propValue;
        }

    }

    /**
     * Opens this token and then its child; an ARRAY writes its first element at once, so
     * tags_^array^_1=x emits "tags":["x" and leaves the array open.
     */
    public void writeBegins() throws IOException {

        switch (jsonTokenType) {
            case PRIMITIVE:
                writer.name(key).value(propValue);
                break;
            case OBJECT:
                writer.name(key);
                writer.beginObject();
                break;
            case ARRAY:
                writer.name(key);
                writer.beginArray();
                writer.value(propValue);
                break;
        }
        if (child != null) {

            child.writeBegins();
        }
    }

    /**
     * Differing keys close this chain and open the next; equal keys move one level deeper. After
     * a_^multi^_.b=1, the next key a_^multi^_.c=2 matches on "a", differs on "b", and writes
     * "c":"2" inside the still-open object. Equal array keys append the value, and a repeated
     * primitive key writes nothing.
     */
    public void compareWithNext(Prop2JsonToken nextToken) throws IOException {

        if (!nextToken.getKey().equals(key)) {
            writeEnd();
            nextToken.writeBegins();
        } else if (child != null) {
            child.compareWithNext(nextToken.child);
        } else {
            switch (jsonTokenType) {
                case ARRAY:
                    writer.value(nextToken.propValue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the innermost scope first, so the child's bracket comes before this token's.
     */
    public void writeEnd() throws IOException {

        // if more tokens to be written for this element recursively call them
        if (child != null) {
            child.writeEnd();
        }

        if (!isClosed) {
            switch (jsonTokenType) {
                case OBJECT:
                    writer.endObject();
                    break;
                case ARRAY:
                    writer.endArray();
                    break;
                default:
                    break;
            }
        }

        // Marked closed so a scope already ended during a child comparison is not ended again when
        // a parent later calls writeEnd.
        isClosed = true;

    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("Type = " + jsonTokenType.name() + "\n");
        sb.append("propKey = " + propKey + "\n");
        sb.append("propValue = " + propValue + "\n");
        sb.append("key = " + key + "\n");
        if (child != null) {
            sb.append("Child = " + child.toString());
        } else {
            sb.append("Child = null");
        }

        return sb.toString();
    }

    public String getKey() {

        return key;
    }

    public String getPropValue() {
        return propValue;
    }

    public String getPropKey() {
        return propKey;
    }
}
