package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.asn1.Accuracy;

/**
 * <p>
 * Represent an error value associated with the date of the token.
 * </p>
 */
public class TSPAccuracy {
	/**
	 * Zero in any field means that part is absent from the encoded accuracy.
	 */
	private int seconds;
	private int millis;
	private int micros;
	
	public TSPAccuracy() {
		seconds = millis = micros = 0;
	}

	/**
	 * Fields missing from the ASN.1 value stay zero; present values go through the setters, so
	 * out-of-range ones throw.
	 */
	public TSPAccuracy(Accuracy a) {
		if (a.hasSeconds()) this.setSeconds(a.getSeconds().getValue().intValue());
		if (a.hasMillis()) this.setMillis(a.getMillis().getValue().intValue());
		if (a.hasMicros()) this.setMicros(a.getMicros().getValue().intValue());
	}
	
	/**
	 * Zero parts are left out, so an accuracy of 0s, 0ms, 0us encodes as an empty Accuracy.
	 */
	public Accuracy getAccuracy() {
		Accuracy a = new Accuracy();
		if (this.hasSeconds()) a.setSeconds(seconds);
		if (this.hasMillis()) a.setMillis(millis);
		if (this.hasMicros()) a.setMicros(micros);
		return a;
	}
	
	/**
	 * Gets the accuracy error in seconds.
	 * @return The error value in seconds.
	 */
	public int getSeconds() {
		return seconds;
	}

	/**
	 * Sets the accuracy error value in seconds.
	 * @param seconds The error in seconds.
	 */
	public void setSeconds(int seconds) {
		// Seconds have no upper bound, unlike millis and micros, which must stay below 1000.
		if (seconds >= 0)
			this.seconds = seconds;
		else
			throw new IllegalArgumentException(StringTable.get(75917) + seconds);
	}
	
	/**
	 * Gets the accuracy error in thousandths of seconds 
	 * @return The error in thousandths of seconds 
	 */
	public int getMillis() {
		return millis;
	}
	
	/**
	 * Sets the accuracy error in thousandths of seconds.
	 * @param millis the error in thousandth of seconds.
	 * @throws IllegalArgumentException if millis is lower than zero or not lower than 1000.
	 */
	public void setMillis(int millis) throws IllegalArgumentException {
		// Range is 0 to 999; for example 1500 ms must be given as 1 second plus 500 millis.
		if (millis >= 0 && millis < 1000)
			this.millis = millis;
		else
			throw new IllegalArgumentException(StringTable.get(75886) + millis);
	}
	
	/**
	 * Gets the accuracy error in millionth of seconds.
	 * @return The error in millionth of seconds.
	 */
	public int getMicros() {
		return micros;
	}
	
	/**
	 * Sets the accuracy error in millionth of seconds.
	 * @param micros The error in millionth of seconds.
	 * @throws IllegalArgumentException if micros is lower than zero or not lower than 1000.
	 */
	public void setMicros(int micros) throws IllegalArgumentException {
		// Shares its error message with setMillis.
		if (micros >= 0 && micros < 1000)
			this.micros = micros;
		else
			throw new IllegalArgumentException(StringTable.get(75886) + micros);
	}
	
	/**
	 * Tests if the accuracy includes seconds.
	 * @return True if the seconds value is greater than zero.
	 */
	public boolean hasSeconds() {
		// Zero counts as absent, so an explicit zero is indistinguishable from unset.
		return seconds > 0;
	}

	/**
	 * Tests if the accuracy includes millis.
	 * @return true if the milli seconds are not zero.
	 */
	public boolean hasMillis() {
		return millis > 0;
	}
	
	/**
	 * Tests if the accuracy includes micro seconds suffix.
	 * @return true if micro seconds are not zero.
	 */
	public boolean hasMicros() {
		return micros > 0;
	}
	
	/**
	 * Transforms TSPAccuracy into a human readable format
	 * @return TSPAccuracy as a string
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		toString(buffer, "");
		return buffer.toString();
	}
	
	/**
	 * Creates a human readable format for TSPAccuracy, re-using existing buffer
	 * @param theBuffer String buffer that will be used to put the object information
	 */
	public void toString(StringBuffer theBuffer, String theIndent)
	{
		// Only non-zero parts are printed, matching what getAccuracy encodes.
		theBuffer.append(StringTable.get(75843));
		if (hasSeconds()) theBuffer.append(theIndent + StringTable.get(75855) + seconds + StringTable.get(2032));
		if (hasMillis()) theBuffer.append(theIndent + StringTable.get(75866) + millis + StringTable.get(2032));
		if (hasMicros()) theBuffer.append(theIndent + StringTable.get(75876) + micros + StringTable.get(2032));
		theBuffer.append(theIndent + StringTable.get(74910));
	}
}
