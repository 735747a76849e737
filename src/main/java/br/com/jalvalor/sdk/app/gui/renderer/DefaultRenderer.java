/*
 * Table cell renderer whose tooltip repeats the cell's text, so a value cut off by a narrow column
 * can still be read.
 */
package br.com.jalvalor.sdk.app.gui.renderer;

import javax.swing.table.DefaultTableCellRenderer;

public class DefaultRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public void setValue(Object value) {
		// A null value clears the tooltip instead of showing "null".
		setToolTipText(value == null ? null : value.toString());
		super.setValue(value);
	}

}
