/*
 * Holds an interval split into seconds, minutes, hours and days, each an optional xs:integer
 * element written in that order. The parts are stored as given, with no normalising or summing. A
 * reader converting to one unit must skip null parts and add the rest: for example, 30 seconds, 2
 * minutes and 1 day give 30 + 120 + 86400 = 86550 seconds.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A time interval.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeltaTimeType", propOrder = {"deltaSeconds", "deltaMinutes", "deltaHours", "deltaDays"})
public class DeltaTimeType {

	// Each part is a BigInteger, so large counts do not overflow.
	@XmlElement(name = "DeltaSeconds")
	protected BigInteger deltaSeconds;

	@XmlElement(name = "DeltaMinutes")
	protected BigInteger deltaMinutes;

	@XmlElement(name = "DeltaHours")
	protected BigInteger deltaHours;

	@XmlElement(name = "DeltaDays")
	protected BigInteger deltaDays;

	public BigInteger getDeltaSeconds() {
		return deltaSeconds;
	}

	public void setDeltaSeconds(BigInteger value) {
		this.deltaSeconds = value;
	}

	public BigInteger getDeltaMinutes() {
		return deltaMinutes;
	}

	public void setDeltaMinutes(BigInteger value) {
		this.deltaMinutes = value;
	}

	public BigInteger getDeltaHours() {
		return deltaHours;
	}

	public void setDeltaHours(BigInteger value) {
		this.deltaHours = value;
	}

	public BigInteger getDeltaDays() {
		return deltaDays;
	}

	public void setDeltaDays(BigInteger value) {
		this.deltaDays = value;
	}
}
