package br.com.jalvalor.pkix.tsp;

/**
 * A message sent from the time-stamp authority back to the client.
 */
public interface ResponseMessage extends TransactionMessage {
}
