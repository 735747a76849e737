/*
 * Integer leaf value: prints its decimal text, and a null value appears as null in the enclosing
 * object.
 */
package br.com.jalvalor.sdk.app.util.json;

class JsonInteger extends Json {

	private Integer value;
	
	JsonInteger(Integer value) {
		this.value = value;
	}

	@Override
	public String prettyPrinter() {
		if(value==null){
			return null;
		}else{
			return value.toString();
		}
	}

	@Override
	public void doubleBarsToBrowser() {
	}
	
}
