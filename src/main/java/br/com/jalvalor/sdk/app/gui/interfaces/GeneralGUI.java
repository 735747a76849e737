package br.com.jalvalor.sdk.app.gui.interfaces;

import java.awt.LayoutManager2;

import javax.swing.JPanel;

/**
 * Abstract class that is going to be extended by all the applets top level
 * JPanels.
 */
public abstract class GeneralGUI extends JPanel {

	/**
	 * Fixed so serialized panels stay compatible when the class changes.
	 */
	private static final long	serialVersionUID	= -780893184263401201L;

	/**
	 * Subclasses must supply a LayoutManager2.
	 */
	public GeneralGUI(LayoutManager2 layout) {
		super(layout);
	}

	/**
	 * Method that must enable all the components on the running screen to
	 * accept new commands and/or interactions after the finish of the of any
	 * task on the applet.
	 */
	public abstract void enableAllComponents();
}
