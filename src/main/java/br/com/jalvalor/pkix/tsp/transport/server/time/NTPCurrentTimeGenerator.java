package br.com.jalvalor.pkix.tsp.transport.server.time;

import br.com.jalvalor.ntp.NtpHost;
import br.com.jalvalor.ntp.NtpTimeStamp;
import br.com.jalvalor.pkix.tsp.TSPAccuracy;
import br.com.jalvalor.sdk.date.ntp.NtpCurrentDate;

import java.util.Date;

/**
 * Sets the TSP time according to the NTP time protocol. The accuracy is the
 * delay between the request date and the received current date.
 * 
 * Typical usage is the following: <code><pre>
 *    NTPCurrentTimeGenerator currentTimeGenerator = new NTPCurrentTimeGenerator();
 *    
 *    currentTimeGenerator.addNtpHost(new NtpHost("203.0.113.10"));
 *    currentTimeGenerator.addNtpHost(new NtpHost("203.0.113.11", 123));
 *    
 *    // that's it, now you can use 'currentTimeGenerator' to retrieve timestamps
 * </pre></code>
 */
public class NTPCurrentTimeGenerator implements CurrentTimeGenerator {
	private NtpCurrentDate ntpCurrentDate = new NtpCurrentDate();
	
    public void addNtpHost(NtpHost src) {
    	this.ntpCurrentDate.addNtpHost(src);
    }
    
    @Override
    public CurrentTime generateTime() {
    	NtpTimeStamp ts = this.ntpCurrentDate.getNtpTimeStamp();
        Date tspTime = ts.getPreciseCurrentDate();
        // The accuracy is the round trip between sending the NTP request and receiving the time,
        // in milliseconds.
        long tspDelay = tspTime.getTime() - ts.getPreciseRequestDate().getTime();
        
        TSPAccuracy tspAccuracy = new TSPAccuracy();
        // The cast to int truncates a delay longer than Integer.MAX_VALUE milliseconds.
        tspAccuracy.setMillis((int)tspDelay);
        // Ordering is always false for NTP-derived times.
        CurrentTime currentTime = new CurrentTime(tspTime, tspAccuracy, false);
        return currentTime;
    }
}
