package br.com.jalvalor.j128.pbe;

import java.util.Set;

import javax.crypto.spec.PBEParameterSpec;

/**
 * Decodes and encodes the DER parameter value of the algorithms of its aliases.
 */
public interface PBEParameterValueFactory {
	/**
	 * @param value DER encoding of the parameters
	 * @param alias algorithm the parameters belong to
	 */
	PBEParameterSpec createParams(byte[] value, String alias) throws PBEException;

	/**
	 * Produces the DER value that createParams reads back.
	 */
	byte[] encodeValue(PBEParameterSpec spec) throws PBEException;

	/**
	 * The aliases served; the Spi classes match names against it exactly.
	 */
	Set getAliasSet();
}
