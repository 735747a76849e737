/*
 * Reports an attribute whose number of occurrences broke a signing rule. It carries the
 * attribute's name, its OID, and the expected and found counts, and builds its message from a
 * fixed prefix plus the attribute name.
 */
package br.com.jalvalor.ades.cades;

import StringDecoder.StringTable;

public class WrongNumberOfAttributeException extends SigningRulesException
{
    private String attributeName;
    private String attributeOID;

    private int expectedQtd;
    private int foundQtd;
    
    /**
     * The OID and the two counts are stored only for callers to read; they do not appear in the
     * message.
     */
    public WrongNumberOfAttributeException(String attributeName, String attributeOID, int expectedQtd, int foundQtd)
    {
        super(StringTable.decode(155596) + attributeName);
        
        this.attributeName = attributeName;
        this.attributeOID = attributeOID;
        
        this.expectedQtd = expectedQtd;
        this.foundQtd = foundQtd;
    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public String getAttributeOID()
    {
        return attributeOID;
    }

    public int getExpectedQtd()
    {
        return expectedQtd;
    }

    public int getFoundQtd()
    {
        return foundQtd;
    }
}
