/*
 * Supplies the local system clock's current time through one lazily created shared instance, used
 * as a default.
 */
package br.com.jalvalor.pkix.tsp;

import java.util.Date;

public class SimpleTimeSource implements TimeSource {
	private static SimpleTimeSource instance;
	
	public Date getDate() {
		return new Date();
	}
	
	public static SimpleTimeSource getInstance() {
		if (instance == null)
			instance = new SimpleTimeSource();
		
		return instance;
	}
}
