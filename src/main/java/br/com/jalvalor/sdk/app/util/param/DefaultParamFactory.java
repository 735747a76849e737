/*
 * Builds the factory's full list of Param processors once, in the constructor, and returns a fresh
 * list holding the same instances on each getParams call. Entries keep insertion order, so a
 * caller that iterates the list visits them exactly as they are added below. Each entry reads its
 * own key from the parameter map in processParameter. Because the Param objects are shared between
 * returned lists, a value set while processing one list is visible through every other list from
 * the same factory.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.ArrayList;
import java.util.List;

/**
 * Constroi e devolve a lista padrão de parâmetros.
 */
public class DefaultParamFactory
implements ParamFactory {
    
    /**
     * The initial capacity of 100 is above the 79 entries added in the constructor, so filling the
     * list never makes the ArrayList grow.
     */
    private List<Param> paramList = new ArrayList<Param> (100);
    
    /**
     * Each entry is a new instance made once per factory, so two DefaultParamFactory objects never
     * share Param objects, while lists from one factory always do.
     */
    public DefaultParamFactory()
    {
        paramList.add(new ParamConfigType());
        paramList.add(new ParamConfigField());
        paramList.add(new ParamConfigURL());
        paramList.add(new ParamTokenLibsURL());
        // The entries from here through ParamRecordIdField are named after fields, records and the
        // global, hidden and next items. They sit next to the configuration entries above, but
        // nothing in this class ties them together.
        paramList.add(new ParamGlobalField());
        paramList.add(new ParamHiddenField());
        paramList.add(new ParamNextURL());
        paramList.add(new ParamRecordCountField());
        paramList.add(new ParamRecordField());
        paramList.add(new ParamRecordIdField());
        paramList.add(new ParamServerURL());
        // The three column entries are added next to each other, and in that order they reach
        // callers.
        paramList.add(new ParamColumnCount());
        paramList.add(new ParamColumnAlias());
        paramList.add(new ParamColumnName());
        paramList.add(new ParamNumberOfFilesToSign());
        paramList.add(new ParamSendableSignableRecords());
        paramList.add(new ParamTextEncode());
        paramList.add(new ParamContent());
        paramList.add(new ParamDetachedSignature());
        paramList.add(new ParamAddCertificatePath());
        paramList.add(new ParamSignTime());
        paramList.add(new ParamTokenOnly());
        paramList.add(new ParamGenerateLog());
        paramList.add(new ParamDigestAlgorithm());
        paramList.add(new ParamDigestContent());
        paramList.add(new ParamRecordFieldSeparator());
        // The four time source entries are kept together, so any code that walks the list handles
        // them one after another.
        paramList.add(new ParamTimeSourceType());
        paramList.add(new ParamTimeSourceDateFormat());
        paramList.add(new ParamTimeSourceDateFormatField());
        paramList.add(new ParamTimeSourceURL());
        paramList.add(new ParamUseMSCAPI());
        paramList.add(new ParamEnvelopeType());
        paramList.add(new ParamUsePolicy());
        paramList.add(new ParamPolicyURL());
        paramList.add(new ParamShowCertDialog());
        paramList.add(new ParamCommitmentType());
        paramList.add(new ParamCounterSignature());
        paramList.add(new ParamSendMode());
        paramList.add(new ParamCookie());
        paramList.add(new ParamLastDocumentField());
        paramList.add(new ParamSignedAttribute());
        paramList.add(new ParamUserCPF());
        paramList.add(new ParamSendInvalidDocuments());
        paramList.add(new ParamDocumentStatusField());
        paramList.add(new ParamPolicyURLInSignature());
        paramList.add(new ParamObjectId());
        paramList.add(new ParamSignerId());
        paramList.add(new ParamDownloadMode());
        paramList.add(new ParamShowHSMConfig());
        paramList.add(new ParamJoinCAPIAndPKCS11());
        paramList.add(new ParamSendPartialDocuments());
        // The three XMLDSig entries are added together; ParamKeyLabel, ParamKeyId and the three
        // user token entries follow them.
        paramList.add(new ParamXMLDSigPrefix());
        paramList.add(new ParamXMLDSigMultipleSigners());
        paramList.add(new ParamXMLDSigXPathObjectId());
        paramList.add(new ParamGenericHttpHeaderField());
        paramList.add(new ParamPermitSignerDuplicated());
        paramList.add(new ParamKeyLabel());
        paramList.add(new ParamKeyId());
        paramList.add(new ParamUserTokenTerminal());
        paramList.add(new ParamUserTokenModel());
        paramList.add(new ParamUserTokenSerialNumber());
        // All entries from here to the end of the constructor share the ParamPDFVisibleSignature
        // prefix, so they come last in every list that getParams returns.
        paramList.add(new ParamPDFVisibleSignature());
        paramList.add(new ParamPDFVisibleSignatureWidth());
        paramList.add(new ParamPDFVisibleSignatureHeight());
        paramList.add(new ParamPDFVisibleSignatureXPosition());
        paramList.add(new ParamPDFVisibleSignatureYPosition());
        paramList.add(new ParamPDFVisibleSignatureZoom());
        paramList.add(new ParamPDFVisibleSignaturePage());
        paramList.add(new ParamPDFVisibleSignatureImage());
        paramList.add(new ParamPDFVisibleSignatureText());
        paramList.add(new ParamPDFVisibleSignatureFont());
        paramList.add(new ParamPDFVisibleSignatureFontSize());
        paramList.add(new ParamPDFVisibleSignatureVersion());
        paramList.add(new ParamPDFVisibleSignatureImagePosition());
        paramList.add(new ParamPDFVisibleSignaturePadding());
        paramList.add(new ParamPDFVisibleSignaturePagePosition());
        paramList.add(new ParamPDFVisibleSignatureRotation());
        paramList.add(new ParamPDFVisibleSignatureTextAlignment());
        paramList.add(new ParamPDFVisibleSignatureFontV1());
    }

    @Override
    public List<Param> getParams() {
        // Only the list is copied, not the Param objects it holds.
        return new ArrayList<Param> (paramList);
    }

}
