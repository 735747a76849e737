package br.com.jalvalor.ades.pades.pdf;

import strings.StringTable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

public class PdfDocument implements Closeable {

	/** The document instance. */
	PDDocument document;


	/** The path to the file. */
	private String path;
		
	/** The file name. */
	private String fileName;


	/**
	 * Instantiates a new pdf document.
	 *
	 * @param file the file
	 * @throws IOException Signals that reading of the PDF has failed.
	 */
	public PdfDocument(File file) throws IOException {		
		// The path is the absolute path with every occurrence of the file name removed, so a
		// folder that shares that name is cut out too. Only this constructor sets path and
		// fileName; the stream and byte constructors leave both null.
		this.path = file.getAbsolutePath().replace(file.getName(), "");
		this.fileName = file.getName().replace(StringTable.get(-23500), "");
		document = PDDocument.load(file);
	}

	/**
	* Instantiates a new pdf document.
	*
	* @param document the input stream
	* @throws IOException Signals that reading of the PDF has failed.
	*/
	public PdfDocument(InputStream document) throws IOException {
		this.document = PDDocument.load(document);
	}

	/**
	 * Instantiates a new pdf document.
	 *
	 * @param document the input file bytes
	 * @throws IOException Signals that reading of the PDF has failed.
	 */
	public PdfDocument(byte[] document) throws IOException {
		this.document = PDDocument.load(document);
	}

	public void addSignature(SignatureDictionary signatureDictionary,
			Signer signatureInterface) throws IOException {
		addSignature(signatureDictionary, signatureInterface, new SignatureOpts());
	}

	/**
	 * Adds the signature to the PDF to be signed.
	 *
	 * @param signatureDictionary Signature character dictionary specifying the verification data of the signature.
	 * @param signatureInterface sign interface implementation to sign the document. The whole document will be provided over this interface.
	 * This includes the locked byte ranges outside the provided signatureOptions as well. So the whole 
	 * document should be used for the hash calculation.
	 * @param signatureOptions SignatureOptions to store signing setting that has previously been set (like a visible signature).
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void addSignature(SignatureDictionary signatureDictionary,
			Signer signatureInterface, SignatureOpts signatureOptions)
			throws IOException {
		// The signer is given the whole document, including the bytes outside the signed ranges,
		// and must hash it as described above.
		document.addSignature(signatureDictionary.signature, signatureInterface, signatureOptions.options);
	}


	/**
	 * Wraps the last signature that has been added to the document.
	 *
	 * @return The last signature that has been added to this document.
	 *
	 * @throws IOException If there is an error fetching the signature from the document.
	 */
	public SignatureDictionary getLastSignatureDictionary() throws IOException {
		// Every call returns a new wrapper, so two calls do not give the same object.
		return new SignatureDictionary(document.getLastSignatureDictionary());
	}


	/**
	 * Retrieve all signature dictionaries from the document catalog.
	 */
	public List getSignatureDictionaries() throws IOException {		
		List result = new ArrayList();
		// The list holds SignatureDictionary wrappers in the order returned by the document; it is
		// raw-typed, so callers must cast each element.
		for(PDSignature sig: document.getSignatureDictionaries()) {
			result.add(new SignatureDictionary(sig));
		}
		return result;
	}

	@Override
	public void close() throws IOException {
		document.close();
	}	
	
	/**
	 * Save the document incrementally.
	 *
	 * @param output The stream to save the incremental document to.
	 *
	 * @throws IOException If there is an error writing the document.
	 */
	public void saveIncremental(OutputStream output) throws IOException {
		
		// The producer is set on existing info as well as on new info. The existing info must also
		// be flagged, or the incremental save would leave out the changed producer.
		PDDocumentInformation info = null;
		if (document.getDocumentInformation() != null) {
			info = document.getDocumentInformation();
			info.setProducer(StringTable.get(72125));
			info.getCOSObject().setNeedToBeUpdated(true);
		}
		else {
			info = new PDDocumentInformation();
			info.setProducer(StringTable.get(72125));		
		}
		document.setDocumentInformation(info);
		
		// Must run after the info and all other changes are flagged, because an incremental save
		// appends only the objects marked for update.
		document.saveIncremental(output);
	}		
	
	
	/**
	 * Indicates whether some other object is "equal to" this one.
	 * @param obj The object to be compared with this one.
	 * @return true if the specified object is equal to this one, false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof PdfDocument) {			
			PDDocument objDocument = ((PdfDocument) obj).document;
			// Equality is delegated to the wrapped PDDocument, yet hashCode is not overridden, so
			// these objects should not be relied on as hash keys.
			return this.document.equals(objDocument);

		}
		return false;
	}

	public int getNumberOfPages() {		
		return document.getNumberOfPages();
	}

	/**
	 * Retrieves the page at the given index in the PDF document. 
	 * ***Note*** The returned page is the actual page from the document! Altering the page
	 * alters the document, eg: annotations can be added to it.
	 * @param pageIndex - zero based index of the page
	 * @return - the page retrieved from the document
	 */
	public PdfPage getPage(int pageIndex) {	
		return new PdfPage(document.getPage(pageIndex));
	}
	
	public List getPages() {
		PDPageTree pageIterator = document.getPages();
		
		// The page count is only the initial list capacity; the list is filled from the page tree
		// itself.
		List pageList = new ArrayList(getNumberOfPages());
		
		for (PDPage page : pageIterator) {
			pageList.add(new PdfPage(page));			
		}
		return pageList;
	}

	/**
	 * Add a new DSS and the extensions dictionary into the PDF document catalog.
	 */
	public void addDss(DssDictionary dss) throws IOException {
		
		PDDocumentCatalog catalog = document.getDocumentCatalog();
		
		// Create the dictionaries
		dss.createDictionay();
		ExtensionsDictionary ext = new ExtensionsDictionary();		
		
		
		// Add the extensions and the dss to the catalog
		catalog.getCOSObject().setItem(StringTable.get(72078), ext.cosDictionary);
		catalog.getCOSObject().setItem(StringTable.get(-6036), dss.cosDictionary);
		// The catalog is flagged so the new catalog entries are written by saveIncremental.
		catalog.getCOSObject().setNeedToBeUpdated(true);
		
	}
	
	/**
	 * Retrieves the DSS dictionary of the PDF file
	 * @return the DSS dictionary of the PDF file
	 */
	public DssDictionary getDssDictionary() {
		PDDocumentCatalog catalog = document.getDocumentCatalog();		
		// The lookup key here comes from a different table entry than the one addDss uses to store
		// the DSS. If the entry is absent, the cast gives null, which is then wrapped.
		COSDictionary dssDict = (COSDictionary)catalog.getCOSObject().getDictionaryObject(StringTable.get(-23418));
		
		return new DssDictionary(dssDict);
	}

	public PdfDocument getSubPdf(SignatureDictionary sig) throws IOException {
		// The signed content is parsed as a separate document; the caller must close the returned
		// object.
		PdfDocument retDoc = new PdfDocument(sig.getSignedContent());
		return retDoc;
	}

	/**
	 * Method to retrieve the path to the file. 
	 * @return The Path
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Method to retrieve the name of the file (without the path). For the full path, see getPath.
	 * @return The fileName
	 */
	public String getName() {
		return fileName;
	}

	PDDocument getDocument() {
		return document;
	}
	
}
