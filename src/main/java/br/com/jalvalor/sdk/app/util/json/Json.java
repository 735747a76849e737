/*
 * Builds JSON object text from a map of named values, where each value is itself a Json that
 * renders its own piece, so nested objects recurse and the string, boolean and integer subclasses
 * print scalars. Keys come out in HashMap order, not insertion order.
 */
package br.com.jalvalor.sdk.app.util.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Json {
	
	private Map<String,Json> parameters = new HashMap<String,Json>();
	
	public String prettyPrinter(){
		StringBuilder sb = new StringBuilder();
		sb.append("{ ");
		
		Iterator<Map.Entry<String, Json>> iterator = parameters.entrySet().iterator();
		
		while(iterator.hasNext()){
			Map.Entry<String, Json> entry = iterator.next();
			// Keys are written without escaping; string values are escaped by JsonString.
			sb.append("\""+entry.getKey()+"\" : ");
			sb.append(entry.getValue().prettyPrinter());
			// The separator is written only when another entry follows, so an empty object prints
			// "{  }".
			if (iterator.hasNext()) {
				sb.append(", ");
			}
		}
		
		sb.append(" }");
		return sb.toString();
	}
	
	/**
	 * Adding an existing key replaces its earlier value.
	 */
	public void addParam(String param, String value){
		parameters.put(param, new JsonString(value));
	}
	
	public void addParam(String param, Boolean value){
		parameters.put(param, new JsonBoolean(value));
	}
	
	public void addParam(String param, Integer value){
		parameters.put(param, new JsonInteger(value));
	}
	
	public void addParam(String param, Json value){
		parameters.put(param, value);
	}
	
	@Override
	public String toString() {
		return prettyPrinter();
	}
	
	public void doubleBarsToBrowser() {
		for (Map.Entry<String, Json> entry : parameters.entrySet()) {
			entry.getValue().doubleBarsToBrowser();
		}
	}
}
