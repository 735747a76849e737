/*
 * Holds the content of an IETF attribute syntax: an optional list of policy authority names and a
 * non-empty list of values that all share one ASN.1 type. setASN1IetfAttr loads both parts from
 * the decoded structure and sends every value through addValue, which enforces the type rules.
 * getASN1IetfAttrSyntax rebuilds the structure and toString prints it. The values list and the tag
 * of its first element are shared state that addValue keeps consistent.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.pkix.attrcert2.GeneralNameChecks;
import br.com.jalvalor.pkix.attrcert2.asn1.IetfAttrSyntax;
import br.com.jalvalor.pkix.attrcert2.asn1.Values;
import br.com.jalvalor.pkix.attrcert2.asn1.ValuesElement;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IetfAttribute
{      
    private X509GeneralNameList policyAuthority;
    
    private List values = new ArrayList();
    
    /**
     * Tag of the first stored value; it is set while the list is empty and compared against every
     * later value.
     */
    private Tag tag;

    public void setASN1IetfAttr(IetfAttrSyntax ietfAttrSyntax) throws X509Exception, CertificateException
    {
        if (ietfAttrSyntax == null)
            throw new IllegalArgumentException(StringDecoder.StringTable.decode(24593));
         
        // é opcional
        if (ietfAttrSyntax.hasPolicyAuthority())
        {
            // The names are checked before they are stored, so a failing check leaves any earlier
            // policy authority in place.
            X509GeneralNameList policyAuthority = new X509GeneralNameList(ietfAttrSyntax.getPolicyAuthority());
            
            GeneralNameChecks.checkGeneralName(policyAuthority);

            this.policyAuthority = policyAuthority;
        }
        
        // é obrigatório
        Values values = ietfAttrSyntax.getValues(); 
        
        // Values are appended to any already held, and one failing addValue stops the loop while
        // the earlier values stay.
        for (int j = 0; j < values.size(); j++)
        {
            addValue(values.get(j).get_Object());
        }        
    }
    
    public void addValue(ASN1Object value) throws CertificateException {
        
        if ((value instanceof ASN1OctetString) 
                || (value instanceof ASN1ObjectIdentifier)
                || (value instanceof ASN1UTF8String)) {
            
            // Example: once an OID is stored, adding a UTF8 string has a different tag and throws,
            // while a second OID is accepted.
            if (values.size() == 0) {
                tag = value.getTag();
            } else {
                if (! tag.equals(value.getTag()))
                    throw new CertificateException(StringDecoder.StringTable.decode(24557));
            }
            
            values.add(value);
            
        } else {
            
            // Any type other than octet string, object identifier and UTF8 string is rejected.
            throw new CertificateException(StringDecoder.StringTable.decode(24508));
        }
    }
    
    public IetfAttrSyntax getASN1IetfAttrSyntax() throws CertificateException, X509Exception {
     
        if (values.size() == 0) {
            throw new CertificateException(StringDecoder.StringTable.decode(24322));
        }
        
        IetfAttrSyntax result = new IetfAttrSyntax();
        
        if (policyAuthority != null) {
            result.setPolicyAuthority(policyAuthority.getGeneralNames());
        }
        
        Values asn1Values = new Values();
        
        for (int i = 0; i < values.size(); i++) {
         
            ValuesElement element = new ValuesElement();
            
            ASN1Object value = (ASN1Object)values.get(i);
            
            // Each stored value maps back to the matching alternative of the value choice; only
            // UTF8 strings reach the final branch, because addValue admits no other type.
            if (value instanceof ASN1OctetString)
            {
                element.setOctets((ASN1OctetString)value);
            }
            else if (value instanceof ASN1ObjectIdentifier)
            {
                element.setOid((ASN1ObjectIdentifier)value);
            }
            else // ASN1UTF8String
            {
                element.setString(((ASN1UTF8String)value).getText());
            }
            
            asn1Values.add(element);
        }   
        
        result.setValues(asn1Values);
        
        return result;
    }
    
    public void toString(StringBuffer sb, String prefix) 
    {
        if (policyAuthority != null) {
            sb.append(prefix+StringDecoder.StringTable.decode(24302));
            // Policy authority names and values are printed one level deeper than the given
            // prefix.
            policyAuthority.toString(sb, prefix+StringDecoder.StringTable.decode(8593)); 
            sb.append(StringDecoder.StringTable.decode(2032));
        }
        
        boolean first = true;
        Iterator it = values.iterator();
        while (it.hasNext()) {

            if (! first) {
                sb.append(StringDecoder.StringTable.decode(23393));
            }

            ((ASN1Object)it.next()).toString(prefix+StringDecoder.StringTable.decode(8593), sb);

            first = false;
        }
    }
}
