/*
 * Declares a source of Param instances returned as a list that uses the raw Param type.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.List;

public interface ParamFactory {

    List<Param> getParams();

}
