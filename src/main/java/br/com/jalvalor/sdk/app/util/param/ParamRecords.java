/*
 * Turns flat, index-suffixed entries of the parameter map into an array of record skeletons, which
 * subclasses convert into records. preProcessParameter first reads the column names, aliases,
 * column count and file count through their own parameter classes. It then either walks numbered
 * rows or builds one row per file from a base URL. The inherited parameterName field is also the
 * key that the base helpers read, so the method rewrites it before each helper call and clears it
 * in a finally block.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.entity.Record;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ParamRecords extends Param<List<Record>> {

	/**
	 * A row's key is a prefix, a dot and the zero-based row index, for example "url.0" or
	 * "urlView.3".
	 */
	protected static final String URL_PREFIX = "url";

	protected static final String URL_VIEW_PREFIX = "urlView";

	protected static final String URL_XML_PREFIX = "urlXMLSign";

	protected static final String PKCS7_DOCUMENT_PREFIX = "pkcs7Document";

	protected static final String DOCUMENT_NAME = "documentName";

	protected static final String DOCUMENT_DESCRIPTION = "documentDescription";

	protected static final String OBJECTID_PREFIX = "objectId";

	protected static final String SIGNERID_PREFIX = "signerId";

	/**
	 * The name starts empty and is only set for a moment inside preProcessParameter, once per
	 * lookup.
	 */
	protected ParamRecords() {
		parameterName = "";
	}

	protected RecordSkel[] preProcessParameter(Map<String, String> applet)
			throws NoParameterException, InvalidParameterException {
		List<RecordSkel> records = new ArrayList<RecordSkel>();

		ParamColumnName p_columnNames = new ParamColumnName();
		p_columnNames.processParameter(applet);
		String[] columnNames = p_columnNames.getValue();

		ParamColumnAlias p_columnAlias = new ParamColumnAlias();
		p_columnAlias.processParameter(applet);
		String[] columnAlias = p_columnAlias.getValue();

		ParamColumnCount p_columnCount = new ParamColumnCount();
		p_columnCount.processParameter(applet);
		int columnCount = p_columnCount.getValue().intValue();

		ParamNumberOfFilesToSign p_numberOfFileToSign = new ParamNumberOfFilesToSign();
		p_numberOfFileToSign.processParameter(applet);
		Integer numberOfFileToSign = p_numberOfFileToSign.getValue();

		try {
			parameterName = URL_PREFIX + ".";
			// The bare "url." key is read first. When a file count is present and this yields a
			// URL, the generated branch below runs instead of the row walk.
			URL url = super.processRequiredURLParameter(applet);
			if (numberOfFileToSign == null || url == null) {
				int line = 0;
				while (true) {
					String paramName = columnNames[0] + "." + line;
					String paramAlias = columnAlias[0] + "." + line;
					// Rows are read from index 0 upward. The walk stops at the first index whose
					// first column has neither a name key nor an alias key, so a gap ends the
					// list.
					if ((applet.get(paramName) == null)
							&& (applet.get(paramAlias) == null))
						break;
					String[] data = new String[columnCount];
					for (int col = 0; col < columnCount; col++) {
						paramName = columnNames[col] + "." + line;
						paramAlias = columnAlias[col] + "." + line;

						// Every later column of a row must be present under its name or its alias,
						// otherwise the exception names the missing key. Both arrays are indexed
						// up to columnCount.
						if ((applet.get(paramName) == null)
								&& (applet.get(paramAlias) == null)) {
							throw new NoParameterException(paramName);
						}

						// When both keys exist, the name key wins over the alias key.
						data[col] = (applet.get(paramName) == null) ? applet
								.get(paramAlias) : applet
								.get(paramName);
					}
					// url.N is required. urlView.N, urlXMLSign.N and pkcs7Document.N go through
					// the optional helpers, and the four remaining keys are read raw and may be
					// null.
					parameterName = URL_PREFIX + "." + line;
					url = super.processRequiredURLParameter(applet);
					parameterName = URL_VIEW_PREFIX + "." + line;
					URL urlView = super.processURLParameter(applet);
					parameterName = URL_XML_PREFIX + "." + line;
					URL urlXMLSign = super.processURLParameter(applet);
					parameterName = PKCS7_DOCUMENT_PREFIX + "." + line;
					Boolean isP7Document = super.processBooleanParameter(applet);
					String objectId = applet.get(OBJECTID_PREFIX + "."
							+ line);
					String signerId = applet.get(SIGNERID_PREFIX + "."
							+ line);

					String documentName = applet.get(DOCUMENT_NAME
							+ "." + line);

					String documentDescription = applet
							.get(DOCUMENT_DESCRIPTION + "." + line);

					records.add(new RecordSkel(data, url, urlView, urlXMLSign,
							columnAlias, isP7Document, documentName,
							documentDescription, objectId, signerId));

					line++;
				}
			} else {
				// One skeleton is built per file. Its data holds the index as text, and its URL is
				// the base value with the index appended, so a count of 3 yields the base followed
				// by 0, then 1, then 2. A URL that fails to parse is printed, and that file gets
				// no skeleton.
				for (int i = 0; i < numberOfFileToSign.intValue(); i++) {
					String[] data = new String[1];
					data[0] = i + "";
					StringBuffer urlSB = new StringBuffer(url.toString());
					urlSB.append(i);
					try {
						records.add(new RecordSkel(data, new URL(urlSB
								.toString()), null, null, columnAlias,
								Boolean.valueOf(false), null, null, null, null));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}

		} finally {
			// Restores the empty name on every exit, including thrown parameter errors, so the
			// object is not left holding a row key.
			parameterName = "";
		}
		return records.toArray(new RecordSkel[0]);
	}

	/**
	 * Intermediate row data. Every skeleton built by one call shares the same aliases array.
	 */
	protected class RecordSkel {
		private String[] data;

		private String[] aliases;

		private URL url;

		private URL urlView;

		private URL urlXMLSign;

		private Boolean isP7Document;

		private String documentDescription;

		private String documentName;

		private String objectId;

		private String signerId;

		public RecordSkel(String[] data, URL url, URL urlView, URL urlXMLSign,
				String[] aliases, Boolean isP7Document, String documentName,
				String documentDescription, String objectId, String signerId) {
			this.data = data;
			this.aliases = aliases;
			this.url = url;
			// A missing view URL or XML-signing URL falls back to the main URL, so those getters
			// return null only when url itself is null.
			if (urlView == null) {
				this.urlView = url;
			} else {
				this.urlView = urlView;
			}
			if (urlXMLSign == null) {
				this.urlXMLSign = url;
			} else {
				this.urlXMLSign = urlXMLSign;
			}
			this.objectId = objectId;
			this.signerId = signerId;
			this.isP7Document = isP7Document;
			this.documentDescription = documentDescription;
			this.documentName = documentName;
		}

		public String[] getData() {
			return data;
		}

		public URL getURL() {
			return url;
		}

		public URL getURLView() {
			return urlView;
		}

		public URL getURLXMLSign() {
			return urlXMLSign;
		}

		public String[] getAliases() {
			return aliases;
		}

		public Boolean isP7Document() {
			return isP7Document;
		}

		public String getDocumentDescription() {
			return documentDescription;
		}

		public String getDocumentName() {
			return documentName;
		}

		public String getObjectId() {
			return objectId;
		}

		public String getSignerId() {
			return signerId;
		}
	}
}
