/*
 * Holds a delta time as four separate non-negative int components (seconds, minutes, hours and
 * days) and converts it to and from the JAXB DeltaTimeType, whose fields are BigInteger. Parsed
 * values pass through the same setters as caller values, so the non-negative rule holds for both
 * sources.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.ades.xades.signingpolicy.jaxb.DeltaTimeType;

import java.math.BigInteger;

/**
 * <p>
 * Tempo total que pode ser transcorrido no período de cálculo da assinatura.
 * </p>
 */
public class ETSIDeltaTime {

  private int deltaSeconds;
  private int deltaMinutes;
  private int deltaHours;
  private int deltaDays;

  /**
   * Cria a instância de do delta tempo.
   */
  public ETSIDeltaTime() {
  }

  /**
   * Each component goes through its setter, so a negative value throws IllegalArgumentException
   * after the earlier components are already set. intValue keeps only the low 32 bits, so a value
   * above Integer.MAX_VALUE may turn negative and be rejected, or may wrap to a different positive
   * value.
   */
  ETSIDeltaTime(DeltaTimeType deltaTime) {
    setDeltaSeconds(deltaTime.getDeltaSeconds().intValue());
    setDeltaMinutes(deltaTime.getDeltaMinutes().intValue());
    setDeltaHours(deltaTime.getDeltaHours().intValue());
    setDeltaDays(deltaTime.getDeltaDays().intValue());
  }

  /**
   * Widening int to BigInteger never loses a value, and nothing is normalised: 90 seconds is
   * written as 90 seconds, not as 1 minute and 30 seconds.
   */
  DeltaTimeType toDeltaTimeType() {
    DeltaTimeType dtt = new DeltaTimeType();
    dtt.setDeltaSeconds(BigInteger.valueOf(this.deltaSeconds));
    dtt.setDeltaMinutes(BigInteger.valueOf(this.deltaMinutes));
    dtt.setDeltaHours(BigInteger.valueOf(this.deltaHours));
    dtt.setDeltaDays(BigInteger.valueOf(this.deltaDays));
    return dtt;
  }

  /**
   * 
   * @return TTT encoded as seconds.
   */
  public int getDeltaSeconds() {
    return deltaSeconds;
  }

  /**
   * Zero is accepted, and every component starts at 0 in a new instance, so an untouched component
   * is written as 0.
   */
  public void setDeltaSeconds(int deltaSeconds) {
    if (deltaSeconds < 0) {
      throw new IllegalArgumentException(StringTable.get(67646));
    }
    this.deltaSeconds = deltaSeconds;
  }

  /**
   * @return TTT encoded as minutes.
   */
  public int getDeltaMinutes() {
    return deltaMinutes;
  }

  public void setDeltaMinutes(int deltaMinutes) {
    if (deltaMinutes < 0) {
      throw new IllegalArgumentException(StringTable.get(67618));
    }
    this.deltaMinutes = deltaMinutes;
  }

  /**
   * @return TTT encoded as hours.
   */
  public int getDeltaHours() {
    return deltaHours;
  }

  public void setDeltaHours(int deltaHours) {
    if (deltaHours < 0) {
      throw new IllegalArgumentException(StringTable.get(67592));
    }
    this.deltaHours = deltaHours;
  }

  /**
   * @return TTT encoded as days.
   */
  public int getDeltaDays() {
    return deltaDays;
  }

  public void setDeltaDays(int deltaDays) {
    if (deltaDays < 0) {
      throw new IllegalArgumentException(StringTable.get(67567));
    }
    this.deltaDays = deltaDays;
  }
}
