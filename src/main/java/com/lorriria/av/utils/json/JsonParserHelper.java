/*
 * Turns JSON text into an Android Intent holding the top-level object's fields as extras: a
 * leading byte-order mark is dropped, the text is tokenized through a CharReader, and the token
 * list goes to JsonParser.
 */
package com.lorriria.av.utils.json;

import android.content.Intent;

import com.lorriria.av.utils.json.parser.JsonParser;
import com.lorriria.av.utils.json.token.CharReader;
import com.lorriria.av.utils.json.token.JsonTokenList;
import com.lorriria.av.utils.json.token.JsonTokenParser;

import java.io.IOException;
import java.io.StringReader;

public class JsonParserHelper
{
	public static Intent toIntent(String jsonString) throws IOException
	{
		// Removing U+FEFF keeps the tokenizer from reading it as the first character.
		if (jsonString != null && jsonString.startsWith("\ufeff"))
		{
			jsonString = jsonString.substring(1);
		}
		
		StringReader strReader = new StringReader(jsonString);
		
		CharReader charReader = new CharReader(strReader);
		
		JsonTokenParser parser = new JsonTokenParser();

		JsonTokenList tokens = parser.tokenize(charReader);
		
		strReader.close();
		
		JsonParser jsonParser = new JsonParser();
		
		return jsonParser.parse(tokens);
	}
}
