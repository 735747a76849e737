package br.com.jalvalor.ssl;

import Strings.StringDecoder;

/**
 * Abstract class that represents the ClientKeyExchangeMsg
 * <BR>
 * This class defines the common structure of all ClientKeyExchangeMsg messages.
 */
abstract class ClientKeyExchangeMsg extends HandshakeMsg {

    /**
     * Creates a ClientKeyExchange with its <i>pConfig</i> associated with this.
     * @param pConfig Instance of the current provider configuration.
     */
    ClientKeyExchangeMsg(SSLProviderConfiguration pConfig) {
        super(pConfig);
        Log.println(Log.MSG_HL, StringDecoder.decode(112406));
    }


    /**
     * Creates a ClientKeyExchangeMsg with its <i>pConfig</i> associated with this  and set its length
     * by the current readed data from <i> message<i>.
     */
    ClientKeyExchangeMsg(Messages message, SSLProviderConfiguration pConfig) {
        // The superclass reads the header from message; subclasses test the resulting length to
        // tell an empty body.
        super(message, pConfig);
        Log.println(Log.MSG_HL, StringDecoder.decode(109602));
    }

    /**
     * Gets the shared secret, used later to generate the Master Key.
     * @return shared secret.
     */
    abstract byte[] getSharedSecret();
}
