/*
 * Minimal sign-and-encrypt panel laid out with a BorderLayout. Setting a listener stores it and
 * then runs init, which builds a header cell renderer with a light gray background, black text and
 * a raised etched border in black and light gray.
 */
package br.com.jalvalor.sdk.app.gui;

import br.com.jalvalor.sdk.app.util.entity.SignAndEncryptListener;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class DefaultGUIPrincipal extends AbstractSignAndEncryptPanel
{
	private static final long serialVersionUID = 1L;
	
	protected SignAndEncryptListener listener;
	
	public DefaultGUIPrincipal(Parameters parameters) {
		super(new BorderLayout());
	}
	
	private void init() {
		JPanel mainTable = new JPanel(new BorderLayout());
		
		DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer();
		headerRenderer.setBackground(new Color(240, 240, 240));
		headerRenderer.setForeground(Color.BLACK); 
		EtchedBorder border = (EtchedBorder) BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.BLACK, Color.LIGHT_GRAY);
		headerRenderer.setBorder(border);
		
	}
	
	@Override
	public void setSignAndEncryptListener(SignAndEncryptListener listener) {
		this.listener = listener;
		// init runs on every call, so each new listener rebuilds the renderer and its border.
		init();
	}
	
	@Override
	public void enableAllComponents() {
	}

	@Override
	public int getSelectedRow() {
		// Reports -1 on every call, the value JTable uses when no row is selected.
		return -1;
	}

}
