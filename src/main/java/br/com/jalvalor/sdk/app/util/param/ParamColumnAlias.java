/*
 * Collects the column aliases colAlias.0 through colAlias.(n-1), where n comes from a freshly
 * processed ParamColumnCount, so a bad or missing count fails before any alias is read.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamColumnAlias extends Param<String[]> {
	
	public ParamColumnAlias() {
		super();
		super.parameterName = "colAlias";
	}

	@Override
	public void processParameter(Map<String, String> params)
			throws NoParameterException, InvalidParameterException {
				
		ParamColumnCount colCount = new ParamColumnCount();
		colCount.processParameter(params);
		
		String[] colAlias = new String[colCount.getValue()];
		for (int i=0; i<colCount.getValue(); i++) {
			String paramName = super.parameterName + "." + i;
			String value = params.get(paramName);
			// Each index below the count is required; with colCount=3 and no colAlias.1 the call
			// throws NoParameterException naming colAlias.1.
			if (value == null) {
				throw new NoParameterException(paramName);
			} else {
				// Every '@' is replaced by '#', so "a@b" is stored as "a#b".
				colAlias[i] = value.replace("@", "#");
			}
		}
		super.value = colAlias;
	}
	
}
