/*
 * Reads the column names colName.0 through colName.(n-1) in index order and stores them unaltered,
 * taking n from a ParamColumnCount processed against the same map.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.util.Map;

public class ParamColumnName extends Param<String[]> {
	
	public ParamColumnName() {
		super();
		super.parameterName = "colName";
	}

	@Override
	public void processParameter(Map<String, String> params)
			throws NoParameterException, InvalidParameterException {
				
		ParamColumnCount colCount = new ParamColumnCount();
		colCount.processParameter(params);
		
		String[] colNames = new String[colCount.getValue()];
		for (int i=0; i<colCount.getValue(); i++) {
			String paramName = super.parameterName + "." + i;
			String value = params.get(paramName);
			// Every index up to the count must be present, so a gap throws NoParameterException
			// for that exact key, for example colName.2 when colCount is 4.
			if (value == null) {
				throw new NoParameterException(paramName);
			} else {
				colNames[i] = value;
			}
		}
		super.value = colNames;
	}
	
}
