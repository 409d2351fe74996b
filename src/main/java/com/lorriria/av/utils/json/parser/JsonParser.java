/*
 * Builds an Intent from a token list, storing each field of one top-level JSON object as an extra.
 * The public parse stores the list in a field that every private method reads through, then
 * dispatches on the first token. parseJsonObject and parseJsonArray loop over tokens while keeping
 * a bitmask of token types allowed next, and each token is checked against it by checkExpectToken.
 * Only string arrays and string, boolean and numeric values are stored; nested objects and nulls
 * raise JsonParseException.
 */
package com.lorriria.av.utils.json.parser;

import android.content.Intent;

import com.lorriria.av.utils.json.exception.JsonParseException;
import com.lorriria.av.utils.json.token.JsonToken;
import com.lorriria.av.utils.json.token.JsonToken.Type;
import com.lorriria.av.utils.json.token.JsonTokenList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JsonParser
{
	/**
	 * Keys whose integral numbers are stored as long even when the value fits in an int.
	 */
	private final static Set<String> FORCE_LONG = new HashSet<String>();
	
	static
	{
		FORCE_LONG.add("sound_id");
	}
	
	/**
	 * Token cursor shared by the parsing methods; parse(JsonTokenList) sets it before any of them
	 * run.
	 */
	private JsonTokenList tokens;
	
	/**
	 * Passes when the type's code shares a bit with flag; e.g. right after a key the flag is
	 * SEP_COLON alone, so a comma there throws.
	 */
	private void checkExpectToken(JsonToken.Type tokenType, int flag)
	{
		if ((tokenType.getCode() & flag) == 0)
		{
			throw new JsonParseException("Parse error, invalid Token.");
		}
	}

	/**
	 * An empty token list yields an empty Intent; only an opening brace is accepted as the first
	 * token.
	 */
	private Intent parse()
	{
		JsonToken nextToken = tokens.next();
		
		if (nextToken == null)
		{
			return new Intent();
		}
		else if (nextToken.getType() == JsonToken.Type.BEGIN_OBJECT)
		{
			return parseJsonObject();
		}
		else if (nextToken.getType() == JsonToken.Type.BEGIN_ARRAY)
		{
			throw new JsonParseException("not support root is array.");
		}
		
		throw new JsonParseException("Parse error, invalid Token.");
	}
	
	/**
	 * Runs after '[' is consumed and collects string elements until ']'; any other element type
	 * throws, even though the starting flag admits it.
	 */
	private String[] parseJsonArray()
	{
		int acceptTokenFlag = Type.BEGIN_ARRAY.getCode()		// 嵌套数组
							| Type.END_ARRAY.getCode()			// 空的数组
							| Type.BEGIN_OBJECT.getCode() 		// 数组中咯嵌套object
							| Type.NULL.getCode()				// Null值
							| Type.NUMBER.getCode()				// 数字
							| Type.BOOLEAN.getCode() 			// 布尔值
							| Type.STRING.getCode();			// 字符串
		
		List<String> values = new ArrayList<String>();
		
		while (tokens.hasMore()) 
		{
			JsonToken token = tokens.next();
			JsonToken.Type tokenType = token.getType();
			String tokenValue = token.getValue();

			switch (tokenType) 
			{
			case STRING:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				values.add(tokenValue);
				
				// After a value only a comma or ']' may follow, so two adjacent strings are
				// rejected.
				acceptTokenFlag = Type.SEP_COMMA.getCode() | Type.END_ARRAY.getCode();
				break;
				
			// A comma right after '[' or after another comma fails the check, since the flag then
			// lacks SEP_COMMA.
			case SEP_COMMA:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				acceptTokenFlag = 	Type.STRING.getCode()		// 普通的值
								| 	Type.NULL.getCode()			// Null值
								| 	Type.NUMBER.getCode()		// 数字
								| 	Type.BOOLEAN.getCode() 		// 布尔值
								| 	Type.BEGIN_ARRAY.getCode() 	// 嵌套的数组
								| 	Type.BEGIN_OBJECT.getCode(); // object
				break;
				
			case END_ARRAY:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				return values.toArray(new String[0]);
				
			case END_DOCUMENT:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				return values.toArray(new String[0]);
				
			case BEGIN_OBJECT:
			case NULL:
			case BEGIN_ARRAY:
			case NUMBER:
			case BOOLEAN:
	            checkExpectToken(tokenType, acceptTokenFlag);
	            
				acceptTokenFlag = Type.SEP_COMMA.getCode() | Type.END_ARRAY.getCode();
	            
	            throw new JsonParseException("parseJsonArray only support string array");
	            
			default:
				throw new JsonParseException("Unexpected Token.");
			}
			
			
		}
		
		// Running out of tokens before ']' is an error.
		throw new JsonParseException("Parse error, invalid Token.");
	}
	
	/**
	 * 读入以'{'开始的文本，直到以'}'符结束
	 */
	private Intent parseJsonObject()
	{
		// The flag starts as key-or-'}', so "{}" returns an empty Intent.
		Intent jsonObject = new Intent();
		
		// Holds the latest key; each value token is stored under it.
		String key = null;
		
		int acceptTokenFlag =  Type.STRING.getCode()     // 普通的键值
						     | Type.END_OBJECT.getCode() // 结束标识
						     ;			
		
		while (tokens.hasMore()) 
		{
			JsonToken token = tokens.next();
			JsonToken.Type tokenType = token.getType();
			String tokenValue = token.getValue();

			switch (tokenType) 
			{
			case BEGIN_ARRAY:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				// parseJsonArray consumes through the matching ']', so the field becomes a
				// String[] extra.
				jsonObject.putExtra(key, parseJsonArray());
	
				acceptTokenFlag = Type.SEP_COMMA.getCode() | Type.END_OBJECT.getCode();
				break;
				
			case BEGIN_OBJECT:	
			case NULL:
				checkExpectToken(tokenType, acceptTokenFlag);

				acceptTokenFlag = 	Type.SEP_COMMA.getCode()		// 逗号
								|	Type.END_OBJECT.getCode();	// 结束标识		
				
				throw new JsonParseException("parseJsonObject not support BEGIN_OBJECT or NULL.");
				
			case STRING:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				// A string after a colon is a value; otherwise it is a key and only a colon may
				// follow.
				if (tokens.peekPrevious().getType() == Type.SEP_COLON) 
				{
					jsonObject.putExtra(key, token.getValue());
					
					acceptTokenFlag = Type.SEP_COMMA.getCode() | Type.END_OBJECT.getCode();		
					
				}
				else
				{
					key = token.getValue();
					
					acceptTokenFlag =  Type.SEP_COLON.getCode();					
				}
				break;

			case BOOLEAN:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				// Boolean.parseBoolean gives true only for the text "true", ignoring case.
				jsonObject.putExtra(key, Boolean.parseBoolean(token.getValue())); 

				acceptTokenFlag = Type.SEP_COMMA.getCode() | Type.END_OBJECT.getCode();
				break;
				
			case END_OBJECT:
			case END_DOCUMENT:
				// A closing brace passes only right after '{' or a value, so {"a":} or a trailing
				// comma before '}' throws.
				checkExpectToken(tokenType, acceptTokenFlag);
				
				return jsonObject;
				
			case SEP_COLON:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				acceptTokenFlag = 	Type.BEGIN_ARRAY.getCode()			// 嵌套的数组
								|	Type.BEGIN_OBJECT.getCode()		// 或者是嵌套的object
								|	Type.STRING.getCode()				// 普通的值
								|	Type.NULL.getCode()				// Null值
								|	Type.NUMBER.getCode()				// 数字
								|	Type.BOOLEAN.getCode();			// 布尔值
				break;
				
			case SEP_COMMA:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				// Only a key may follow a comma.
				acceptTokenFlag = Type.STRING.getCode();
				break;
				
			case NUMBER:
				checkExpectToken(tokenType, acceptTokenFlag);
				
				// E.g. 1.5 or 2e3 is stored as double; 42 goes on to the integer branches.
				if (tokenValue.contains(".") == true 
				|| tokenValue.contains("e") == true
				|| tokenValue.contains("E") == true)
				{
					// 包含小数点或指数则认为是浮点型数据
					jsonObject.putExtra(key, Double.parseDouble(tokenValue)); 
				}
				else
				{
					// For sound_id, 42 is stored as the long 42L rather than an int.
					if (FORCE_LONG.contains(key))
					{
						jsonObject.putExtra(key, Long.parseLong(tokenValue));
					}
					else
					{
						// 其它则认为是整形型数据
						Long integerValue = Long.valueOf(tokenValue);
						
						// 如果整型数据在int范围内,则以int型存储
						if (integerValue <= Integer.MAX_VALUE
						&&	integerValue >= Integer.MIN_VALUE)
						{
							// E.g. 42 is stored as int, while 3000000000 exceeds Integer.MAX_VALUE
							// (2147483647) and is stored as long.
							jsonObject.putExtra(key, integerValue.intValue());
						}
						else
						{
							jsonObject.putExtra(key, integerValue);
						}
					}
				}

				acceptTokenFlag = Type.SEP_COMMA.getCode() | Type.END_OBJECT.getCode();
				break;
				
			default:
				throw new JsonParseException("Unexpected Token.");
			}
			
			
		}
		
		// Running out of tokens before '}' is an error.
		throw new JsonParseException("Parse error, invalid Token.");
	}
	
	/**
	 * Points the cursor at the given list and parses it; each call replaces the list, so one
	 * instance can parse several lists in turn.
	 */
	public Intent parse(JsonTokenList tokens)
	{
	    this.tokens = tokens;

	    return parse();
	}
}
