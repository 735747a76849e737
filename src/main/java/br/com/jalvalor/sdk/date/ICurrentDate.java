package br.com.jalvalor.sdk.date;

import java.util.Date;

/**
 * A source of the current date.
 */
public interface ICurrentDate {

	/**
	 * Each call may give a different instant, so callers read it once per check.
	 */
	public Date getCurrentDate();
}
