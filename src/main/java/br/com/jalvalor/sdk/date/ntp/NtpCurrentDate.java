/*
 * Supplies the current date from an NTP server pool and falls back to the local clock when the
 * pool request fails. Hosts can be added to the pool after construction, and the raw pool
 * timestamp is also available.
 */
package br.com.jalvalor.sdk.date.ntp;

import strings.StringTable;

import br.com.jalvalor.ntp.NtpException;
import br.com.jalvalor.ntp.NtpHost;
import br.com.jalvalor.ntp.NtpTimeStamp;
import br.com.jalvalor.ntp.pool.NTPPoolServer;
import br.com.jalvalor.sdk.date.ICurrentDate;

import java.util.Date;

public class NtpCurrentDate implements ICurrentDate {
	protected NTPPoolServer ntpPoolServer;
	
	public NtpCurrentDate() {
		this.ntpPoolServer = new NTPPoolServer(StringTable.decode(226422)); //$NON-NLS-1$
	}
	
	public NtpCurrentDate(NTPPoolServer ntPoolServer){
		this.ntpPoolServer = ntPoolServer;
	}
	
	public void addNtpHost(NtpHost ntpHost){
		this.ntpPoolServer.addServer(ntpHost);
	}
	
	@Override
	public Date getCurrentDate() {
		try {
			return this.ntpPoolServer.requestDate().getPreciseCurrentDate();
		} catch (NtpException e) {
			// Any NtpException yields the local system time, so callers always get a non-null
			// Date.
			return new Date();
		}
	}

	public NtpTimeStamp getNtpTimeStamp(){
		try {
			return this.ntpPoolServer.requestDate();
		} catch (NtpException e) {
			// Unlike getCurrentDate there is no fallback, so callers must handle a null result.
			return null;
		}
	}
}
