/*
 * Supplies the fixed text and the project class for one string type, inheriting string behaviour
 * from ASNAbstractStringType; the class is looked up in a project package and cached by
 * ASNType.getJavaClass.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

public class ASNTeletexString extends ASNAbstractStringType
{

    public ASNTeletexString()
    {
    }

    @Override
    public String toString(String s)
    {
        return StringTable.get(232085);
    }

    @Override
    protected JavaClass generateClass(JavaProject javaproject)
    {
        return javaproject.getPackage(StringTable.get(227486)).getClass(StringTable.get(232067));
    }
}
