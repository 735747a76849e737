/*
 * Converts between the DER-encoded PBMParameter value (salt, one-way function, iteration count,
 * MAC) and a J128PBMParameterSpec. Decoding reads the salt, the iteration count and the digest and
 * MAC algorithm OIDs, then looks up the matching algorithm spec by the two OIDs and wraps it as
 * scheme parameters. Encoding reverses the steps, taking the OIDs back out of those scheme
 * parameters. A value round-trips only if PBM_CMPSchemeFactory can resolve the OID pair that
 * encodeValue writes.
 */
package br.com.jalvalor.j128.pbe;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.cmp.asn1.PBMParameter;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.util.Set;

import javax.crypto.spec.PBEParameterSpec;

public class CMPKDFParamsFactory implements PBEParameterValueFactory {
	@Override
	public PBEParameterSpec createParams(byte[] value, String alias)
			throws PBEException {
		PBMParameter param = new PBMParameter();
		try {
			param.decode(value);
		} catch (DecodingException e) {
			throw new PBEException("Error decoding parameter value", e);
		}
		byte[] salt = param.getSalt().getByteArray();
		String digestOid = param.getOwf().getAlgorithm().toString();
		int iterationCount = param.getIterationCount().getValue().intValue();
		String macOid = param.getMac().getAlgorithm().toString();

		// The spec is chosen by the digest and MAC OID pair only; the alias argument is not read
		// here.
		PBM_CMPSchemeAlgSpec algSpec = PBM_CMPSchemeFactory.getAlgSpec(digestOid, macOid);
		PBMSchemeParameters sparams = new PBM_CMPSchemeParams(algSpec);

		return new J128PBMParameterSpec(salt, iterationCount, sparams);
	}

	@Override
	public byte[] encodeValue(PBEParameterSpec pbeParamSpec) throws PBEException {
        // Both casts need a spec whose scheme parameters are a PBM_CMPSchemeParams, as
        // createParams builds; any other spec fails with ClassCastException.
        J128PBMParameterSpec paramSpec = (J128PBMParameterSpec)pbeParamSpec;
        PBM_CMPSchemeParams cmpParams = (PBM_CMPSchemeParams)paramSpec.getSchemeParams();
        PBM_CMPSchemeAlgSpec algSpec = cmpParams.getAlgSpec();
		String macOid = algSpec.getMacOid();
		String digestOid = algSpec.getDigestOid();
		
		int iterationCount = paramSpec.getIterationCount();
		byte[] salt = paramSpec.getSalt();

		AlgorithmIdentifier ai;
		PBMParameter pbmParam = new PBMParameter();
		pbmParam.setSalt(salt);
		
		ai = new AlgorithmIdentifier();
		ai.setAlgorithm(digestOid);
		// Each AlgorithmIdentifier is written with an explicit ASN.1 NULL as its parameters, for
		// the digest here and for the MAC below.
		ai.setParameters(new ASN1Any(ASN1Null.getCachedBytes()));
		pbmParam.setOwf(ai);
		
		pbmParam.setIterationCount(iterationCount);
		
		ai = new AlgorithmIdentifier();
		ai.setAlgorithm(macOid);
		ai.setParameters(new ASN1Any(ASN1Null.getCachedBytes()));
		pbmParam.setMac(ai);
		
		try {
			return pbmParam.getBytes();
		} catch (EncodingException e) {
			throw new PBEException("Error encoding parameter value", e);
		}
	}

	@Override
	public Set getAliasSet() {
		return PBM_CMPSchemeFactory.staticGetAliasSet();
	}
}
