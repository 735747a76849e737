package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

import br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1.PolicyInfos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lista de informações de política (PolicyInfo) de uma LPA.
 */
public class LPAPolicyInfos {

    /* INFORMAÇÕES DE POLÍTICA DA LPA */
    private List infos = new ArrayList();

    /**
     * Kept so package code can reach the encoded form through PolicyInfos().
     */
    private PolicyInfos policyInfos;

    /**
     * Decodifica a lista de infos.
     * @param policyInfos a lista de infos codificados.
     */
    LPAPolicyInfos(PolicyInfos policyInfos) throws LPASignaturePoliciesListException {

        // Entries are converted in encoded order; the first invalid one throws and no partial list
        // is kept.
        int infosQtd = policyInfos.size();
        for (int i = 0; i < infosQtd; i++) {
            LPAPolicyInfo info = new LPAPolicyInfo(policyInfos.get(i));
            infos.add(info);
        }

        this.policyInfos = policyInfos;
    }

    PolicyInfos PolicyInfos() {
        return policyInfos;
    }

    /**
     * Lista todas as informações de política desta LPA.
     * @return a lista de informações de política não modificável.
     */
    public List getPolicyInfoList() {
        // A read-only view over the internal list, not a copy; it holds LPAPolicyInfo elements.
        return Collections.unmodifiableList(infos);
    }
}
