package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

import br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1.SignaturePoliciesListV2;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;

import java.util.Date;

/**
 * Esta é a lista de políticas de assinatura (LPA) versão 2, decodificada a partir da sua forma codificada.
 */
public class LPASignaturePoliciesListV2 {
    /**
     * Set only by decode; a constructed object always has both fields unless decoding threw.
     */
    private LPAPolicyInfosV2 policyInfos;
    private Date nextUpdate;

    public LPASignaturePoliciesListV2(byte[] encodedPoliciesList) throws LPASignaturePoliciesListException {
      decode(encodedPoliciesList);
    }

    public LPASignaturePoliciesListV2(ByteSourceStream encodedPoliciesList) throws LPASignaturePoliciesListException {
        decode(encodedPoliciesList);
      }

    

    private void decode(byte[] encodedPloliciesList) throws LPASignaturePoliciesListException {

        // Routes the byte array through the stream path so both inputs are decoded the same way.
        decode(new ByteArrayByteSource(encodedPloliciesList).getReadStream());
    }

    private void decode(ByteSourceStream encodedPloliciesList) throws LPASignaturePoliciesListException {

        SignaturePoliciesListV2 signPoliciesList = new SignaturePoliciesListV2();
        try {
        	// Decoding errors become the shared list exception, so V1 and V2 callers handle
        	// failures alike.
        	signPoliciesList.decode(encodedPloliciesList);
        } catch (DecodingException e) {
            String msg =  "Error decoding SignaturePoliciesList";
            // The message is the same text the version 1 list uses, so the cause is what tells the
            // two apart.
            throw new LPASignaturePoliciesListException(msg, e);
        }

        decode(signPoliciesList);
    }

    private void decode(SignaturePoliciesListV2 policiesList) throws LPASignaturePoliciesListException {

        // Entries are validated before nextUpdate is read; a bad entry aborts first.
        this.policyInfos = new LPAPolicyInfosV2(policiesList.getPolicyInfos());
        // nextUpdate is taken without a null check and is therefore required.
        this.nextUpdate = policiesList.getNextUpdate().getTime();
    }

    /**
     * Retorna a lista de informações de política.
     * @return a lista de PolicyInfos.
     */
    public LPAPolicyInfosV2 getPolicyInfos() {
        return policyInfos;
    }

    /**
     * Retorna o campo NextUpdate desta lista. Definindo o tempo em que a LPA deve ser atualizada.
     * @return um objeto Java Date com o tempo de atualização
     */
    public Date getNextUpdate() {
        return nextUpdate;
    }
    
}
