/*
 * Abstract GeneralGUI panel that hands its layout manager to the superclass and requires
 * subclasses to accept a sign-and-encrypt listener and to report the selected row.
 */
package br.com.jalvalor.sdk.app.gui;

import br.com.jalvalor.sdk.app.gui.interfaces.GeneralGUI;
import br.com.jalvalor.sdk.app.util.entity.SignAndEncryptListener;

import java.awt.LayoutManager2;

public abstract class AbstractSignAndEncryptPanel extends GeneralGUI {

	private static final long serialVersionUID = 1L;
	
	public AbstractSignAndEncryptPanel(LayoutManager2 layout) {
		super(layout);
	}

	public abstract void setSignAndEncryptListener(SignAndEncryptListener listener);
	
	public abstract int getSelectedRow();
	
}
