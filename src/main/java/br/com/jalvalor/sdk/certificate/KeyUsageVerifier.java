/*
 * Checks a certificate's key usage extension against a caller-supplied list of usage codes and
 * records a KeyUsageException on the status when the check fails. Only X509CertificateImpl
 * certificates that carry the extension are examined; anything else passes with nothing added. In
 * strict mode the first listed usage the extension lacks adds one exception and ends the check.
 * Otherwise, missing usages are ignored and only a list in which no usage is present fails.
 * Exception messages are looked up through SDKResourceBundle.
 */
package br.com.jalvalor.sdk.certificate;

import strings.StringTable;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.exceptions.KeyUsageException;

/**
 * The Class KeyUsageVerifier validate the keyUsage extension. 
 * <p> If the extension does not exists there are not verifications.
 *
 */
public class KeyUsageVerifier implements ICertificateVerifier {
	
	/**
	 * Usage codes from 0 to 8 that are compared with keyUsageList entries; an entry outside this
	 * range matches no branch and is skipped without effect.
	 */
	public static final int DIGITAL_SIGNATURE = 0x0;
	public static final int NON_REPUDIATION   = 0x1;
	public static final int KEY_ENCIPHERMENT  = 0x2;
	public static final int DATA_ENCIPHERMENT = 0x3;
	public static final int KEY_AGREEMENT     = 0x4;
	public static final int KEY_CERT_SIGN     = 0x5;
	public static final int CRL_SIGN          = 0x6;
	public static final int ENCIPHER_ONLY     = 0x7;
	public static final int DECIPHER_ONLY     = 0x8;

	/**
	 * Must be non-null whenever the certificate carries the extension, since the loop reads its
	 * length; the array is stored as given.
	 */
	public int[] keyUsageList = null;
	
	/**
	 * Instantiates a new key usage verifier.
	 * <p> 
	 * @param keyUsageList list of acceptable usages
	 * @see X509KeyUsageExtension 
	 */
	public KeyUsageVerifier(int[] keyUsageList)
	{
        // The single-argument form defaults to strict mode.
        this(keyUsageList, true);
	}

    /**
     * Instantiates a new key usage verifier.
     * <p> 
     * @param keyUsageList list of acceptable usages
     * @param isStrict if true every listed usage is required, otherwise at least one
     * @see X509KeyUsageExtension 
     */
    public KeyUsageVerifier(int[] keyUsageList, boolean isStrict)
    {
        super();
        this.keyUsageList = keyUsageList;
        this.strict = isStrict;
    }

    /**
     * True requires every recognized listed usage; false requires at least one.
     */
    private boolean strict;
	/**
	 * Implements the logic to check the extension.
	 * <p>
	 * The verification belongs to the <code>{@link ICertificateVerifier}</code> interface.
	 * It its executed during the certificate validation.
	 * 
	 * @param status the status of the certificate validation process. 
	 * 
	 */
	@Override
	public void verify(CertificateStatus status)
	{
		// Set by any listed usage the extension has, and read after the loop in both modes.
		boolean hasKeyUsageVerified = false;
		PKIXCertificate pkixCertificate = status.getPKIXCertificate();
		
		// Other certificate types pass without any exception being added.
		if (!(pkixCertificate instanceof X509CertificateImpl))
			return;
		
		X509Extensions extensions = ((X509CertificateImpl)pkixCertificate).getExtensions();
		// Without the extension nothing is recorded.
		if (extensions.hasExtension(X509KeyUsageExtension.OID))
		{
			X509KeyUsageExtension keyUsageExtension;
			keyUsageExtension = (X509KeyUsageExtension)extensions.getExtension(X509KeyUsageExtension.OID);
			// Example: the list is {DIGITAL_SIGNATURE, KEY_ENCIPHERMENT} and the extension sets
			// only digitalSignature. In strict mode the first entry sets the flag and the second
			// adds an exception and returns. In non-strict mode the flag is true after the loop
			// and nothing is added.
			for (int i = 0; i < keyUsageList.length; i++)
			{
				if (keyUsageList[i] == DIGITAL_SIGNATURE) // Digital Signature
				{
					if (!keyUsageExtension.isDigitalSignature())
					{
						// In non-strict mode an absent usage falls through, so later entries can
						// still set the flag.
						if(strict)
						{
							status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
									getString(StringTable.get(-20405))));
							// Returning here keeps strict failures to one exception and leaves
							// later entries unchecked.
							return;
						}
					}
					else
					{
						hasKeyUsageVerified = true;
					}
				}
				else if (keyUsageList[i] == NON_REPUDIATION) // Non repudiation
				{
					if (!keyUsageExtension.isNonRepudiation())
					{
						if(strict)
						{
							status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
									getString(StringTable.get(-20375))));
							return;
						}
					}
					else
					{
						hasKeyUsageVerified = true;
					}
				}
				else if (keyUsageList[i] == KEY_ENCIPHERMENT) // Key Encipherment
				{
					if (!keyUsageExtension.isKeyEncipherment())
					{
						if(strict)
						{
							status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
									getString(StringTable.get(-20347))));
							return;
						}
					}
					else
					{
						hasKeyUsageVerified = true;
					}					
				}
				else if (keyUsageList[i] == DATA_ENCIPHERMENT) // Data Encipherment
				{
					if (!keyUsageExtension.isDataEncipherment())
					{
						if(strict)
						{
							status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
									getString(StringTable.get(-20318))));
							return;
						}
					}
					else
					{
						hasKeyUsageVerified = true;
					}					
				}
				else if (keyUsageList[i] == KEY_AGREEMENT) // Key agreement
				{
					if (!keyUsageExtension.isKeyAgreement())
					{
						if(strict)
						{
							status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
									getString(StringTable.get(-20288))));
							return;
						}
					}
					else
					{
						hasKeyUsageVerified = true;
					}					
				}
				else if (keyUsageList[i] == KEY_CERT_SIGN) // Key CertSign
				{
					if (!keyUsageExtension.isKeyCertSign())
					{
						if(strict)
						{
							status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
									getString(StringTable.get(-20262))));
							return;
						}
					}
					else
					{
						hasKeyUsageVerified = true;
					}					
				}
				else if (keyUsageList[i] == CRL_SIGN) // CRL Sign
				{
					if (!keyUsageExtension.isCrlSign())
					{
						if(strict)
						{
							status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
									getString(StringTable.get(-20236))));
							return;
						}
					}
					else
					{
						hasKeyUsageVerified = true;
					}					
				}
				else if (keyUsageList[i] == ENCIPHER_ONLY) // Encipher only
				{
					if (!keyUsageExtension.isEncipherOnly())
					{
						if(strict)
						{
							status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
									getString(StringTable.get(-20215))));
							return;
						}
					}
					else
					{
						hasKeyUsageVerified = true;
					}					
				}
				else if (keyUsageList[i] == DECIPHER_ONLY) // Decipher Only
				{
					if (!keyUsageExtension.isDecipherOnly())
					{
						if(strict)
						{
							status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
									getString(StringTable.get(-20189))));
							return;
						}
					}
					else
					{
						hasKeyUsageVerified = true;
					}					
				}
			}
			// In strict mode this is still reached with the flag false when the list is empty or
			// holds only unrecognized codes, so such a list also adds an exception.
			if(!hasKeyUsageVerified)
			{
				status.addException(new KeyUsageException(SDKResourceBundle.getInstance().
						getString(StringTable.get(-20163))));
				return;
			}
		}
	}
}
