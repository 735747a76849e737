/*
 * Represents one numbered slot backed by a directory. The slot has a token object only when its
 * directory holds valid storage, or when a new token is created in it. loadSlots rebuilds the slot
 * list from a root directory's subdirectories, placing each slot at the index parsed from its
 * name. createSlot makes a new numbered subdirectory holding a freshly created token.
 * loadMinPinLength reads the minimum PIN length from the environment or system properties, with a
 * default.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.SlotInformationFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TokenSlot {

    public static final String MIN_PIN_LENGTH = "MIN_PIN_LENGTH";

    private File directory;

    private SoftTokenSlot token;

    private SlotId slotId;

    private LocalEncoder encoder;

    /**
     * Loads an existing token from a fixed subdirectory only when SoftTokenSlot.hasValidStorage
     * accepts the directory. Otherwise token stays null and the slot reports that no token is
     * present.
     */
    public TokenSlot(int index, File directory, LocalEncoder encoder) throws SoftTokenStructureException,
            SoftTokenException {
        this.directory = directory;
        this.encoder = encoder;
        if (SoftTokenSlot.hasValidStorage(directory)) {
            this.token = new SoftTokenSlot(new File(directory, I.I_2.I(120189)), this);
        }
        this.slotId = new SlotId(index);
    }

    /**
     * Runs the loading constructor first, then replaces token with a newly created one, so this
     * object drops any token it loaded from disk.
     */
    public TokenSlot(int index, File directory, LocalEncoder encoder, String label, int minPinLen, String lib, int interfaceVersion)
            throws SoftTokenStructureException, SoftTokenException {
        this(index, directory, encoder);
        this.token = SoftTokenSlot.create(this, label, minPinLen, lib, interfaceVersion);
    }

    LocalEncoder getEncoder() {
        return this.encoder;
    }

    /**
     * Every entry in the directory must be a subdirectory whose name starts with the slot prefix,
     * or the whole load fails. The list is prefilled with nulls so that set can place each slot at
     * its parsed index, which must lie in 0..children.length-1. For example, two entries with
     * suffixes 0 and 2 fail on 2. Indices with no directory stay null, and a non-numeric suffix
     * makes parseInt throw NumberFormatException.
     */
    static List loadSlots(File directory, LocalEncoder encoder) throws SoftTokenStructureException, SoftTokenException {
        File[] children = directory.listFiles();
        List slots = new ArrayList(children.length);
        Collections.addAll(slots, new TokenSlot[children.length]);
        for (int i = 0; i < children.length; i++) {
            File child = children[i];
            if (!(child.isDirectory() && child.getName().startsWith(I.I_2.I(119906)))) {
                throw new SoftTokenStructureException(I.I_2.I(134793));
            }
            String str = child.getName().substring(I.I_2.I(119906).length());
            if (str != null) {
                int pos = Integer.parseInt(str);
                if (pos < 0) {
                    throw new SoftTokenStructureException(I.I_2.I(134714)
                            + pos + I.I_2.I(134754) + child.getName());
                }
                if (pos >= slots.size()) {
                    throw new SoftTokenStructureException(
                            I.I_2.I(134760) + child.getName());
                }

                slots.set(pos, new TokenSlot(pos, child, encoder));
            }
        }
        return slots;
    }

    public boolean isTokenPresent() {
        return (token != null);
    }

    public SlotId getSlotId() {
        return slotId;
    }

    /**
     * The first flag is true only when a token is present; the other two are always false.
     */
    public SlotInformationFlags getSlotInfoFlags() {
        return new SlotInformationFlags(token != null, false, false);
    }

    /**
     * Create a new slot in directory.
     * @throws SoftTokenStructureException
     */
    static TokenSlot createSlot(int slotNumber, File directory, LocalEncoder encoder, String label,
            int minPinLength, String lib, int interfaceVersion) throws SoftTokenStructureException, SoftTokenException {
        // The name is the slot prefix followed by the number, the same form that loadSlots parses
        // back into an index.
        File slotDirectory = new File(directory, I.I_2.I(119906) + slotNumber);
        // An existing directory with that name is refused, so an existing slot directory is never
        // overwritten.
        if (slotDirectory.exists()) {
            throw new SoftTokenException(I.I_2.I(119911) + slotNumber + I.I_2.I(119925)
                    + directory + I.I_2.I(119952));
        }
        slotDirectory.mkdir();
        return new TokenSlot(slotNumber, slotDirectory, encoder, label, minPinLength, lib, interfaceVersion);
    }

    public String getInternalPath() {
    	return this.directory.getAbsolutePath();
    }

    public SoftTokenSlot getToken() {
        return token;
    }

    /**
     * Checks the environment variable first, and the system property with the same name only when
     * the variable is unset. With neither set the minimum is 4, and a non-numeric value makes
     * parseInt throw NumberFormatException.
     */
    public static int loadMinPinLength() {
        String keyValue = System.getenv(I.I_2.I(119954));
        if (keyValue == null) {
            keyValue = System.getProperty(I.I_2.I(119954));
        }
        int minPinLength = 4; // by default, require 4 characters
        if (keyValue != null) {
            minPinLength = Integer.parseInt(keyValue);
        }
        return minPinLength;
    }

}
