package br.com.jalvalor.ssl;

import Strings.StringDecoder;

/**
 * Estende Exception e serve para indicar erros no estado da
 * máquina.
 *	  
 *=====================================================
 * Methods:	   -> Construtor   ->   chamado pelos métodos do Handshake
 *=====================================================
 *
 */

@SuppressWarnings("serial")
final class HandshakeMsgException extends Exception {
    /**
     * The handshake catch blocks copy this state into machine.state and return 5.
     */
    byte machineState;

    HandshakeMsgException(final String message, final byte newstate) {
        super(message);
        this.machineState = newstate;
        // The message is logged on construction, even if the exception is never thrown.
        Log.println(Log.EXCEPTION, new StringBuffer(StringDecoder.decode(108805)).append(message).toString());
    }

}
