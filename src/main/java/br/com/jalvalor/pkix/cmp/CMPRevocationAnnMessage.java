package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.cmp.asn1.RevAnnContent;
import br.com.jalvalor.pkix.crmf.asn1.CertId;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.math.BigInteger;
import java.util.Date;

/**
 * This class represents the content of a "Revocation Announcement" message ({@link br.com.jalvalor.pkix.cmp.asn1.RevAnnContent} ASN.1 structure), which is a CMP-based mean of notifying the subscribers that a CA intends to revoke the certificates of these users issued by that CA.
 *
 */
public class CMPRevocationAnnMessage extends CMPMessage implements CMPStatus {

    /**
     * This field stores number of the status.
	 *
	 * @see #setStatus
	 * @see #getStatus
     */
    private int status;
    
    /**
     * This date indicates when the revocation will take place, and may be the same as the certificate's expire date.
	 *
	 * @see #setWillBeRevokedAt
	 * @see #getWillBeRevokedAt
     */
    private Date willBeRevokedAt;
    
    /**
     * This date indicates the date that the certificate became invalid.
	 *
	 * @see #setBadSinceDate
	 * @see #getBadSinceDate
     */
    private Date badSinceDate;
    
    /**
     * This is the issuer's name.
	 *
	 * @see #getIssuer
     * @see #setIssuer
     */
    private X509GeneralName issuer;
    
    /**
     * This is the serial number of the certificate.
	 *
	 * @see #getSerialNumber
     * @see #setSerialNumber
     */
    private BigInteger serialNumber;
    
    /**
     * This stores the X509 extensions that may be present.
     * @see #getCrlDetails(X509Extensions)
     * @see #getCrlDetails()
     */
    private X509Extensions crlDetails;
    

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected void decodeBody(PKIBody body, CMPProviderConfiguration config) throws CMPException
    {
        //checks the parameter
        Debug.checkParam(body != null, StringTable.get(178376));
        
        //gets the RevAnnContent
        final RevAnnContent rev = body.getRann();
        
        
        //sets the status
        status = rev.getStatus().getValue().intValue();
            
        //sets the issuer
        try
        {
        	// Converting the issuer can fail; that X509Exception is wrapped so callers see only
        	// CMPException.
        	issuer = X509GeneralName.getInstance(rev.getCertId().getIssuer());
        }
        catch (X509Exception e) 
        {
        	throw new CMPException(e);
        }

        // Every required field is read without a presence check, so a structure missing one fails
        // here.
        serialNumber = rev.getCertId().getSerialNumber().getValue();
        // Both dates become java.util.Date values.
        willBeRevokedAt = rev.getWillBeRevokedAt().getTime();
        // The bad-since date is decoded the same way as the revocation date.
        badSinceDate = rev.getBadSinceDate().getTime();
        
        
        // When crlDetails is absent an empty extension set is stored, so after decoding
        // getCrlDetails is never null.
        if (rev.hasCrlDetails())
        {
            // The true flag is passed through to X509Extensions unchanged.
            try
            {
            	// Decoded CRL extensions replace any extensions held before.
            	crlDetails = new X509Extensions(rev.getCrlDetails(), true);
            }
            catch (X509Exception e)
            {
				// The decode error keeps its cause.
				throw new CMPException(StringTable.get(178843), e);
            }
        }
        else
        {
        	// An empty set here keeps getBody from writing crlDetails, so an absent field stays
        	// absent when the message is encoded again.
        	crlDetails = new X509Extensions();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected PKIBody getBody(CMPProviderConfiguration config) throws CMPException
    {
        //creates the body
        final RevAnnContent rans = new RevAnnContent();
        
        
        //sets the status
        rans.setStatus(status);
        
        //creates the CertId
        final CertId certId = new CertId();
        // The CertId is attached before it is filled; later sets change the object already
        // attached.
        rans.setCertId(certId);
        
        //sets the issuer
        try
        {
        	// issuer must have been set or decoded first, or this throws.
        	certId.setIssuer(issuer.getGeneralName());
        }
        catch (X509Exception e)
        {
        	// Wrapped so only CMPException leaves this method.
        	throw new CMPException(e);
        }
        
        
        //sets the serial number
        certId.setSerialNumber(serialNumber);

        //sets the will be revoked at and the bad since date
        rans.setWillBeRevokedAt(new ASN1GeneralizedTime(willBeRevokedAt));
        // Both dates must be set before encoding.
        rans.setBadSinceDate(new ASN1GeneralizedTime(badSinceDate));
        
        
        // A null or empty extension set is left out, so the optional field is written only when it
        // has content.
        if (crlDetails != null && crlDetails.size() > 0)
        {
            // Conversion to ASN.1 can fail.
            try
            {
            	// The extensions are converted to their ASN.1 form here.
            	rans.setCrlDetails(crlDetails.getASN1Extensions());
            }
            catch (X509Exception e)
            {
				// The cause is dropped on this path, unlike in decodeBody.
				throw new CMPException(StringTable.get(178816));            	
            }
        }
        
        
        //creates the body
        final PKIBody body = new PKIBody();
        //sets the RevAnnContent
        body.setRann(rans);
        //and returns it
        return body;
    }
    
    /**
     * Instantiates an empty Revocation Announcement message 
     */
    public CMPRevocationAnnMessage()
    {
        // Body type 17 for revocation announcements.
        super(CMPMessage.REVOCATION_ANNOUNCEMENT);
    }

    // ---
    
    /**
     * This method obtains the CA's scheduled-revocation date (field "willBeRevokedAt" of the RevAnnContent ASN.1 structure).
     * @return The CA's scheduled-revocation date, null if not present.
     * @see #setWillBeRevokedAt
     */
    public Date getWillBeRevokedAt()
    {
        // Null until set or decoded.
        return willBeRevokedAt;
    }
    
    
    /**
     * This method is used to set the CA's scheduled-revocation date (field "willBeRevokedAt" of the RevAnnContent ASN.1 structure). This date indicates when the revocation will take place, and may be the same as the certificate's expire date.
     * @param willBeRevokedAt The CA's scheduled-revocation date.
     * @see #getWillBeRevokedAt
     */
    public void setWillBeRevokedAt(Date willBeRevokedAt)
    {
        // Null is rejected here, whereas the CRL-details setter accepts it.
        Debug.checkParam(willBeRevokedAt != null, StringTable.get(178784));
        // The Date is held by reference, not copied.
        this.willBeRevokedAt = willBeRevokedAt;
    }
    
    /**
     * This method obtains the certificate's bad-since date (field "badSinceDate" of the RevAnnContent ASN.1 structure).
     * @return The certificate's "bad-since" date
     * @see #setBadSinceDate
     */
    public Date getBadSinceDate()
    {
        // Null until set or decoded.
        return badSinceDate;
    }
    
    
    /**
     * This method is used to set the certificate's bad-since date (field "badSinceDate" of the RevAnnContent ASN.1 structure). This date indicates the date that the certificate became invalid.
     * @param badSinceDate The certificate's "bad-since" date
     * @see #getBadSinceDate
     */
    public void setBadSinceDate(Date badSinceDate)
    {
        // Null is rejected.
        Debug.checkParam(badSinceDate != null, StringTable.get(178755));
        // The Date is held by reference.
        this.badSinceDate = badSinceDate;
    }
    
    /**
     * This method obtains the issuer of the certificate's that will be revoked (field "issuer" in the CertId field of the RevAnnContent ASN.1 structure).
     * @return The certificate's issuer
     * @see #setIssuer
     */
    public X509GeneralName getIssuer()
    {
        // Null until set or decoded.
        return issuer;
    }
    
    
    /**
     * This method is used to set the certificate's issuer (field "issuer" in the CertId field of the RevAnnContent ASN.1 structure).
     * @param issuer The certificate's issuer
     * @see #getIssuer
     */
    public void setIssuer(X509GeneralName issuer)
    {
        // Null is rejected.
        Debug.checkParam(issuer != null, StringTable.get(178732));
        // Held by reference.
        this.issuer = issuer;
    }

    /**
     * This method obtains the serial number of the certificates that will be revoked (field "serialNumber" in the CertId field of the RevAnnContent ASN.1 structure).
     * @return The certificate's serial number
     * @see #setSerialNumber
     */
    public BigInteger getSerialNumber()
    {
        // Null until set or decoded.
        return serialNumber;
    }
    
    
    /**
     * This method is used to set the serial number of the certificates that will be revoked (field "serialNumber" in the CertId field of the RevAnnContent ASN.1 structure).
     * @param serialNumber The certificate's serial number
     * @see #getSerialNumber
     */
    public void setSerialNumber(BigInteger serialNumber)
    {
        // Null is rejected.
        Debug.checkParam(serialNumber != null, StringTable.get(178703));
        // Held by reference.
        this.serialNumber = serialNumber;
    }

    
    /**
     * This method obtains the status of the messages 
     * @return The status of the messages.
     * @see #setStatus
     * @see CMPStatus
     */
    public int getStatus()
    {
        // 0 until set or decoded.
        return status;
    }
    
    
    /**
     * This method is used to set the status of the messages 
     * @param status The new status of the messages.
     * @see #getStatus
     * @see CMPStatus
     */
    public void setStatus(int status)
    {
       // No range check here; bodyToString uses this value as an index into statusDescription, so
       // it must be a valid index there.
       this.status = status;
    }


    /** Returns the CRL details extensions of this message
     * 
     * @return The CRL details extensions
     * @see #getCrlDetails(X509Extensions)
     */
    public X509Extensions getCrlDetails()
    {
        // Null when set to null or never set; after decodeBody it is never null.
        return crlDetails;
    }



    /**
     * This method is used to define the CRL detail extensions used in the CRL related fields in the message (field "crlDetails" in the RevAnnContent ASN.1 structure).
     * @param crlDetails This is the crlDetails to be set
     * @see #getCrlDetails()
     */
    public void getCrlDetails(X509Extensions crlDetails)
    {
        // Despite its name, this stores the value; null is accepted and means crlDetails is left
        // out on encode.
        this.crlDetails = crlDetails;
    }


    /**
     * Prints the bodyToString of the PKIBody
     * 
     * @param strBuffer This is the StringBuffer that will be appended
     * @param prefix This is the prefix to be used in the conversion
     */
    @Override
    public void bodyToString(StringBuffer strBuffer, String prefix)
    {
    	//checks params
        Debug.checkParam(strBuffer != null, StringTable.get(175954));
        // Both arguments are checked before anything is appended.
        Debug.checkParam(prefix != null, StringTable.get(175972));

        // The header is written without the prefix.
        strBuffer.append(StringTable.get(177577));
        
        // status indexes statusDescription directly; a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        strBuffer.append(prefix + StringTable.get(178598) + CMPStatus.statusDescription[status] + StringTable.get(2032));
        // Unset fields print as "null".
        strBuffer.append(prefix + StringTable.get(178607) + willBeRevokedAt  + StringTable.get(2032));
        // Printed with the Date's own string form.
        strBuffer.append(prefix + StringTable.get(178628) + badSinceDate + StringTable.get(2032));
        // The issuer and serial lines that follow belong under this heading.
        strBuffer.append(prefix + StringTable.get(178641));
        // The issuer's own string form is used.
        strBuffer.append(prefix + StringTable.get(178659) + issuer + StringTable.get(2032));
        // Printed in decimal, as BigInteger.toString gives it.
        strBuffer.append(prefix + StringTable.get(178670) + serialNumber + StringTable.get(2032));

		// An empty extension set still prints its heading; only null skips it.
		if (crlDetails != null)
        {
            // The heading comes before the nested extensions.
            strBuffer.append(prefix + StringTable.get(178687));
			// Extensions are printed with a longer prefix, so they appear one level deeper.
			crlDetails.toString(strBuffer, prefix + StringTable.get(2060));
        }
        
		// The closing line uses the plain prefix, matching the opening level.
		strBuffer.append(StringTable.get(2032) + prefix + StringTable.get(74910));
    }
}
