/*
 * Signs a PDF in two phases so that the private-key operation can happen elsewhere. prepare adds a
 * blank signature placeholder to a temporary copy of the PDF. It builds a detached CMS signed
 * message over the placeholder's byte range and returns a PAdesSignatureState holding the hash to
 * sign, the encoded CMS, the temp file and the parameters. After the caller signs that hash
 * externally, one of the finalize overloads rebuilds the CMS from the state and injects the
 * signature value through a SignatureHashListener. It adds unsigned attributes, embeds the CMS
 * into the PDF at the destination and deletes the temp file. finalize needs the state produced by
 * prepare.
 */
package br.com.jalvalor.sdk.onlyhash;

import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.pades.SigningProcessPhase1;
import br.com.jalvalor.ades.pades.SigningProcessPhase2;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureOpts;
import br.com.jalvalor.ades.pades.pdf.VisualSignatureBuilder;
import br.com.jalvalor.ades.pades.signers.BlankSignature;
import br.com.jalvalor.ades.pades.signers.CertillionSigner;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.TempFileByteSource;
import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSMessageException;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSRawMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.CertificatePath;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.COSFilterInputStream;

import strings.StringTable;

public class PAdESOnlyHashManager {

    private IcpBrasilPadesSignaturePolicy policy;
    private CertificateManager certificateManager;
    /**
     * Resolves the signer's certification path from the certificate manager's stores when the CMS
     * certificate set is built.
     */
    private CertificatePath certificatePath;
    private CRLManager crlManager;

    /**
     * Only the policy is checked: a null policy throws IllegalArgumentException, while a null
     * certificate or CRL manager is accepted here.
     */
    public PAdESOnlyHashManager(IcpBrasilPadesSignaturePolicy policy, CertificateManager certificateManager, CRLManager crlManager) {

        if (policy == null)
            throw new IllegalArgumentException(StringTable.decode(75663));

        this.policy = policy;
        this.certificateManager = certificateManager;
        this.certificatePath = new CertificatePath(certificateManager);
        this.crlManager = crlManager;
    }

    /**
     * Runs the first phase. The placeholder PDF is written and its signed byte range is hashed,
     * and the parameters are stored so finalize can reuse them.
     */
    public PAdesSignatureState prepare(PAdeSParameters params)
            throws BadPdfException, IOException, GeneralSecurityException, UnsuportedAlgorithmException,
            InvalidCertificateChainException, NotCompleteCertificateChainException, PolicyBaseSigningException {

        PAdesSignatureState out = new PAdesSignatureState();
        InputStream fileToSign = prepareIntermediateSignatureFile(params, out);

        computeHashToSign(fileToSign, params, out);

        // The stream may already be closed by createByteSource in its temp-file branch, which
        // closeQuietly tolerates.
        IOUtils.closeQuietly(fileToSign);

        out.setParams(params);

        return out;
    }

    /**
     * Builds the signer info keyed by issuer and serial number, wraps the byte-range stream as the
     * detached content, and asks the CMS message for the bytes the external signer must process.
     */
    private void computeHashToSign(InputStream fileToSign, PAdeSParameters padesParameters, PAdesSignatureState out)
            throws GeneralSecurityException, IOException, UnsuportedAlgorithmException, InvalidCertificateChainException,
            NotCompleteCertificateChainException, PolicyBaseSigningException {

        CMSSignerInformation signerInformation = new CMSSignerInformation(new IssuerAndSerialNumberIdentifier(padesParameters.getSignerCertificate()));
        ByteSource source = createByteSource(fileToSign);

        CMSSignedMessage signedMessage = createCMSSignedMessage(source, this.policy, signerInformation,
                padesParameters.getSignerCertificate(), padesParameters.getSignatureAlgoritmName());

        byte[] hash = null;
        // CAPI keystores get the data to be signed from
        // addSignerInformationAndCalculateDataToSign, while every other type gets the hash from
        // addSignerInformationAndCalculateHashToSign.
        if(padesParameters.getKsType() == PAdeSParameters.KEYSTORE_TYPE.CAPI){
            hash = signedMessage.addSignerInformationAndCalculateDataToSign(signerInformation, new CMSProviderConfiguration());
        }else{
            hash = signedMessage.addSignerInformationAndCalculateHashToSign(signerInformation, new CMSProviderConfiguration());
        }

        out.setHashToSign(hash);
        // The encoded CMS is kept in the state because finalize reparses it instead of rebuilding
        // the signed attributes, which must match the hash that was signed.
        out.setSignatureEncoded(signedMessage.getEncoded());

        // Only the temp-file byte source holds a resource worth closing.
        if (source instanceof Closeable)
            IOUtils.closeQuietly((Closeable) source);
    }

    /**
     * Applies the policy to a new CMS message: it sets the algorithms, checks and attaches the
     * certificate chain, and adds the mandatory signed attributes to the signer info.
     */
    private CMSSignedMessage createCMSSignedMessage(ByteSource source, IcpBrasilPadesSignaturePolicy policy2,
                                                    CMSSignerInformation signerInformation, X509CertificateImpl signerCertificate, String signatureMechanism)
            throws GeneralSecurityException, IOException, UnsuportedAlgorithmException, InvalidCertificateChainException,
            NotCompleteCertificateChainException, PolicyBaseSigningException {

        CMSSignedMessage signedMessage = new CMSSignedMessage(new CMSRawMessage(source));

        SigningProcessPhase1 signingProcessPhase1 = new SigningProcessPhase1(policy2, null);

        try {
            // No commitment type is set; an UnsuportedCommitmentException here is ignored and
            // processing continues.
            signingProcessPhase1.setCommitment((ASN1ObjectIdentifier) (null));
        } catch (UnsuportedCommitmentException e) {
            /* nada a fazer */
        }

        signingProcessPhase1.setSigningAlgorithm(signatureMechanism);
        signerInformation.setSignatureAlgorithm(signatureMechanism);
        // The digest algorithm is read from phase 1 only after setSigningAlgorithm, since it is
        // derived from that signing algorithm.
        signerInformation.setMessageDigestAlgorithm(signingProcessPhase1.getDigestAlgorithm());

        // The PDF bytes are not embedded in the CMS; the PDF signature covers them through its
        // byte range.
        signedMessage.setDetachedSignature(true);

        List certlist = buildCertificateChain(signerCertificate);
        X509CertificateImpl[] signerCertificates = (X509CertificateImpl[]) certlist
                .toArray(new X509CertificateImpl[0]);

        // A chain that fails the policy's compliance check stops the signing before any
        // certificates are added.
        if (!signingProcessPhase1.checkChainCompliance(signerCertificates))
            throw new InvalidCertificateChainException(StringTable.decode(88579) + signerCertificates);

        signingProcessPhase1.setSignerCertificateChain(signerCertificates);

        signingProcessPhase1.addCertificates(signedMessage);

        signingProcessPhase1.addMandatoryAttributesToSignerInfo(signerInformation, true);

        return signedMessage;
    }

    /**
     * Returns the certificates in the order getCertificationPath reports them, with the signer
     * certificate as the starting input.
     */
    private List buildCertificateChain(X509CertificateImpl signerCertificate) {

        CertificateStatus[] certificationPath = this.certificatePath
                .getCertificationPath(new X509CertificateImpl[]{signerCertificate});

        List certlist = new ArrayList();

        for (CertificateStatus certificateStatus : certificationPath) {
            certlist.add(certificateStatus.getCertificate());
        }

        return certlist;
    }

    /**
     * Holds small streams in memory and spools larger ones to a temp file: 8,000 available bytes
     * give a ByteArrayByteSource, while 50,000 give a TempFileByteSource.
     */
    private ByteSource createByteSource(InputStream stream) throws IOException {

        if (stream.available() <= 10240)
            return new ByteArrayByteSource(IOUtils.toByteArray(stream));

        TempFileByteSource tempFileByteSource = new TempFileByteSource(stream) {

            // Closes the temp source when the object is garbage collected, in case no caller
            // closed it.
            @Override
            protected void finalize() throws Throwable {

                super.close();
                super.finalize();
            }
        };

        // The input is closed only in this branch, after TempFileByteSource has copied it.
        IOUtils.closeQuietly(stream);

        return tempFileByteSource;
    }

    /**
     * Opens the original PDF, fills a signature dictionary, optionally adds a visible appearance,
     * and saves an incremental update with a blank signature to a temp file. It returns a stream
     * over the bytes that the signature covers.
     */
    private InputStream prepareIntermediateSignatureFile(PAdeSParameters params, PAdesSignatureState out)
            throws BadPdfException, IOException {

        PdfDocument originalPDFDocument = null;

        try {
            // Failures while parsing the original PDF surface as BadPdfException rather than
            // IOException.
            originalPDFDocument = new PdfDocument(params.getOriginalPDF());
        } catch (IOException e) {
            throw new BadPdfException(e);
        }

        Calendar now = Calendar.getInstance();
        // The sign date comes from the state's signature time, which is the moment prepare created
        // the state.
        now.setTime(out.getSignatureTime());

        SignatureDictionary signatureDictionary = SigningProcessPhase1.createPolicyBasedSignatureDictionary(policy,
                now, params.getSignerCertificate());

        signatureDictionary.setSignDate(now);

        // Reason, location and name are set only when given, so null parameters leave the
        // policy-based defaults in place.
        if (params.getReason() != null)
            signatureDictionary.setReason(params.getReason());
        if (params.getLocation() != null)
            signatureDictionary.setLocation(params.getLocation());
        if (params.getName() != null)
            signatureDictionary.setName(params.getName());

        BlankSignature blankSignature = new BlankSignature();
        SignatureOpts signatureOpts = new SignatureOpts();

        // Without visible parameters, the signature is added with default options and no
        // appearance.
        if (params.getVisibleParams() != null) {

            VisualSignatureBuilder builder = VisualSignatureBuilder.newBuilder()
                    .setXPosition(params.getVisibleParams().getxPosition())
                    .setYPosition(params.getVisibleParams().getyPosition())
                    .setWidth(params.getVisibleParams().getWidth())
                    .setHeight(params.getVisibleParams().getHeight())
                    .setPageNum(params.getVisibleParams().getPage());

            // Labels and values are paired by index, so both lists must stay the same length.
            for (int i = 0; i < params.getVisibleParams().getVisibleTextSize(); i++) {
                builder.addVisibleText(params.getVisibleParams().getVisibleTextLabel(i),
                        params.getVisibleParams().getVisitbleTextValue(i));
            }

            if (params.getVisibleParams().getBackgroundImage() != null) {
                builder.setBackgroundImage(params.getVisibleParams().getBackgroundImage());
            }

            builder.setTopDown(params.getVisibleParams().isTopDown());

            // The appearance is built against the open document, and the page is also set on the
            // options.
            signatureOpts.setVisualSignature(builder.build(originalPDFDocument));
            signatureOpts.setPage(params.getVisibleParams().getPage());
        }

        // BlankSignature reserves the signature contents, which finalize later fills with the real
        // CMS.
        originalPDFDocument.addSignature(signatureDictionary, blankSignature, signatureOpts);

        // The temp file is created in the caller's working directory, and its path is kept in the
        // state for finalize.
        File intermediateFile = File.createTempFile(StringTable.decode(88601),
                StringTable.decode(88616), params.getWorkingDirectory());

        out.setIntermediateSignatureFile(intermediateFile);

        FileOutputStream fos = new FileOutputStream(intermediateFile);
        // The incremental save must finish and the stream must be closed before the file is
        // reopened for the byte-range read.
        originalPDFDocument.saveIncremental(fos);
        fos.flush();
        fos.close();
        originalPDFDocument.close();

        return openSignedByteRangeStream(intermediateFile);
    }

    // Opens a stream over the byte range covered by the last signature of the file
    private InputStream openSignedByteRangeStream(File intermediateFile) throws IOException, BadPdfException {

        // The document is parsed only to read the last signature dictionary, so the input is
        // closed right after parsing.
        InputStream in = new FileInputStream(intermediateFile);
        PdfDocument pdfDoc = null;
        try {
            pdfDoc = new PdfDocument(in);
        } catch (IOException e) {
            throw new BadPdfException(e);
        } finally {
            IOUtils.closeQuietly(in);
        }
        SignatureDictionary dictionary = pdfDoc.getLastSignatureDictionary();
        pdfDoc.close();

        // A fresh file stream is filtered through the ByteRange array, so readers get only the
        // ranges it lists and the reserved contents are skipped.
        return new COSFilterInputStream(new FileInputStream(intermediateFile), dictionary.getByteRange());
    }

    /**
     * Second phase with a policy-built SigningProcessPhase2. It reparses the CMS saved by prepare
     * and reattaches the same byte range as detached content. It inserts encryptedHash for the
     * signer certificate, adds unsigned attributes and writes the signed PDF.
     */
    public void finalize(PAdesSignatureState state, byte[] encryptedHash) throws IOException, BadPdfException,
            EncodingException, DecodingException, ByteSourceException, PolicyBaseSigningException, CMSMessageException,
            GeneralSecurityException, NotCompleteCertificateChainException, InvalidCertificateChainException,
            UnsuportedAlgorithmException {

        PAdeSParameters pAdeSParameters = state.getParams();
        File intermediateSignatureFile = state.getIntermediateSignatureFile();

        ByteSource originalDocumentSource = new ByteArrayByteSource(state.getSignatureEncoded());
        // This is a class-level setting made before parsing, so it affects CMSMessage use beyond
        // this call.
        CMSMessage.setForceCMSUse(true);
        CMSSignedMessage signedMessage = (CMSSignedMessage) CMSMessage
                .getCMSInstance(originalDocumentSource.getReadStream());

        // The byte range is recomputed from the intermediate file, which must be unchanged since
        // prepare.
        ByteSource originalPDFSource = createByteSource(openSignedByteRangeStream(intermediateSignatureFile));

        SigningProcessPhase2 signerInf = null;

        // Phase 2 gets the policy, certificate manager and CRL manager; an
        // UnsuportedCommitmentException here is ignored.
        try {
            signerInf = new SigningProcessPhase2(policy, null, certificateManager, crlManager, null,
                    null, null);
        } catch (UnsuportedCommitmentException e) {
            /* nada a fazer */
        }

        signedMessage.setDetachedContent(originalPDFSource);

        if (pAdeSParameters.getTSAConfiguration() != null) {
            signerInf.addTSAConfiguration(pAdeSParameters.getTSAConfiguration());

            // Without an explicit timestamp hash algorithm, the digest paired with the signature
            // algorithm in AlgorithmMap is used.
            if (pAdeSParameters.getTimestampHashAlg() != null)
                signerInf.setTimestampHashAlg(pAdeSParameters.getTimestampHashAlg());
            else
                signerInf.setTimestampHashAlg(
                        AlgorithmMap.getInstance().getMessageDigestAlgorithm(pAdeSParameters.getSignatureAlgoritmName()));
        }

        signerInf.setBypassOCSPIfPossible(pAdeSParameters.bypassOCSPIfPossible());

        // The listener puts the externally produced signature value into the signer info that
        // matches the signer certificate.
        SignatureHashListener listener = new SignatureHashListener(pAdeSParameters.getSignerCertificate(),
                encryptedHash);
        signerInf.addMandatoryUnsignedAttributes(signedMessage, originalPDFSource, listener);

        signedMessage.setDetachedSignature(true);

        File finalDestinationFile = null;
        // Without a signedPDF target, the output goes to a new temp file in the working directory;
        // either way its path is recorded in the state.
        if (pAdeSParameters.getSignedPDF() != null) {
            finalDestinationFile = pAdeSParameters.getSignedPDF();
        } else {
            finalDestinationFile = File.createTempFile(StringTable.decode(-23512),
                    StringTable.decode(-23500), pAdeSParameters.getWorkingDirectory());
        }

        FileOutputStream fos = new FileOutputStream(finalDestinationFile);
        CertillionSigner sig = new CertillionSigner(signedMessage.getEncoded());

        FileInputStream iFIn = new FileInputStream(intermediateSignatureFile);

        // The whole intermediate file is read into memory and passed with the output stream to
        // CertillionSigner, which receives the encoded CMS at construction.
        sig.sign(IOUtils.toByteArray(iFIn), fos);

        fos.close();
        iFIn.close();

        state.setSignedPDFFile(finalDestinationFile);

        if (originalPDFSource instanceof Closeable)
            IOUtils.closeQuietly((Closeable) originalPDFSource);

        // The intermediate file is removed only when every earlier step succeeded; an exception
        // leaves it on disk.
        intermediateSignatureFile.delete();
    }

    /**
     * Same as the other overload, but it uses a caller-configured SigningProcessPhase2, so no TSA,
     * timestamp hash or OCSP settings are applied here.
     */
    public void finalize(PAdesSignatureState state, byte[] encryptedHash, SigningProcessPhase2 phase2)
            throws IOException, BadPdfException, EncodingException, DecodingException, ByteSourceException,
            PolicyBaseSigningException, CMSMessageException, GeneralSecurityException {

        PAdeSParameters pAdeSParameters = state.getParams();
        File intermediateSignatureFile = state.getIntermediateSignatureFile();

        ByteSource originalDocumentSource = new ByteArrayByteSource(state.getSignatureEncoded());
        CMSMessage.setForceCMSUse(true);
        CMSSignedMessage signedMessage = (CMSSignedMessage) CMSMessage
                .getCMSInstance(originalDocumentSource.getReadStream());

        ByteSource originalPDFSource = createByteSource(openSignedByteRangeStream(intermediateSignatureFile));

        signedMessage.setDetachedContent(originalPDFSource);

        SignatureHashListener listener = new SignatureHashListener(pAdeSParameters.getSignerCertificate(),
                encryptedHash);
        phase2.addMandatoryUnsignedAttributes(signedMessage, originalPDFSource, listener);

        signedMessage.setDetachedSignature(true);

        File finalDestinationFile = null;
        if (pAdeSParameters.getSignedPDF() != null) {
            finalDestinationFile = pAdeSParameters.getSignedPDF();
        } else {
            finalDestinationFile = File.createTempFile(StringTable.decode(-23512),
                    StringTable.decode(-23500), pAdeSParameters.getWorkingDirectory());
        }

        FileOutputStream fos = new FileOutputStream(finalDestinationFile);
        CertillionSigner sig = new CertillionSigner(signedMessage.getEncoded());

        FileInputStream iFIn = new FileInputStream(intermediateSignatureFile);

        sig.sign(IOUtils.toByteArray(iFIn), fos);

        fos.close();
        iFIn.close();

        state.setSignedPDFFile(finalDestinationFile);

        if (originalPDFSource instanceof Closeable)
            IOUtils.closeQuietly((Closeable) originalPDFSource);

        intermediateSignatureFile.delete();
    }
}
