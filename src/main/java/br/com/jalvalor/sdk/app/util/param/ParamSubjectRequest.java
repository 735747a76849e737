/*
 * Copies the "subjectRequest" entry from the map unchanged, so an absent key gives a null value.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.Map;

public class ParamSubjectRequest extends Param<String> {
	public ParamSubjectRequest() {
		parameterName = "subjectRequest";
	}

	@Override
	public void processParameter(Map<String, String> applet)
			 {
		value = applet.get( parameterName );
	}
}
