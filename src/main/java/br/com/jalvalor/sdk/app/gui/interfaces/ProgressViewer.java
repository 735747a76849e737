package br.com.jalvalor.sdk.app.gui.interfaces;

/**
 * setProgress expects a percentage, so 42.5 means 42.5% done, not a 0 to 1 fraction.
 */
public interface ProgressViewer {
	/**
	 * Method that is used to dictate a update on the progress bar percentage
	 * complete (between <code>0.0</code> and <code>100.0</code>).
	 * 
	 * @param progress
	 *            Percentage complete.
	 */
	public void setProgress(float progress);

	/**
	 * Method used to set a indeterminate task in progress. Usually the
	 * indeterminate task means that one or more task of undetermined duration
	 * is running in this moment.
	 * 
	 * @param message
	 *            String with the description of the task that it is
	 *            intermediate or undetermined.
	 */
	public void setIndeterminateProgress(String message);
}
