/*
 * Implements a CRMF registration control identified by the PKIArchiveOptions OID, keeping its
 * value as an ArchiveOptionsStrategy. decodeValue parses the raw bytes into PKIArchiveOptions and
 * lets ArchiveOptionsStrategy.getInstance choose the concrete strategy. encodeValue asks the
 * strategy for a freshly built PKIArchiveOptions and returns its bytes.
 */
package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.PKIArchiveOptions;
import br.com.jalvalor.pkix.crmf.asn1.PKIXCRMFConstants;

public class ArchiveOptionsControl extends CRMFControl
{
    /**
     * String form of the archive-options OID, computed once in the static block and passed to
     * every constructor.
     */
    public static final String OID;
    private ArchiveOptionsStrategy strategy;
    
    static {
        OID = PKIXCRMFConstants.ID_REGCTRL_PKIARCHIVEOPTIONS.toString();
    }
    
    /**
     * Leaves strategy null, so decodeValue has to run before toStringValue or encodeValue, both of
     * which dereference it.
     */
    protected ArchiveOptionsControl() {
        super(ArchiveOptionsControl.OID);
    }
    
    public ArchiveOptionsControl(final ArchiveOptionsStrategy strategy) {
        super(ArchiveOptionsControl.OID);
        this.strategy = strategy;
    }
    
    public ArchiveOptionsStrategy getStrategy() {
        return this.strategy;
    }
    
    @Override
    protected void toStringValue(final StringBuffer sb, final String str) {
        sb.append(StringTable.decode(2032) + str + StringTable.decode(183866));
        this.strategy.toString(sb, str + StringTable.decode(8593));
    }
    
    @Override
    protected void decodeValue(final byte[] bytes) throws DecodingException, CRMFException {
        final PKIArchiveOptions pkiArchiveOptions = new PKIArchiveOptions();
        pkiArchiveOptions.decode(bytes);
        // Replaces any strategy held before; a CHOICE alternative with no matching strategy
        // surfaces as CRMFException.
        this.strategy = ArchiveOptionsStrategy.getInstance(pkiArchiveOptions);
    }
    
    @Override
    protected byte[] encodeValue() throws EncodingException, CRMFException {
        return this.strategy.getPKIArchiveOptions().getBytes();
    }
}
