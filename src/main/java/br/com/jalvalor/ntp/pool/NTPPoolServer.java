/*
 * Groups NTP hosts under a pool name and asks them for the time in the order they were added,
 * stopping at the first one that answers. addServer fills two parallel lists, hosts and the
 * requesters built for them, so index i in each list refers to the same server. Subclasses fill
 * the pool in their constructors.
 */
package br.com.jalvalor.ntp.pool;

import strings.StringTable;

import br.com.jalvalor.ntp.NtpException;
import br.com.jalvalor.ntp.NtpHost;
import br.com.jalvalor.ntp.NtpRequester;
import br.com.jalvalor.ntp.NtpTimeStamp;

import java.util.ArrayList;

public class NTPPoolServer {
    
    private String poolName;
        
    /**
     * Both lists grow only through addServer, so their sizes always match.
     */
    private ArrayList hosts = new ArrayList();
    private ArrayList requesters = new ArrayList();
    
    public NTPPoolServer(String poolName) {
        this.poolName = poolName;
    }
    
    public void addServer(NtpHost host) {
        this.hosts.add(host);
        this.requesters.add(new NtpRequester(host));
    }
    
    public String getPoolName() {
        return this.poolName;
    }
    
    /**
     * toArray fills a new array, so callers cannot change the pool through it.
     */
    public NtpHost[] getNtpHostList() {
        return (NtpHost[]) this.hosts.toArray(new NtpHost[0]);
    }

    public NtpRequester[] getNtpRequesterList() {
        return (NtpRequester[]) this.requesters.toArray(new NtpRequester[0]);
    }
    
    /**
     * A failing requester makes the loop move on to the next one, and the first success ends the
     * loop. If every server fails or the pool is empty, connectionSuccess stays false and
     * NtpException is thrown.
     */
    public NtpTimeStamp requestDate() throws NtpException {
        NtpTimeStamp ntpTimeStamp = null;
        boolean connectionSuccess = false;
        NtpRequester ntpRequester = null;
        for (int i = 0; i < this.requesters.size(); i++) {
            try {
                ntpRequester = (NtpRequester) this.requesters.get(i);
                ntpTimeStamp = ntpRequester.requestDate();
                connectionSuccess = true;
                break;
            } catch (NtpException e) {
                connectionSuccess = false;
            }
        }
        if (!connectionSuccess) {
            throw new NtpException(StringTable.decode(165687));
        }
        return ntpTimeStamp;
    }

}
