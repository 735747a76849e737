/*
 * Turns the ICP-Brasil PAdES extensions of an ETSI signature policy into lists of PDF dictionary
 * entries, some that signers must write and some that verifiers must check. Each constructor first
 * lets the superclass build the policy. It then reads the signer and verifier extensions of the
 * policy's common signer-and-verifier rules and converts each extension Entry into a
 * DictionaryEntry. The static block registers the three extension classes by OID when the class is
 * initialized. Callers read the resulting lists through the getters and through the hasDSS and
 * hasDocTimeStamp checks.
 */
package br.com.jalvalor.ades.pades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignPolExtension;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignPolExtensions;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.pades.pdf.DictionaryEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.Entry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.ICPBrPAdESDSSExtension;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.ICPBrPAdESMandatedDocTSExtension;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.ICPBrPAdESMandatedPdfSigDicExtension;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.pkix.x509.exp.X509DirectoryString;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class IcpBrasilPadesSignaturePolicy extends ETSISignaturePolicy {
    /**
     * Each list holds DictionaryEntry objects in the order the extension gives them. All seven
     * stay null when the policy has no signer-and-verifier rules, and a list is empty when the
     * rules lack its matching extension.
     */
    private LinkedList mandatorySignatureEntries;
    private LinkedList signerDssEntries;
    private LinkedList vriEntriesToSigners;
    private LinkedList docTimeStampEntriesToSigners;
    private LinkedList dssEntriesToVerifiers;
    private LinkedList vriEntriesToVerifiers;
    private LinkedList docTimeStampEntriesToVerifiers;

    public IcpBrasilPadesSignaturePolicy(final byte[] data)
        throws ETSISignaturePolicyException {
        super(data);
        // This call must follow super, since the entries are read from the policy the superclass
        // has just built.
        initPolicyEntries();
    }

    public IcpBrasilPadesSignaturePolicy(final ByteSourceStream data)
        throws ETSISignaturePolicyException {
        super(data);
        initPolicyEntries();
    }

    public IcpBrasilPadesSignaturePolicy(final String policyId,
        final Date policyIdDate, final X509GeneralNameList policyIssuerDN,
        final X509DirectoryString notice, final String cpsURI) {
        super(policyId, policyIdDate, policyIssuerDN, notice, cpsURI);
        // The same loading runs here; if the superclass sets up no signer-and-verifier rules,
        // every entry list stays null.
        initPolicyEntries();
    }

    private void initPolicyEntries() {
        // LOAD THE ICPBRASIL EXTENSIONS

        // Entries mandated by the signer extensions
        loadSignerDssEntries();

        // Entries mandated by the verifier extensions
        loadVerifierDssEntries();
    }

    private void loadSignerDssEntries() {
        final ETSISignPolExtensions etsExtns;
        final ETSISignerAndVerifierRules signerAndVerifierRules;
        signerAndVerifierRules = this.getValidationPolicy().getCommonRules()
                                     .getSignerAndVeriferRules();

        // Without these rules nothing is loaded, so the signer lists stay null rather than empty.
        if (signerAndVerifierRules != null) {
            etsExtns = signerAndVerifierRules.getSignerExtns();

            // valores-que-devem-estar-contidos-no-modelo-de-dicionario-PDF-do-campo-de-assinatura
            mandatorySignatureEntries = new LinkedList();
            this.addPdfSigDicEntries(etsExtns, mandatorySignatureEntries);

            // valores-que-devem-estar-contidos-no-dicionario-DSS-gerado-por-quem-assinar-dados
            signerDssEntries = new LinkedList();

            // valores-que-devem-estar-contidos-no-dicionario-DSS-VRI-a-ser-gerado-por-quem-assinar-dados
            vriEntriesToSigners = new LinkedList();
            // One call fills both lists: the DSS entries, and the VRI entries when the extension
            // carries them.
            this.addDssEntries(etsExtns, signerDssEntries, vriEntriesToSigners);

            // valores-que-devem-estar-contidos-no-dicionario-DocTimestamp-gerado-por-quem-assinar-dados
            docTimeStampEntriesToSigners = new LinkedList();
            this.addDocTimeStampEntries(etsExtns,
                docTimeStampEntriesToSigners);
        }
    }

    private void addPdfSigDicEntries(final ETSISignPolExtensions extns,
        final LinkedList dig) {
        ICPBrPAdESMandatedPdfSigDicExtension mandatedExt;

        if (extns != null &&
                extns.hasExtension(ICPBrPAdESMandatedPdfSigDicExtension.OID)) {
            // The cast holds only if getExtension returns an instance of the class registered for
            // this OID in the static block.
            mandatedExt = (ICPBrPAdESMandatedPdfSigDicExtension) extns.getExtension(ICPBrPAdESMandatedPdfSigDicExtension.OID);

            for (Entry e : (List<Entry>) mandatedExt.getEntries()) {
                dig.add(new DictionaryEntry(e.getName(), e.getDictionaryValue()));
            }
        }
    }

    /**
     * Both the signer and the verifier side use this method. Given an extension with two DSS
     * entries and no VRI entries, dss gains two DictionaryEntry objects and vri stays empty. If
     * extns is null or lacks the extension, both lists are left untouched.
     */
    private void addDssEntries(final ETSISignPolExtensions extns,
        final LinkedList dss, final LinkedList vri) {
        ICPBrPAdESDSSExtension dssExt;

        if (extns != null && extns.hasExtension(ICPBrPAdESDSSExtension.OID)) {
            dssExt = (ICPBrPAdESDSSExtension) extns.getExtension(ICPBrPAdESDSSExtension.OID);

            // The DSS entry list is iterated directly, so an extension found here must supply it;
            // the VRI entries are optional and are checked below.
            for (Entry e : (List<Entry>) dssExt.getDSSEntries()) {
                dss.add(new DictionaryEntry(e.getName(), e.getDictionaryValue()));
            }

            if (dssExt.getVRIEntries() != null) {
                for (Entry e : (List<Entry>) dssExt.getVRIEntries()) {
                    vri.add(new DictionaryEntry(e.getName(), e.getDictionaryValue()));
                }
            }
        }
    }

    private void addDocTimeStampEntries(final ETSISignPolExtensions extns,
        final LinkedList dts) {
        ICPBrPAdESMandatedDocTSExtension docTsExt;

        if (extns != null &&
                extns.hasExtension(ICPBrPAdESMandatedDocTSExtension.OID)) {
            docTsExt = (ICPBrPAdESMandatedDocTSExtension) extns.getExtension(ICPBrPAdESMandatedDocTSExtension.OID);

            for (Entry e : (List<Entry>) docTsExt.getEntries()) {
                dts.add(new DictionaryEntry(e.getName(), e.getDictionaryValue()));
            }
        }
    }

    private void loadVerifierDssEntries() {
        final ETSISignPolExtensions etsExtns;
        final ETSISignerAndVerifierRules signerAndVerifierRules;
        signerAndVerifierRules = this.getValidationPolicy().getCommonRules()
                                     .getSignerAndVeriferRules();

        if (signerAndVerifierRules != null) {
            // Reads the verifier extensions from the same rules object as the signer side. The
            // verifier side has no PDF signature dictionary list.
            etsExtns = signerAndVerifierRules.getVerifierExtns();

            // valores-que-devem-estar-contidos-no-dicionario-DSS-a-ser-validado-por-quem-validar-dados
            dssEntriesToVerifiers = new LinkedList();

            // valores-que-devem-estar-contidos-no-dicionario-DSS-VRI-a-ser-validado-por-quem-validar-dados
            vriEntriesToVerifiers = new LinkedList();
            this.addDssEntries(etsExtns, dssEntriesToVerifiers,
                vriEntriesToVerifiers);

            // valores-que-devem-estar-contidos-no-dicionario-DocTimestamp-a-ser-validado-por-quem-validar-dados
            docTimeStampEntriesToVerifiers = new LinkedList();
            this.addDocTimeStampEntries(etsExtns,
                docTimeStampEntriesToVerifiers);
        }
    }

    public List getMandatorySignatureEntries() {
        // Returns the internal list itself, so a caller's changes alter the policy. The other list
        // getters behave the same way and return null when no rules were loaded.
        return mandatorySignatureEntries;
    }

    /**
     * Whether applying this signing policy requires a DSS dictionary entry on
     * the PDF document.
     */
    public boolean hasDSS() {
        // Looks only at the signer DSS list; the verifier-side DSS entries do not affect the
        // answer.
        return ((signerDssEntries != null) && !signerDssEntries.isEmpty());
    }

    /**
     * Whether applying this signing policy requires a Document Time-Stamp
     * dictionary entry on the PDF document.
     */
    public boolean hasDocTimeStamp() {
        // As in hasDSS, only the signer-side Document Time-Stamp list counts.
        return (docTimeStampEntriesToSigners != null) &&
        !docTimeStampEntriesToSigners.isEmpty();
    }

    public List getMandatoryDSSEntriesToSigners() {
        return signerDssEntries;
    }

    public List getMandatoryDSSEntriesToVerifiers() {
        return dssEntriesToVerifiers;
    }

    public List getMandatoryVRIEntriesToSigners() {
        return vriEntriesToSigners;
    }

    public List getMandatoryVRIEntriesToVerifiers() {
        return vriEntriesToVerifiers;
    }

    public List getMandatoryDocTimeStampEntriesToSigners() {
        return docTimeStampEntriesToSigners;
    }

    public List getMandatoryDocTimeStampEntriesToVerifiers() {
        return docTimeStampEntriesToVerifiers;
    }

    static {
        // Runs once on class initialization, before any constructor, so the three extension OIDs
        // are registered by the time the superclass constructor runs.
        ETSISignPolExtension.register(ICPBrPAdESMandatedPdfSigDicExtension.OID,
            ICPBrPAdESMandatedPdfSigDicExtension.class);
        ETSISignPolExtension.register(ICPBrPAdESDSSExtension.OID,
            ICPBrPAdESDSSExtension.class);
        ETSISignPolExtension.register(ICPBrPAdESMandatedDocTSExtension.OID,
            ICPBrPAdESMandatedDocTSExtension.class);
    }
}
