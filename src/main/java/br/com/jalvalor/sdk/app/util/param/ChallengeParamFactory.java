/*
 * Builds one fixed list of twelve Param processors when the factory is created and hands out
 * copies of it through getParams. The list keeps insertion order, so callers iterating over it see
 * the entries in the order they are added below.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.ArrayList;
import java.util.List;

public class ChallengeParamFactory
implements ParamFactory {
    
    private List<Param> paramList = new ArrayList<Param>(10);
    
    public ChallengeParamFactory()
    {
        paramList.add(new ParamChallengeWithMac());
        paramList.add(new ParamChallenge());
        paramList.add(new ParamTokenLibsURL());
        paramList.add(new ParamConfigType());
        paramList.add(new ParamConfigURL());
        paramList.add(new ParamTokenOnly());
        paramList.add(new ParamUseMSCAPI());
        paramList.add(new ParamShowHSMConfig());
        paramList.add(new ParamJoinCAPIAndPKCS11());
        paramList.add(new ParamUserTokenTerminal());
        paramList.add(new ParamGenerateLog());
        paramList.add(new ParamShowCertDialog());
    }

    @Override
    public List<Param> getParams() {
        // Returns a shallow copy, so callers can drop or reorder entries without touching
        // paramList, but the Param objects and the values they hold are shared by every list this
        // factory returns.
        return new ArrayList<Param>(paramList);
    }
    
}
