/*
 * Models one generated constructor: its owning class, signature, access level, declared exceptions
 * and a body. createDeclarationSource writes the access word, then the name and parameters through
 * JavaConstructorSignature.createSource, then the throws clause, then either the body or a single
 * terminator. Equality and ordering look only at the signature.
 */
package br.com.jalvalor.asn1.parser.javamodel;

import StringDecoder.StringTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JavaConstructor implements Comparable {

    private JavaClass ownerClass;
    private JavaConstructorSignature signature;
    /**
     * Mixes String source lines with Boolean markers: TRUE indents the following lines one level
     * deeper, and FALSE undoes one TRUE.
     */
    private List body;
    
    private JavaClass[] exceptions;
    
	/**
	 * Used as an index into accessNames, so it must be 0, 1 or 2.
	 */
	private int accessType;
	public final static int ACCESS_PUBLIC = 0;
	public final static int ACCESS_PRIVATE = 1;
	public final static int ACCESS_PROTECTED = 2;
	private final static String[] accessNames = new String[] { StringTable.get(149340), StringTable.get(165531), StringTable.get(226629) }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
	/**
	 * When true, a single terminator string is written instead of a body.
	 */
	private boolean noBody;
	
    public int getAccessType () {
		return accessType;
	}
    
    public JavaClass[] getExceptions () {
		return exceptions;
	}
    
    JavaConstructor (JavaClass jc, JavaConstructorSignature signature, int accessType, JavaClass[] exceptions, boolean noBody) {
        ownerClass = jc;
        this.signature = signature;
        this.accessType = accessType;
        this.exceptions = exceptions;
        body = new ArrayList();
        this.noBody = noBody;
    }

    JavaConstructor (JavaClass jc, JavaConstructorSignature signature, int accessType, JavaClass[] exceptions) {
        this (jc, signature, accessType, exceptions, false);
    }

    public JavaConstructorSignature getSignature () {
        return signature;
    }
    
    /**
     * Two constructors are equal when their signatures are, whatever class owns them.
     */
    public boolean equals (Object obj) {
        return ((JavaConstructor)obj).signature.equals(signature);
    }

    public JavaClass getOwnerClass() {
        return ownerClass;
    }

    public void addLine (String line) {
        body.add(line);
    }

    /**
     * The marker goes in before the line, so addLine(true, "x") followed by decIndent() writes "x"
     * one level deeper and then returns to the previous level.
     */
    public void addLine (boolean block, String line) {
        body.add (new Boolean(block));
        body.add (line);
    }

    public void incIndent () {
        body.add (Boolean.TRUE);
    }

    public void decIndent () {
        body.add (Boolean.FALSE);
    }
    
    /**
     * Writes an opening string and indents once. It then replays the body and counts open TRUE
     * markers in abrir. A FALSE with nothing open throws SourceCreationException. Markers still
     * open at the end are closed, so the writer's indent goes back to its starting level. For
     * example, TRUE,"a",TRUE,"b" leaves abrir at 2, and the loop after it decreases the indent
     * twice.
     */
    private void writeBody (IndentedWriter iw, SourceCreationConfiguration scc) throws IOException {
        iw.println(StringTable.get(224264)); //$NON-NLS-1$
        iw.increaseIndent();
        int abrir = 0;
        for (Iterator it = body.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof String)
                iw.println (obj);
            else {
                if (((Boolean)obj).booleanValue()) {
                    iw.increaseIndent();
                    abrir++;
                }
                else {
                    if (abrir > 0) {
                        abrir--;
                        iw.decreaseIndent();
                    }
                    else
                        throw new SourceCreationException (StringTable.get(226658) + this + StringTable.get(226685)); //$NON-NLS-1$
                }
            }
        }
        for (int i = 0; i < abrir; i++)
            iw.decreaseIndent();
        iw.decreaseIndent();
        iw.println (StringTable.get(74910)); //$NON-NLS-1$
    }

    public void createDeclarationSource (IndentedWriter iw, SourceCreationConfiguration scc) throws IOException {
        iw.print (accessNames[accessType] + StringTable.get(2268));
        signature.createSource (this, iw, scc);
        // A non-null exceptions array must hold at least one class, because its first element is
        // read without a check.
        if (exceptions != null) {
            iw.print (StringTable.get(226649) + exceptions[0].getName());
            for (int i = 1; i < exceptions.length; i++)
                iw.print (StringTable.get(-11670) + exceptions[i].getName());
        }
        if (!noBody)
            writeBody (iw, scc);
        else
            iw.println (StringTable.get(1645));
    }
    
    /**
     * Puts the parameter names, separated by commas, between a fixed prefix and suffix. For
     * parameters a and b the middle part is "a,b"; with no parameters only the prefix and suffix
     * remain.
     */
    public String getDefaultDerivedCall () {
        int len = signature.getNumParameters();
        StringBuffer sb = new StringBuffer(StringTable.get(226639));
        if (len > 0)
            sb.append(signature.getParameter(0).getName());
        for (int k = 1; k < len; k++) {
            JavaParameter jp = signature.getParameter(k);
            sb.append(','); sb.append(jp.getName());
        }
        sb.append(StringTable.get(226646));
        return sb.toString();
    }
    
    /**
     * The signature is copied through copy(), while the exceptions array is shared. The new
     * constructor starts with an empty body and noBody set to false.
     */
    public JavaConstructor copy (JavaClass newclass) {
        return new JavaConstructor (newclass, signature.copy(), accessType, exceptions, false);
    }
    
    public int compareTo (Object obj) {
        return signature.compareTo(((JavaConstructor)obj).signature);
    }
}
