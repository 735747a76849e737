/*
 * Holds the fields of a time-stamp token info and converts them both ways: getTSTInfo builds the
 * ASN.1 TSTInfo used for encoding, and decode fills the fields from decoded content. register adds
 * this class to the CMSMessage type table under ID_CT_TSTINFO. A decoder can then create an empty
 * instance for version 1 and fill it through decode. Accuracy, nonce, tsa and extensions are null
 * when absent, and their has* checks decide whether they are encoded and printed.
 */
package br.com.jalvalor.pkix.tsp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.tsp.asn1.PKIXTSPConstants;
import br.com.jalvalor.pkix.tsp.asn1.TSTInfo;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509UnsupportedExtensionException;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.math.BigInteger;
import java.util.Date;

public class TSPTokenInfo extends CMSMessage {
    /**
     * Used by register() to create instances through reflection.
     */
    public TSPTokenInfo(){}

    /**
     * Defaults to 1, the only version the registered mapping builds a handler for; decode
     * overwrites it with the decoded value, and setVersion accepts any int.
     */
    private int version = 1;
    private TSPPolicy policy;
    private TSPMessageImprint messageImprint;
    private BigInteger serialNumber;
    /**
     * TSPToken checks the signer certificate's validity against this time before adding a signer.
     */
    private Date genTime;
    private TSPAccuracy accuracy;
    /**
     * Has no presence check: it is always encoded and printed, and defaults to false.
     */
    private boolean ordering;
    /**
     * Optional, like tsa and extensions below: null means the field is absent.
     */
    private BigInteger nonce;
    private X509GeneralName tsa;
    private X509Extensions extensions;

    static {
        // Registering on class load means decoding can find this type once the class is loaded,
        // even without an explicit register call.
        register();
    }

    /**
     * Can be used to register this class by calling : TSPTokenInfo.register();
     */
    public static void register() {
		// The mapping returns a new empty instance, built with the no-argument constructor, only
		// for version 1; any other version gets null, and so does a failed instantiation.
		registerCMSMessageType(
			new CMSMessage.VersionToClassMapping() {
				@Override
				public CMSMessage getCMSMessageHandler(int version) {
					CMSMessage handler=null;

					try {
					 	switch (version) {
							case 1: handler=(CMSMessage) TSPTokenInfo.class.newInstance();
								break;
						}

					} catch (Exception e) {}
					return handler;
				}
		}, PKIXTSPConstants.ID_CT_TSTINFO);
    }


    /**
     * Sets the four required fields; version stays 1, ordering false, and the optional fields null
     * until their setters are called.
     */
    public TSPTokenInfo(TSPPolicy policy,
                        TSPMessageImprint messageImprint,
                        BigInteger serialNumber,
                        Date genTime) {
        this.policy = policy;
        this.messageImprint = messageImprint;
        this.serialNumber = serialNumber;
        this.genTime = genTime;
    }

    /**
     * Policy and messageImprint must be non-null here, because their getters are called without
     * checks.
     */
    public TSTInfo getTSTInfo() throws TSPEncodingException {
        TSTInfo tstInfo = new TSTInfo();

        tstInfo.setVersion(version);
        tstInfo.setPolicy(policy.getTSAPolicyId());
        tstInfo.setMessageImprint(messageImprint.getMessageImprint());
        tstInfo.setSerialNumber(serialNumber);
        tstInfo.setGenTime(new ASN1GeneralizedTime(genTime));

        // Optional fields are set only when present, so absent ones stay out of the encoded
        // structure.
        if (hasAccuracy()) {
            tstInfo.setAccuracy(accuracy.getAccuracy());
        }

        tstInfo.setOrdering(ordering);

        if (hasNonce()) {
            tstInfo.setNonce(nonce);
        }

        // A failed conversion of tsa or extensions is rethrown as TSPEncodingException.
        if (hasTsa()) {
            try {
                tstInfo.setTsa(tsa.getGeneralName());
            } catch (X509Exception e) {
                throw new TSPEncodingException(e);
            }
        }

        if (hasExtensions()) {
            try {
                tstInfo.setExtensions(extensions.getASN1Extensions());
            } catch (X509Exception e) {
                throw new TSPEncodingException(e);
            }
        }

        return tstInfo;
    }


    /**
     * Reads every field from the decoded TSTInfo into this object; this is how an instance created
     * by the register mapping gets its values.
     */
    @Override
    protected void decode(ASN1Any content, PKCS7ProviderConfiguration config) throws PKCS7MessageException {
        TSTInfo tstInfo = new TSTInfo();

        try {
            // A content that does not decode as TSTInfo is wrapped in PKCS7MessageException.
            content.copyContent(tstInfo);
        } catch (DecodingException e) {
        	e.printStackTrace();
            throw new PKCS7MessageException(e);
        }

        // intValue keeps only the low 32 bits of the decoded integer.
        this.version = tstInfo.getVersion().getValue().intValue();

        this.policy = new TSPPolicy(tstInfo.getPolicy());
        this.messageImprint = new TSPMessageImprint(tstInfo.getMessageImprint());
        this.serialNumber = tstInfo.getSerialNumber().getValue();
        this.genTime = tstInfo.getGenTime().getTime();

        // Optional fields are assigned only when present; otherwise they keep their current value,
        // which is null on a fresh instance.
        if (tstInfo.hasAccuracy()) {
            this.accuracy = new TSPAccuracy(tstInfo.getAccuracy());
        }
        this.ordering = tstInfo.getOrdering().getValue();

        if (tstInfo.hasNonce()) {
            nonce = tstInfo.getNonce().getValue();
        }

        if (tstInfo.hasTsa()) {
            try {
                tsa = X509GeneralName.getInstance(tstInfo.getTsa());
            } catch (X509Exception e) {
                throw new PKCS7MessageException(e);
            }
        }

        // Both extension exception types are wrapped the same way.
        if (tstInfo.hasExtensions()) {
            try {
                extensions = new X509Extensions(tstInfo.getExtensions(), true);
            } catch (X509UnsupportedExtensionException e) {
                throw new PKCS7MessageException(e);
            } catch (X509Exception e) {
                throw new PKCS7MessageException(e);
            }
        }
    }


    /**
     * Supplies the content for encoding by calling getTSTInfo, turning TSPEncodingException into
     * the PKCS7MessageException this override must throw.
     */
    @Override
    protected ASN1Object getASN1Content(PKCS7ProviderConfiguration config) throws PKCS7MessageException {
        try {
            return getTSTInfo();
        } catch (TSPEncodingException e) {
            throw new PKCS7MessageException(e);
        }
    }

    @Override
    protected ContentType getASN1ContentType() {
        // Uses the same identifier passed to register, so a token encoded here is decoded back
        // into this class.
        return new ContentType(PKIXTSPConstants.ID_CT_TSTINFO.toString());
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public TSPPolicy getPolicy() {
        return policy;
    }

    public TSPMessageImprint getMessageImprint() {
        return messageImprint;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public Date getGenTime() {
        return genTime;
    }

    public TSPAccuracy getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(TSPAccuracy accuracy) {
        this.accuracy = accuracy;
    }

    public boolean getOrdering() {
        return ordering;
    }

    public void setOrdering(boolean ordering) {
        this.ordering = ordering;
    }

    public BigInteger getNonce() {
        return nonce;
    }

    public void setNonce(BigInteger nonce) {
        this.nonce = nonce;
    }

    public X509GeneralName getTsa() {
        return tsa;
    }

    public void setTsa(X509GeneralName tsa) {
        this.tsa = tsa;
    }

    public X509Extensions getExtensions() {
        return extensions;
    }

    public void setExtensions(X509Extensions extensions) {
        this.extensions = extensions;
    }

    /**
     * Each has* method only tests for null, so passing null to the matching setter removes that
     * field from encoding and printing.
     */
    public boolean hasAccuracy() {
        return (accuracy!=null);
    }

    public boolean hasNonce() {
        return (nonce!=null);
    }

    public boolean hasTsa() {
        return (tsa!=null);
    }

    public boolean hasExtensions() {
        return (extensions!=null);
    }


	/**
	 * Prints the same text as toString.
	 */
	@Override
	protected void toStringValue(StringBuffer buffer,String tabelaTabulacao){
		toString(buffer,tabelaTabulacao);
	}

	/**
	 * Nested values get the indent extended by one more unit; accuracy, nonce, tsa and extensions
	 * sections appear only when present, while policy and messageImprint are printed without a
	 * null check.
	 */
	@Override
	public void toString(StringBuffer buffer,String tabelaTabulacao){
 		buffer.append(StringTable.lookup(75753));
        buffer.append(tabelaTabulacao+StringTable.lookup(-28667)+version+StringTable.lookup(2032));
        buffer.append(tabelaTabulacao+StringTable.lookup(75764));
        policy.toString(buffer,tabelaTabulacao+StringTable.lookup(8593));
        buffer.append(StringTable.lookup(2032));
        buffer.append(tabelaTabulacao+StringTable.lookup(75774));
        messageImprint.toString(buffer,tabelaTabulacao+StringTable.lookup(8593));
        buffer.append(StringTable.lookup(2032));
        buffer.append(tabelaTabulacao+StringTable.lookup(-26963)+serialNumber+StringTable.lookup(2032));
        buffer.append(tabelaTabulacao+StringTable.lookup(75792)+genTime+StringTable.lookup(2032));
        if (hasAccuracy()) {
        	buffer.append(tabelaTabulacao+StringTable.lookup(75803));
            accuracy.toString(buffer,tabelaTabulacao+StringTable.lookup(8593));
            buffer.append(StringTable.lookup(2032));
        }
        buffer.append(tabelaTabulacao+StringTable.lookup(75815)+ordering+StringTable.lookup(2032));
        if (hasNonce()) {
            buffer.append(tabelaTabulacao+StringTable.lookup(75827)+nonce+StringTable.lookup(2032));
        }
        if (hasTsa()) {
        	buffer.append(tabelaTabulacao+StringTable.lookup(75836));
            tsa.toString(buffer,tabelaTabulacao+StringTable.lookup(8593));
            buffer.append(StringTable.lookup(2032));
        }
        if (hasExtensions()) {
        	buffer.append(tabelaTabulacao+StringTable.lookup(-31641));
            extensions.toString(buffer,tabelaTabulacao+StringTable.lookup(8593));
            buffer.append(StringTable.lookup(2032));
        }
        buffer.append(tabelaTabulacao+StringTable.lookup(74910));
    }

}
