/*
 * Boolean leaf value: prints true or false, and a null value appears as null in the enclosing
 * object.
 */
package br.com.jalvalor.sdk.app.util.json;

class JsonBoolean extends Json {

	private Boolean value;
	
	JsonBoolean(Boolean value) {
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
