/*
 * A frame that holds only configuration: the constructor stores the parameters and always builds a
 * new GUIServices from them. Its factory and controller hooks return the current field values as
 * they stand, and getGuiPrincipal supplies no main panel by returning null.
 */
package br.com.jalvalor.sdk.app.services;

import br.com.jalvalor.sdk.app.AbstractFrame;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.gui.interfaces.TabFactory;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.iteration.AbstractIterationController;
import br.com.jalvalor.sdk.app.util.param.ParamFactory;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import javax.swing.JPanel;

public class ConfigurationService extends AbstractFrame {

	private static final long serialVersionUID = 2866159482605588786L;

	private TabFactory tabFactory;
	private ParamFactory paramFactory;

	public ConfigurationService(Parameters parameters) {
		this.parameters = parameters;
		this.guiServices = new GUIServices(parameters);
	}

	protected ParamFactory getParamFactory() throws NoParameterException, InvalidParameterException {
		return paramFactory;
	}

	protected TabFactory getTabFactory() throws NoParameterException, InvalidParameterException {
		return tabFactory;
	}

	protected AbstractIterationController getIterationController() throws NoParameterException,
			InvalidParameterException {
		// The controller field is inherited from AbstractFrame; this class never assigns it.
		return controller;
	}

	protected JPanel getGuiPrincipal(AbstractIterationController cntr, Parameters params) throws NoParameterException,
			InvalidParameterException {
		return null;
	}
}
