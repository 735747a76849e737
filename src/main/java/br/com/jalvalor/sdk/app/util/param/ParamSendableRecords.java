/*
 * Builds the final record list. It takes the skeletons from the row parsing in ParamRecords,
 * collects per-row post fields from aliased columns and hidden fields, and hands each skeleton to
 * the subclass's createRecord with a separator.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.entity.Record;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class ParamSendableRecords extends ParamRecords {

	/**
	 * Subclasses decide the concrete Record type. The post fields map arrives already URL-encoded.
	 */
	protected abstract Record createRecord(RecordSkel skel, Map<String, String> postFields, String separator);
	
	public void processParameter(Map<String,String> applet) throws NoParameterException,
			InvalidParameterException {
		AppResourceBundle bundle = AppResourceBundle.getInstance();
		ParamRecords.RecordSkel[] skels = super.preProcessParameter(applet);

		ParamHiddenField p_HiddenFields = new ParamHiddenField();
		p_HiddenFields.processParameter(applet);
		String[] hiddenFields = p_HiddenFields.getValue();
		List<Record> records = new ArrayList<Record>(skels.length);
		for (int i = 0; i < skels.length; i++) {
			Map<String, String> postFieldsMap = new Hashtable<String, String>();
			String[] aliases = skels[i].getAliases();
			String[] data = skels[i].getData();
			for (int j = 0; j < aliases.length; j++) {
				// Only columns whose alias begins with "#" become post fields. Both the alias,
				// with its "#", and the row value are URL-encoded as UTF-8, so "#id" is stored
				// under the key "%23id".
				if (aliases[j] != null && aliases[j].startsWith("#")) {
					try {
						postFieldsMap.put(URLEncoder.encode(aliases[j], "UTF-8"), URLEncoder.encode(data[j], "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						throw new InvalidParameterException("",
								bundle.getString("UNSUPPORTED_ENCODING"));
					}
				}
			}
			// Every hidden field must have a value for this row under name.index, for example
			// "field.2" for the third row. A missing one aborts with NoParameterException. Hidden
			// fields are put after alias fields, so they replace an alias field with the same
			// encoded key.
			for (int j = hiddenFields.length - 1; j >= 0; j--) {
				String paramName = hiddenFields[j] + "." + i;
				String paramValue = applet.get(paramName);
				if (paramValue == null) {
					throw new NoParameterException(paramName);
				}

				try {
					postFieldsMap.put(URLEncoder.encode(hiddenFields[j], "UTF-8"), URLEncoder.encode(paramValue, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new InvalidParameterException("",
							bundle.getString("UNSUPPORTED_ENCODING"));
				}
			}
			// An absent or blank separator falls back to "". Unlike ParamRecordFieldSeparator, a
			// separator made only of whitespace also counts as absent here.
			String separator = applet.get("separator");
			if (separator == null || separator.trim().length() == 0) {
				separator = ".";
			}
			records.add(createRecord(skels[i], postFieldsMap, separator));
		}
		this.value = records;
	}

}
