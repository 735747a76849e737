package br.com.jalvalor.ldap;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Classe que modifica um atributo qualquer de um objeto no Ldap.
 * 
 * @see LdapReplaceAttributeOperation
 * @see LdapRemoveAttributeOperation
 */
public abstract class LdapModifyAttributeOperation extends LdapOperation {
    /**
     * Both fields are fixed at construction and read by subclasses through the getters.
     */
    private String objectDN;
    private String attrName;
    
    /** Construtor. */
    protected LdapModifyAttributeOperation(String objectDN, String attrName) {
        this.objectDN = objectDN;
        this.attrName = attrName;
    }
    
    /**
     * Executa a operação de modificação do objeto no Ldap.
     */
    protected LdapResult executeOperation(DirContext ldapContext) throws LdapException, NamingException {
        // montar a lista de Attributes que desejaremos modificar
        ModificationItem modif = createModificationItem( this.attrName );
        // aplicar a modificação.
        ldapContext.modifyAttributes(
            this.objectDN, 
            new ModificationItem[] { modif } 
        );
    	// Modifications return no result object; callers get null.
    	return null;
    }    
    
    
    /**
     * Método utilitário para subclasses construirem o objeto de modificação.
     * @param attrName Nome do atributo a ser modificado
     * @return Retorna o objeto ModificationItem criado.
     */
    protected abstract ModificationItem createModificationItem(String attrName);
    
    /** Obtém o objectDN do objeto. */
    protected String getObjectDN() {
        return this.objectDN;
    }
    
    /** Obtém o nome do atributo. */
    protected String getAttrName() {
        return this.attrName;
    }
}
