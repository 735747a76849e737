package br.com.jalvalor.pkix.tsp;

/**
 * A message sent from the client to the time-stamp authority.
 */
public interface RequestMessage extends TransactionMessage {
}
