/*
 * Holds three shared object identifiers, each built once when the class loads, from string-table
 * entries.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

/**
 * Classe contendo os identificadores de objeto das extens&otilde;es PAdES.
 */
public class ExtensoesPAsPAdESConstants {

	/**
	 * A failure while looking up or parsing any of these identifiers fails initialization of the
	 * whole class.
	 */
	public static final ASN1ObjectIdentifier BR_EXT_DSS = 
		new ASN1ObjectIdentifier( StringTable.get(-6255) );
	public static final ASN1ObjectIdentifier BR_EXT_MANDATEDDOCTSENTRIES = 
		new ASN1ObjectIdentifier( StringTable.get(-6241) );
	public static final ASN1ObjectIdentifier BR_EXT_MANDATEDPDFSIGDICENTRIES = 
		new ASN1ObjectIdentifier( StringTable.get(-6227) );
}
