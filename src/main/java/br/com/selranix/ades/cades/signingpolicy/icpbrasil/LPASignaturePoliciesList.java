package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

import br.com.selranix.ades.cades.signingpolicy.icpbrasil.asn1.SignaturePoliciesList;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;

import java.util.Date;

/**
 * Esta é a lista de políticas de assinatura (LPA), decodificada a partir da sua forma codificada.
 */
public class LPASignaturePoliciesList {
    /**
     * Both fields are set only by decode, so a constructed object always has them unless decoding
     * threw.
     */
    private LPAPolicyInfos policyInfos;
    private Date nextUpdate;

    public LPASignaturePoliciesList(byte[] encodedPoliciesList) throws LPASignaturePoliciesListException {
      decode(encodedPoliciesList);
    }

    public LPASignaturePoliciesList(ByteSourceStream encodedPoliciesList) throws LPASignaturePoliciesListException {
        decode(encodedPoliciesList);
      }

    

    private void decode(byte[] encodedPloliciesList) throws LPASignaturePoliciesListException {

        // The byte array form is wrapped as a stream so both constructors share one decoding path.
        decode(new ByteArrayByteSource(encodedPloliciesList).getReadStream());
    }

    private void decode(ByteSourceStream encodedPloliciesList) throws LPASignaturePoliciesListException {

        SignaturePoliciesList signPoliciesList = new SignaturePoliciesList();
        try {
        	// Decoding errors are wrapped so callers handle a single exception type for both
        	// malformed encoding and invalid content.
        	signPoliciesList.decode(encodedPloliciesList);
        } catch (DecodingException e) {
            String msg =  "Error decoding SignaturePoliciesList";
            throw new LPASignaturePoliciesListException(msg, e);
        }

        decode(signPoliciesList);
    }

    private void decode(SignaturePoliciesList policiesList) throws LPASignaturePoliciesListException {

        // Policy infos are converted before nextUpdate is read, so an invalid entry fails first.
        this.policyInfos = new LPAPolicyInfos(policiesList.getPolicyInfos());
        // nextUpdate is read without a null check and is therefore required.
        this.nextUpdate = policiesList.getNextUpdate().getTime();
    }

    /**
     * Retorna a lista de informações de política.
     * @return a lista de PolicyInfos.
     */
    public LPAPolicyInfos getPolicyInfos() {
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
