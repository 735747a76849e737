package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.AlgAndLength;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

import java.math.BigInteger;

/**
 * Representa os requisito de algoritmo de assinatura
 */
public class ETSIAlgAndLength {
    
    /**
     * Required by every public path: both public constructors go through setAlgID, which rejects
     * null; toAsn1 and equals rely on it being set.
     */
    private ASN1ObjectIdentifier algorithmId;
    /**
     * Null means no minimum key length was declared; toAsn1 then omits the field.
     */
    private BigInteger minKeyLength;
    private ETSISignPolExtensions other;
    
    /**
     * Construtor
     * 
     * @param oid OID do algoritmo
     */
    public ETSIAlgAndLength(ASN1ObjectIdentifier oid) {
        setAlgID(oid);
    }
    
    /**
     * Construtor
     * 
     * @param oid OID do algoritmo
     */
    public ETSIAlgAndLength(String oid) {
        setAlgID(new ASN1ObjectIdentifier(oid));
    }
    
    /**
     * Construtor
     * 
     * @param algAndLength <code>AlgAndLength</code>
     * @throws ETSISignaturePolicyException Caso ocorra algum problema ao ler o <code>AlgAndLength</code>
     */
    ETSIAlgAndLength(AlgAndLength algAndLength) throws ETSISignaturePolicyException {
        // Assigned directly rather than through setAlgID, so the null check is skipped for values
        // read from an encoded policy.
        this.algorithmId = algAndLength.getAlgID();
        if (algAndLength.hasMinKeyLength()) {
            // Goes through setMinKeyLength, so an encoded length below 1 makes this constructor
            // throw IllegalArgumentException.
            setMinKeyLength(algAndLength.getMinKeyLength().getValue());
        }
        if (algAndLength.hasOther()) {
            setOther(new ETSISignPolExtensions(algAndLength.getOther()));
        }
    }
    
    /**
     * Construtor
     * 
     * @param oid OID do algoritmo
     * @param minKeyLength tamanho mínimo da chave
     */
    public ETSIAlgAndLength(String oid,
                            int minKeyLength) {
        this(oid);
        setMinKeyLength(BigInteger.valueOf(minKeyLength));
    }

    /**
     * Obtém OID do algoritmo
     * 
     * @return OID do algoritmo
     */
    public ASN1ObjectIdentifier getAlgID() {
        return algorithmId;
    }

    /**
     * Atualiza OID do algoritmo
     * 
     * @param algorithm OID do algoritmo
     */
    public void setAlgID(ASN1ObjectIdentifier algorithm) {
        if (algorithm == null) {
            throw new IllegalArgumentException(StringTable.get(-560));
        }
        this.algorithmId = algorithm;
    }

    /**
     * Obtém tamanho mínimo da chave
     * 
     * @return tamanho mínimo da chave
     */
    public BigInteger getMinKeyLength() {
        return minKeyLength;
    }

    /**
     * Atualiza tamanho mínimo da chave
     * 
     * @param minKeyLength tamanho mínimo da chave
     */
    public void setMinKeyLength(BigInteger minKeyLength) {
        // Checks intValue(), which keeps only the low 32 bits, so a very large BigInteger whose
        // low bits read as zero or negative is rejected, and one whose low bits read as positive
        // passes.
        if (minKeyLength != null && minKeyLength.intValue() < 1) {
            throw new IllegalArgumentException(StringTable.get(-592));
        }
        this.minKeyLength = minKeyLength;
    }
     
    /**
     * Obtém as extensões
     * 
     * @return extensões
     */
    public ETSISignPolExtensions getOther() {
        return other;
    }

    /**
     * Atualiza extensões
     * 
     * @param other extensões
     */
    public void setOther(ETSISignPolExtensions other) {
        this.other = other;
    }

    /**
     * Representação ASN.1 da classe
     * 
     * @return <code>algAndLength</code>
     */
    AlgAndLength toAsn1() {
        AlgAndLength algAndLength = new AlgAndLength();
        algAndLength.setAlgID(this.algorithmId);
        
        if (minKeyLength != null) {
            algAndLength.setMinKeyLength(minKeyLength);
        }
        
        if (other != null) {
            algAndLength.setOther(other.getSignPolExtensions());
        }
        
        return algAndLength;
    }
    
    /**
     * Equality compares only the algorithm OID, so remove() on a constraint list drops the first
     * entry with the same OID whatever its key length or extensions. hashCode is not overridden to
     * match.
     */
    @Override
    public boolean equals(Object object) {
        boolean equals = false;
        
        if (object instanceof ETSIAlgAndLength) {
            equals = algorithmId.equals(((ETSIAlgAndLength)object).algorithmId);
        }
        
        return equals;
    }
}
