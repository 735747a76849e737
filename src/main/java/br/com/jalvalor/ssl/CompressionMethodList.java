package br.com.jalvalor.ssl;

import java.io.Serializable;

/**
 * List of the compression methods supported by the system.
 */
public final class CompressionMethodList implements Serializable {
    private CompressionMethod[] items;
    /**
     * Fixed size of items; every loop below runs over exactly this many entries.
     */
    private final byte NUM_COMPRESSIONMETHODS = 1;
    
 
    /** Constructor of class.
     * Constructs a new list of compression methods.
     */
    public CompressionMethodList() {

        items = new CompressionMethod[NUM_COMPRESSIONMETHODS];
        
        // compression null.
        items[0] = new CompressionMethod(CompressionMethod.COMPRESSION_NULL);
        
    }

    
    /** Gets the enabled compression methods in this list.
     * @return <i>String[]</i> with names or null if none enabled.
     */
    public String[] getEnabledCompressions() {
        // Returns null, not an empty array, when nothing is enabled, so callers must check.
        int found = 0;
        for (int i = 0; i < NUM_COMPRESSIONMETHODS; i++)
            if (items[i].getEnabled() == true)
                found++;

        if (found > 0) {
            int pos = 0;
            String[] enabledCompressions = new String[found];

            for (int i = 0; i < NUM_COMPRESSIONMETHODS; i++)
                if (items[i].getEnabled() == true) {
                    enabledCompressions[pos] = items[i].getName();
                    pos++;
                }
            return (enabledCompressions);
        } else {
            return (null);
        }
    }


    /** Gets ALL compression methods that are supported by the current implementation
     * @return <i>String[]</i> containing the names of ALL compression methods supported.
     */
    public String[] getSupportedCompressions() {
        int found = 0;
        String[] supportedCompressions = new String[NUM_COMPRESSIONMETHODS];

        for (int i = 0; i < NUM_COMPRESSIONMETHODS; i++) {
            // Lists every method regardless of its enabled flag.
            supportedCompressions[found] = items[i].getName();
            found++;
        }
        return (supportedCompressions);
    }


    /** Seek and get a compression method from it name 
     * @param name name of the compression method that must be fetched in the list
     * @return the <i>CompressionMethod</i> which name is identical to the string <i>name</i>
     */
    public CompressionMethod getByName(String name) {
        int i = -1;
        boolean found = false;

        for (i = 0; i < NUM_COMPRESSIONMETHODS; i++) {
            // name must not be null. The first exact, case-sensitive match is returned, or null if
            // none matches.
            if (name.equals(items[i].getName())) {
                found = true;
                break;
            }
        }
        return found ? items[i] : null;
    }


    /** Gets enabled compression codes.
     * @return <i>byte[]</i> containing the compression method codes (each byte is an ID).
     */
    public byte[] getIDList() {
        // Order follows items, which setMethods rearranges. Returns null when none is enabled, and
        // ClientHelloMsg then writes a zero-length list.
        int found = 0;
        for (int i = 0; i < NUM_COMPRESSIONMETHODS; i++)
            if (items[i].getEnabled() == true)
                found++;
        if (found > 0) {
            int pos = 0;
            byte[] compressions = new byte[found];
            for (int i = 0; i < NUM_COMPRESSIONMETHODS; i++)
                if (items[i].getEnabled() == true) {
                    compressions[pos] = items[i].getID();
                    pos++;
                }
            return (compressions);
        } else {
            return (null);
        }
    }
        
        
    /** Return the common compression method between your supported compression <i>byte[]</i> and another compression <i>byte[]</i>
     * @param compressions <i>byte[]</i> containing a list of compressions suite ID that will be compared to the local compressions
     * @return <i>byte</i> with the ID of the first common compression ID or <i>COMPRESSION_NOT_DEFINED</i> if theres no
     *         common compression method.
     */
    public byte getCommonID(byte[] compressions) {
        int i, j;
        byte cmp = CompressionMethod.COMPRESSION_NOT_DEFINED;

        byte[] item = getIDList();
        if (item == null)
            return cmp;
        // The peer's order wins: the first ID in compressions that is also enabled locally is
        // returned. COMPRESSION_NOT_DEFINED means no match or nothing enabled.
        for (j = 0; j < compressions.length; j++) {
            for (i = 0; i < item.length; i++) {
                if (item[i] == compressions[j]) {
                    return item[i];
                }
            }
        }
        return cmp;
    }


    /** Defines a new compression method list.
     * @param methodNames array of <i>String</i> containing the Names of the new enabled compression methods
     */
    public void setMethods(String[] methodNames) {

        // Everything is disabled first, so a null or empty array leaves no method enabled.
        for (int i = 0; i < NUM_COMPRESSIONMETHODS; i++) {
            items[i].setEnabled(false);
        }
        if (methodNames != null) {
            for (int i = 0; i < methodNames.length; i++) {
                for (int j = i; j < NUM_COMPRESSIONMETHODS; j++) {
                    if (items[j].getName().equals(methodNames[i])) {
                        CompressionMethod cm = items[j];
                        cm.setEnabled(true);
                        // A matched method is swapped into slot i, so enabled methods end up in
                        // the order they were named.
                        items[j] = items[i];
                        items[i] = cm;
                    }
                }
            }
        }
    }

        
    /**
     * Returns the compression method at the given index.
     * @param index in the list
     * @return Compression method *in the list*
     */
     public CompressionMethod elementAt(int index) { 
        if (index > NUM_COMPRESSIONMETHODS) throw new ArrayIndexOutOfBoundsException(index);
        else return items[index];
    }

}
