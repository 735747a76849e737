/*
 * An ordered list of JavaParameter. Equality compares the parameters pairwise, the hash is the XOR
 * of the parameter hashes, and ordering compares the count first and then the joined type names.
 * createParametersSource writes the parameters between two fixed strings with a separator between
 * them.
 */
package br.com.jalvalor.asn1.parser.javamodel;

import StringDecoder.StringTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JavaConstructorSignature implements Comparable {

    private List parameters;
    
    public JavaConstructorSignature () {
        parameters = new ArrayList();
    }
    
    /**
     * Builds a new list holding a copy() of each parameter, so adding parameters to the result
     * does not change this signature.
     */
    public JavaConstructorSignature copy () {
        JavaConstructorSignature jcs = new JavaConstructorSignature();
        for (Iterator it = parameters.iterator(); it.hasNext();)
            jcs.addParameter (((JavaParameter)it.next()).copy());
        return jcs;
    }
    
    /**
     * True only when both lists have the same length and equal parameters at each position.
     */
    public boolean equals (Object obj) {
        Iterator it = parameters.iterator();
        Iterator it2 = ((JavaConstructorSignature)obj).parameters.iterator();
        while(it.hasNext()) {
            if (!it2.hasNext())
                return false;
            if (!it.next().equals(it2.next()))
                return false;
        }
        return it2.hasNext() ? false : true;
    }
    
    public void addParameter (JavaParameter jp) {
        parameters.add (jp);
    }
    
    public int getNumParameters() {
        return parameters.size();
    }
    
    public JavaParameter getParameter (int pos) {
        return (JavaParameter)parameters.get(pos);
    }

    /**
     * XOR ignores order, so equal signatures always hash alike. Two equal parameters cancel out,
     * so (a, a) hashes to 0.
     */
    public int hashCode() {
        int hc = 0;
        for (Iterator it = parameters.iterator(); it.hasNext();)
            hc ^= it.next().hashCode();
        return hc;
    }
    
    /**
     * A signature with no parameters writes only the two surrounding strings.
     */
    public void createParametersSource (IndentedWriter iw, SourceCreationConfiguration scc) throws IOException {
        iw.print(StringTable.get(1705));
        JavaParameter jp;
        for (Iterator it = parameters.iterator(); it.hasNext();) {
            (jp = (JavaParameter)it.next()).createSource (iw, scc);
            if (it.hasNext())
                iw.print (StringTable.get(-11670));
        }
        iw.print(StringTable.get(33));
    }
    
    /**
     * Joins the type names with no separator; for example, types String and int give "Stringint".
     */
    private String typeNames() {
        StringBuffer sb = new StringBuffer();
        JavaParameter jp;
        for (Iterator it = parameters.iterator(); it.hasNext();) {
            sb.append ((jp = (JavaParameter)it.next()).getType().getName());
        }
        return sb.toString();
    }
    
    public void createSource (JavaConstructor jc, IndentedWriter iw, SourceCreationConfiguration scc) throws IOException {
        iw.print (jc.getOwnerClass().getName());
        createParametersSource (iw, scc);
    }
    
    /**
     * Fewer parameters sort first: 1 against 3 gives -2. Signatures of equal length are ordered by
     * the String order of typeNames().
     */
    public int compareTo (Object obj) {
        int res;
        JavaConstructorSignature jcs = (JavaConstructorSignature)obj;
        if ((res = (getNumParameters() - jcs.getNumParameters())) != 0)
            return res;
        return typeNames().compareTo(jcs.typeNames());
    }
    
    public String toString() {
        return StringTable.get(2266) + typeNames() + StringTable.get(2270); //$NON-NLS-1$
    }
}
