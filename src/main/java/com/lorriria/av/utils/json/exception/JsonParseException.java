/*
 * Unchecked error carrying the message JsonParser raises for malformed or unsupported input.
 */
package com.lorriria.av.utils.json.exception;

public class JsonParseException extends RuntimeException
{
	public JsonParseException(String string)
	{
		super(string);
	}
}
