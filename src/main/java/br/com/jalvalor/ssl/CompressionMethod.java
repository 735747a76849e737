/*
 * Describes one compression method by byte id, with a mutable enabled flag; only COMPRESSION_NULL
 * gets a name and description, so any other id leaves both null.
 */
package br.com.jalvalor.ssl;

import StringTable.StringTable;

import java.io.Serializable;

public final class CompressionMethod implements Serializable {

    CompressionMethod(byte id) {
        this.id = id;
        enabled = true;
        switch (id) {
            case COMPRESSION_NULL:
                name = StringTable.get( 196205 );
                // Uses the same description entry as the cipher suite SSL_NULL_WITH_NULL_NULL.
                description = StringTable.get( 192662 );
                break;
        }
    }

    public byte getID() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private CompressionMethod() {
    }

    static final byte COMPRESSION_NOT_DEFINED = -1;
    public static final byte COMPRESSION_NULL = 0;
    private byte id;
    private boolean enabled;
    private String name;
    private String description;
}
