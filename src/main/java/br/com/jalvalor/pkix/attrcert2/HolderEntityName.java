package br.com.jalvalor.pkix.attrcert2;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * (Attribute) Certificate holder identified by an entity name.
 */
public class HolderEntityName {
    
    private X509GeneralNameList names;
    
    //the asn.1 object read from the holder.entityName field.
    private GeneralNames generalNames;
    
    /**
     * Creates a holder from the subject name of a public key certificate.
     *
     * @param cert Create from the subject name of this certificate
     */
    public HolderEntityName(X509Certificate cert) throws CertificateEncodingException{
        if (cert == null)
            throw new IllegalArgumentException(I.I_2.I(30552));
        if (cert.getSubjectDN() == null)
            throw new CertificateEncodingException(I.I_2.I(30749));
        
        // An empty subject is rejected below, since an entity name built from it would identify
        // nothing.
        X509DirectoryName subject = new X509DirectoryName(cert.getSubjectDN());
        //the subject name must not be empty
        if (subject.getName().getComponents().length == 0)
            throw new CertificateEncodingException(I.I_2.I(30787));        
        
        names = new X509GeneralNameList();
        names.add(subject);
        
    }
    
    /**
     * Get the subject alternative GeneralName.
     * The PK Certificate MUST contain a SubjectAltName extension,
     * with a GeneralNames element large enough for the indexAltName parameter.
     * @param indexAltName this is the index of the general name in the subjectAltName extension
     */
    public HolderEntityName(X509Certificate cert, int indexAltName) throws CertificateEncodingException {
        if (cert == null)
            throw new IllegalArgumentException(I.I_2.I(30552));
        // Negative indexes are rejected here; an index past the end is rejected after the
        // extension is read.
        if (indexAltName < 0)
            throw new IllegalArgumentException(I.I_2.I(30578));
        
        //transform to X509 certificate to be able to read the extensions
        X509CertificateImpl x509Cert = null;
        // A conversion is needed only for other X509Certificate implementations, to reach the
        // extension API.
        if (cert instanceof X509CertificateImpl)
            x509Cert = (X509CertificateImpl) cert;
        else
            try {
                x509Cert = new X509CertificateImpl(cert);
            } catch (X509Exception e) {
                throw new CertificateEncodingException(e);
            }
        
        //get subjectAltName extension
        X509SubjectAltNameExtension altNameExt = (X509SubjectAltNameExtension) 
            x509Cert.getExtensions().getExtension(X509SubjectAltNameExtension.OID);
        if (altNameExt == null)
            throw new CertificateEncodingException(I.I_2.I(30612));
        
        // The index must be below the number of alternative names; with 2 names only 0 and 1 are
        // valid.
        if (altNameExt.getNames().size() <= indexAltName)
            throw new CertificateEncodingException(I.I_2.I(30674) + altNameExt.getNames().size() + I.I_2.I(30738));
        
        names = new X509GeneralNameList();
        //transform the general name to holderEntityName.entityName
        names.add(altNameExt.getNames().getNames()[indexAltName]);
    }
    
    /**
     * Create EntityName from a list of general names.
     *
     * @param entityName the name to set
     */
    public HolderEntityName(X509GeneralNameList entityName) throws CertificateException {
        if (entityName == null)
            throw new IllegalArgumentException(I.I_2.I(30404));
        
        // Unlike setEntityName, this constructor accepts lists with more than one name.
        GeneralNameChecks.checkGeneralName(entityName);
        names = entityName;
    }
    
    public HolderEntityName(GeneralNames eName) throws CertificateException {
        if (eName == null)
            throw new IllegalArgumentException(I.I_2.I(30404));
        // The conversion and the type check share the try; only the X509Exception is remapped, a
        // rejected type propagates as thrown by the check.
        try {
            names = new X509GeneralNameList(eName);
            GeneralNameChecks.checkGeneralName(names);
        } catch (X509Exception e) {
            throw new CertificateException(I.I_2.I(30521));
        }
        
        //save for later
        generalNames = eName;
    }
    
    /**
     * get ASN1 GeneralNames
     * May create the GeneralNames
     *
     * @return ASN1 GeneralNames
     * @throws java.security.cert.CertificateEncodingException
     */
    public GeneralNames getGeneralNames() throws CertificateEncodingException {
        // Built once and cached; setEntityName clears the cache so the new name is encoded.
        if (generalNames == null) {
            if (names == null)
                throw new CertificateEncodingException(I.I_2.I(30467));
            
            //  create asn.1 GeneralNames from the internal data
            try {
                generalNames = names.getGeneralNames();
            } catch (X509Exception e) {
                throw new CertificateEncodingException(I.I_2.I(30490), e);
            }
        }
        return generalNames;
    }
    
    /**
     * Set the Entity Name.
     * Only one entityname should be used!
     *
     * @param name the name of the entity
     * @throws java.security.cert.CertificateException
     */
    public void setEntityName(X509GeneralNameList name) throws CertificateException {
        if (name == null)
            throw new IllegalArgumentException(I.I_2.I(30404));
        // At most one name is allowed here, while the list constructors accept more.
        if (name.size() > 1)
            throw new CertificateException(I.I_2.I(30430));
        
        GeneralNameChecks.checkGeneralName(name);
        
        names = name;
        generalNames = null;
    }
    
    /**
     * Does this PK Certificate has this HolderEntityName?
     *
     * @param cert the public key certificate
     * @return true if this public key certificate is identified by this HolderEntityName
     */
    public boolean identifiesPKCertificate(X509CertificateImpl cert) {
        // Only a single directory name can match; lists of other types or with several entries
        // never identify a certificate.
        if (names.size() == 1) {
            X509GeneralName name = names.getNames()[0];
            if (name.getType() == X509GeneralName.DIRECTORY_NAME) {
                X509Principal dname;
                try {
                    dname = new X509Principal(((X509DirectoryName)name).getName());
                } catch (X509Exception e) {
                    return false;
                }
                //verify the subject name
                if (dname.equals(cert.getSubject()))
                    return true;

                //subject does not match, try the subject alt name
                X509SubjectAltNameExtension altNameExt =
                        (X509SubjectAltNameExtension) cert.getExtensions().getExtension(X509SubjectAltNameExtension.OID);
                // With one name, this loop checks whether that directory name also appears among
                // the certificate's alternative names.
                if (altNameExt != null && altNameExt.getNames().size() > 0) {
                    X509GeneralName[] altNames = names.getNames();
                    for (int i = 0; i < altNames.length; i++) {
                        if (altNameExt.getNames().contains(altNames[i]))
                            return true;
                    }
                }
            } //dname type
        } //names size
        
        return false;
    }

    /**
     * Test objects for equality.
     *
     * @param obj The object to compare
     * @return true if both objects are equal
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof HolderEntityName))
            return false;
        
        HolderEntityName name = (HolderEntityName) obj;
        return names.equals(name.names);
    }
    
    /**
     * Writes string representation
     */
    public void toString(StringBuffer sb, String prefix) {
        sb.append(prefix + I.I_2.I(30390));
        names.toString(sb, prefix + I.I_2.I(8593));
    }
}
