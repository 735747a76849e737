/*
 * Computes how long the CRL scheduler sleeps before each reload, in milliseconds. A periodic
 * schedule repeats daily, weekly or monthly, aligned to the anchor date; a specific-date schedule
 * fires once. Each nextTime call consumes one step, because it clears firstRun. CacheCRLManager's
 * scheduler loop stops on a non-positive delay, so a specific date already past never triggers a
 * reload.
 */
package br.com.jalvalor.sdk.crl.cache;

import java.util.Date;

public class ScheduleInfo {
	
	public static final int PERIODIC_TYPE = 0;
	public static final int SPECIFIC_DATE_TYPE = 1;

	public static final int DAILY = 0;
	public static final int WEEKLY = 1;
	public static final int MONTHLY = 2;
	
	private int scheduleType;
	private int frequency;
	private Date date;
	private boolean firstRun;
	private long periodMillis;
	
	public ScheduleInfo(int frequency, Date date)
	{
		this.scheduleType = PERIODIC_TYPE;
		this.firstRun = true;
		this.frequency = frequency;
		this.date = date;
		
		// A month is a fixed 30 days, and any frequency value that is not monthly or weekly
		// becomes daily.
		if (this.frequency == MONTHLY)
		{
			this.periodMillis = 30 * 24 * 3600 * 1000L;
		}
		else if (this.frequency == WEEKLY)
		{
			this.periodMillis = 7 * 24 * 3600 * 1000L;
		}
		else
		{
			this.periodMillis = 24 * 3600 * 1000L;
			this.frequency = DAILY;
		}
	}
	
	public ScheduleInfo(Date date)
	{
		this.scheduleType = SPECIFIC_DATE_TYPE;
		this.firstRun = true;
		this.date = date;
	}
	
	public long nextTime()
	{
		long delayFirstRun;
		if (firstRun)
		{
			if (scheduleType == SPECIFIC_DATE_TYPE)
				delayFirstRun = (date.getTime() - System.currentTimeMillis());
			else
				delayFirstRun = computeDelay();
			firstRun = false;
			
			return delayFirstRun;
		}
		else
		{
			if (scheduleType == SPECIFIC_DATE_TYPE)
				return -1;
			else 
				return computeDelay();
		}
	}
	
	private long computeDelay()
	{
		long tempTime;
		// computeDelay runs before nextTime clears firstRun, so only the first delay is aligned to
		// the anchor. With a daily period and an anchor 2h in the past, -2h % 24h is -2h, plus 24h
		// gives 22h.
		if (!firstRun)
			tempTime = periodMillis;
		else if (date.getTime() < System.currentTimeMillis())
				tempTime = (periodMillis + ((date.getTime() - System.currentTimeMillis()) % periodMillis));
		else
		{
				tempTime = ((date.getTime() - System.currentTimeMillis()) % periodMillis);
		}
		return tempTime;
	}
}
