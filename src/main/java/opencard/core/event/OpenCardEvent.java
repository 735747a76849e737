/*
 * Event object that carries an integer identifier next to the standard event source and prints
 * both in its string form.
 */
package opencard.core.event;

import java.util.EventObject;

import strings.StringDecoder;

public class OpenCardEvent extends EventObject
{
  /**
   * Starts at -1, but the only constructor always overwrites it with the caller's value.
   */
  protected int id = -1;

  public OpenCardEvent(Object source, int id) {
    super(source);

    this.id = id;
  }

  @Override
  public String toString() {
    // Begins with the superclass text, then appends the source and the id, each after a decoded
    // label.
    StringBuffer buffer = new StringBuffer(super.toString());
    buffer.append(StringDecoder.decode(281217));
    buffer.append(this.source);
    buffer.append(StringDecoder.decode(281231));
    buffer.append(this.id);
    return buffer.toString();
  }
}
