package br.com.jalvalor.pkix.tsp.validator;

import StringDecoder.StringTable;

import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkcs.pkcs7.SignerIdentifier;
import br.com.jalvalor.pkix.ess.ESSCertificateID;
import br.com.jalvalor.pkix.ess.ESSCertificateIDv2;
import br.com.jalvalor.pkix.ess.ESSEncodingException;
import br.com.jalvalor.pkix.ess.ESSEnvironmentException;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateV2;
import br.com.jalvalor.pkix.ess.ISigningCertificate;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.math.BigInteger;
import java.security.Principal;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

/**
 * This class validates attributes contained in the token.
 * 
 * At the present time only ESS signing certificate attribute is checked. The
 * attribute must be present and its integrity is checked.
 * 
 * @see TokenValidator
 */
public class TokenESSAttributeValidator extends TokenCertRelatedValidator {

	private static final Logger logger =
		Logger.getLogger(TokenESSAttributeValidator.class);
	
    /**
     * This implementation of <code>TokenValidator</code> interface performs
     * standard ESS signing-certificate attribute extraction. It also compares
     * signer identifier in the token's signed data with issuer-serial pair in
     * ESS signing-certificate atribute and checks whether issuer DN is present
     * in that pair. The code compares the certificate id in the attribute with
     * one computed from signer's certificate (for version 2 with the hash
     * algorithm of the attribute).
     * 
     * @param token
     *            source TST token
     * @param params
     *            validation parameters, not used
     * @param signerCert
     *            signer certificate contained in the <code>token</code> or
     *            given in the parameters
     * @throws TokenESSAtributeException
     *             if signing-certificate atribute check failed
     * @throws ValidatorException
     *             infrastructural exception initially thrown by the cause of
     *             this exception
     */
    @Override
    protected void performValidation(TSPToken token, TokenValidatorParams params, X509Certificate signerCert) throws TokenESSAtributeException, ValidatorException {
        final ISigningCertificate signingCertAttr = token.getSigningCertificateAttribute();
        // check whether signing certificate attribute is present
        if (signingCertAttr == null) {
            throw new TokenESSAtributeException(
                TokenESSAtributeException.ATTRIBUTE_ABSENT
            );
        }
        // check issuer-serial pair in ESS signing-certificate attribute
        // compared to signer identifier and check presence of issuer DN
        SignerIdentifier signerId = token.getSignerInformation().getSignerIdentifier();
        // Only the first certificate id is checked; an empty id array would throw
        // ArrayIndexOutOfBoundsException here.
        if (signingCertAttr.getCertIDs()[0].hasIssuerSerial()) {
            X509GeneralNameList ls = signingCertAttr.getCertIDs()[0]
                .getIssuerSerial().getIssuer();
            if (ls.size() < 1) {
                throw new TokenESSAtributeException(
                    TokenESSAtributeException.ISSUER_DN_ABSENT
                );
            }
            // until now support only top-level Issuer X509DirectoryName (type 4)
            if (ls.getNames()[0].getType() != X509GeneralName.DIRECTORY_NAME) {
                throw new TokenESSAtributeException(
                    TokenESSAtributeException.ISSUER_DN_ABSENT
                );
            }
            X509Principal essIssuer = 
                ((X509DirectoryName)ls.getNames()[0]).getName();
            BigInteger essSerial = 
                signingCertAttr.getCertIDs()[0].getIssuerSerial().getSerialNumber();
            // check if it's only substitution of signing certificate
            Principal tstIssuer = ((IssuerAndSerialNumberIdentifier)signerId).getIssuer();
            BigInteger tstSerial = ((IssuerAndSerialNumberIdentifier)signerId).getSerialNumber();
            // The check fails when either the issuer or the serial differs, so both must
            // match.
            if (!tstIssuer.equals(essIssuer) || !tstSerial.equals(essSerial)) {
                throw new TokenESSAtributeException(
                    TokenESSAtributeException.MISMATCH_ISSUER_SERIAL
                );
            }
        }
		// check certificate hash of signer and certificate hash in ESS
		// signing-certificate atribute
		try {
			final ESSCertificateID certId;

			if (signingCertAttr instanceof ESSSigningCertificateV2) {
				// For version 2 the hash is computed with the algorithm named in the attribute, so
				// both ids hash the certificate the same way.
				certId = new ESSCertificateIDv2(signerCert);
				((ESSCertificateIDv2) certId).setHashAlgorithm(
					((ESSCertificateIDv2) signingCertAttr.getCertIDs()[0]).getHashAlgorithm()
				);
			} else { 
				certId = new ESSCertificateID(signerCert);
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug(StringTable.get(79056) + signingCertAttr.getCertIDs()[0]);
				logger.debug(StringTable.get(79071) + certId);
			}
			// Equality of the ids compares the certificate hash, and the issuer and serial where
			// present.
			if (!signingCertAttr.getCertIDs()[0].equals(certId)) {
			    throw new TokenESSAtributeException(
			        TokenESSAtributeException.MISMATCH_CERT_HASH
			    );
			}
		} catch (ESSEncodingException e) {
			// ESS encoding and environment failures are wrapped as plain ValidatorException,
			// separate from the mismatch codes.
			throw new ValidatorException(e);
		} catch (ESSEnvironmentException e) {
			throw new ValidatorException(e);
		}
    }
}
