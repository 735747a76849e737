package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

/**
 * A description of a mechanism. This consists of the minimum key size, the maximum key size and various flags indicating the mechanism's characteristics.
 */
public class MechanismInformation implements Serializable
{
    /** The minimum key size */
    private int minKeySize;
    
    /** The maximum key size */
    private int maxKeySize;    

    /** The mechanism flags */
    private MechanismInformationFlags flags;

    /**
	 * Create a description of a mechanism.
     *
     * @param minKeySize The minimum key size
     * @param maxKeySize The maximum key size
     * @param flags The mechanism flags
     */
    public MechanismInformation(int minKeySize, int maxKeySize, 
    			MechanismInformationFlags flags)

	{
		// The sizes are stored unchecked, so nothing here enforces minKeySize <= maxKeySize or
		// non-negative values.
		this.minKeySize	= minKeySize;
		this.maxKeySize	= maxKeySize;
		this.flags		= flags;
    }
    
    /**
     * Return the minimum size of a key this mechanism can use.
     *
     * @return The minimum size of a key this mechanism can use.
     */
    public int getMinKeySize()
    {
        return minKeySize;
    }

    /**
     * Return the maximum size of a key this mechanism can use. For mechanisms
     * with fixed sized keys, the minSize would equal the maxSize.
     *
     * @return The maximum size of a key this mechanism can use.
     */
    public int getMaxKeySize()
    {
        return maxKeySize;
    }

    /**
     * Always returns zero.
     *
     * @return zero
     */
    public int getTest()
    {
        // This returns a constant and reads no field.
        return 0;
    }
    
    /**
     * Set the maximum size of a key. For mechanisms
     * with fixed sized keys, the minSize would equal the maxSize.
     *
     * @param maxKeySize The maximum size of a key this mechanism can use.
     */
    public void setMaxKeySize(int maxKeySize)
    {
        // This setter does not check the value against minKeySize.
        this.maxKeySize = maxKeySize;
    }
    
    /**
     * Return the mechanism flags.
     *
     * @return The mechanism flags.
     */
    public MechanismInformationFlags getFlags()
    {
        return flags;
    }

    /**
     * Set the mechanism flags.
     *
     * @param flags The mechanism flags.
     */
    public void setFlags(MechanismInformationFlags flags)
    {
        this.flags = flags;
    }
    
    /**
     * Convert this mechanism information into a string.
     *  @return the string describing this mechanism's information 
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }
    
    /**
     * Convert this mechanism information into a string.
     * @param buffer the buffer to output the mechanism's information into.
     * @param indent the indentation of the information
     */
    public void toString(StringBuffer buffer, String indent)
    {
		// Fields are written one level deeper than the closing line, which uses the caller's
		// indent.
		String indent1 = indent+StringTable.get(0x13f6);
		buffer.append(StringTable.get(0x1ea65));
		buffer.append(indent1+StringTable.get(0x1ea7c)+minKeySize+StringTable.get(0x7f0));
		buffer.append(indent1+StringTable.get(0x1ea89)+maxKeySize+StringTable.get(0x7f0));
		// Null flags print a placeholder instead of nesting, so partly filled information still
		// formats.
		if (flags == null) {
			buffer.append(indent1+StringTable.get(0x1ea96));
		} else {
			buffer.append(indent1+StringTable.get(0x1eaa3));
			// The flags are nested at the field indent, and the newline after them keeps the
			// closing line on its own row.
			flags.toString(buffer, indent1);
			buffer.append('\n');
		}
        buffer.append(indent+StringTable.get(0x8de));
    }
}
