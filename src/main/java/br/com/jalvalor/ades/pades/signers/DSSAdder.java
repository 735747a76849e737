package br.com.jalvalor.ades.pades.signers;

import br.com.jalvalor.ades.pades.SigningProcessPhase2;
import br.com.jalvalor.ades.pades.pdf.DssDictionary;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DSSAdder {

	private SigningProcessPhase2 phase;

	private CMSSignerInformation addDssEntries;

	/**
	 * Document that receives the DSS entries and is saved and closed by AddDss.
	 */
	private PdfDocument close;

	/**
	 * @param phase
	 * @param addDssEntries
	 * @param close
	 */
	public DSSAdder(SigningProcessPhase2 phase,
			CMSSignerInformation addDssEntries, PdfDocument close) {

		this.phase = phase;
		this.addDssEntries = addDssEntries;
		this.close = close;
	}

	/**
	 * Add the DSS entries taken from the SignerInfo and save the document
	 * incrementally.
	 * 
	 * @param in
	 *            Input stream
	 * @param out
	 *            Output stream
	 * @throws IOException
	 *             erro manipulating Input or Output streams
	 */
	public void AddDss(InputStream in, OutputStream out) throws IOException {

		// The DSS dictionary comes from the held document, while the input stream only feeds the
		// signature dictionary.
		DssDictionary dss = close.getDssDictionary();
		SignatureDictionary document = new SignatureDictionary();

		document.setPdfFile(in);

		phase.addDssEntries(document, dss, addDssEntries);
		// Saving incrementally appends to the output, leaving the earlier signed bytes unchanged.
		close.saveIncremental(out);
		// The held document is closed here, so AddDss works only once per instance.
		close.close();
	}

}
