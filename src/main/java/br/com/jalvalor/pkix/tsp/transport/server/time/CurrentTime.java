package br.com.jalvalor.pkix.tsp.transport.server.time;

import br.com.jalvalor.pkix.tsp.TSPAccuracy;

import java.util.Date;

/**
 * One reading of a {@link CurrentTimeGenerator}: the time, its accuracy and whether tokens made
 * with it may be ordered by time.
 */
public class CurrentTime {

	private final Date time;
	private final TSPAccuracy tspAccuracy;
	private final boolean ordering;

	/**
	 * Keeps the given Date object itself, not a copy, so changing it later changes what getTime
	 * returns.
	 */
	public CurrentTime(Date time, TSPAccuracy tspAccuracy, boolean ordering) {
		this.time = time;
		this.tspAccuracy = tspAccuracy;
		this.ordering = ordering;
	}

	public Date getTime() {
		return time;
	}

	public TSPAccuracy getTspAccuracy() {
		return tspAccuracy;
	}

	public boolean isOrdering() {
		return ordering;
	}
}
