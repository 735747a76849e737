package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.pkix.etsi.asn1.CrlIdentifier;
import br.com.jalvalor.pkix.etsi.asn1.CrlValidatedID;
import br.com.jalvalor.pkix.etsi.asn1.OtherHash;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.util.Arrays;
import java.util.Date;

/**
 * Implementation of  CrlValidatedID structure defined by ETSI.
 * <P>
 * In summary this class contains a digest of a CRL and possibly some entries contained in its 
 * ASN.1 structure (see X509CRLImpl). A CRL instance can be identified by a CrlValidatedID structure.
 * 
 */
public class ETSICrlValidatedID {

    private byte[] hashValue;
    private String digestAlgorithm;

    private X509Principal crlIssuer;
    private Date thisUpdate;
    private BigInteger crlNumber;
    private ASN1Any hashParameters;
    

    /**
     * @param crl
     *            The CRL to be used to create the ETSICrlValidatedID
     */
    public ETSICrlValidatedID(X509CRLImpl crl) {
        this(crl, I.I_2.I(16165));
    }

    /**
     * @param crl
     *            The CRL to be used to create the ETSICrlValidatedID
     * @param digestAlgorithm
     *            the algorithm that will be used for calculating the hash value
     */
    public ETSICrlValidatedID(X509CRLImpl crl, String digestAlgorithm) {
        try
        {
            this.hashValue = computeDigest(crl, digestAlgorithm);
            this.crlIssuer = new X509Principal(crl.getIssuerDN());
            this.thisUpdate = crl.getThisUpdate();
            this.crlNumber = crl.getCRLNumber();
            this.digestAlgorithm = digestAlgorithm;
        } catch (Exception e) {
            // the object cannot be built without its hash
            throw new IllegalArgumentException(e);
        }
    }

    private byte[] computeDigest(X509CRLImpl crl, String digestAlgorithm) throws NoSuchAlgorithmException, CRLException {
        MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
        return digest.digest(crl.getEncoded());
    }

    /**
     * Creates a object with the information present in the respective ASN1 object
     * 
     * @param crlValidatedId
     *            The structure that contains (among other things) the hash of the CRL
     * @throws ETSIDecodingException
     *             if the crlValidatedId cannot be decoded
     */
    public ETSICrlValidatedID(CrlValidatedID crlValidatedId) throws ETSIDecodingException {
        OtherHash crlHash = crlValidatedId.getCrlHash();
        if (crlHash.isSha1Hash()) {
            digestAlgorithm = I.I_2.I(16165);
            hashValue = crlHash.getSha1Hash().getByteArray();
        } else {
            digestAlgorithm = AlgorithmMap.getInstance().getAlgorithm(crlHash.getOtherHash().getHashAlgorithm());
            if (crlHash.getOtherHash().getHashAlgorithm().hasParameters()) {
                hashParameters = crlHash.getOtherHash().getHashAlgorithm().getParameters();
            }
            hashValue = crlHash.getOtherHash().getHashValue().getByteArray();
        }
        if (crlValidatedId.hasCrlIdentifier()) {
            CrlIdentifier crlIdentifier = crlValidatedId.getCrlIdentifier();
            try {
                crlIssuer = new X509Principal(crlIdentifier.getCrlissuer());
            } catch (X509Exception e) {
                throw new ETSIDecodingException(e);
            }
            // The CRL number is optional; when absent, identify and equals skip the number check.
            thisUpdate = crlIdentifier.getCrlIssuedTime().getTime();
            if (crlIdentifier.hasCrlNumber())
                crlNumber = crlIdentifier.getCrlNumber().getValue();
        }
    }

    /**
     * 
     * @return the date when this CRL was issued (thisUpdate field)
     */
    public Date getCrlIssuedTime() {
        return thisUpdate;
    }

    /**
     * @return the issuer of the CRL
     */
    public X509Principal getCrlissuer() {
        return crlIssuer;
    }

    /**
     * 
     * @return the CRL number of the crl
     */
    public BigInteger getCrlNumber() {
        return crlNumber;
    }

    /**
     * 
     * @return the hash value of the CRL, same as getHashValue
     */
    public byte[] getSha1HashValue() {
        return getHashValue();
    }

    /**
     * 
     * @return the hash value of the CRL
     */
    public byte[] getHashValue() {
        return hashValue;
    }

    /**
     * @return the name of the digest algorithm used for compute the hash
     */
    public String getMessageDigestAlgorithmName()  {
        return digestAlgorithm;
    }

    /**
     * @return the ASN1 data structure representing this object
     */
    public CrlValidatedID getCrlValidatedID() {
        CrlValidatedID id = new CrlValidatedID();
        OtherHash hash = new OtherHash();
        if (digestAlgorithm.equalsIgnoreCase(I.I_2.I(16165))) {
            hash.setSha1Hash(hashValue);
        } else {
            OtherHashAlgAndValue othv = new OtherHashAlgAndValue();
            AlgorithmIdentifier aid = new AlgorithmIdentifier();
            aid.setAlgorithm(AlgorithmMap.getInstance().getAlgorithmOid(digestAlgorithm));
            if (hashParameters != null)  aid.setParameters(hashParameters);
            othv.setHashAlgorithm(aid);
            othv.setHashValue(hashValue);
            hash.setOtherHash(othv);
        }
        id.setCrlHash(hash);
        if (crlIssuer != null && thisUpdate != null) {
            CrlIdentifier cid = new CrlIdentifier();
            if (crlNumber != null) {
                cid.setCrlNumber(crlNumber);
            }
            cid.setCrlissuer(crlIssuer.getX509Name());
            cid.setCrlIssuedTime(new ASN1UTCTime(thisUpdate));
            id.setCrlIdentifier(cid);
        }
        return id;
    }

    /**
     * 
     * @param crl
     *            The CRL instance to be compared to the component of this instance.
     * @return true if the issuer, this update and crl number and the hash of both are equal
     */
    public boolean identify(X509CRLImpl crl) {
        if (crlIssuer != null &&  thisUpdate != null)
        {
            if (thisUpdate.equals(crl.getThisUpdate()) && crlIssuer.equals(crl.getIssuerDN())) {
                if (crlNumber != null && !crlNumber.equals(crl.getCRLNumber())) {
                    return false;
                }
            } else {
                return false;
            }
        }
        try {
            byte[] digest = computeDigest(crl, digestAlgorithm);
            if (Arrays.equals(hashValue, digest)) {
                return true;
            } 
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Hash must match; if an issuer is set, issue time and any number must match too. With no
     * issuer, equal hashes suffice.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ETSICrlValidatedID) {
            ETSICrlValidatedID valId = (ETSICrlValidatedID) obj;
            if (Arrays.equals(hashValue, valId.hashValue)) {
                if (crlIssuer != null) {
                    if (crlIssuer.equals(valId.crlIssuer) && thisUpdate.equals(valId.thisUpdate)) {
                        if (crlNumber != null) {
                            if (crlNumber.equals(valId.crlNumber)) return true;
                        } else {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }
    
}
