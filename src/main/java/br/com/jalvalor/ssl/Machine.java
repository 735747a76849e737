package br.com.jalvalor.ssl;

/**
 * The handshake state of one socket, shared by its manager, handshake, alert and change
 * cipher spec handlers. 0: no handshake yet; 1: established; -1: aborted; 2 to 22: the
 * handshake steps; 31 to 42: the alert to be sent next.
 */
final class Machine {

    int state;
}
