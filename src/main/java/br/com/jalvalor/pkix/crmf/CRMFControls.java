package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.crmf.asn1.Controls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class that includes a list of optional information.
 *
 * <pre>
 *       Controls  ::= SEQUENCE SIZE(1..MAX) OF AttributeTypeAndValue
 * </pre>
 */
public class CRMFControls {

    /**
     * The list of controls, indexed by type.
     */
    private Map controlsByType;

    /**
     * Default constructor.
     */
    public CRMFControls() {
        // The map is keyed by control type, so there is at most one control per type. HashMap
        // order is unspecified, so printing and encoding order need not follow the decoded order.
        controlsByType = new HashMap ();
    }

    /**
     * Constructs a CRMF controls list based on the contents of the provided DER
     * decoded object.
     *
     * @param controlsASN1 a DER decoded controls object
     * @throws CRMFException
     */
    public CRMFControls(Controls controlsASN1) throws CRMFException {
        this ();
        // populate the list with the content of the provided ASN1 object
        for (int i = 0; i < controlsASN1.size(); i++) {
            // getInstance returns null for unregistered types, and addControl skips null, so such
            // controls are dropped here. A repeated type keeps the last control.
            addControl(CRMFControl.getInstance(controlsASN1.get(i)));
        }
    }

    /**
     * Returns all controls contained in the current object.
     *
     * @return an array of @{link CRMFControl} objects
     */
    public CRMFControl[] getControls() {
        CRMFControl[] result = new CRMFControl[controlsByType.size()];
        controlsByType.values().toArray(result);
        return result;
    }

    /**
     * Returns the specific control as identified by the provided control type.
     *
     * @param controlType the control type
     * @return the control implementation object
     */
    public CRMFControl getControl(String controlType) {
        return (CRMFControl) controlsByType.get(controlType);
    }

    /**
     * Includes this control into the list. A <code>null</code> control is
     * ignored; if there is already a <code>CRMFControl</code> for the given
     * control type, then the latter is replaced by the new one provided.
     *
     * @param control a control object
     */
    public void addControl(CRMFControl control) {
        if (control != null) {
            // The key is getType(), the same OID that getAttributeTypeAndValue writes back.
            controlsByType.put(control.getType(), control);
        }
    }

    /**
     * Removes from the list the control specified by the provided control type.
     *
     * @param controlType a control type
     */
    public void removeControl(String controlType) {
        controlsByType.remove(controlType);
    }

    /**
     * Verifies if the current list contains a control for the provided type.
     *
     * @param controlType the queried control
     * @return <code>true</code> if there is a control for the given type.
     */
    public boolean hasControl(String controlType) {
        return controlsByType.containsKey(controlType);
    }

    /**
     * Calculates how many controls are currently on the list.
     *
     * @return the number of controls on the list
     */
    public int size() {
        return controlsByType.size();
    }

    /**
     * Appends into the provided <code>StringBuffer</code> the representation of
     * this object, using the indentation provided by the caller.
     *
     * @param buffer a <code>StringBuffer</code> object
     *
     * @param indent the indentation to be used
     */
    public void toString(StringBuffer buffer, String indent) {
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(184071));
        for (Iterator i = controlsByType.values().iterator(); i.hasNext();) {
            CRMFControl control = (CRMFControl) i.next();
            control.toString(buffer, indent + StringTable.decode(8593));
        }
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }

    /**
     * Converts this list to an equivalent ASN.1 <code>Controls</code> object
     * so it can be easily encoded.
     *
     * @return a ASN1 <code>Controls</code> object
     * @throws CRMFException
     */
    public Controls getASN1Controls() throws CRMFException {
        Controls result = new Controls();
        // An empty map yields an empty Controls. CRMFCertificateRequest checks size() first and
        // does not set such a value.
        for (Iterator i = controlsByType.values().iterator(); i.hasNext();) {
            CRMFControl control = (CRMFControl) i.next();
            result.add(control.getAttributeTypeAndValue());
        }
        return result;
    }

    /**
     * Remove all controls in the list.
     */
    public void clear() {
        controlsByType.clear();
    }

}
