/*
 * Builds and reads a PDF security-store dictionary held as PDFBox COS objects. The add methods
 * record validation artifacts (certificates, CRLs, OCSP responses, policies, approved-policy lists
 * and their CMS signatures) in six maps keyed by a VRI key. createDictionay then turns those maps
 * into COS data: each distinct encoding is stored once, as a stream in a top-level array per kind,
 * and is referenced from an array inside the per-key entry of the vri dictionary. The get methods
 * go the other way, reading either a top-level array or the arrays under the key that
 * getHashForVRI derives from a signature's contents. Add calls must come before createDictionay,
 * and written objects are flagged for an incremental save.
 */
package br.com.jalvalor.ades.pades.pdf;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.lpav2.LPAException;
import br.com.jalvalor.ades.cades.lpav2.ListaPAsAprovadasV2;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.ocsp.OCSPEncodingException;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.ocsp.UnknownResponseTypeException;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInputStream;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.io.IOUtils;

public class DssDictionary extends PdfDictionary {
    /**
     * Each map holds a List of one kind of artifact per VRI key. putArtifacts replaces the list
     * for a key rather than appending to it.
     */
    Map certificates;  //  Map<String<VRI_KEY>, List<X509CertificateImpl>>
	Map crls;          //  Map<String<VRI_KEY>, List<X509CRLImpl>>	
	Map ocsps;
	Map policies;
	Map lpaArtifacts;
	Map lpaSignatures;
	
	/**
	 * Same object that is stored inside cosDictionary, so entries added here become part of the
	 * dictionary itself.
	 */
	private COSDictionary vri;
	
	/**
	 * this() first creates the maps and a fresh dictionary with an empty vri, and then every entry
	 * of dss is copied over it. When dss has the VRI item, its entries are copied into a new
	 * dictionary that becomes vri and replaces the item, so later additions change the copy and
	 * not the dss object.
	 */
	DssDictionary(COSDictionary dss) {
	    this();
	    if (dss != null) {
	        this.cosDictionary.addAll(dss);
    	    //   copy the existing entry into the vri field
    	    if (dss.getDictionaryObject(StringTable.decode(-23414)) != null) {
    	        this.vri = new COSDictionary();
    	        this.vri.addAll((COSDictionary)dss.getDictionaryObject(StringTable.decode(-23414)));
    	        this.cosDictionary.setItem(StringTable.decode(-23414), this.vri);
    	    }
	    }
	}
	
	public DssDictionary() {
		initMaps();
		initCosDictionary();
	}

	private void initMaps() {
		this.certificates = new HashMap();
		this.crls = new HashMap();
		this.ocsps = new HashMap();
		this.policies = new HashMap();
		this.lpaArtifacts = new HashMap();
		this.lpaSignatures = new HashMap();
	}
	
	public void addCertificates(String vriKey, X509CertificateImpl[] certs) throws IOException {
		putArtifacts(vriKey, certs);
	}

	public void addCRLs(String vriKey, X509CRLImpl[] crls) throws IOException {
		putArtifacts(vriKey, crls);
	}
	
	public void addOCSPs(String vriKey, OCSPResponse[] ocsps) throws IOException {
		putArtifacts(vriKey, ocsps);
	}

	public void addPolicyArtifacts(String vriKey, ETSISignaturePolicy policy) throws IOException {
		putArtifacts(vriKey, new ETSISignaturePolicy[]  {policy} );		
	}
	
	public void addLpaArtifacts(String vriKey, ListaPAsAprovadasV2 lpa) throws IOException {
		putArtifacts(vriKey, new ListaPAsAprovadasV2[] {lpa} );		
	}

	public void addLpaSignatures(String vriKey, CMSSignedMessage signature) throws IOException {
		putArtifacts(vriKey, new CMSSignedMessage[] {signature} );		
	}

	/**
	 * A null array or a null vriKey makes the call do nothing. Null elements are dropped, so
	 * addCertificates("k", {c1, null, c2}) stores [c1, c2] under "k", and an all-null array still
	 * stores an empty list. The runtime array type selects the map; any other array type raises
	 * IOException.
	 */
	private void putArtifacts(String vriKey, Object[] certificates) throws IOException {
		if (certificates == null)
		    return;
		do {
			List<Object> listArtefacts = new LinkedList<Object>();
			if (this.certificates != null) {
				for (int i = 0; i < certificates.length; i++) {
					if (certificates[i] != null)
						listArtefacts.add(certificates[i]);
				}
			}

			if (vriKey != null) {
				if (certificates instanceof X509CertificateImpl[])
					this.certificates.put(vriKey, listArtefacts);
				else if (certificates instanceof X509CRLImpl[])
					this.crls.put(vriKey, listArtefacts);
				else if (certificates instanceof OCSPResponse[])
					this.ocsps.put(vriKey, listArtefacts);
				else if (certificates instanceof ETSISignaturePolicy[])
					this.policies.put(vriKey, listArtefacts);
				else if (certificates instanceof ListaPAsAprovadasV2[])
					this.lpaArtifacts.put(vriKey, listArtefacts);
				else if (certificates instanceof CMSSignedMessage[])
					this.lpaSignatures.put(vriKey, listArtefacts);
				else
					throw new IOException(StringTable.decode(72053));
			}
			
		} while (false);
	}
	
	/**
	 * One addEntries call for each artifact kind, each with its top-level array name and its
	 * per-VRI array name. Additions made to the maps after this runs are not written until it is
	 * called again.
	 */
	public void createDictionay() throws IOException {	    
		this.addEntries(this.certificates, StringTable.decode(-5634), StringTable.decode(-5628));
		this.addEntries(this.crls, StringTable.decode(72048), StringTable.decode(72044));
		this.addEntries(this.ocsps, StringTable.decode(72038), StringTable.decode(-22719));
		this.addEntries(this.policies, StringTable.decode(-5869), StringTable.decode(-5848));
		this.addEntries(this.lpaArtifacts, StringTable.decode(-5791), StringTable.decode(-5773));
		this.addEntries(this.lpaSignatures, StringTable.decode(-5828), StringTable.decode(-5809));
	}
	
	/**
	 * Marking the dictionary for update makes an incremental save write it out.
	 */
	private void initCosDictionary() {	    
		this.cosDictionary = new COSDictionary();	    
		this.vri = new COSDictionary();					
		this.cosDictionary.setItem(COSName.TYPE, COSName.getPDFName(StringTable.decode(-6036)));
		this.cosDictionary.setItem(StringTable.decode(-6194), this.vri);	
		this.cosDictionary.setNeedToBeUpdated(true);
	}
	
	/**
	 * The key comes from the signature's contents bytes, so it matches only if the same bytes were
	 * hashed when the entry was written.
	 */
	private String vriKey(SignatureDictionary signatureDictionary) throws IOException {
	    return getHashForVRI(signatureDictionary.getContens());
	}
	
    /**
     * Digests the bytes with the algorithm named in the string table and renders the digest as hex
     * through COSString's forced hex form. Writers and readers of VRI entries depend on this exact
     * format.
     */
    public static String getHashForVRI(byte[] signature) {

        MessageDigest md;
        try {
            md = MessageDigest.getInstance(StringTable.decode(16165));
        } catch (NoSuchAlgorithmException e) {
            // Isto não deveria acontecer.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        byte[] hash = md.digest(signature);
        
        COSString hexConverte = new COSString(hash);
        hexConverte.setForceHexForm(true);
        String hexHash = hexConverte.toHexString();
        
        return hexHash;
    }
    
	/**
	 * An empty map leaves the dictionary untouched. Otherwise the dssItem array is reused or
	 * created, and each key's VRI entry is reused or created with its type name. That entry then
	 * gets a new vriItem array, which replaces any earlier array of that kind.
	 */
	private void addEntries(Map providers, String dssItem, String vriItem) throws IOException {
		if (providers.size() == 0)
		    return;

		COSArray artifacts = (COSArray) this.cosDictionary.getDictionaryObject(dssItem);
		if (artifacts == null) {
			artifacts = new COSArray();
			this.cosDictionary.setItem(dssItem, artifacts);
		}
		
		for (Iterator i = providers.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String vriKey = (String) entry.getKey();

			COSDictionary cert = (COSDictionary)this.vri.getDictionaryObject(vriKey);
			if (cert == null) {
				cert = new COSDictionary();
				cert.setItem(COSName.TYPE, COSName.getPDFName(StringTable.decode(-6194)));
			}
			this.vri.setItem(vriKey, cert);
			
			COSArray certificateList = new COSArray();
			cert.setItem(vriItem, certificateList);

			// Each artifact is encoded and passed to storeArtifact. The returned reference always
			// goes into the per-key array, but it is appended to the top-level array only if it is
			// new, so an artifact shared by two keys appears once at top level and once under each
			// key.
			for (Iterator ite = ((List) entry.getValue()).iterator(); ite.hasNext();) {
				Object certificate = ite.next();
				CosBaseWrapper cosObject = null;
				try {
					byte[] encodedCertificate = null;
					if (certificate instanceof X509CertificateImpl)
						encodedCertificate = ((X509CertificateImpl) certificate).getEncoded();
					else if (certificate instanceof X509CRLImpl)
						encodedCertificate = ((X509CRLImpl) certificate).getEncoded();
					else if (certificate instanceof OCSPResponse)
						encodedCertificate = ((OCSPResponse) certificate)
								.getResponse().getEncoded();
					else if (certificate instanceof ETSISignaturePolicy)
						encodedCertificate = ((ETSISignaturePolicy) certificate).getEncoded();
					else if (certificate instanceof ListaPAsAprovadasV2)
						encodedCertificate = ((ListaPAsAprovadasV2) certificate).getEncoded();
					else if (certificate instanceof CMSSignedMessage)
						encodedCertificate = ((CMSSignedMessage)certificate).getEncoded();
					else
						throw new IOException(StringTable.decode(72053));

					cosObject = storeArtifact(encodedCertificate, dssItem);
				} catch (Exception e) {
					throw new IOException(e);
				}

				certificateList.add(cosObject.object);

				if (!cosObject.existing) {
					artifacts.add(cosObject.object);
				}

			}
			
			// Flags every touched object for the incremental save; unflagged objects would not be
			// rewritten.
			artifacts.setNeedToBeUpdated(true);
			certificateList.setNeedToBeUpdated(true);
			cert.setNeedToBeUpdated(true);
		}

		this.vri.setNeedToBeUpdated(true);
		this.cosDictionary.setNeedToBeUpdated(true);
	}

	/**
	 * Expects the typeName array to exist, which addEntries ensures before calling. Each stored
	 * stream is read in full and compared byte by byte; a match returns a reference to that stream
	 * with existing set to true. A stream that fails to read is compared as null and never
	 * matches. With no match, a new stream holding the bytes is returned with existing set to
	 * false and is not yet in any array.
	 */
	private CosBaseWrapper storeArtifact(byte[] encodedCertificate, String typeName) throws IOException {
		COSArray certificateList = (COSArray) this.cosDictionary.getDictionaryObject(typeName);
		CosBaseWrapper cosObject = new CosBaseWrapper();
		COSStream artefact = null;
		ByteArrayOutputStream os = null;
		for (int i = 0; i < certificateList.size(); i++) {
			COSInputStream is = null;
			byte[] currentCoded = null;
			try {
				artefact = (COSStream) certificateList.getObject(i);

				os = new ByteArrayOutputStream();
				is = artefact.createInputStream();
				IOUtils.copy(is, os);
				currentCoded = os.toByteArray();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(os);
			}

			if (Arrays.equals(encodedCertificate, currentCoded)) {
				cosObject.object = new COSObject(artefact);
				cosObject.existing = true;

				return cosObject;
			}
		}

		COSStream value = new COSStream();
		value.setNeedToBeUpdated(true);
		OutputStream streamOutput = value.createOutputStream();
		streamOutput.write(encodedCertificate);
		streamOutput.close();

		cosObject.object = new COSObject(value);
		cosObject.existing = false;

		return cosObject;
	}
	
	/**
	 * Decodes every stream in the top-level certificate array. Unreadable streams are skipped by
	 * readArtifacts, but a stream that does not parse makes the whole call throw.
	 */
	public X509CertificateImpl[] getCertificates() throws X509Exception, IOException {
		List artifacts = readArtifacts(StringTable.decode(-5634));
		X509CertificateImpl[] certificates = new X509CertificateImpl[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			certificates[i] = new X509CertificateImpl(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		return certificates;
	}

	/**
	 * Limited to the certificates listed under this signature's VRI entry. The result is empty
	 * when that entry or its list is absent.
	 */
	public X509CertificateImpl[] getCertificates(SignatureDictionary sigDict) throws X509Exception, IOException {
        List artifacts = readVriArtifacts(StringTable.decode(-5628), this.vriKey(sigDict));
        X509CertificateImpl[] certificates = new X509CertificateImpl[artifacts.size()];
        for (int i = 0; i < artifacts.size(); i++) {
            certificates[i] = new X509CertificateImpl(((ByteArrayWrapper) artifacts.get(i)).getArr());
        }
        return certificates;
    }

	/**
	 * Same pattern as getCertificates; one CRL that does not parse fails the whole call.
	 */
	public X509CRLImpl[] getCrls() throws X509Exception {
		List artifacts = readArtifacts(StringTable.decode(72048));
		X509CRLImpl[] crls = new X509CRLImpl[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			crls[i] = new X509CRLImpl(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		return crls;
	}

    public X509CRLImpl[] getCrls(SignatureDictionary sigDict) throws X509Exception, IOException {
        List artifacts = readVriArtifacts(StringTable.decode(72044), this.vriKey(sigDict));
        X509CRLImpl[] crls = new X509CRLImpl[artifacts.size()];
        for (int i = 0; i < artifacts.size(); i++) {
            crls[i] = new X509CRLImpl(((ByteArrayWrapper) artifacts.get(i)).getArr());
        }
        return crls;
    }
	
	/**
	 * Each stored stream is parsed as a complete OCSP response, matching the form that addEntries
	 * writes through getResponse().getEncoded().
	 */
	public OCSPResponse[] getOCSPs() throws UnknownResponseTypeException, OCSPEncodingException {
		List artifacts = readArtifacts(StringTable.decode(72038));
		OCSPResponse[] ocsps = new OCSPResponse[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			ocsps[i] = new OCSPResponse(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		return ocsps;
	}

	public OCSPResponse[] getOCSPs(SignatureDictionary sigDict) throws UnknownResponseTypeException, OCSPEncodingException, IOException {
		List artifacts = readVriArtifacts(StringTable.decode(-22719), this.vriKey(sigDict));
		OCSPResponse[] ocsps = new OCSPResponse[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			ocsps[i] = new OCSPResponse(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		return ocsps;
	}

	public ETSISignaturePolicy[] getPolicyArtifacts() throws ETSISignaturePolicyException {
		List artifacts = readArtifacts(StringTable.decode(-5869));
		ETSISignaturePolicy[] policyArts = new ETSISignaturePolicy[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			policyArts[i] = new ETSISignaturePolicy(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		
		return policyArts;
	}
	
	/**
	 * Reads this signature's VRI policy list; the result is empty when the signature has no entry.
	 */
	public ETSISignaturePolicy[] getPolicyArtifacts(SignatureDictionary sigDict) throws IOException, ETSISignaturePolicyException {
		List artifacts = readVriArtifacts(StringTable.decode(-5848), this.vriKey(sigDict));
		ETSISignaturePolicy[] LPA = new ETSISignaturePolicy[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			LPA[i] = new ETSISignaturePolicy(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		return LPA;
	}
	
	public ListaPAsAprovadasV2[] getLpaArtifacts() throws DecodingException, LPAException {
		List artifacts = readArtifacts(StringTable.decode(-5791));
		ListaPAsAprovadasV2[] LPA = new ListaPAsAprovadasV2[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			LPA[i] = new ListaPAsAprovadasV2(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		
		return LPA;
	}
	
	/**
	 * The per-VRI array name comes from its own string-table entry, separate from the one
	 * createDictionay passes to addEntries for this kind.
	 */
	public ListaPAsAprovadasV2[] getLpaArtifacts(SignatureDictionary sigDict) throws IOException, DecodingException, LPAException {
		List artifacts = readVriArtifacts(StringTable.decode(-23368), this.vriKey(sigDict));
		ListaPAsAprovadasV2[] LPA = new ListaPAsAprovadasV2[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			LPA[i] = new ListaPAsAprovadasV2(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		return LPA;
	}
	
	public CMSSignedMessage[] getLpaSignatures() throws GeneralSecurityException {
		List artifacts = readArtifacts(StringTable.decode(-23387));
		CMSSignedMessage[] cmsSigs = new CMSSignedMessage[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			// The cast assumes every stream decodes to a signed message; any other CMS type raises
			// ClassCastException.
			cmsSigs[i] = (CMSSignedMessage) CMSSignedMessage.getCMSInstance(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		
		return cmsSigs;
	}

	public CMSSignedMessage[] getLpaSignatures(SignatureDictionary sigDict) throws IOException, GeneralSecurityException {
		List artifacts = readVriArtifacts(StringTable.decode(-23405), this.vriKey(sigDict));
		CMSSignedMessage[] cmsSigs = new CMSSignedMessage[artifacts.size()];
		for (int i = 0; i < artifacts.size(); i++) {
			cmsSigs[i] = (CMSSignedMessage) CMSSignedMessage.getCMSInstance(((ByteArrayWrapper) artifacts.get(i)).getArr());
		}
		return cmsSigs;
	}
	
	/**
	 * getNameAsString returns null when the entry is absent.
	 */
	public String getDssType() {
		return this.cosDictionary.getNameAsString(StringTable.decode(-23410));
	}
	
	/**
	 * Checks the item in cosDictionary, not the vri field, which is never null after construction.
	 */
	public boolean dssHasVriEntry() {
	    return this.cosDictionary.getDictionaryObject(StringTable.decode(-23414)) != null;
	}
	
	/**
	 * Retorna o nome armazenado na entrada VRI de {@code sigDict}.
	 * 
	 * @param sigDict Assinatura
	 * @return o nome, ou uma string vazia em caso de erro de leitura.
	 */
	public String getVriType(SignatureDictionary sigDict) {
	    try {
            // A missing VRI entry for this signature or an IOException leads to the empty string.
            COSDictionary vriEntry = (COSDictionary)this.vri.getDictionaryObject(this.vriKey(sigDict));
            if (vriEntry == null)
                return "";
            return vriEntry.getNameAsString(StringTable.decode(-23410));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
	}
	
	/**
	 * Returns byte copies wrapped in ByteArrayWrapper, in array order. A missing array gives an
	 * empty list, and a stream whose read fails is printed and left out, so the list can be
	 * shorter than the array.
	 */
	private List readArtifacts(String typeName) {
		List result = new LinkedList();
		COSArray certificateList = (COSArray) this.cosDictionary.getDictionaryObject(typeName);
		ByteArrayOutputStream os = null;
		COSInputStream is = null;
		if (certificateList == null)
			return result;

		for (int i = 0; i < certificateList.size(); i++) {
			is = null;
			os = null;
			try {
				COSStream artefact = (COSStream) certificateList.getObject(i);
				os = new ByteArrayOutputStream();
				is = artefact.createInputStream();
				IOUtils.copy(is, os);
				byte[] artifact = os.toByteArray();
				result.add(new ByteArrayWrapper(artifact));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(os);
			}
		}

		return result;
	}
	
	/**
	 * Reads like readArtifacts but two levels down, first the entry under vriKey in vri and then
	 * its typeName array; if either is missing, the list is empty.
	 */
	private List readVriArtifacts(String typeName, String vriKey) {
		List result = new LinkedList();
		COSDictionary vriEntry = (COSDictionary)this.vri.getDictionaryObject(vriKey);
		if (vriEntry == null)
		    return result;
		
		COSArray certificateList = (COSArray) vriEntry.getDictionaryObject(typeName);
		ByteArrayOutputStream os = null;
		COSInputStream is = null;
		if (certificateList == null)
			return result;

		for (int i = 0; i < certificateList.size(); i++) {
			is = null;
			os = null;
			try {
				COSStream artefact = (COSStream) certificateList.getObject(i);
				os = new ByteArrayOutputStream();
				is = artefact.createInputStream();
				IOUtils.copy(is, os);
				byte[] artifact = os.toByteArray();
				result.add(new ByteArrayWrapper(artifact));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(os);
			}
		}

		return result;
	}

}
