/*
 * Feeds property entries in order to one shared JsonWriter: the constructor writes the first
 * token's opening, each nextLine lets the current token compare itself with its successor, and
 * cleanUp must end the last token.
 */
package com.talmerel.json2prop;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class Prop2JsonTokenWriter {
	
	private final JsonWriter writer;
	private Prop2JsonToken currentToken; 
	
	public Prop2JsonTokenWriter(String propKey, String propValue, JsonWriter writer) throws IOException {
		currentToken = new Prop2JsonToken(propKey, propValue, writer);
		currentToken.writeBegins();
		this.writer = writer;
	}
	
	public void nextLine(String propKey, String propValue) throws IOException {
		Prop2JsonToken nextToken = new Prop2JsonToken(propKey, propValue, writer);
		currentToken.compareWithNext(nextToken);
		currentToken = nextToken;
	}
	
	public void cleanUp() throws IOException {
		currentToken.writeEnd();
	}

}
