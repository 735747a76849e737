/*
 * Archive-options strategy that sets the archiveRemGenPrivKey flag to true when filling
 * PKIArchiveOptions, and appends a fixed label as its toString value.
 */
package br.com.jalvalor.pkix.crmf;

import strings.StringTable;

import br.com.jalvalor.pkix.crmf.asn1.PKIArchiveOptions;

public class RemGenArcOptionsStrategy
    extends ArchiveOptionsStrategy
{
    public RemGenArcOptionsStrategy() {
        super(ArchiveOptionsStrategy.ARCHIVE_REM_GEN_PRIV_KEY);
    }
    
    protected void fillPKIArchiveOptions(PKIArchiveOptions opt) {
        opt.setArchiveRemGenPrivKey(true);
        return;
    }

    protected void toStringValue(StringBuffer sb, String tab) {
        sb.append(StringTable.get(183098));
    }
}
