package br.com.jalvalor.sdk.date;

import java.util.Date;

/**
 * Gives the source of the current date the SDK's CRL cache uses: the machine's clock.
 */
public final class CurrentDateFactory {

	/**
	 * A new Date on every call, so callers get the clock at call time, not at class load. The one
	 * instance is shared.
	 */
	private static final ICurrentDate systemDate = new ICurrentDate() {
		@Override
		public Date getCurrentDate() {
			return new Date();
		}
	};

	private CurrentDateFactory() {
	}

	public static ICurrentDate getInstance() {
		return systemDate;
	}
}
