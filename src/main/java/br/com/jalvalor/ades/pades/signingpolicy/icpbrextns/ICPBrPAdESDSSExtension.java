/*
 * Holds the two lists of PDF entries that a signing-policy extension mandates for a document's DSS
 * dictionary and, optionally, for its VRI dictionaries, and converts them to and from their ASN.1
 * form. getEncoded turns each Entry into a PdfEntry through PDFEntryFactory.buildPDFEntry and
 * packs them into a DssDictionary. decodeValue runs the same path backwards through
 * PDFEntryFactory.getInstance. Decoding and the add methods both reject an entry that is already
 * present, as judged by the entry's equals.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignPolExtension;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.DssDictionary;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.ExtensoesPAsPAdESConstants;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.MandatedEntries;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.PdfEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.VriMandatedEntries;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ICPBrPAdESDSSExtension extends ETSISignPolExtension {

	public static final String OID = ExtensoesPAsPAdESConstants.BR_EXT_DSS.toString();
	/**
	 * Mandated DSS entries in insertion order; the field is never reassigned, so it is non-null
	 * from construction onward.
	 */
	private List BR_EXT_DSS = new ArrayList();
	private List vriEntries;

	public ICPBrPAdESDSSExtension() {
		super(new ASN1ObjectIdentifier(OID));
	}

	public byte[] getEncoded() throws EncodingException {
		// An empty DSS list is an error even when VRI entries exist, so VRI entries can only be
		// encoded alongside at least one DSS entry.
		if ((BR_EXT_DSS != null) && (!BR_EXT_DSS.isEmpty())) {
			DssDictionary dict = new DssDictionary();
			MandatedEntries entries = new MandatedEntries();
			for (Iterator it = BR_EXT_DSS.iterator(); it.hasNext();) {
				Entry entry = (Entry) it.next();
				entries.add(PDFEntryFactory.buildPDFEntry(entry));
			}
			dict.setMandatedEntries(entries);

			if ((vriEntries != null) && (!vriEntries.isEmpty())) {
				// This local hides the field, so the loop below must read the field through this.
				VriMandatedEntries vriEntries = new VriMandatedEntries();
				for (Iterator it = this.vriEntries.iterator(); it.hasNext();) {
					Entry entry = (Entry) it.next();
					vriEntries.add(PDFEntryFactory.buildPDFEntry(entry));
				}
				dict.setVriMandatedEntries(vriEntries);
			}

			return dict.getBytes();
		}
		throw new EncodingException(StringTable.getString(-5385));
	}

	protected void decodeValue(byte[] encoded) throws DecodingException {
		DssDictionary dict = new DssDictionary();
		dict.decode(encoded);

		MandatedEntries entries = dict.getMandatedEntries();
		Entry entry = null;
		// Decoded entries are appended to whatever the list already holds, so an entry added
		// before decoding also counts as a duplicate.
		for (int i = 0; i < entries.size(); i++) {
			PdfEntry pdfEntry = entries.get(i);
			entry = null;
			try {
				entry = PDFEntryFactory.getInstance(pdfEntry);
			} catch (UnsupportedPDFEntry e) {
				// Both an unknown id and a bad value surface as DecodingException, keeping the
				// factory's exception as the cause.
				throw new DecodingException(e.getMessage(), -1, e);
			} catch (EntryDecodingException e) {
				throw new DecodingException(e.getMessage(), -1, e);
			}
			if (this.BR_EXT_DSS.contains(entry))
				throw new DecodingException(StringTable.getString(-5130) + entry.getName() + StringTable.getString(-5133), -1);
			this.BR_EXT_DSS.add(entry);
		}
		VriMandatedEntries vriEntries = dict.getVriMandatedEntries();
		if ((vriEntries != null) && (vriEntries.size() > 0)) {
			// Unlike the DSS list, the VRI list is replaced by a fresh one here; if the encoded
			// dictionary has no VRI entries, the earlier list is left as it was.
			this.vriEntries = new ArrayList(vriEntries.size());
			for (int i = 0; i < vriEntries.size(); i++) {
				PdfEntry pdfEntry = vriEntries.get(i);
				entry = null;
				try {
					entry = PDFEntryFactory.getInstance(pdfEntry);
				} catch (UnsupportedPDFEntry e) {
					throw new DecodingException(e.getMessage(), -1, e);
				} catch (EntryDecodingException e) {
					throw new DecodingException(e.getMessage(), -1, e);
				}
				if (this.vriEntries.contains(entry))
					throw new DecodingException(StringTable.getString(-5107) + entry.getName() + StringTable.getString(-5133), -1);
				this.vriEntries.add(entry);
			}
		}
	}

	public List getDSSEntries() {
		// Read-only view of the live list, so later additions show through it.
		return Collections.unmodifiableList(this.BR_EXT_DSS);
	}

	public void addDSSEntry(Entry entry) {
		// A null entry is ignored silently rather than rejected.
		if (entry == null)
			return;
		if (this.BR_EXT_DSS.contains(entry)) {
			throw new IllegalArgumentException(StringTable.getString(-5409) + entry.getName() + StringTable.getString(-5401));
		}
		this.BR_EXT_DSS.add(entry);
	}

	public List getVRIEntries() {
		if (this.vriEntries != null) {
			return Collections.unmodifiableList(this.vriEntries);
		}
		return null;
	}

	public void addVRIEntry(Entry entry) {
		if (entry == null) {
			return;
		}
		// Created lazily on the first add, so getVRIEntries returns null until a VRI entry is
		// added or decoded.
		if (this.vriEntries == null) {
			this.vriEntries = new ArrayList();
		}
		if (this.vriEntries.contains(entry))
			throw new IllegalArgumentException(StringTable.getString(-5409) + entry.getName() + StringTable.getString(-5401));
		this.vriEntries.add(entry);
	}
}
