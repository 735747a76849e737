/*
 * Holds processed Param objects keyed by parameter name. A ParamFactory must be set before
 * processParams, which lets each factory Param read the shared map in factory order and then
 * indexes it. processRequestURL first turns a URL query into that map. Lookups and replacements go
 * through the name index, and isProcessed reports whether a full pass finished.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parameters {

	private Map<String, Param<Object>> paramNameMap;

	private ParamFactory paramFactory;
	private boolean processed = false;

	public void setParamFactory(ParamFactory paramFactory) {
		this.paramFactory = paramFactory;
	}

	public ParamFactory getParamFactory() {
		return paramFactory;
	}

	public void processParams(Map<String, String> paramMap) throws NoParameterException,
			InvalidParameterException {

		// The index is rebuilt on each call, so entries from an earlier pass are dropped. An
		// exception from any Param ends the loop with the index partly filled and processed left
		// as it was.
		paramNameMap = new Hashtable<String, Param<Object>>();

		Iterator<Param> iter = paramFactory.getParams().iterator();

		while (iter.hasNext()) {

			Param<Object> param = iter.next();

			param.processParameter(paramMap);

			paramNameMap.put(param.getParameterName(), param);
		}

		this.processed = true;
	}

	public void processRequestURL(String requestURL) throws NoParameterException,
			InvalidParameterException, UnsupportedEncodingException {

		// Decoding happens before matching, so encoded '&' or '=' inside a value act as
		// separators. The replacements below restore '=', '#' and '&' from '!', '$' and '%'.
		requestURL = URLDecoder.decode(requestURL, "UTF-8");

		// Host and path may hold only letters, digits, dots, colons and slashes, and '.' in the
		// query group stops at a newline. A hyphenated host or a line break therefore fails the
		// match and raises the exception below.
		Pattern p = Pattern.compile("http[s]*:\\/\\/[a-zA-Z0-9\\.:\\/]*\\?(.*)");
		Matcher m = p.matcher(requestURL);

		if (m.matches()) {
			Map<String, String> paramMap = new HashMap<String, String>();

			for (String parameter : m.group(1).split("&")) {
				String[] param = parameter.split("=");
				System.out.println(param[0]);

				// The callback entry is skipped. For the others, the text after the first "name="
				// is kept, so "a=x!y" stores "x=y".
				if (!"callback".equalsIgnoreCase(param[0])) {
					// chave,valor
					paramMap.put(param[0], parameter.replaceFirst(param[0] + "=", "").replace("!",
							"=").replace("$", "#").replace("%", "&"));
				}
			}

			this.processParams(paramMap);
		} else {
			throw new InvalidParameterException("URL", "Parametro invalido. "
					+ "Provavel quebra de linha nos parametros passados:\n\n" + requestURL);
		}
	}

	/**
	 * Returns null when no Param of that name is indexed. The cast is unchecked, so a mismatched T
	 * fails only where the value is read.
	 */
	@SuppressWarnings("unchecked")
	private <T> Param<T> getParameter(String paramName, Param<T> classe) {
		Param<T> param = (Param<T>) paramNameMap.get(paramName);

		if (param == null) {
			return null;
		}
		return param;
	}

	public <T> Param<T> getParameter(Param<T> parameterInstance) {
		return getParameter(parameterInstance.getParameterName(), parameterInstance);
	}

	/**
	 * Replaces any Param with the same name. This works before processParams too, since the
	 * constructor creates an empty map.
	 */
	public void setParameter(Param parameterInstance) {
		if (this.paramNameMap.containsKey(parameterInstance.getParameterName())) {
			this.paramNameMap.remove(parameterInstance.getParameterName());
		}
		this.paramNameMap.put(parameterInstance.getParameterName(), parameterInstance);
	}

	public Parameters() {
		paramNameMap = new HashMap<String, Param<Object>>();
	}

	public boolean isProcessed() {
		return processed;
	}

	/**
	 * Returns a new map, so adding or removing entries leaves the index untouched, though the
	 * Param objects themselves are shared.
	 */
	public Map<String, Param<Object>> getParameters() {
		return new HashMap<String, Param<Object>>(paramNameMap);
	}
}
