/*
 * Carries everything the first signing phase produces into the second. prepare fills the signature
 * time, intermediate file, hash to sign, encoded CMS and parameters, and finalize reads them and
 * records the signed PDF file. Being Serializable, it can be stored between the two calls.
 */
package br.com.jalvalor.sdk.onlyhash;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import strings.StringTable;

public class PAdesSignatureState implements Serializable {
	
	private static final long serialVersionUID = -4509511875112934096L;
	/**
	 * Random UUID text with each occurrence of a decoded table string removed.
	 */
	private String stateId = UUID.randomUUID().toString().replace(StringTable.decode(1880), "");
	/**
	 * Defaults to the construction time, which prepare uses as the PDF sign date.
	 */
	private Date signatureTime = new Date();
	/**
	 * Incremental-save copy holding the blank signature; finalize reads it to compute the byte
	 * range and deletes it afterwards.
	 */
	private File intermediateSignatureFile;
	/**
	 * Value returned to the caller for external signing; for CAPI keystores it is the data to
	 * sign, not a digest.
	 */
	private byte[] hashToSign;
	/**
	 * Encoded detached CMS from prepare that finalize reparses.
	 */
	private byte[] signatureEncoded;
	private File signedPDFFile;
	private PAdeSParameters params;

	public PAdesSignatureState() {
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public byte[] getSignatureEncoded() {
		return signatureEncoded;
	}

	public Date getSignatureTime() {
		return signatureTime;
	}

	public void setSignatureTime(Date pcTime) {
		this.signatureTime = pcTime;
	}

	public void setIntermediateSignatureFile(File intermediateSignatureFile) {
		this.intermediateSignatureFile = intermediateSignatureFile;
	}

	public File getIntermediateSignatureFile() {
		return intermediateSignatureFile;
	}

	public void setHashToSign(byte[] hashToSign) {
		this.hashToSign = hashToSign;
	}

	public byte[] getHashToSign() {
		return hashToSign;
	}

	public void setSignatureEncoded(byte[] signatureEncoded) {
		this.signatureEncoded = signatureEncoded;
	}

	public void setSignedPDFFile(File signedPDFFile) {
		this.signedPDFFile = signedPDFFile;
	}

	public File getSignedPDFFile() {
		return signedPDFFile;
	}

	public void setParams(PAdeSParameters params) {
		this.params = params;
	}

	public PAdeSParameters getParams() {
		return params;
	}
}
