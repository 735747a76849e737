/*
 * Holds a time offset as four separate non-negative counts of seconds, minutes, hours and days,
 * and converts it to and from the ASN.1 DeltaTime type; every count starts at zero.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.DeltaTime;

public class ETSIDeltaTime
{
	private int deltaSeconds;
	private int deltaMinutes;
	private int deltaHours;
	private int deltaDays;

	public ETSIDeltaTime()
	{
		;
	}

	/**
	 * Values pass through the setters, so a negative field in the decoded input throws
	 * IllegalArgumentException instead of being stored.
	 */
	ETSIDeltaTime(DeltaTime deltaTime)
	{
		setDeltaSeconds(deltaTime.getDeltaSeconds().getValue().intValue());
		setDeltaMinutes(deltaTime.getDeltaMinutes().getValue().intValue());
		setDeltaHours(deltaTime.getDeltaHours().getValue().intValue());
		setDeltaDays(deltaTime.getDeltaDays().getValue().intValue());
	}

	/**
	 * A new ASN.1 object is built on each call, and the fields are copied without carrying over,
	 * so 90 seconds stays 90 seconds rather than becoming 1 minute 30.
	 */
	DeltaTime toAsn1()
	{
		DeltaTime asn1Delta = new DeltaTime();
		asn1Delta.setDeltaSeconds(deltaSeconds);
		asn1Delta.setDeltaMinutes(deltaMinutes);
		asn1Delta.setDeltaHours(deltaHours);
		asn1Delta.setDeltaDays(deltaDays);
		return asn1Delta;
	}

	public int getDeltaSeconds()
	{
		return deltaSeconds;
	}

	/**
	 * Zero is accepted and only values below zero are rejected; the other three setters follow the
	 * same rule.
	 */
	public void setDeltaSeconds(int deltaSeconds)
	{
		if (deltaSeconds < 0)
		{
			throw new IllegalArgumentException(StringTable.decode(67646));
		}
		
		this.deltaSeconds = deltaSeconds;
	}

	public int getDeltaMinutes()
	{
		return deltaMinutes;
	}

	public void setDeltaMinutes(int deltaMinutes)
	{
		if (deltaMinutes < 0)
		{
			throw new IllegalArgumentException(StringTable.decode(67618));
		}

		this.deltaMinutes = deltaMinutes;
	}

	public int getDeltaHours()
	{
		return deltaHours;
	}

	public void setDeltaHours(int deltaHours)
	{
		if (deltaHours < 0)
		{
			throw new IllegalArgumentException(StringTable.decode(67592));
		}
		this.deltaHours = deltaHours;
	}

	public int getDeltaDays()
	{
		return deltaDays;
	}

	public void setDeltaDays(int deltaDays)
	{
		if (deltaDays < 0)
		{
			throw new IllegalArgumentException(StringTable.decode(67567));
		}
		this.deltaDays = deltaDays;
	}
	
}
