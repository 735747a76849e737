/*
 * Collects filter and subfilter names as plain strings, which callers pass to SignatureDictionary
 * setFilter and setSubFilter without handling PDFBox COSName objects. Most values come from
 * PDSignature constants through getName. The ICP-Brasil and RFC 3161 names are string literals.
 * Being abstract with only static fields, the class is used through its constants and not
 * instantiated.
 */
package br.com.jalvalor.ades.pades.pdf;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

/**
 * @description Apoio de filtros e subfiltros existentes para a descricao de assinatura PDF {@link SignatureDictionary}.
 *    
 */
public abstract class SignatureFilters
{
	
	public static final String FILTER_ADOBE_PPKLITE = PDSignature.FILTER_ADOBE_PPKLITE.getName();
	public static final String FILTER_ENTRUST_PPKEF = PDSignature.FILTER_ENTRUST_PPKEF.getName();
	public static final String FILTER_CICI_SIGNIT = PDSignature.FILTER_CICI_SIGNIT.getName();
	public static final String FILTER_VERISIGN_PPKVS = PDSignature.FILTER_VERISIGN_PPKVS.getName();

	/**
	 * The filter name uses an underscore, while the matching subfilter at
	 * SUBFILTER_PADES_ICP_BRASIL uses a dot.
	 */
	public static final String FILTER_PADES_ICP_BRASIL = "PBAD_PAdES";
	
	public static final String DEFAULT_FILTER = FILTER_ADOBE_PPKLITE;	
	
	public static final String SUBFILTER_ADBE_X509_RSA_SHA1 = PDSignature.SUBFILTER_ADBE_X509_RSA_SHA1.getName();
	public static final String SUBFILTER_ADBE_PKCS7_DETACHED = PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED.getName();
	public static final String SUBFILTER_ETSI_CADES_DETACHED = PDSignature.SUBFILTER_ETSI_CADES_DETACHED.getName();
	public static final String SUBFILTER_ADBE_PKCS7_SHA1 = PDSignature.SUBFILTER_ADBE_PKCS7_SHA1.getName();
	public static final String SUBFILTER_PADES_ICP_BRASIL = "PBAD.PAdES";
	public static final String SUBFILTER_ETSI_RFC3161 = "ETSI.RFC3161";
	
	/**
	 * Default subfilter for ordinary signatures. Time stamps have a separate default,
	 * DEFAULT_SUBFILTER_DOC_TIME_STAMP.
	 */
	public static final String DEFAULT_SUBFILTER = SUBFILTER_ETSI_CADES_DETACHED;
	public static final String DEFAULT_SUBFILTER_DOC_TIME_STAMP = SUBFILTER_ETSI_RFC3161;
}
