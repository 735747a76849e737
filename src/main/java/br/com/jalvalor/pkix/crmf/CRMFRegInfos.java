package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.crmf.asn1.RegInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Represents a RegInfo collection of a Certificate Request.</p>
 *
 */
public class CRMFRegInfos {

    /** Map of CRMFRegInfos indexed by their type. */
    private Map controls;

    /** Creates an empty CRMFRegInfos object. */
    public CRMFRegInfos() {
        // The map is keyed by control type, so at most one entry per type is held.
        this.controls = new HashMap();
    }

    /**
     * Creates a CRMFRegInfos object, decoding the entries of a RegInfo.
     *
     * @param regInfo RegInfo object of the Certificate Request
     * @throws CRMFException parsing error
     */
    public CRMFRegInfos(final RegInfo regInfo) throws CRMFException {
        this();
        for (int i = 0; i < regInfo.size(); i++) {
            // If two entries share a type, the later one replaces the earlier. An entry of an
            // unregistered type is kept as a DefaultRegInfo.
            addControl(CRMFRegInfo.getInstance(regInfo.get(i)));
        }
    }

    /**
     * Returns the controls which are currently on this collection.
     *
     * @return the controls which are currently on this collection.
     */
    public CRMFRegInfo[] getRegInfo() {
        // The order comes from the HashMap, so it need not match the order of the decoded RegInfo.
        final CRMFRegInfo[] result = new CRMFRegInfo[this.controls.size()];
        this.controls.values().toArray(result);
        return result;
    }

    /**
     * Returns the CRMFRegInfo with the type specified.
     *
     * @param type Type of the CRMFRegInfo.
     * @return The CRMFRegInfo with the specified type, if exists, or null otherwise.
     */
    public CRMFRegInfo getControl(final String type) {
        return (CRMFRegInfo) this.controls.get(type);
    }

    /**
     * Adds a new control to this list of controls.
     *
     * @param control Control to be added. The value null is accepted but ignored.
     */
    public void addControl(final CRMFRegInfo control) {
        if (control != null) {
            // Replaces any existing control of the same type.
            this.controls.put(control.getType(), control);
        }
    }

    /**
     * Removes a control of the specified type from this list of controls. If the
     * control does not exist, this method has no effect.
     *
     * @param type Type of the control to be removed.
     */
    public void removeControl(final String type) {
        this.controls.remove(type);
    }

    /**
     * Verifies if there's a control of the specified type.
     *
     * @param type Type of the control to search.
     * @return true if there's a control of the specified type, false otherwise.
     */
    public boolean hasControl(final String type) {
        return this.controls.containsKey(type);
    }

    /**
     * Returns the number of controls on this list.
     *
     * @return number of controls on this list.
     */
    public int size() {
        return this.controls.size();
    }

    /**
     * Appends a description of this regInfo list to a buffer.
     *
     * @param buffer buffer to which this control collection shall be appended.
     * @param indent Indent format to beautify the output. When a line is added
     *        to the buffer, it is recommended to prefix it with the indent.
     */
    public void toString(final StringBuffer buffer, final String indent) {
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(186491));
        for (final Iterator iterator = this.controls.values().iterator(); iterator.hasNext();) {
            final CRMFRegInfo curr = (CRMFRegInfo) iterator.next();
            // Each entry is nested one indent level under the collection header.
            curr.toString(buffer, indent + StringTable.decode(8593));

        }
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
    }

    /**
     * Returns a String with description of this collection of controls.
     */
    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }

    /**
     * Removes all controls.
     */
    public void clear() {
        this.controls.clear();
    }

    /**
     * Returns the ASN1 version RegInfo object of this list of controls.
     *
     * @return the ASN1 version RegInfo object of this list of controls.
     * @throws CRMFException Error creating the ASN.1 objects for the controls
     *         on this list.
     */
    public RegInfo getASN1RegInfo() throws CRMFException {
        final RegInfo result = new RegInfo();
        // The ASN.1 output follows HashMap iteration order, so re-encoding can reorder the entries
        // compared with the input.
        for (final Iterator iterator = this.controls.values().iterator(); iterator.hasNext();) {
            final CRMFRegInfo curr = (CRMFRegInfo) iterator.next();
            result.add(curr.getAttributeTypeAndValue());
        }
        return result;
    }
}
