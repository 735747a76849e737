package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIStatusInfo;

/**
 * <p>Title: CMPStatusInfo</p>
 * <p>Description: Information about status in CMP messages.</p>
 *
 * The status information returned from a CMP server is created by
 * the CMPProvider. It is also possible to create and analyze this CMPStatusInfo
 * class directly to send an error message inside the entityInfo.
 */
public class CMPStatusInfo implements CMPStatus {

    /**
     * Not range-checked, yet toString indexes statusDescription with it, so a value outside the
     * array makes toString throw.
     */
    private int status;
    private CMPFreeText statusString;
    private CMPFailureInfo failureInfo;

    /**
     * Creates a status info with status value CMPStatus.STATUS_ACCEPTED
     */
    public CMPStatusInfo() {
        status = STATUS_ACCEPTED;
    }

    /**
     * Creates a status info with the given status value.
     *
     * @param status the status, see CMPStatus
     */
    public CMPStatusInfo(int status) {
        // Any int is accepted here; only the CMPStatus values are meaningful.
        this.status = status;
    }

    protected CMPStatusInfo(PKIStatusInfo info) {

        Debug.checkParam(info != null, StringTable.lookup(-12892));

        status = info.getStatus().getValue().intValue();

        if (info.hasStatusString()) {
            statusString = new CMPFreeText(info.getStatusString());
        }
        if (info.hasFailInfo()) {
            failureInfo = new CMPFailureInfo(info.getFailInfo());
        }
    }

    /**
     * Returns status value, see CMPStatus
     *
     * @return the status value
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the status, see CMPStatus
     *
     * @param status the status to be set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public PKIStatusInfo getStatusInfo() {
        PKIStatusInfo info = new PKIStatusInfo();
        info.setStatus(status);
        // An empty status string is left out of the encoding, just like a null one.
        if (statusString != null && statusString.size() > 0) {
            info.setStatusString(statusString.getPKIFreeText());
        }
        if (failureInfo != null) {
            info.setFailInfo(failureInfo.getPKIFailureInfo());
        }
        return info;
    }

    /**
     * Returns the failure information
     *
     * @return the failure information
     */
    public CMPFailureInfo getFailureInfo() {
        return failureInfo;
    }

    /**
     * Sets the failure information
     *
     * @param info the failure information
     */
    public void setFailureInfo(CMPFailureInfo info) {
        Debug.checkParam(info != null, StringTable.lookup(178155));
        failureInfo = info;
    }

    /**
     * Returns the status string
     *
     * @return the status string
     */
    public CMPFreeText getStatusString() {
        return statusString;
    }

    /**
     * Sets the status string
     *
     * @param statusString the status string
     */
    public void setStatusString(CMPFreeText statusString) {
        Debug.checkParam(statusString != null, StringTable.lookup(178126));
        this.statusString = statusString;
    }

    /**
     *
     * @return the string representation of this object
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        return sb.toString();
    }

    /**
     *
     * @param result the string representation is appended to this buffer
     * @param indentation this indentation is used
     */
    public void toString(StringBuffer result, String indentation) {
        result.append(StringTable.lookup(177661));
        // A status outside statusDescription throws ArrayIndexOutOfBoundsException here.
        result.append(indentation + StringTable.lookup(177676)
                + statusDescription[status] + StringTable.lookup(2032));
        if (failureInfo != null) {
            result.append(indentation + StringTable.lookup(177686));
            failureInfo.toString(result, indentation + StringTable.lookup(8593));
            result.append('\n');
        }
        if (statusString != null) {
            result.append(indentation + StringTable.lookup(177702));
            statusString.toString(result, indentation + StringTable.lookup(8593));
            result.append('\n');
        }
        result.append(indentation + StringTable.lookup(74910));
    }
}
