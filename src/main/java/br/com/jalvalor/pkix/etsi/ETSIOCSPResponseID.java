/*
 * Identifies an OCSP basic response by its responder, its production time and an optional digest
 * of the encoded basic-response structure, in the form of the OcspResponsesID structure. An
 * instance is built either from a live BasicOCSPResponse, which is hashed, or by decoding an
 * OcspResponsesID, which carries a hash only if ocspRepHash was present. getOcspResponsesID
 * encodes the same fields back, choosing the sha1Hash choice when the algorithm name equals the
 * string table's default name and otherHash otherwise. identify and equals compare responder and
 * time first, and the hash only when one is held.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.OcspIdentifier;
import br.com.jalvalor.pkix.etsi.asn1.OcspResponsesID;
import br.com.jalvalor.pkix.etsi.asn1.OtherHash;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.OCSPEncodingException;
import br.com.jalvalor.pkix.ocsp.ResponderIdentifier;
import br.com.jalvalor.pkix.ocsp.ResponderKeyHash;
import br.com.jalvalor.pkix.ocsp.ResponderName;
import br.com.jalvalor.pkix.ocsp.asn1.ResponderID;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

public class ETSIOCSPResponseID {

	private ResponderIdentifier responderId;
	private Date producedAt;
	private byte[] hashValue;
	private String hashAlgorithmName;
	/**
	 * Set only when a decoded otherHash algorithm identifier carries parameters;
	 * getOcspResponsesID writes them back so a round trip keeps them.
	 */
	private ASN1Any hashParameters;
		
	public ETSIOCSPResponseID(BasicOCSPResponse basicOCSPResponse) {
		// Uses the string table's default digest name, the same name that getOcspResponsesID and
		// the decoding constructor associate with the sha1Hash choice.
		this(basicOCSPResponse, StringDecoder.StringTable.get(16165));
	}

	public ETSIOCSPResponseID(BasicOCSPResponse basicOCSPResponse, String algorithmName) {
		// Any failure, such as an unknown algorithm name, an encoding error or a null response
		// reaching computeHash, is wrapped in IllegalArgumentException, so this constructor
		// declares no checked exceptions.
		try {
			this.hashValue = computeHash(basicOCSPResponse,algorithmName);
			this.hashAlgorithmName = algorithmName;
			this.responderId = basicOCSPResponse.getResponderID();
			this.producedAt = basicOCSPResponse.getProducedAt();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Digests the bytes of the response's ASN.1 basic-response structure.
	 * MessageDigest.getInstance throws NoSuchAlgorithmException for an unknown name. identify
	 * calls this with the stored algorithm so that both sides hash the same bytes.
	 */
	private byte[] computeHash(BasicOCSPResponse basicOCSPResponse,String algorithName)throws NoSuchAlgorithmException, EncodingException {
		MessageDigest md = MessageDigest.getInstance(algorithName);
		return md.digest(basicOCSPResponse.getASN1BasicResponse().getBytes());
	}

	public ETSIOCSPResponseID(OcspResponsesID ocspResponsesID) throws ETSIDecodingException {
		OcspIdentifier ocspId = ocspResponsesID.getOcspIdentifier();

		try {
			// choice 0 is the responder identified by name, otherwise by key hash
			if (ocspId.getOcspResponderID().which() == ResponderID.BY_NAME_INDEX)
				responderId = new ResponderName(ocspId.getOcspResponderID());
			else
				responderId = new ResponderKeyHash(ocspId.getOcspResponderID());

		} catch (OCSPEncodingException ocspee) {
			throw new ETSIDecodingException(ocspee);
		}

		producedAt = ocspId.getProducedAt().getTime();

		// Without ocspRepHash, hashValue and hashAlgorithmName stay null. getOcspResponsesID then
		// omits the hash, and identify matches on responder and time alone.
		if (ocspResponsesID.hasOcspRepHash()) {
			OtherHash otherHash = ocspResponsesID.getOcspRepHash();

			if (otherHash.isSha1Hash()) {
				hashAlgorithmName = StringDecoder.StringTable.get(16165);
				hashValue = otherHash.getSha1Hash().getByteArray();
			} else {
				// The algorithm OID is mapped to a name so identify can pass it to MessageDigest.
				// getOcspResponsesID maps the name back to an OID through the same AlgorithmMap.
				hashAlgorithmName = AlgorithmMap.getInstance().getAlgorithm(otherHash.getOtherHash().getHashAlgorithm());
				if(otherHash.getOtherHash().getHashAlgorithm().hasParameters())
					hashParameters=otherHash.getOtherHash().getHashAlgorithm().getParameters();

				hashValue = otherHash.getOtherHash().getHashValue().getByteArray();
			}
		}


	}
	public ResponderIdentifier getOCSPResponderID() {
		return responderId;
	}
	
	public Date getProducedAt() {
		return producedAt;
	}
	
	public String getHashAlgorithm() {
		return hashAlgorithmName;
	}
	
	public byte[] getHashValue() {
		return hashValue;
	}
	public OcspResponsesID getOcspResponsesID() {
		    OcspResponsesID ocspResponsesID = new OcspResponsesID();
		    OcspIdentifier ocspIdentifier = new OcspIdentifier();
		    
		    ocspIdentifier.setOcspResponderID(responderId.getResponderID());
		    ocspIdentifier.setProducedAt(new ASN1GeneralizedTime(producedAt));
		    
		    ocspResponsesID.setOcspIdentifier(ocspIdentifier);
		    
		    if(hashValue != null) {
		    		OtherHash ocspRepHash = new OtherHash();
		    		
		    		// The comparison ignores case, so a name differing from the default only in
		    		// case still selects sha1Hash. Every path that sets hashValue also assigns the
		    		// name.
		    		if(hashAlgorithmName.equalsIgnoreCase(StringDecoder.StringTable.get(16165)))
		    			ocspRepHash.setSha1Hash(hashValue);
		    		else {
		    		  OtherHashAlgAndValue otherHashAlgAndValue = new OtherHashAlgAndValue();
		    		  AlgorithmIdentifier algids = new AlgorithmIdentifier();
		    		  algids.setAlgorithm(AlgorithmMap.getInstance().getAlgorithmOid(hashAlgorithmName));
		    		  if(hashParameters != null)
		    			algids.setParameters(hashParameters);
		    		     otherHashAlgAndValue.setHashAlgorithm(algids);
		    		     otherHashAlgAndValue.setHashValue(hashValue);
		    		  
		    			ocspRepHash.setOtherHash(otherHashAlgAndValue);
		    		}

		    		ocspResponsesID.setOcspRepHash(ocspRepHash);
		    }
		    
		    return ocspResponsesID;
	}
	
	public boolean identify(BasicOCSPResponse basicResponse) {
		boolean retorno = false;
		
		// Responder and production time must both match before any hashing is done.
		if (producedAt.equals(basicResponse.getProducedAt()) &&
				responderId.equals(basicResponse.getResponderID())) {
			// With a stored hash, the given response is re-hashed with the stored algorithm, and a
			// digest failure is printed and counts as no match. Without a stored hash, responder
			// and time alone decide.
			if(hashValue != null) {
				try {
					byte[] actualHashValue = computeHash(basicResponse, hashAlgorithmName);
					if(Arrays.equals(hashValue, actualHashValue))
						retorno = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				retorno = true;
			}
		}
		
		return retorno;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean retorno = false;
		
		if(obj instanceof ETSIOCSPResponseID) {
			ETSIOCSPResponseID other = (ETSIOCSPResponseID) obj;
			if(responderId.equals(other.responderId) && producedAt.equals(other.producedAt)) {
				// Hashes are compared by content. If either hash is null, the IDs match only when
				// both are null, so a hashed ID never equals an unhashed one with the same
				// responder and time.
				if(hashValue != null && other.hashValue != null)
					retorno = Arrays.equals(hashValue, other.hashValue);
				else
					retorno = (hashValue == other.hashValue);
			}
		}
		
		return retorno;
	}
}
