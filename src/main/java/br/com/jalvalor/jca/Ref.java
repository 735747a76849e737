package br.com.jalvalor.jca;

import java.security.Provider;

/**
 * The provider, standard algorithm name and alias of the latest lookup of one engine type.
 */
class Ref {
	/**
	 * Package-private fields, read and written directly by code of this package; there are no
	 * accessors.
	 */
	Provider prov;
	String alg;
	String alias;
}
