package br.com.jalvalor.sdk.app.gui;

import br.com.jalvalor.sdk.app.util.CertificateInfo;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

	/**
	 * Row order of the table follows this list.
	 */
	protected List<String> campos = new ArrayList<String>(Arrays.asList(new String[]{NAME, RG_EXPEDIDOR, CPF}));
	
	private NumberFormat numberFormat;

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

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Any failure, such as a non-numeric RG or CPF, shows as an empty cell instead of
		// propagating.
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
				// Going through a long drops leading zeros and adds locale grouping.
				long rgNumber = Long.parseLong(certificateInfo.getRG()); 
				return numberFormat.format(rgNumber) + " " + certificateInfo.getOrgaoExpedidor();
			}
			else if (campos.get(rowIndex).equals(CPF)) {
				// Dividing by 100 moves the last two digits behind the decimal separator, which
				// then becomes '-'; e.g. "12345678909" in a locale using '.' grouping and ','
				// decimals becomes "123.456.789-09". In other locales the output differs, and the
				// default format keeps at most three fraction digits, so a trailing zero is
				// dropped: "…90" shows "-9".
				double cpfNumber = Double.parseDouble(certificateInfo.getCPF());
				cpfNumber = cpfNumber / 100;
				String cpfString = numberFormat.format(cpfNumber);	  
				cpfString = cpfString.replace(',', '-');
				return cpfString;
			}
		}

		// Reached for an unknown column or row label.
		return AppResourceBundle.getInstance(new Parameters()).getString("ERROR"); 	
	}

}
