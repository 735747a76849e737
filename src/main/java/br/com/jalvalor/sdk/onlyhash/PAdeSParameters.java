package br.com.jalvalor.sdk.onlyhash;

import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.io.File;
import java.io.Serializable;

/**
 * Parameters of a hash-only PAdES signature, given to PAdESOnlyHashManager.prepare and kept in the
 * signature state for finalize.
 */
public class PAdeSParameters implements Serializable {

	/**
	 * State serialized by prepare is read back by finalize, so a changed UID makes earlier stored
	 * states unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kind of key store holding the signer's key: PKCS#11 token, PKCS#12 file, MS CAPI or HSM. A
	 * CAPI key store is given the data to sign, every other one only its hash.
	 */
	public enum KEYSTORE_TYPE {
		/**
		 * Only CAPI receives the data itself; PKCS11, PKCS12 and HSM receive just its hash.
		 */
		PKCS11, PKCS12, CAPI, HSM
	}

	private File originalPDF;
	private File signedPDF;
	private File workingDirectory;
	private X509CertificateImpl signerCertificate;
	/**
	 * The name is used as spelled by the getter and setter.
	 */
	private String signatureAlgoritmName;
	private KEYSTORE_TYPE ksType;
	private String reason;
	private String location;
	private String name;
	private VisibleSignatureParams visibleParams;
	/**
	 * Transient: after the state is deserialized this is null, which reads as a signature without
	 * a time stamp. It must be set again before finalize if one is wanted.
	 */
	private transient TSAServer tsaConfiguration;
	private String timestampHashAlg;
	private boolean bypassOCSPIfPossible;

	public File getOriginalPDF() {
		return originalPDF;
	}

	public void setOriginalPDF(File originalPDF) {
		this.originalPDF = originalPDF;
	}

	/**
	 * @return the file the signed PDF is written to; when null, finalize writes a temporary file
	 *         in the working directory
	 */
	public File getSignedPDF() {
		return signedPDF;
	}

	public void setSignedPDF(File signedPDF) {
		this.signedPDF = signedPDF;
	}

	/**
	 * @return the directory of the intermediate and temporary files (null: the system's
	 *         temporary directory)
	 */
	public File getWorkingDirectory() {
		return workingDirectory;
	}

	public void setWorkingDirectory(File workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	public X509CertificateImpl getSignerCertificate() {
		return signerCertificate;
	}

	public void setSignerCertificate(X509CertificateImpl signerCertificate) {
		this.signerCertificate = signerCertificate;
	}

	public String getSignatureAlgoritmName() {
		return signatureAlgoritmName;
	}

	public void setSignatureAlgoritmName(String signatureAlgoritmName) {
		this.signatureAlgoritmName = signatureAlgoritmName;
	}

	public KEYSTORE_TYPE getKsType() {
		return ksType;
	}

	public void setKsType(KEYSTORE_TYPE ksType) {
		this.ksType = ksType;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public VisibleSignatureParams getVisibleParams() {
		return visibleParams;
	}

	public void setVisibleParams(VisibleSignatureParams visibleParams) {
		this.visibleParams = visibleParams;
	}

	/**
	 * @return the time stamp server of the signature time stamp, or null for a signature without
	 *         one
	 */
	public TSAServer getTSAConfiguration() {
		return tsaConfiguration;
	}

	public void setTSAConfiguration(TSAServer tsaConfiguration) {
		this.tsaConfiguration = tsaConfiguration;
	}

	public String getTimestampHashAlg() {
		return timestampHashAlg;
	}

	public void setTimestampHashAlg(String timestampHashAlg) {
		this.timestampHashAlg = timestampHashAlg;
	}

	/**
	 * Named without an is or get prefix, so JavaBeans introspection does not see it as a property.
	 */
	public boolean bypassOCSPIfPossible() {
		return bypassOCSPIfPossible;
	}

	public void setBypassOCSPIfPossible(boolean bypassOCSPIfPossible) {
		this.bypassOCSPIfPossible = bypassOCSPIfPossible;
	}
}
