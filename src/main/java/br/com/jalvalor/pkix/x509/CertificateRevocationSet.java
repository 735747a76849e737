package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.license.License;

import java.security.Principal;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Classe que representa um conjunto de CRLs.
 *
 */
public class CertificateRevocationSet {

    /**
     * Mantém um mapa de listas de X509CRLs, indexado pelo issuerDN de cada CRL.
     */
    private Map crlsByIssuer;

    /**
     * Counts every CRL added, including repeats of the same object, so it can exceed the number of
     * distinct CRLs; nothing ever decreases it.
     */
    private int crlCount = 0;

    /**
     * Cria um um conjunto vazio de CRLs.
     */
    public CertificateRevocationSet() {
        License.checkSDKJava();
        this.crlsByIssuer = new HashMap();
    }

    /**
     * Adiciona uma CRL.
     */
    public void addCRL(X509CRL crl) {
        Debug.checkParam(crl != null, StringTable.get(-21247));

        // CRLs are grouped by the issuer Principal, so grouping depends on that Principal's equals
        // and hashCode; two CRLs from one issuer land in one list only if their issuer DNs compare
        // equal.
        List crls = (List) this.crlsByIssuer.get(crl.getIssuerDN());
        if (crls == null) {
            crls = new ArrayList();
            this.crlsByIssuer.put(crl.getIssuerDN(), crls);
        }

        // Duplicates are kept: adding the same CRL twice stores it twice and counts it twice.
        crls.add(crl);
        ++this.crlCount;
    }

    /**
     * Retorna um Iterator sobre as CRLs do conjunto.
     *
     * @return um iterator de CRLs no contêiner de CRLs.
     */
    public Iterator iterator() {
        // The iterator reads the live map, so adding CRLs while iterating may fail or give an
        // undefined order; order follows the HashMap, not insertion.
        return new Iterator() {
            Iterator listIterator;
            Iterator crlIterator;

            public boolean hasNext() {
                if (this.listIterator == null) {
                    this.listIterator = CertificateRevocationSet.this.crlsByIssuer.values().iterator();
                }
                // True while another issuer list remains, even if that list is empty; lists are
                // only created when a CRL is added, so none is empty.
                return this.listIterator.hasNext() || (this.crlIterator != null && this.crlIterator.hasNext());
            }

            public Object next() {
                if (this.crlIterator == null) {
                    // Calling next before hasNext leaves listIterator null and throws a
                    // NullPointerException.
                    this.crlIterator = ((List) this.listIterator.next()).iterator();
                }
                // Skips exhausted lists; with two issuers holding 2 and 1 CRLs, the third call
                // moves to the second list.
                while (this.listIterator.hasNext() && !this.crlIterator.hasNext()) {
                    this.crlIterator = ((List) this.listIterator.next()).iterator();
                }

                return this.crlIterator.next();
            }

            public void remove() {
                // Remoção não suportada.
                Debug.checkParam(false, StringTable.get(-21228));
            }
        };
    }

    /**
     * Retorna o tamanho do conjunto de CRLs armazenados.
     */
    public int size() {
        return crlCount;
    }

    /**
     * Retorna a lista de CRLs para a DN passada.
     * <p/>
     * Retorna somente uma lista.
     *
     * @param issuerDN
     *            o nome da entidade que assinou o certificado de que for
     *            retornar as CRLs
     */
    public List getCRLs(Principal issuerDN) {
        Debug.checkParam(issuerDN != null, StringTable.get(29980));

        // The stored list itself is returned, so callers that change it change this set without
        // updating the count.
        List crlList = (List) this.crlsByIssuer.get(issuerDN);
        if (crlList == null) {
            // An unknown issuer gets a fresh empty list that is not stored, so adding to it has no
            // effect on the set.
            crlList = new ArrayList();
        }
        return crlList;
    }

    /**
     * Retorna um <code>array</code> de CRLs para a DN passada.
     * <p/>
     * Retorna um <code>array</code> com o número de CRLs para o
     * <code>issuerDN</code> passado como parâmetro.
     *
     * @param issuerDN
     *            o nome da entidade que assinou o certificado de que for
     *            retornar as CRLs
     */
    public X509CRL[] getCRLsAsArray(Principal issuerDN) {
        Debug.checkParam(issuerDN != null, StringTable.get(29980));

        List crlList = this.getCRLs(issuerDN);
        // Only the empty case applies here, since getCRLs never returns null.
        if (crlList == null || crlList.size() == 0) {
            return new X509CRL[0];
        }

        X509CRL[] crls = new X509CRL[crlList.size()];
        for (int i = 0; i < crls.length; i++) {
            crls[i] = (X509CRL) crlList.get(i);
        }
        return crls;

    }

    public String toString() {
        StringBuffer sbTmp = new StringBuffer();
        toString(sbTmp, ""); // $NON-NLS-1$
        return sbTmp.toString();
    }

    public void toString(StringBuffer sb, String prefix) {
        sb.append(StringTable.get(2032) + prefix + StringTable.get(-21274));
        for (Iterator iter = iterator(); iter.hasNext();) {
            Object obj = iter.next();
            // X509CRLImpl entries print themselves at a deeper prefix; any other X509CRL falls
            // back to its own toString.
            if (obj instanceof X509CRLImpl) {
                ((X509CRLImpl) obj).toString(sb, prefix + StringTable.get(8593));
            } else {
                sb.append(StringTable.get(2032) + prefix + StringTable.get(8593) + obj);
            }
        }
        sb.append(StringTable.get(2032) + prefix + StringTable.get(2270));
    }
}
