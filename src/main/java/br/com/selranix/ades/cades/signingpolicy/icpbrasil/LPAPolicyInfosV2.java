package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

import br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1.PolicyInfosV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lista de informações de política (PolicyInfoV2) de uma LPA versão 2.
 */
public class LPAPolicyInfosV2 {

    /* INFORMAÇÕES DE POLÍTICA DA LPA */
    private List infos = new ArrayList();

    /**
     * Kept so package code can reach the encoded form through PolicyInfos().
     */
    private PolicyInfosV2 policyInfos;

    /**
     * Decodifica a lista de infos.
     * @param policyInfos a lista de infos codificados.
     */
    LPAPolicyInfosV2(PolicyInfosV2 policyInfos) throws LPASignaturePoliciesListException {

        // Entries keep their encoded order; any entry with a bad signing period stops the whole
        // conversion.
        int infosQtd = policyInfos.size();
        for (int i = 0; i < infosQtd; i++) {
            LPAPolicyInfoV2 info = new LPAPolicyInfoV2(policyInfos.get(i));
            infos.add(info);
        }

        this.policyInfos = policyInfos;
    }

    PolicyInfosV2 PolicyInfos() {
        return policyInfos;
    }

    /**
     * Lista todas as informações de política desta LPA.
     * @return a lista de informações de política não modificável.
     */
    public List getPolicyInfoList() {
        // A read-only view over the internal list, not a copy; it holds LPAPolicyInfoV2 elements.
        return Collections.unmodifiableList(infos);
    }
}
