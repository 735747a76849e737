/*
 * Status codes as plain ints taken from the PKIStatus values, plus a table of display texts. As
 * interface fields, all are implicitly public, static and final.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.asn1.PKIStatus;

/**
 * <p>Title: CMPStatus</p>
 * <p>Description: Status codes and strings.</p>
 */
public interface CMPStatus {

    static final int STATUS_ACCEPTED =
            PKIStatus.ACCEPTED.getValue().intValue();
    static final int STATUS_GRANTED_WITH_MODS =
            PKIStatus.GRANTED_WITH_MODS.getValue().intValue();
    static final int STATUS_REJECTION =
            PKIStatus.REJECTION.getValue().intValue();
    static final int STATUS_WAITING =
            PKIStatus.WAITING.getValue().intValue();
    static final int STATUS_REVOCATION_WARNING =
            PKIStatus.REVOCATION_WARNING.getValue().intValue();
    static final int STATUS_REVOCATION_NOTIFICATION =
            PKIStatus.REVOCATION_NOTIFICATION.getValue().intValue();
    static final int STATUS_KEY_UPDATE_WARNING =
            PKIStatus.KEY_UPDATE_WARNING.getValue().intValue();

    /**
     * CMPStatusInfo.toString indexes this seven-entry array directly with its status value, so a
     * status outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    static final String[] statusDescription =
    {
    StringTable.lookup(178869), StringTable.lookup(178878), StringTable.lookup(178905), StringTable.lookup(80129), StringTable.lookup(178914), StringTable.lookup(178933), StringTable.lookup(178957)};

}
