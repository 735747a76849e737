package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.pkix.tsp.TSPToken;

/**
 * The content-time-stamp attribute under the name the CAdES signing process uses. The attribute
 * type is registered for {@link ContentTimeStampResult}, so decoded attributes are read as that
 * class.
 */
public class ETSIContentTimeStampAttribute extends ContentTimeStampResult {

	/**
	 * There is no static block here. Loading this class first initialises ContentTimeStampResult,
	 * and that registers the type.
	 */
	public ETSIContentTimeStampAttribute() {
		super();
	}

	public ETSIContentTimeStampAttribute(TSPToken tspToken) {
		super(tspToken);
	}
}
