/*
 * Keeps the list of PDF entries that a signing-policy extension requires in the signature
 * dictionary, and converts it to and from a MandatedPdfSigDicEntries structure. Encoding maps each
 * Entry to a PdfEntry through PDFEntryFactory.buildPDFEntry. Decoding maps each PdfEntry back
 * through PDFEntryFactory.getInstance, so both directions depend on the entry ids the factory has
 * registered.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignPolExtension;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.ExtensoesPAsPAdESConstants;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.MandatedPdfSigDicEntries;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.PdfEntry;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ICPBrPAdESMandatedPdfSigDicExtension extends ETSISignPolExtension {

	public static final String OID = ExtensoesPAsPAdESConstants.BR_EXT_MANDATEDPDFSIGDICENTRIES.toString();
	private List BR_EXT_MANDATEDPDFSIGDICENTRIES = new ArrayList();

	public ICPBrPAdESMandatedPdfSigDicExtension() {
		super(new ASN1ObjectIdentifier(OID));
	}

	public byte[] getEncoded() throws EncodingException {
		// An empty list cannot be encoded and yields an EncodingException.
		if ((BR_EXT_MANDATEDPDFSIGDICENTRIES != null) && (!BR_EXT_MANDATEDPDFSIGDICENTRIES.isEmpty())) {
			MandatedPdfSigDicEntries entries = new MandatedPdfSigDicEntries();
			for (Iterator it = BR_EXT_MANDATEDPDFSIGDICENTRIES.iterator(); it.hasNext();) {
				Entry entry = (Entry) it.next();
				entries.add(PDFEntryFactory.buildPDFEntry(entry));
			}
			return entries.getBytes();
		}
		throw new EncodingException(StringTable.getString(-6213));
	}

	protected void decodeValue(byte[] encoded) throws DecodingException {
		MandatedPdfSigDicEntries entries = new MandatedPdfSigDicEntries();
		entries.decode(encoded);
		Entry entry = null;
		// Entries are appended to the existing list. One equal to an entry already present,
		// whether decoded or added earlier, aborts decoding.
		for (int i = 0; i < entries.size(); i++) {
			PdfEntry pdfEntry = entries.get(i);
			entry = null;
			try {
				entry = PDFEntryFactory.getInstance(pdfEntry);
			} catch (UnsupportedPDFEntry e) {
				// Unknown ids and bad values both surface as DecodingException, keeping the
				// factory's exception as the cause.
				throw new DecodingException(e.getMessage(), -1, e);
			} catch (EntryDecodingException e) {
				throw new DecodingException(e.getMessage(), -1, e);
			}
			if (this.BR_EXT_MANDATEDPDFSIGDICENTRIES.contains(entry))
				throw new DecodingException(StringTable.getString(-5084) + entry.getName() + StringTable.getString(-5133), -1);
			this.BR_EXT_MANDATEDPDFSIGDICENTRIES.add(entry);
		}
	}

	public List getEntries() {
		return Collections.unmodifiableList(this.BR_EXT_MANDATEDPDFSIGDICENTRIES);
	}

	public void addEntry(Entry entry) {
		this.BR_EXT_MANDATEDPDFSIGDICENTRIES.add(entry);
	}
}
