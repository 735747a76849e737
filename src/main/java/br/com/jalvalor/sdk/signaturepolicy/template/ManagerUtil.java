/*
 * Reads signature settings out of a SignatureConfiguration and supplies certificate, CRL and byte
 * helpers used around signing. Every value getter goes through getItemValues with an item key and
 * an optional default, and each required-flag check goes through isItemRequired with the same key
 * as its getter. The two algorithm getters read one combined value and split it around a
 * separator. The certificate helpers turn JCA certificates into X509CertificateImpl and let
 * CertificatePath build the chain, while getESXContent concatenates a signature with three of its
 * unsigned XAdES properties.
 */
package br.com.jalvalor.sdk.signaturepolicy.template;

import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.sdk.certificate.CertificatePath;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.InMemoryCertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.sdk.xmldsig.xades.CompleteCertificateRefs;
import br.com.jalvalor.sdk.xmldsig.xades.CompleteRevocationRefs;
import br.com.jalvalor.sdk.xmldsig.xades.SignatureTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.UnsignedProperties;
import br.com.jalvalor.sdk.xmldsig.xades.XadesElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public class ManagerUtil
{
	
	/**
	 * Extrai o OID do arquivo de configuracao passado.
	 * 
	 * @param sc
	 *            O arquivo de configuracao passado
	 * @return O OID extraido.
	 */
	public static String getPolicyOID(SignatureConfiguration sc)
	{
		return getItemValues(sc, I.I_2.I(10567), null)[0];
	}
	
	/**
	 * No default is passed, so the item must be configured with at least one value for index 0 to
	 * be read.
	 */
	public static String geEncapsulatedContentInfo(SignatureConfiguration sc)
	{
		return getItemValues(sc, I.I_2.I(-25012), null)[0];
	}
	
	public static String[] geCommitmentTypeIndication(SignatureConfiguration sc)
	{
		return getItemValues(sc, I.I_2.I(-27139), null);
	}
	
	/**
	 * Falls back to the given default when sc is null or the item has no values; getESXTimestamp
	 * uses the same default.
	 */
	public static String getESTimestamp(SignatureConfiguration sc)
	{
		return getItemValues(sc, I.I_2.I(-25025), I.I_2.I(23451))[0];
	}
	
	public static String getCompleteCertificateRefs(SignatureConfiguration sc)
	{
		// Shares its default with getCompleteRevocationRefs.
		return getItemValues(sc, I.I_2.I(-27597), I.I_2.I(16314))[0];
	}
	
	public static String getCompleteRevocationRefs(SignatureConfiguration sc)
	{
		return getItemValues(sc, I.I_2.I(-27696), I.I_2.I(16314))[0];
	}
	
	public static String getESXTimestamp(SignatureConfiguration sc)
	{
		return getItemValues(sc, I.I_2.I(-25040), I.I_2.I(23451))[0];
	}
	
	public static String getSignAlgorithm(SignatureConfiguration sc)
	{
		// Reads the same item as getDigestAlgorithm; that one value carries both algorithms around
		// a separator, and this returns the part after it.
		String text = getItemValues(sc, I.I_2.I(-25054), I.I_2.I(-24988))[0];
		return extractAfterSeparator(text);
	}
	
	public static String getDigestAlgorithm(SignatureConfiguration sc)
	{
		// Returns the part of the combined value before the separator.
		String text = getItemValues(sc, I.I_2.I(-25054), I.I_2.I(-24988))[0];
		return extractBeforeSeparator(text);
	}
	
	/**
	 * Verifica se o OID e necessario no arquivo de configuracao passado.
	 * 
	 * @param sc
	 *            O arquivo de configuracao
	 * @return true caso o OID seja necessario, false caso contrario
	 */
	public static boolean isPolicyOIDRequired(SignatureConfiguration sc)
	{
		return isItemRequired(sc, I.I_2.I(10567));
	}
	
	public static boolean isEncapsulatedContentInfoRequired(SignatureConfiguration sc)
	{
		return isItemRequired(sc, I.I_2.I(-25012));
	}
	
	public static boolean isCommitmentTypeIndicationRequired(SignatureConfiguration sc)
	{
		return isItemRequired(sc, I.I_2.I(-27139));
	}
	
	public static boolean isESTimestampRequired(SignatureConfiguration sc)
	{
		return isItemRequired(sc, I.I_2.I(-25025));
	}
	
	public static boolean isCompleteCertificateRefsRequired(SignatureConfiguration sc)
	{
		return isItemRequired(sc, I.I_2.I(-27597));
	}
	
	public static boolean isCompleteRevocationRefsRequired(SignatureConfiguration sc)
	{
		return isItemRequired(sc, I.I_2.I(-27696));
	}
	
	public static boolean isESXTimestampRequired(SignatureConfiguration sc)
	{
		return isItemRequired(sc, I.I_2.I(-25040));
	}
	
	public static boolean isSignAlgorithmRequired(SignatureConfiguration sc)
	{
		return isItemRequired(sc, I.I_2.I(-25054));
	}
	
	/**
	 * With sc null or the key absent, the default is returned.
	 */
	private static String[] getItemValues(SignatureConfiguration sc, String key, String defaultValue)
	{
		if (sc == null)
		{
			// Without a default the result is null, not an empty array.
			if (defaultValue == null)
				return null;
			return new String[] { defaultValue };
		}
		
		// An item that exists but has a null or empty value list also falls through to the
		// default; values are cast to String, so the list must hold only strings.
		TemplateItem item = sc.getSignatureTemplateItem(key);
		ArrayList items = item == null ? null : item.getValues();
		if (items != null && items.size() > 0)
		{
			String[] result = new String[items.size()];
			for (int i = 0; i < result.length; i++)
			{
				result[i] = (String) items.get(i);
			}
			return result;
		}

		if (defaultValue == null)
			return null;
		return new String[] { defaultValue };
	}

	/**
	 * A null configuration or an absent item both count as not required; otherwise the item's own
	 * flag decides.
	 */
	private static boolean isItemRequired(SignatureConfiguration sc, String key)
	{
		if (sc == null)
		{
			return false;
		}
		TemplateItem item = sc.getSignatureTemplateItem(key);
		if (item == null)
		{
			return false;
		}
		return item.isRequired();
	}
	
	/**
	 * Returns null when cert is null or the manager finds no cache entries; otherwise one CRL per
	 * entry.
	 */
	public static X509CRLImpl[] getCRL(X509CertificateImpl cert, X509CertificateImpl caCert, CRLManager crlManager)
	{
		X509CRLImpl[] result = null;
		if (cert == null)
			return null;

		// CRLs keep the order in which the manager returned the cache entries.
		CRLCacheInfo[] cacheInfo = crlManager.getCRL(cert, caCert);
		if (cacheInfo == null || cacheInfo.length <= 0)
			return null;
		
		result = new X509CRLImpl[cacheInfo.length];
			
		for (int i = 0; i < cacheInfo.length; i++)
			result[i] = cacheInfo[i].getCRLPointInfo().getCrl();
		
		return result;
	}
	
	/**
	 * Each certificate is rebuilt from its DER encoding, then CertificatePath resolves the path
	 * using what manager holds; the result length follows the path found, not certs.length.
	 */
	public static X509CertificateImpl[] getCertificateChain(java.security.cert.X509Certificate[] certs, CertificateManager manager) throws CertificateEncodingException, X509Exception
	{
		X509CertificateImpl[] certificates = new X509CertificateImpl[certs.length];
		for(int i = 0; i < certificates.length; i++)
			certificates[i] = new X509CertificateImpl(certs[i].getEncoded());

		CertificatePath cPath = new CertificatePath(manager);
		CertificateStatus[] status = cPath.getCertificationPath(certificates);
		X509CertificateImpl[] result = new X509CertificateImpl[status.length];
		for(int i = 0; i < result.length; i++)
			result[i] = status[i].getCertificate();
		
		return result;
	}
	
	/**
	 * Builds a throwaway in-memory store from the certificates carried in certificateSet, so the
	 * path for cert is resolved only against those; a null certificate list leaves the store
	 * empty.
	 */
	public static java.security.cert.X509Certificate[] getCertificateChainCMS(java.security.cert.X509Certificate cert, CertificateSet certificateSet) throws CertificateEncodingException, X509Exception, CertificateManagerException
	{
		InMemoryCertificateManager manager = new InMemoryCertificateManager(null);
		// The store is loaded with an empty char array before any entry is set.
		manager.load(new char[0]);
		
		java.security.cert.X509Certificate[] certs = certificateSet.getCertificates();
		for(int i = 0; certs != null && i < certs.length; i++)
			manager.setCertificateEntry(certs[i].getSubjectDN().getName(), new X509CertificateImpl(certs[i])); 
		X509CertificateImpl[] certificates = new X509CertificateImpl[1];
		certificates[0] = new X509CertificateImpl(cert.getEncoded());

		CertificatePath cPath = new CertificatePath(manager);
		CertificateStatus[] status = cPath.getCertificationPath(certificates);
		java.security.cert.X509Certificate[] result = new java.security.cert.X509Certificate[status.length];
		for(int i = 0; i < result.length; i++)
			result[i] = status[i].getCertificate();
		
		return result;
	}
	
	/**
	 * Looks for the first separator and, only if it is absent, for the second; returns everything
	 * before the one found.
	 */
	private static String extractBeforeSeparator(String text)
	{
		int separatorIndex = text.indexOf(I.I_2.I(-24976));
		if (separatorIndex == -1)
			separatorIndex = text.indexOf(I.I_2.I(-24971));
		
		return text.substring(0, separatorIndex); 
	}

	private static String extractAfterSeparator(String text)
	{
		int separatorIndex = text.indexOf(I.I_2.I(-24976));
		if (separatorIndex == -1)
			separatorIndex = text.indexOf(I.I_2.I(-24971));
	
		// Skips four characters from the separator's index: with the separator found at index 5,
		// the result starts at index 9.
		return text.substring(separatorIndex + 4); 
	}
	
	/**
	 * Reads the stream to its end in chunks of up to 65535 bytes and returns all bytes read; a
	 * null stream gives null, and the stream is left open.
	 */
	public static byte[] getBytes(java.io.InputStream is)
			throws IOException
	{
		byte[] buffer = new byte[65535];
		int read;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (is == null)
			return null;
		read = is.read(buffer);
		// The loop stops on -1 at end of stream and also on a read that returns zero.
		while (read > 0)
		{
			bos.write(buffer, 0, read);
			read = is.read(buffer);
		}
		return bos.toByteArray();
	}
	
	/**
	 * Returns null unless signature and all three properties are present.
	 */
	public static byte[] getESXContent(byte[] signature
			, UnsignedProperties propertie) 
	{
		byte[] signatureTimeStampByte = null;
		byte[] completeCertificateRefsByte = null;
		byte[] completeRevocationRefsByte = null;

		
		if (propertie == null || propertie.getUnsignedSignatureProperties() == null)
			return null;
		
		// The property collection is copied into an array so the loop can test each element's
		// type.
		XadesElement[] properties = (XadesElement[]) propertie.getUnsignedSignatureProperties()
				.getProperties().toArray(new XadesElement[0]);
		
		for(int i = 0; properties != null && i < properties.length; i++)
		{	
			XadesElement element = properties[i];
			// If a property type appears more than once, the last one found is used.
			if(element instanceof SignatureTimeStamp)
			{
				// String.getBytes encodes with the platform default charset.
				signatureTimeStampByte = 
					element.getElementAsString().getBytes();
			}
			else if(element instanceof CompleteCertificateRefs)
			{
				completeCertificateRefsByte =  
					element.getElementAsString().getBytes();
			}	
			else if(element instanceof CompleteRevocationRefs)
			{
				completeRevocationRefsByte =  
					element.getElementAsString().getBytes();
			}
		}
		// Any one of the four parts missing makes the result null.
		if(signature == null || 
				signatureTimeStampByte == null ||
				completeCertificateRefsByte == null ||
				completeRevocationRefsByte == null)
			return null;
		// Parts go in the order signature, timestamp, certificate refs, revocation refs; lengths
		// 100, 40, 30 and 20 give 190 bytes at offsets 0, 100, 140 and 170.
		byte[] content = new byte[signature.length +
			+ signatureTimeStampByte.length
			+ completeCertificateRefsByte.length
			+ completeRevocationRefsByte.length];
		
		// currentLenght is the write offset; each copy advances it by the length of the part just
		// written.
		int currentLenght = 0;
		int lenth = signature.length;
		
		System.arraycopy(signature, 0, content, currentLenght, 
				lenth);
		
		currentLenght +=lenth;
		lenth = signatureTimeStampByte.length;
		System.arraycopy(signatureTimeStampByte, 0, content,
				currentLenght, 
				lenth);
		
		currentLenght +=lenth;
		lenth = completeCertificateRefsByte.length;
		System.arraycopy(completeCertificateRefsByte, 
				0, content,
				currentLenght, lenth);
		
		currentLenght +=lenth;
		System.arraycopy(completeRevocationRefsByte, 
				0, content,
				currentLenght, completeRevocationRefsByte.length);
		
		return content;
	}
	
	
}
