/*
 * Holds an explicit signature policy id: the policy OID as a string, an ETSISigPolicyHash, and an
 * ordered list of X509PolicyQualifierInfo qualifiers. One constructor decodes a SignaturePolicyId.
 * The other takes the id and hash directly and starts with no qualifiers, which can be added
 * later. getSignaturePolicyId encodes the current state back. The static block calls register on
 * ETSISPQualifierInfo and LPACommand when the class is initialized.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.SigPolicyQualifiers;
import br.com.jalvalor.pkix.etsi.asn1.SignaturePolicyId;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509PolicyQualifierInfo;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyQualifierInfo;

import java.util.ArrayList;

public class ETSISignaturePolicyId {

	public ETSISignaturePolicyId(SignaturePolicyId signaturePolicyId) throws ETSIDecodingException {
		this.sigPolicyId=signaturePolicyId.getSigPolicyId().toString();
		sigPolicyHash=new ETSISigPolicyHash(signaturePolicyId.getSigPolicyHash());
		
		qualifierInfos=new ArrayList();
		
		// An absent qualifiers field is accepted, but a present and empty one is rejected with
		// ETSIDecodingException.
		if(signaturePolicyId.hasSigPolicyQualifiers()) {
			int tamanho=signaturePolicyId.getSigPolicyQualifiers().size();
			
			if(tamanho==0)
				throw new ETSIDecodingException(StringDecoder.StringTable.get(74290));
			
			for(int i=0; i<tamanho; i++) {
				PolicyQualifierInfo pqInfo=signaturePolicyId.getSigPolicyQualifiers().get(i);
				
				try {
					// Each qualifier is converted through X509PolicyQualifierInfo.getInstance. The
					// first failure aborts decoding with the cause kept.
					qualifierInfos.add(X509PolicyQualifierInfo.getInstance(pqInfo));
				} catch (X509Exception e) {
					throw new ETSIDecodingException(StringDecoder.StringTable.get(74333), e);
				}
			}
		}
	}

	/**
	 * The id and hash are stored as given, without checks. The qualifier list is created here
	 * because getSignaturePolicyId and addSigPolicyQualifierInfo rely on it being non-null.
	 */
	public ETSISignaturePolicyId(String policyId, ETSISigPolicyHash hash) {
		qualifierInfos=new ArrayList();
	    setSigPolicyId(policyId);
	    setSigPolicyHash(hash);
	}
	
	public void toString(StringBuffer sb, String indent) {
	}
	

	public SignaturePolicyId getSignaturePolicyId() throws ETSIEncodingException {
		SignaturePolicyId spId=new SignaturePolicyId();
		
		spId.setSigPolicyHash(sigPolicyHash.getSigPolicyHash());
		spId.setSigPolicyId(sigPolicyId);
		
		// The qualifiers field is written only when the list is non-empty, matching the decoder's
		// rejection of an empty sequence.
		if(qualifierInfos.size()>0) {
			SigPolicyQualifiers spq=new SigPolicyQualifiers();
			
			for(int i=0; i<qualifierInfos.size(); i++) {
				X509PolicyQualifierInfo pqInfo=(X509PolicyQualifierInfo)qualifierInfos.get(i);
				try {
					spq.add(pqInfo.getPolicyQualifierInfo());
				} catch (EncodingException e) {
					// A qualifier that fails to encode aborts the whole encoding as
					// ETSIEncodingException with the cause kept.
					throw new ETSIEncodingException(StringDecoder.StringTable.get(73927), e);
				}
			}
			
			spId.setSigPolicyQualifiers(spq);
		}
		
		return spId;
	}

	public ETSISigPolicyHash getSigPolicyHash() {
		return sigPolicyHash;
	}

	public void setSigPolicyHash(ETSISigPolicyHash sigPolicyHash) {
		this.sigPolicyHash = sigPolicyHash;
	}

	public String getSigPolicyId() {
		return sigPolicyId;
	}

	public void setSigPolicyId(String sigPolicyId) {
		this.sigPolicyId = sigPolicyId;
	}

	public X509PolicyQualifierInfo[] getSigPolicyQualifiers() {
		// Returns a new array on each call, so changing the array does not alter the stored list,
		// although the qualifier objects are shared.
		return (X509PolicyQualifierInfo[])qualifierInfos.toArray(new X509PolicyQualifierInfo[0]);
	}

	public void addSigPolicyQualifierInfo(X509PolicyQualifierInfo qualifier) {
		qualifierInfos.add(qualifier);
	}

	private ETSISigPolicyHash sigPolicyHash;
	private String sigPolicyId;
	private ArrayList qualifierInfos;
	
	static {
		// Registering both qualifier types here means they are registered before any instance is
		// decoded or built.
		ETSISPQualifierInfo.register();
		LPACommand.register();
	}
}
