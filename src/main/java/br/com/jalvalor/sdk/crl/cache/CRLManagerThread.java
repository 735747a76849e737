/*
 * Runs as a daemon that keeps one CRL point's entry in CacheCRLManager current. Each round fetches
 * the cached entry, downloading and adding it if missing, and then decides whether to download
 * again. It replaces the entry only when the new CRL number is higher, then sleeps until the next
 * update or for one minute. The loop ends when the entry has no CRL or the sleep is interrupted,
 * and the point is then removed from the cache.
 */
package br.com.jalvalor.sdk.crl.cache;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.UnsupportedMethodException;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.sdk.crl.CRLPointInfo;
import br.com.jalvalor.sdk.crl.ICRLRepository;
import br.com.jalvalor.sdk.date.CurrentDateFactory;

import java.util.Date;

import org.apache.log4j.Logger;

public class CRLManagerThread extends Thread {
    private static final Logger LOG = Logger.getLogger(CRLManagerThread.class.getName());
    private CRLPointInfo pointInfo;
    private ICRLRepository repository;
    private boolean append;

    public CRLManagerThread(CRLPointInfo caPk, ICRLRepository repository, boolean append) {
        this.pointInfo = caPk;
        this.repository = repository;
        // Without a CA name the thread keeps its default name; if building the name throws, a
        // fixed fallback name is used.
        if (this.pointInfo.getCaName() != null) {
            try {
                this.setName(StringTable.decode(-12152) + this.pointInfo.getCaName().getName());
            } catch (Exception e) {
                this.setName(StringTable.decode(-12133));
            }
        }

        // A daemon thread does not keep the JVM running once other threads finish.
        this.setDaemon(true);
        this.append = append;
    }

    public void run() {
        boolean finish = false;

        boolean crlExpiring;
        while(!finish) {
            CRLCacheInfo info = CacheCRLManager.getInstance().getCRLCacheInfo(this.pointInfo);
            if (info == null) {
                info = CacheCRLManager.downloadCRL(this.pointInfo, this.repository, true, this.append);
                CacheCRLManager.getInstance().add(info);
            }

            X509CRLImpl currentCRL = info.getCRLPointInfo().getCrl();
            Date now = CurrentDateFactory.getInstance().getCurrentDate();
            crlExpiring = false;
            // A value of -1 means not yet chosen: a successful checkNewAvailable sets one minute,
            // otherwise it is derived from nextUpdate further down.
            long minRefreshTime = -1L;

            try {
                crlExpiring = CacheCRLManager.checkNewAvailable(info);
                LOG.debug(StringTable.decode(-12337) + info.getCRLPointInfo().getCaName() + StringTable.decode(1359) + info.getCRLPointInfo().getCrlIdentifier() + StringTable.decode(-12320) + (info.getCRLPointInfo().getCrl() != null ? info.getCRLPointInfo().getCrl().getCRLNumber() : Integer.valueOf(-1)) + StringTable.decode(10293) + (crlExpiring ? StringTable.decode(-12316) : StringTable.decode(-12312)) + StringTable.decode(-12304) + new Date());
                minRefreshTime = 60000L;
            } catch (UnsupportedMethodException e) {
                LOG.debug(StringTable.decode(-12294) + info.getCRLPointInfo().getCaName() + StringTable.decode(1359) + info.getCRLPointInfo().getCrlIdentifier() + StringTable.decode(-12279) + e.getMessage());
            }

            // Downloads again when there is no CRL, a newer one was reported, or nextUpdate is at
            // most two minutes away. For example, 90 s away gives 90000 <= 120000, so a download
            // happens.
            if (currentCRL == null || crlExpiring || currentCRL.getNextUpdate().getTime() - now.getTime() <= 120000L) {
                CRLCacheInfo newCacheInfo = CacheCRLManager.downloadCRL(this.pointInfo, this.repository, true, this.append);
                if (newCacheInfo.getStatus() == CRLCacheInfo.STATUS_OK) {
                    LOG.debug(StringTable.decode(-12274) + newCacheInfo.getCRLPointInfo().getCaName() + StringTable.decode(1359) + newCacheInfo.getCRLPointInfo().getCrlIdentifier() + StringTable.decode(-12264) + newCacheInfo.getStoreDate() + StringTable.decode(-12258) + newCacheInfo.getCRLPointInfo().getCrl().getThisUpdate() + StringTable.decode(-12243) + newCacheInfo.getCRLPointInfo().getCrl().getNextUpdate() + StringTable.decode(-12228) + newCacheInfo.getCRLPointInfo().getCrl().getCRLNumber());
                    // An equal CRL number keeps the current entry and only moves its store date
                    // forward, and a lower number is ignored. A higher number, or no current CRL,
                    // replaces the cache entry.
                    if (currentCRL != null && newCacheInfo.getCRLPointInfo().getCrl().getCRLNumber().compareTo(currentCRL.getCRLNumber()) <= 0) {
                        if (currentCRL != null && newCacheInfo.getCRLPointInfo().getCrl().getCRLNumber().compareTo(currentCRL.getCRLNumber()) == 0) {
                            LOG.debug(StringTable.decode(-12192) + newCacheInfo.getCRLPointInfo().getCaName() + StringTable.decode(-12162) + newCacheInfo.getStoreDate());
                            info.setStoreDate(newCacheInfo.getStoreDate());
                        }
                    } else {
                        LOG.debug(StringTable.decode(-12214) + newCacheInfo.getCRLPointInfo().getCaName() + StringTable.decode(1729));
                        CacheCRLManager.getInstance().add(newCacheInfo);
                        info = newCacheInfo;
                    }
                }
            }

            if (info.getCRLPointInfo().getCrl() != null) {
                // Example: nextUpdate 10 minutes away gives a sleep of 600000 ms; if nextUpdate
                // has already passed, the sleep is 60000 ms.
                if (minRefreshTime < 0L) {
                    now = CurrentDateFactory.getInstance().getCurrentDate();
                    long expire = info.getCRLPointInfo().getCrl().getNextUpdate().getTime() - now.getTime();
                    minRefreshTime = expire < 0L ? 60000L : expire;
                }
            } else {
                // Even after a download attempt there is no CRL, so the loop stops instead of
                // sleeping.
                finish = true;
            }

            if (!finish) {
                try {
                    Thread.sleep(minRefreshTime);
                } catch (InterruptedException e) {
                    finish = true;
                }
            }
        }

        CacheCRLManager.getInstance().remove(this.pointInfo);
    }
}
