package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.FlagBitString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Representa a estrutura ASN.1 ClassList.
 */
public class ClassList extends FlagBitString {

    /**
     * Bit positions inside the BIT STRING, from 0 to 5; renumbering them changes the encoded bits.
     */
    public static final int UNMARKED_FLAG = 0;
    public static final int UNCLASSIFIED_FLAG = 1;
    public static final int RESTRICTED_FLAG = 2;
    public static final int CONFIDENTIAL_FLAG = 3;
    public static final int SECRET_FLAG = 4;
    public static final int TOP_SECRET_FLAG = 5;

    /**
     * Six named bits, one for each flag constant, from 0 up to TOP_SECRET_FLAG at 5.
     */
    public ClassList() {
        super(6);
    }

    /**
     * Indica se o bit unmarked está ativo.
     * @return true se unmarked estiver ativo.
     */
    public boolean isUnmarked() {
        return isFlagEnabled(UNMARKED_FLAG);
    }

    /**
     * Define o estado do bit unmarked
     * @param valor o novo estado.
     */
    public void setUnmarked(boolean valor) {
        setFlag(UNMARKED_FLAG, valor);
    }

    /**
     * Indica se o bit unclassified está ativo.
     * @return true se unclassified estiver ativo.
     */
    public boolean isUnclassified() {
        return isFlagEnabled(UNCLASSIFIED_FLAG);
    }

    /**
     * Define o estado do bit unclassified
     * @param valor o novo estado.
     */
    public void setUnclassified(boolean valor) {
        setFlag(UNCLASSIFIED_FLAG, valor);
    }

    /**
     * Indica se o bit restricted está ativo.
     * @return true se restricted estiver ativo.
     */
    public boolean isRestricted() {
        return isFlagEnabled(RESTRICTED_FLAG);
    }

    /**
     * Define o estado do bit restricted
     * @param valor o novo estado.
     */
    public void setRestricted(boolean valor) {
        setFlag(RESTRICTED_FLAG, valor);
    }

    /**
     * Indica se o bit confidential está ativo.
     * @return true se confidential estiver ativo.
     */
    public boolean isConfidential() {
        return isFlagEnabled(CONFIDENTIAL_FLAG);
    }

    /**
     * Define o estado do bit confidential
     * @param valor o novo estado.
     */
    public void setConfidential(boolean valor) {
        setFlag(CONFIDENTIAL_FLAG, valor);
    }

    /**
     * Indica se o bit secret está ativo.
     * @return true se secret estiver ativo.
     */
    public boolean isSecret() {
        return isFlagEnabled(SECRET_FLAG);
    }

    /**
     * Define o estado do bit secret
     * @param valor o novo estado.
     */
    public void setSecret(boolean valor) {
        setFlag(SECRET_FLAG, valor);
    }

    /**
     * Indica se o bit topsecret está ativo.
     * @return true se topsecret estiver ativo.
     */
    public boolean isTopSecret() {
        return isFlagEnabled(TOP_SECRET_FLAG);
    }

    /**
     * Define o estado do bit topsecret
     * @param valor o novo estado.
     */
    public void setTopSecret(boolean valor) {
        setFlag(TOP_SECRET_FLAG, valor);
    }

    /**
     * Double dispatch to the visitor overload for ClassList.
     */
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
