/*
 * Swing table model that shows a two-column Campo/Valor grid for one CertificateInfo, with one row
 * for each label in campos. getValueAt delegates to getObjectAt, which returns the label for the
 * field column. For the value column it returns the holder's name, the RG with default-locale
 * digit grouping followed by its issuing body, or the CPF in dotted form. Any exception during
 * that lookup is swallowed and shown as an empty cell.
 */
package br.com.jalvalor.sdk.app.gui;

import br.com.jalvalor.sdk.app.util.CertificateInfo;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class CertificateTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private CertificateInfo certificateInfo;

	protected static final String FIELD = "Campo";

	protected static final String VALUE = "Valor";

	protected static final String NAME = "Nome";

	protected static final String RG_EXPEDIDOR = "RG/Expedidor";

	protected static final String CPF = "CPF";

	protected String[] header = {FIELD, VALUE};

	protected List<String> campos = new ArrayList<String>(Arrays.asList(new String[]{NAME, RG_EXPEDIDOR, CPF}));
	
	private NumberFormat numberFormat;

	/**
	 * numberFormat is taken once from the default locale, so the RG grouping separator follows
	 * that locale; under a Brazilian locale 12345678 renders as 12.345.678.
	 */
	public CertificateTableModel(CertificateInfo certificateInfo) {
		super();
		this.certificateInfo = certificateInfo;
		numberFormat = NumberFormat.getInstance();
	}

	public int getRowCount() {
		return campos.size();
	}

	public int getColumnCount() {
		return header.length;
	}

	public String getColumnName(int columnIndex) {
		return header[columnIndex];
	}

	/**
	 * A null or non-numeric RG or CPF, or an out-of-range row or column, throws inside getObjectAt
	 * and comes back as an empty string instead of reaching the JTable.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			return getObjectAt(rowIndex, columnIndex);
		}
		catch(Throwable throwable) {
			return "";
		}
	}

	private Object getObjectAt(int rowIndex, int columnIndex) {
		String columnName = getColumnName(columnIndex);
		if (columnName.equals(FIELD)) {
			return campos.get(rowIndex);
		}
		else if (columnName.equals(VALUE)) {
			if (campos.get(rowIndex).equals(NAME)) {
				return certificateInfo.getName();
			}
			else if (campos.get(rowIndex).equals(RG_EXPEDIDOR)) {
				long rgNumber = Long.parseLong(certificateInfo.getRG()); 
				return numberFormat.format(rgNumber) + " " + certificateInfo.getOrgaoExpedidor();
			}
			else if (campos.get(rowIndex).equals(CPF)) {
				// The digits are padded to eleven and grouped independently of the locale;
				// e.g. "12345678909" becomes "123.456.789-09".
				long cpfNumber = Long.parseLong(certificateInfo.getCPF());
				String cpfDigits = String.format(Locale.ROOT, "%011d", cpfNumber);
				String cpfString = cpfDigits.substring(0, 3) + "." + cpfDigits.substring(3, 6) + "."
						+ cpfDigits.substring(6, 9) + "-" + cpfDigits.substring(9);
				return cpfString;
			}
		}

		// Reached for a value-column row whose label matches none of the three known fields, such
		// as a label a subclass adds to campos.
		return AppResourceBundle.getInstance(new Parameters()).getString("ERROR"); 	
	}

}
