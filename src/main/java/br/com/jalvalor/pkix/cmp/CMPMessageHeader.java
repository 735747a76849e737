package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.cmp.asn1.PKIFreeText;
import br.com.jalvalor.pkix.cmp.asn1.PKIHeader;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.KeyIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Iterator;

/**
 * Implements the CMP message header
 */
public class CMPMessageHeader
{
    private int version = CMPMessage.VERSION_2000;
    private byte[] senderKeyIdentifier;
    private byte[] recipientKeyIdentifier;
    private byte[] transactionIdentifier;
    private byte[] senderNonce;
    private byte[] recipientNonce;
    private X509GeneralName sender;
    private X509GeneralName recipient;
    private Date messageTime;
    private String protectionAlgorithm;
    private AlgorithmParameters protectionAlgorithmParameters;
    private CMPGeneralInfo generalInfo = new CMPGeneralInfo();
    private CMPFreeText freeText;
    
    /*
     * Constructor
     * Sender and recipient must be set before calling getPKIHeader().
     */
    public CMPMessageHeader()
    {
    	License.checkSDKJava();
    }
    
    /*
     * Constructor that uses a parsed PKIHeader object.
     * @param pkiHeader a non null PKIHeader object.
     * @throws CMPException in case of some error.
     */
    public CMPMessageHeader(PKIHeader pkiHeader)
    throws CMPException
    {
    	License.checkSDKJava();
    	
        Debug.checkParam(pkiHeader != null, StringTable.get(175307)); //$NON-NLS-1$
        
        try
        {
        	// Sender and recipient are read without a presence check, unlike every optional field
        	// below, so both must be present in the parsed header.
        	sender = X509GeneralName.getInstance(pkiHeader.getSender());
        }
        catch (X509Exception e)
        {
        	throw new CMPException(StringTable.get(175333), e); //$NON-NLS-1$
        }
        try
        {
        	recipient = X509GeneralName.getInstance(pkiHeader.getRecipient());
        }
        catch (X509Exception e)
        {
        	throw new CMPException(StringTable.get(175333), e); //$NON-NLS-1$
        }
        
        if (pkiHeader.hasMessageTime())
		{
        	messageTime = pkiHeader.getMessageTime().getTime();
		}
        
        if (pkiHeader.hasProtectionAlg())
		{
        	AlgorithmIdentifier protectionAlgorithmIdentifier = pkiHeader.getProtectionAlg();
        	AlgorithmMap map = AlgorithmMap.getInstance();
        	// The name and the parameters are resolved from the same identifier, so after parsing
        	// they describe one algorithm.
        	protectionAlgorithm = map.getAlgorithm(protectionAlgorithmIdentifier);
            
            try
            {
				protectionAlgorithmParameters = map.getAlgorithmParameters(protectionAlgorithmIdentifier);
			}
            catch (NoSuchAlgorithmException e)
            {
            	throw new CMPException(StringTable.get(175267), e);
			}
            catch (EncodingException e)
			{
            	throw new CMPException(StringTable.get(175267), e);
			}
		}
        
        if (pkiHeader.hasSenderKID())
        	senderKeyIdentifier = pkiHeader.getSenderKID().getByteArray();
        
        if (pkiHeader.hasRecipKID())
        	recipientKeyIdentifier = pkiHeader.getRecipKID().getByteArray();
        
        if (pkiHeader.hasTransactionID())
        	transactionIdentifier = pkiHeader.getTransactionID().getByteArray();
        
        if (pkiHeader.hasSenderNonce())
        	senderNonce = pkiHeader.getSenderNonce().getByteArray();
        
        if (pkiHeader.hasRecipNonce())
        	recipientNonce = pkiHeader.getRecipNonce().getByteArray();
        
        if (pkiHeader.hasFreeText())
            freeText = new CMPFreeText(pkiHeader.getFreeText());
        
        // Without general info in the parsed header, the empty instance created at the field
        // declaration is kept, so getGeneralInfo is non-null after parsing.
        if (pkiHeader.hasGeneralInfo())
            generalInfo = new CMPGeneralInfo (pkiHeader.getGeneralInfo());
    }

    /*
     * Returns this Header as a PKIHeader object.
     * The getSender() and getRecipient() methods must not return null.
     */
    public PKIHeader getPKIHeader()
    throws CMPException
    {
        // Both names are mandatory in the encoded header, so a header built with the no-argument
        // constructor fails here until setSender and setRecipient have been called.
        Debug.checkParam(sender != null, StringTable.get(175128)); //$NON-NLS-1$
        Debug.checkParam(recipient != null, StringTable.get(175151)); //$NON-NLS-1$
        
        PKIHeader pkiHeader = new PKIHeader();
        
        // Only a version of exactly 1 is encoded as pvno 1; every other value, including 0, 3 or
        // negative numbers, is encoded as pvno 2.
        pkiHeader.setPvno(version == CMPMessage.VERSION_1999
            ? 1L
            : 2L);

        try
        {
        	pkiHeader.setSender(sender.getGeneralName());
        }
        catch (X509Exception e)
        { 
        	throw new CMPException(StringTable.get(175177), e); //$NON-NLS-1$
        }
        try
        {
        	pkiHeader.setRecipient(recipient.getGeneralName());
        }
        catch (X509Exception e)
		{
			throw new CMPException(StringTable.get(175177), e); //$NON-NLS-1$
		}

        if (messageTime != null)
        {
        	ASN1GeneralizedTime generalizedTime = new ASN1GeneralizedTime();
        	generalizedTime.setTime(messageTime);
        	
        	pkiHeader.setMessageTime(generalizedTime);
        }
        
        // Protection is encoded if either the algorithm name or its parameters is set; if neither
        // is set, the header carries no protection algorithm.
        if (protectionAlgorithm != null ||
            protectionAlgorithmParameters != null)
        {
        	AlgorithmMap map = AlgorithmMap.getInstance();
        	AlgorithmIdentifier identifier = new AlgorithmIdentifier();
            
            try
            {
                // When both are set, the parameters take priority and the algorithm name is
                // ignored when building the identifier.
                if (protectionAlgorithmParameters != null)
                {
                	try
                    {
                    	map.getAlgorithmIdentifier(protectionAlgorithmParameters, identifier);
                    }
                    catch (NoSuchAlgorithmException e)
		          	{
		          		throw new CMPException(StringTable.get(175199) + protectionAlgorithmParameters, e); //$NON-NLS-1$
		          	}
                }
                
                else
                {
                	try
                    {
                    	map.getAlgorithmIdentifier(protectionAlgorithm, identifier);
                    }
                    catch (NoSuchAlgorithmException e)
		          	{
		          		// Unlike the parameters branch above, this exception does not carry the
		          		// NoSuchAlgorithmException as its cause.
		          		throw new CMPException(StringTable.get(175233) + protectionAlgorithm); //$NON-NLS-1$
		          	}
                }
            }
            catch (EncodingException e)
            {
            	throw new CMPException(StringTable.get(175267), e); //$NON-NLS-1$
            }
            catch (IOException e)
			{
            	throw new CMPException(StringTable.get(175267), e); //$NON-NLS-1$
			}
            pkiHeader.setProtectionAlg(identifier);
        }
        
        // Only fields that are set are encoded; a null byte array means the field is absent, while
        // an empty array is still encoded.
        if (senderKeyIdentifier != null)
            pkiHeader.setSenderKID(new KeyIdentifier(senderKeyIdentifier));
        if (recipientKeyIdentifier != null)
            pkiHeader.setRecipKID(new KeyIdentifier(recipientKeyIdentifier));
        if (senderNonce != null)
        	pkiHeader.setSenderNonce(new ASN1OctetString(senderNonce));
        if (transactionIdentifier != null)
        	pkiHeader.setTransactionID(new ASN1OctetString(transactionIdentifier));
        if (recipientNonce != null)
            pkiHeader.setRecipNonce(new ASN1OctetString(recipientNonce));
        // An empty free text is treated like a missing one and produces no freeText field.
        if (freeText != null && freeText.size() > 0)
        {
            PKIFreeText pkiFreeText = new PKIFreeText();
            for (Iterator it = freeText.iterator(); it.hasNext();)
            {
                String type = (String) it.next();
                pkiFreeText.add(type);
            }
            pkiHeader.setFreeText(pkiFreeText);
        }
        // An empty general info is omitted too; setGeneralInfo(null) is allowed because of this
        // null check.
        if (generalInfo != null && generalInfo.size() > 0)
        	pkiHeader.setGeneralInfo(generalInfo.getGeneralInfo());
        
        return pkiHeader;
    }
    
    /*
     * Sets the CMP specification version to be used.
     * @param version the CMP specification version.
     * Valid values:
     * 1 = CMPv1
     * 2 = CMPv2
     * The default value is 2.
     */
    public void setVersion (int version)
    {
        this.version = version;
    }
    
    /*
     * Returns key identifier of the sender private key.
     */
    public byte[] getSenderKeyIdentifier()
    {
        // The stored array is returned as is, so changes made by the caller affect this header.
        return senderKeyIdentifier;
    }

    /*
     * Sets the keyIdentifier to be used by the foreign party to find the private 
     * key that protects the message, in case the message uses the signature protection algorithm.
     * @param senderKeyIdentifier the sender key identifier.
     */
    public void setSenderKeyIdentifier(byte[] senderKeyIdentifier)
    {
        this.senderKeyIdentifier = senderKeyIdentifier;
    }

    /*
     * Returns the recipient key identifier.
     */
    public byte[] getRecipientKeyIdentifier()
    {
        return recipientKeyIdentifier;
    }

    /*
     * Sets the recipient key identifier.
     * @param recipientKeyIdentifier the recipient key identifier.
     */
    public void setRecipientKeyIdentifier (byte[] recipientKeyIdentifier)
    {
        this.recipientKeyIdentifier = recipientKeyIdentifier;
    }

    /*
     * Returns the transaction identifier.
     */
    public byte[] getTransactionIdentifier()
    {
        return transactionIdentifier;
    }

    /*
     * Sets the transaction identifier.
     * @param transactionIdentifier the transaction identifier.
     */
    public void setTransactionIdentifier(byte[] transactionIdentifier)
    {
        this.transactionIdentifier = transactionIdentifier;
    }

    /*
     * Returns the sender nonce.
     */
    public byte[] getSenderNonce()
    {
        return senderNonce;
    }

    /*
     * Sets the nonce generated by this party.
     * @param senderNonce the nonce generated by this party.
     */
    public void setSenderNonce(byte[] senderNonce)
    {
        this.senderNonce = senderNonce;
    }

    /*
     * Returns the recipient nonce.
     */
    public byte[] getRecipientNonce()
    {
        return recipientNonce;
    }

    /*
     * Sets the recipient nonce.
     * @param recipientNonce the recipient nonce.
     */
    public void setRecipientNonce(byte[] recipientNonce)
    {
        this.recipientNonce = recipientNonce;
    }

    /*
     * Returns the Sender.
     */
    public X509GeneralName getSender()
    {
        return sender;
    }

    /*
     * Sets the sender for the header.
     * @param sender the sender for the header.
     */
    public void setSender(X509GeneralName sender)
    {
        this.sender = sender;
    }

    /*
     * Returns the recipient for the header.
     */
    public X509GeneralName getRecipient()
    {
        return recipient;
    }

    /*
     * Sets the recipient for the header.
     * @param recipient the recipient for the header.
     */
    public void setRecipient(X509GeneralName recipient)
    {
        this.recipient = recipient;
    }

    /*
     * Returns the time of message creation.
     * Null if the time of message creation was not set.
     */
    public Date getMessageTime()
    {
        return messageTime;
    }

    /*
     * Sets the message creation time.
     * @param messageTime the message creation time.
     */
    public void setMessageTime(Date messageTime)
    {
        this.messageTime = messageTime;
    }

    /*
     * Returns the algorithm used to protect this message or null if the message is not protected.
     */
    public String getProtectionAlgorithm()
    {
        return protectionAlgorithm;
    }

    /*
     * Sets the algorithm to be used in message protection, or null if the message is not protected.
     * @param protectionAlgorithm the algorithm.
     */
    public void setProtectionAlgorithm(String protectionAlgorithm)
    {
        this.protectionAlgorithm = protectionAlgorithm;
    }

    /*
     * Returns the additional information for the algorithm, or null if there is none.
     */
    public AlgorithmParameters getProtectionAlgorithmParameters()
	{
		return protectionAlgorithmParameters;
	}

	public void setProtectionAlgorithmParameters(AlgorithmParameters protectionAlgorithmParameters)
	{
		this.protectionAlgorithmParameters = protectionAlgorithmParameters;
	}

	/*
     * Returns the CMPGeneralInfo object that holds the general information.    
     * @return generalInfo an CMPGeneralInfo object.
     */
    public CMPGeneralInfo getGeneralInfo()
    {
        return generalInfo;
    }

	/*
	 * Sets the CMPGeneralInfo object that holds the general information.
	 * @param generalInfo a CMPGeneralInfo object.
	 */
    public void setGeneralInfo(CMPGeneralInfo generalInfo)
    {
        this.generalInfo = generalInfo;
    }
 
    /*
     * Returns the CMPFreeText object.
     */
    public CMPFreeText getFreeText()
    {
        return freeText;
    }

    public void setFreeText(CMPFreeText freeText)
    {
        this.freeText = freeText;
    }
    
    /*
     * Returns a string representation of the object that can be used in logs and error messages.
     */
    
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, ""); //$NON-NLS-1$
        return buffer.toString();
    }
    
    /*
     * Appends a string representation of the object to a StringBuffer, 
     * allowing indentation to be introduced to the output.
     * @param buffer the buffer to which the representation is appended.
     * @param prefix text to appear at the beginning of each line.
     */
    
    public void toString(StringBuffer buffer, String prefix)
    {
        buffer.append (StringTable.get(168846)); //$NON-NLS-1$
        buffer.append(prefix + StringTable.get(168856) + this.version + StringTable.get(2032)); //$NON-NLS-1$
        buffer.append(prefix + StringTable.get(168867)); //$NON-NLS-1$
        // Sender and recipient are dereferenced without a check, so toString fails with a
        // NullPointerException until both are set.
        this.sender.toString(buffer, prefix + StringTable.get(2060)); //$NON-NLS-1$
        buffer.append(StringTable.get(2032) + prefix + StringTable.get(168877)); //$NON-NLS-1$
        this.recipient.toString(buffer, prefix + StringTable.get(2060)); //$NON-NLS-1$
        buffer.append(StringTable.get(2032)); //$NON-NLS-1$
        if (this.messageTime != null)
        {
        	buffer.append(prefix + StringTable.get(168890) //$NON-NLS-1$
	        + this.messageTime + StringTable.get(2032)); //$NON-NLS-1$
        }
        if (this.protectionAlgorithm != null)
        {
        	buffer.append(prefix + StringTable.get(168906) + this.protectionAlgorithm + StringTable.get(2032)); //$NON-NLS-1$
        }
        if (this.protectionAlgorithmParameters != null)
        {
	        buffer.append(prefix + StringTable.get(168930)  //$NON-NLS-1$
	        + this.protectionAlgorithmParameters + StringTable.get(2032)); //$NON-NLS-1$
        }
        if (this.senderKeyIdentifier != null)
        {
	        buffer.append(prefix + StringTable.get(168965) + Tools.toHexBytes(this.senderKeyIdentifier) + StringTable.get(2032)); //$NON-NLS-1$
        }
        if (this.recipientKeyIdentifier != null)
        {
	        buffer.append(prefix + StringTable.get(168990) + Tools.toHexBytes(this.recipientKeyIdentifier) + StringTable.get(2032)); //$NON-NLS-1$
        }
        if (this.transactionIdentifier != null)
        {
	        buffer.append(prefix + StringTable.get(169018) + Tools.toHexBytes(this.transactionIdentifier) + StringTable.get(2032)); //$NON-NLS-1$
        }
        if (this.senderNonce != null)
        {
	        buffer.append(prefix + StringTable.get(169044) + Tools.toHexBytes(this.senderNonce) + StringTable.get(2032)); //$NON-NLS-1$
        }
        if (this.recipientNonce != null)
        {
	        buffer.append(prefix + StringTable.get(169060) + Tools.toHexBytes(this.recipientNonce) + StringTable.get(2032)); //$NON-NLS-1$
        }
        if (this.freeText != null) 
        {
            buffer.append(prefix + StringTable.get(169079)); //$NON-NLS-1$
            freeText.toString(buffer, prefix + StringTable.get(8593)); //$NON-NLS-1$
            buffer.append('\n');
        }
        // General info starts non-null, so this section is printed even when it holds no entries.
        if (this.generalInfo != null)
        {
            buffer.append(prefix + StringTable.get(169092)); //$NON-NLS-1$
            generalInfo.toString(buffer, prefix + StringTable.get(8593)); //$NON-NLS-1$
            buffer.append('\n');
        }
        buffer.append(prefix + StringTable.get(74910)); //$NON-NLS-1$
    }
}
