/*
 * Contract for switching between system colors and custom colors.
 */
package br.com.jalvalor.sdk.app.gui.interfaces;

public interface AppletColorChanger {
	public void restoreSystemColors();

	public void installCustomColors();
}
