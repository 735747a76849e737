/*
 * Supplies the fixed text and the project class for one time type, deriving straight from ASNType
 * and so keeping its default hooks; getJavaClass caches the looked-up class.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

public class ASNUTCTime extends ASNType
{

    public ASNUTCTime()
    {
    }

    @Override
    public String toString(String s)
    {
        return StringTable.get(232113);
    }

    @Override
    protected JavaClass generateClass(JavaProject javaproject)
    {
        return javaproject.getPackage(StringTable.get(227486)).getClass(StringTable.get(232101));
    }
}
