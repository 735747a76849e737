/*
 * Builds a fixed list of seven Param processors once per factory and returns copies of it in
 * insertion order.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.ArrayList;
import java.util.List;

/**
 * Constroi e devolve a lista de parâmetros exigidos pela aplicação de configuração.
 */
public class ConfigurationParamFactory
implements ParamFactory {
    
    private List<Param> paramList = new ArrayList<Param> (7);
    
    public ConfigurationParamFactory ()
    {
        this.paramList.add(new ParamTokenLibsURL());
        this.paramList.add(new ParamConfigType());
        this.paramList.add(new ParamTokenOnly());
        this.paramList.add(new ParamUseMSCAPI());
        this.paramList.add(new ParamShowHSMConfig());
        this.paramList.add(new ParamJoinCAPIAndPKCS11());
        this.paramList.add(new ParamGenerateLog());
    }

    @Override
    public List<Param> getParams() {
        // The copy protects paramList itself, but the same Param instances, with their stored
        // values, appear in every returned list.
        return new ArrayList<Param>(paramList);
    }
}
