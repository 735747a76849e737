/*
 * Identifies an OCSP responder by a digest of the subject public key bits in its certificate. One
 * constructor takes an already decoded key-based ResponderID and keeps its hash, and the other
 * computes the digest from a certificate. getResponderID builds the ASN.1 form lazily,
 * identifyThisCert recomputes the digest for a candidate certificate and compares it, and equality
 * depends only on keyHash.
 */
package br.com.jalvalor.pkix.ocsp;

import br.com.jalvalor.pkix.ocsp.asn1.ResponderID;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Identifies a responder by the hash of its public key.
 */
public class ResponderKeyHash extends ResponderIdentifier
{
	private ResponderID	responderId;
	private byte []			keyHash;
	
	public ResponderKeyHash(ResponderID id) throws OCSPEncodingException
	{
		byte []	hash;
		
		if (id == null)
			throw new IllegalArgumentException(StringDecoder.StringTable.getString(-16705));

		// only the key-based choice of ResponderID is accepted
		if (id.which() != ResponderID.BY_KEY_INDEX)
			throw new IllegalArgumentException(StringDecoder.StringTable.getString(-16678));

		hash = id.getByKey().getByteArray();

		// Only a 20-byte hash is accepted; a 32-byte or empty hash throws OCSPEncodingException.
		if (hash == null || hash.length != 20)
			throw new OCSPEncodingException(StringDecoder.StringTable.getString(-16650));

		keyHash = hash;
		responderId = id;
	}

	public ResponderKeyHash(X509Certificate issuerCert) throws OCSPEncodingException, NoSuchAlgorithmException
	{
		X509CertificateImpl impl = null;
		byte []	publicKeyBytes	= null;
		byte []	digest			= null;
		
		// Other X509Certificate types are wrapped so the ASN.1 TBS structure can be read.
		if (issuerCert instanceof X509CertificateImpl)
			impl = (X509CertificateImpl)issuerCert;
		else
		{
			try
				{
					impl = new X509CertificateImpl(issuerCert);
				}
			catch (X509Exception e)
				{
					throw new OCSPEncodingException(StringDecoder.StringTable.getString(-18861), e);
				}
		}
		// obtains the public key info data
		try
			{
				publicKeyBytes = getPublicKeyBytes(impl);
			}
		catch (X509Exception e)
			{
				throw new OCSPEncodingException(StringDecoder.StringTable.getString(-16733), e);
			}

		// Uses the same algorithm name as identifyThisCert, so hashes built here match hashes
		// recomputed there.
		MessageDigest	md =  MessageDigest.getInstance(StringDecoder.StringTable.getString(26845));
		digest = md.digest(publicKeyBytes);
		// responderId stays null on this path; getResponderID creates it from keyHash on first
		// call.
		this.keyHash = digest;
	}

	public String getStringID()
	{
		return br.com.jalvalor.misc.Tools.toHexLine(keyHash);
	}

	public ResponderID getResponderID()
	{
		if (responderId == null)
		{
			ResponderID id = new ResponderID();

			id.setByKey(keyHash);
			this.responderId = id;
		}
		return this.responderId;
	}

	private byte[] getPublicKeyBytes(X509CertificateImpl cert) throws X509Exception
	{
		byte []							pubKeyBytes	= null;
		SubjectPublicKeyInfo			pubKeyInfo	= null;

		pubKeyInfo = cert.getASN1Certificate().getTbsCertificate().getSubjectPublicKeyInfo();
		if (pubKeyInfo == null)
			throw new X509Exception(StringDecoder.StringTable.getString(-16793));
			// Only the content of the subjectPublicKey bit string is hashed, not the algorithm
			// identifier around it.
			pubKeyBytes = pubKeyInfo.getSubjectPublicKey().getContent();
		
		return pubKeyBytes;
	}

	public byte [] getKeyHash()
	{
		return keyHash;
	}
	
	protected String _toString()
	{
		return StringDecoder.StringTable.getString(-16741) + br.com.jalvalor.misc.Tools.toHexLine(keyHash);
	}

	public boolean identifyThisCert(X509Certificate cert)
	{
		boolean	result = false;
		X509CertificateImpl newCert = null;
		
		// Any failure, such as a conversion error, missing key info or an unavailable digest,
		// leaves result false instead of propagating.
		try
			{
				if (!(cert instanceof X509CertificateImpl))
					newCert = new X509CertificateImpl(cert);
				else
					newCert = (X509CertificateImpl)cert;
		
				byte []	pubKeyBytes	= getPublicKeyBytes(newCert);
				byte []	digest = MessageDigest.getInstance(StringDecoder.StringTable.getString(26845)).digest(pubKeyBytes);
				result = Arrays.equals(keyHash, digest);
			}
		catch (Exception e)
			{
			}

		return result;
	}

	protected boolean _equals(Object other)
	{
		if (other instanceof ResponderKeyHash)
		{
			ResponderKeyHash rn = (ResponderKeyHash)other;
			// Equality ignores responderId, so a hash decoded from a ResponderID equals one
			// computed from the matching certificate; hashCode in the base class stays consistent
			// because _toString also depends only on keyHash.
			return Arrays.equals(keyHash, rn.getKeyHash());
		}
		else
			return false;
	}
}
