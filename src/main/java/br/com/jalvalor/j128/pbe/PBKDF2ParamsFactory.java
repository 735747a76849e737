/*
 * Converts PBKDF2-based parameter values between their DER bytes and J128 parameter specs.
 * createParams(byte[], String) decodes either PBES2Params or PBMAC1Params, chosen by the engine
 * type of the scheme registered for the alias. It checks that the key derivation function is
 * PBKDF2 and gathers salt, iteration count, key length, PRF and engine parameters into a
 * PBKDF2Parameters inside a J128 spec. encodeValue goes the other way and rebuilds the same
 * structures from such a spec. An HMAC-SHA1 PRF, a zero key size and a null engine spec are each
 * left out or written as NULL on encoding, and decoding reads them back to the same values.
 */
package br.com.jalvalor.j128.pbe;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs5.asn1.PBES2Params;
import br.com.jalvalor.pkcs.pkcs5.asn1.PBKDF2Params;
import br.com.jalvalor.pkcs.pkcs5.asn1.PBMAC1Params;
import br.com.jalvalor.pkcs.pkcs5.asn1.PKCS5v20Constants;
import br.com.jalvalor.pkcs.pkcs5.asn1.Salt;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Set;

import javax.crypto.spec.PBEParameterSpec;

/**
 * Factory to retrieve PBKDF2 Params and validate PBM_PKCS5 or PBES2.
 * <p>
 * Register an instance to retrieve and validate values with PBKDF2 params
 * structures.
 */
public class PBKDF2ParamsFactory implements PBEParameterValueFactory {
    /**
     * @see br.com.jalvalor.j128.pbe.PBEParameterValueFactory#createParams(byte[],
     *      java.lang.String)
     */
    public PBEParameterSpec createParams(byte[] value, String alias)
	    throws PBEException {
	// A null here means the alias belongs to no PBKDF2 scheme; the method then returns null
	// instead of throwing.
	PBKDF2Scheme scheme = PBKDF2SchemeFactory.getScheme(alias);
	if (scheme == null) {
	    return null;
	}
	try {
	    // The engine type picks the outer structure: PBE engines expect PBES2Params with an
	    // encryption scheme, PBMAC engines expect PBMAC1Params with a message authentication
	    // scheme; the boolean tells the shared helper which spec class to return.
	    if (scheme.getEngineScheme().getType() == PBKDF2EngineScheme.PBE) {
		PBES2Params params = new PBES2Params();
		params.decode(value);
		return createParams(params.getKeyDerivationFunc(), params
			.getEncryptionScheme(), true);
	    } else {
		PBMAC1Params params = new PBMAC1Params();
		params.decode(value);
		return createParams(params.getKeyDerivationFunc(), params
			.getMessageAuthScheme(), false);
	    }
	} catch (DecodingException e) {
	    throw new PBEException("Error decoding parameters", e);
	}
    }

    /**
     * Returns the PRF scheme, HMAC-SHA1 if none is given.
     */
    private static PBKDF2PrfScheme getPrfScheme(PBKDF2Params kdfParams)
	    throws PBEException {
	String prfOid;
	// With no prf field the PRF defaults to HMAC-SHA1; an OID with no registered PBKDF2PrfScheme
	// gives null, which is returned as is.
	if (kdfParams.hasPrf()) {
	    prfOid = kdfParams.getPrf().getAlgorithm().toString();
	} else {
	    prfOid = PBKDF2EngineScheme.HMAC_SHA1_OID;
	}

	PBKDF2PrfScheme prfScheme = PBKDF2PrfScheme.getSchemeByOid(prfOid);
	return prfScheme;
    }

    private static PBEParameterSpec getPBEParameterSpec(PBKDF2Params kdfParams)
	    throws PBEException {
	// Only an explicit salt octet string is supported; the otherSource alternative is rejected.
	if (!kdfParams.getSalt().isSpecified()) {
	    throw new PBEException("Cannot use salt 'otherSource'");
	}
	byte[] salt = kdfParams.getSalt().getSpecified().getByteArray();
	int iterationCount = kdfParams.getIterationCount().getValue()
		.intValue();
	return new PBEParameterSpec(salt, iterationCount);
    }

    private static int getKeySize(PBKDF2Params kdfParams) {
	int keySize;
	// Zero stands for no keyLength field; getPBKDF2AlgId writes the field only when the size is
	// above zero, so its absence survives a round trip.
	if (kdfParams.hasKeyLength())
	    keySize = kdfParams.getKeyLength().getValue().intValue();
	else
	    keySize = 0;
	return keySize;
    }

    private static AlgorithmParameterSpec getEngineSpec(
	    PBKDF2EngineScheme engineScheme, AlgorithmIdentifier engineParams)
	    throws PBEException {
	AlgorithmParameterSpec engineSpec;
	// The parameters are first tried as an ASN.1 NULL: when they are absent or decode as NULL
	// there is no engine spec. A decoding failure means real cipher parameters, such as an IV, and
	// the catch block handles them.
	try { // absent or NULL parameters mean no engine spec
	    if (engineParams.hasParameters()) {
		ASN1Null nullParams = new ASN1Null();
		nullParams.decode(engineParams.getParameters().getByteArray());
	    }
	    engineSpec = null;
	} catch (DecodingException e) {
	    // Should contain a valid
	    // registered parameter
	    // spec
	    Class specClass = engineScheme.getSpecClass();
	    try {
		if (specClass != null) {
		    // The bytes are parsed by the J128 provider's AlgorithmParameters for the engine's
		    // algorithm name and turned into the registered spec class, for example an
		    // RC2ParameterSpec for RC2.
		    AlgorithmParameters params = CryptoFactory
			    .getFactory().createAlgorithmParameters(
				    engineScheme.getAlgName(),
				    "J128");
		    params
			    .init(engineParams.getParameters()
				    .getByteArray());
		    engineSpec = params.getParameterSpec(specClass);
		} else {
		    // Engines registered with no spec class, such as HMAC-SHA1, get a null spec even when
		    // non-NULL parameters are present.
		    engineSpec = null;
		}
	    } catch (NoSuchAlgorithmException ex) {
		throw new PBEException(
			"Could not find AlgorithmParameters for underlying engine alg:"
				+ engineScheme.getAlgName(), ex);
	    } catch (IOException ex) {
		throw new PBEException(
			"Error decoding AlgorithmParameters for underlying engine alg:"
				+ engineScheme.getAlgName(), ex);
	    } catch (InvalidParameterSpecException ex) {
		throw new PBEException(
			"Error: invalid spec class ("
				+ specClass.getName() + ") registered for alg:"
				+ engineScheme.getAlgName(), ex);
	    } catch (NoSuchProviderException ex) {
		throw new PBEException("J128 Provider not configured", ex);
	    }
	}
	return engineSpec;
    }

    /**
     * Creates a {@link PBEParameterSpec} with {@link PBKDF2Params}.
     * 
     * @param prfParams
     * @param engineParams
     * @param pbe
     * @throws PBEException
     */
    private static PBEParameterSpec createParams(AlgorithmIdentifier prfParams,
	    AlgorithmIdentifier engineParams, boolean pbe) throws PBEException {
	// Only PBKDF2 is accepted as the key derivation function, and its parameters must then decode
	// as PBKDF2Params.
	if (!prfParams.getAlgorithm().equals(
		PKCS5v20Constants.ID_PBKDF2.toString())) {
	    throw new PBEException("Key derivation function must be PBKDF2");
	}
	PBKDF2Params kdfParams = new PBKDF2Params();
	try {
	    kdfParams.decode(prfParams.getParameters().getByteArray());
	} catch (DecodingException e) {
	    throw new PBEException("Error decoding PBKDF2Params", e);
	}
	PBEParameterSpec pbeSpec = getPBEParameterSpec(kdfParams);
	int keySize = getKeySize(kdfParams);
	PBKDF2PrfScheme prfScheme = getPrfScheme(kdfParams);

	String engineOid = engineParams.getAlgorithm().toString();
	// RC2-40, RC2-64 and RC2-128 are registered without an OID, so an RC2 OID always resolves to
	// the generic RC2 scheme; its key size comes from the decoded spec's effective bits divided by
	// 8, or is 32 when there is no spec.
	PBKDF2EngineScheme engineScheme = PBKDF2EngineScheme
		.getSchemeByOid(engineOid);
	AlgorithmParameterSpec engineSpec = getEngineSpec(engineScheme,
		engineParams);
	PBKDF2Parameters params = new PBKDF2Parameters(new PBKDF2Scheme(
		prfScheme, engineScheme), engineSpec, keySize);
	// Both spec classes carry the same salt, iteration count and PBKDF2Parameters; only the class
	// differs between encryption and MAC.
	if (pbe)
	    return new J128PBEParameterSpec(pbeSpec.getSalt(), pbeSpec
		    .getIterationCount(), params);
	else
	    return new J128PBMParameterSpec(pbeSpec.getSalt(), pbeSpec
		    .getIterationCount(), params);

    }

    /**
     * @see br.com.jalvalor.j128.pbe.PBEParameterValueFactory#encodeValue(javax.crypto.spec.PBEParameterSpec)
     */
    public byte[] encodeValue(PBEParameterSpec paramSpec) throws PBEException {
	PBKDF2Parameters params;
	// getSchemeParams must hold a PBKDF2Parameters; any other kind fails the cast with
	// ClassCastException rather than PBEException.
	if (paramSpec instanceof J128PBEParameterSpec) {
	    params = (PBKDF2Parameters) ((J128PBEParameterSpec) paramSpec)
		    .getSchemeParams();
	} else if (paramSpec instanceof J128PBMParameterSpec) {
	    params = (PBKDF2Parameters) ((J128PBMParameterSpec) paramSpec)
		    .getSchemeParams();
	} else {
	    throw new PBEException("Invalid spec class. Must be "
		    + J128PBEParameterSpec.class.getName() + " or "
		    + J128PBMParameterSpec.class.getName());
	}
	return encodeValue(paramSpec, params);
    }

    private byte[] encodeValue(PBEParameterSpec paramSpec,
	    PBKDF2Parameters params) throws PBEException {
	PBKDF2EngineScheme engineScheme = params.getScheme().getEngineScheme();
	final AlgorithmParameterSpec spec = params.getEngineSpec();
	getPBKDF2AlgId(paramSpec, params);
	ASN1Object obj;
	// Mirrors the choice made when decoding: the engine type decides between PBES2Params and
	// PBMAC1Params, and both get the same PBKDF2 identifier.
	if (engineScheme.getType() == PBKDF2EngineScheme.PBE) {
	    final PBES2Params p = new PBES2Params();
	    p.setKeyDerivationFunc(getPBKDF2AlgId(paramSpec, params));
	    p.setEncryptionScheme(getEngineAlgId(engineScheme, spec));
	    obj = p;
	} else {
	    final PBMAC1Params p = new PBMAC1Params();
	    p.setKeyDerivationFunc(getPBKDF2AlgId(paramSpec, params));
	    p.setMessageAuthScheme(getEngineAlgId(engineScheme, spec));
	    obj = p;
	}
	try {
	    return obj.getBytes();
	} catch (EncodingException e) {
	    throw new PBEException("Error encoding parameter", e);
	}
    }

    /**
     * Builds the PBKDF2 algorithm identifier. The PRF is only written when it
     * is not the default HMAC-SHA1.
     */
    private static AlgorithmIdentifier getPBKDF2AlgId(PBEParameterSpec params,
	    PBKDF2Parameters pbParams) throws PBEException {
	final int iterationCount = params.getIterationCount();
	final byte[] salt = params.getSalt();
	final int keySize = pbParams.getKeySize();
	final PBKDF2Scheme scheme = pbParams.getScheme();
	// The PRF OID is compared with HMAC-SHA1 so that the default is left out, which matches
	// getPrfScheme assuming HMAC-SHA1 when the prf field is absent.
	final String prfOid = scheme.getPrfScheme().getOid();

	PBKDF2Params kdfParams = new PBKDF2Params();
	kdfParams.setSalt(new Salt().setSpecified(salt));
	kdfParams.setIterationCount(iterationCount);
	if (keySize > 0)
	    kdfParams.setKeyLength(keySize);
	if (!prfOid.equals(PBKDF2EngineScheme.HMAC_SHA1_OID)) {
	    AlgorithmIdentifier prfAi = new AlgorithmIdentifier();
	    prfAi.setAlgorithm(prfOid);
	    try {
		prfAi.setParameters(new ASN1Any(new ASN1Null()));
	    } catch (EncodingException e) {
		throw new PBEException("Unexpected encoding error", e);
	    }
	    kdfParams.setPrf(prfAi);
	}
	AlgorithmIdentifier ai = new AlgorithmIdentifier();
	ai.setAlgorithm(PKCS5v20Constants.ID_PBKDF2);
	try {
	    ai.setParameters(new ASN1Any(kdfParams));
	} catch (EncodingException e) {
	    throw new PBEException("Error encoding PBKDF2Params", e);
	}
	return ai;
    }

    /**
     * Builds the engine algorithm identifier, with NULL parameters when no
     * engine spec is given.
     */
    private static AlgorithmIdentifier getEngineAlgId(
	    PBKDF2EngineScheme scheme, AlgorithmParameterSpec spec)
	    throws PBEException {
	String alg = scheme.getAlgName();
	String oid = scheme.getOid();
	byte[] paramValue;
	// A null spec becomes NULL parameters, which getEngineSpec reads back as a null spec.
	if (spec == null) {
	    try {
		paramValue = new ASN1Null().getBytes();
	    } catch (EncodingException e) {
		throw new PBEException("Unexpected encoding exception", e);
	    }
	} else {
	    try {
		AlgorithmParameters params = CryptoFactory.getFactory()
			.createAlgorithmParameters(alg,
				"J128");
		// The spec goes through the J128 provider's AlgorithmParameters for the engine name and
		// comes out as that provider's DER encoding, the reverse of the route getEngineSpec uses.
		params.init(spec);
		paramValue = params.getEncoded();
	    } catch (InvalidParameterSpecException e) {
		throw new PBEException("AlgorithmParameters for alg:"
			+ alg + " did not accept parameter spec (class:"
			+ spec.getClass().getName() + ")", e);
	    } catch (NoSuchAlgorithmException e) {
		throw new PBEException("Engine spec (class:"
			+ spec.getClass().getName()
			+ ") was specified but no AlgorithmParameters is registered for algorithm "
			+ alg, e);

	    } catch (IOException e) {
		throw new PBEException(
			"Error encoding algorithm parameters for alg:" + alg, e);
	    } catch (NoSuchProviderException ex) {
		throw new PBEException("J128 Provider not configured", ex);
	    }
	}
	AlgorithmIdentifier ai = new AlgorithmIdentifier();
	// The OID comes from the engine scheme; RC2-40, RC2-64 and RC2-128 are registered without one,
	// so for them it is null.
	ai.setAlgorithm(oid);
	ai.setParameters(new ASN1Any(paramValue));
	return ai;
    }

    /**
     * @see br.com.jalvalor.j128.pbe.PBEParameterValueFactory#getAliasSet()
     */
    public Set getAliasSet() {
	// The alias set comes from PBKDF2SchemeFactory, the same source createParams uses to resolve
	// an alias.
	return PBKDF2SchemeFactory.getAliases();
    }
}
