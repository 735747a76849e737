/*
 * Models a Java class by its simple name and its owning package. The qualified name and the
 * project are both reached through that package.
 */
package br.com.jalvalor.asn1.parser.javamodel;

import StringDecoder.StringTable;

public class JavaClass extends JavaType {

    private JavaPackage ownerPackage;
    
    protected JavaClass (String name, JavaPackage jp) {
        super(name, false);
        ownerPackage = jp;
    }
    
    /**
     * Joins the package name, a fixed separator and the simple name. ownerPackage is only set in
     * the constructor, so the package must be non-null.
     */
    public String getQName () {
        return ownerPackage.getName() + StringTable.get(859) + getName();
    }
    
    public JavaPackage getOwnerPackage () {
        return ownerPackage;
    }
    
    public JavaProject getProject () {
        return ownerPackage.getProject();
    }
    
    public void dump (String spaces) {
        System.out.println (spaces + StringTable.get(226538) + getName()); //$NON-NLS-1$
    }

    public String toString () {
        return StringTable.get(226530) + getName() + StringTable.get(2270); //$NON-NLS-1$
    }
    
    public boolean isClass() {
        return true;
    }
}
