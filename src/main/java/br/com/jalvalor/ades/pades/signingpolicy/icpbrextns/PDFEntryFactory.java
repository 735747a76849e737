/*
 * Maps entry ids to Entry classes and converts between the ASN.1 PdfEntry form and Entry objects.
 * register fills a static map shared by all callers. getInstance looks up the class for a
 * PdfEntry's id, creates it through its no-argument constructor and hands it the encoded value.
 * buildPDFEntry goes the other way, using the entry's name and encoding. Decoding works only for
 * ids registered before the call.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns;

import strings.StringTable;

import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1.PdfEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.ByteRangeEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.CertEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.CertsEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.ContentsEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.DSSEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.FilterEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.PBADLpaArtifactEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.PBADLpaArtifactsEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.PBADLpaSignatureEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.PBADLpaSignaturesEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.PBADPolicyArtifactEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.PBADPolicyArtifactsEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.SubFilterEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.TypeEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.VRIEntry;
import br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.entries.ValidationValuesEntry;
import br.com.jalvalor.asn1.ASN1OctetString;

import java.util.HashMap;
import java.util.Map;

public class PDFEntryFactory {

	/**
	 * Keyed by entry id; registering an id again replaces the earlier class.
	 */
	private static Map entryClasses = new HashMap();

	// Instantiate each built-in entry type once; failures are ignored.
	static {
		// Nothing in this block calls register itself; entryClasses changes only through register.
		try {
			ByteRangeEntry.class.newInstance();
			CertEntry.class.newInstance();
			CertsEntry.class.newInstance();
			ContentsEntry.class.newInstance();
			DSSEntry.class.newInstance();
			FilterEntry.class.newInstance();
			PBADLpaArtifactEntry.class.newInstance();
			PBADLpaArtifactsEntry.class.newInstance();
			PBADLpaSignatureEntry.class.newInstance();
			PBADLpaSignaturesEntry.class.newInstance();
			PBADPolicyArtifactEntry.class.newInstance();
			PBADPolicyArtifactsEntry.class.newInstance();
			SubFilterEntry.class.newInstance();
			TypeEntry.class.newInstance();
			ValidationValuesEntry.class.newInstance();
			VRIEntry.class.newInstance();
		} catch (Exception ignore) {
		}
	}

	public static void register(String id, Class clazz) {
		// Checked here so that the cast in createEntry cannot fail for a registered class.
		if (!Entry.class.isAssignableFrom(clazz))
			throw new IllegalArgumentException(StringTable.getString(-5459));
		entryClasses.put(id, clazz);
	}

	private static Entry createEntry(String id) throws UnsupportedPDFEntry {
		Class clazz = (Class) entryClasses.get(id);
		if (clazz == null) {
			throw new UnsupportedPDFEntry(id);
		}
		try {
			// Each lookup yields a new instance, so decoded entries never share an object.
			// Reflection failures become unchecked RuntimeExceptions, since callers only expect
			// UnsupportedPDFEntry.
			return (Entry) clazz.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(StringTable.getString(-5492) + clazz.getName() + StringTable.getString(10590) + e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(StringTable.getString(-5492) + clazz.getName() + StringTable.getString(10590) + e);
		}
	}

	public static Entry getInstance(PdfEntry pdfEntry) throws UnsupportedPDFEntry, EntryDecodingException {
		Entry entry = null;
		// A null PdfEntry gives a null Entry rather than an exception.
		if (pdfEntry != null) {
			entry = createEntry(pdfEntry.getId().getText());
			// An absent value skips decodeValue entirely, so an entry's own check of a missing
			// value is never reached through this path.
			if (pdfEntry.getValue() != null) {
				entry.decodeValue(pdfEntry.getValue());
			}
		}

		return entry;
	}

	public static PdfEntry buildPDFEntry(Entry entry) {
		PdfEntry pdfEntry = null;
		if (entry != null) {
			pdfEntry = new PdfEntry();
			pdfEntry.setId(entry.getName());
			// A null encoding, as NoContent returns, leaves the value unset so that only the id is
			// written.
			if (entry.getEncoded() != null)
				pdfEntry.setValue(new ASN1OctetString(entry.getEncoded()));
		}
		return pdfEntry;
	}
}
