/*
 * Holds one message value for a mnemonic and locale, with its projects, an optional integer,
 * mutable flags and a rank that drives ordering.
 */
package br.com.jalvalor.i18n;

import java.util.Date;
import java.util.Set;

public class MessageRecord implements Comparable {
	public final String mnemonic;
	public final Date updateTime;
	public final String localeCode;
	public final String value;
	public final String normValue;
	public final Set projectNames;
	public final Integer intValue;

	public boolean duplicate = false;
	public boolean complete = false;
	public double rank = 0.0;

	public MessageRecord(final String mnemonic, final Date updateTime, final String localeCode, final String value, final Set projectNames, final Integer intValue) {
		this.mnemonic = mnemonic;
		this.updateTime = updateTime;
		this.localeCode = localeCode;
		this.value = value;
		// value must be non-null; normValue is its trimmed, upper-cased form.
		this.normValue = value.trim().toUpperCase();
		this.projectNames = projectNames;
		this.intValue = intValue;
	}

	/**
	 * Higher rank sorts first, so ranks 2.0 and 1.0 order as 2.0 then 1.0. Ties fall back to the
	 * mnemonic, then the locale code.
	 */
	@Override
	public int compareTo(final Object other) {
		final MessageRecord o = (MessageRecord) other;
		if (this.rank > o.rank) {
			return -1;
		}
		if (this.rank < o.rank) {
			return 1;
		}
		int c = this.mnemonic.compareTo(o.mnemonic);
		if (c != 0) {
			return c;
		}
		return this.localeCode.compareTo(o.localeCode);
	}

	/**
	 * Two records are equal when their mnemonic and locale code match, regardless of value or
	 * rank.
	 */
	@Override
	public boolean equals(final Object other) {
		final MessageRecord o = (MessageRecord) other;
		return this.mnemonic.equals(o.mnemonic) && this.localeCode.equals(o.localeCode);
	}

	public Integer getIntValue() {
		return intValue;
	}
}
