/*
 * Holds one tag: a class number that indexes two four-entry name tables, an explicit flag that can
 * be changed after construction, and a tag number. It renders these either as readable text or as
 * a source expression.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

public class ASNTag
{

    /**
     * The class number is not checked; any value outside 0 to 3 makes toString and
     * getConstantExpression throw ArrayIndexOutOfBoundsException.
     */
    public ASNTag(int i, boolean flag, int j)
    {
        classNumber = i;
        explicit = flag;
        number = j;
    }

    @Override
    public String toString()
    {
        return StringTable.get(228254) + classNames[classNumber] + (explicit ? StringTable.get(228266) : StringTable.get(228277)) + StringTable.get(2266) + number + StringTable.get(228288);
    }

    public String getConstantExpression()
    {
        // Builds source text from the classConstantName entry for the class number followed by the
        // tag number, e.g. class 2 with number 5 uses the third entry and 5.
        return StringTable.get(228241) + classConstantName[classNumber] + StringTable.get(-24761) + number + StringTable.get(33);
    }

    public int getClassNumber()
    {
        return classNumber;
    }

    public int getNumber()
    {
        return number;
    }

    public void setExplicit(boolean flag)
    {
        explicit = flag;
    }

    public boolean isExplicit()
    {
        return explicit;
    }

    /**
     * Class numbers 0 to 3 are the positions of the matching entries in classNames and
     * classConstantName.
     */
    public static final int UNIVERSAL_CLASS = 0;
    public static final int APPLICATION_CLASS = 1;
    public static final int CONTEXT_SPECIFIC_CLASS = 2;
    public static final int PRIVATE_CLASS = 3;
    private static final String classNames[] = {
        StringTable.get(228131), StringTable.get(228141), StringTable.get(228153), StringTable.get(165531)
    };
    public static final String classConstantName[] = {
        StringTable.get(228170), StringTable.get(228186), StringTable.get(228204), StringTable.get(228227)
    };
    private int classNumber;
    private boolean explicit;
    private int number;

}
