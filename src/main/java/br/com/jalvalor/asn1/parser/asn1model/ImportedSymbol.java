/*
 * Immutable pair of a symbol name and the name of the module it is imported from, with a text form
 * that places both between table strings.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

public class ImportedSymbol
{

    public ImportedSymbol(String s, String s1)
    {
        name = s;
        module = s1;
    }

    public String getName()
    {
        return name;
    }

    public String getModule()
    {
        return module;
    }

    @Override
    public String toString()
    {
        return toString("");
    }

    /**
     * The prefix s does not affect the output, so both toString forms give the same text.
     */
    public String toString(String s)
    {
        return StringTable.get(228575) + name + StringTable.get(228591) + module + StringTable.get(2270);
    }

    private String name;
    private String module;
}
