/*
 * Models the empty-bodied ServerHelloDone handshake message; both constructors fix length at zero
 * and log.
 */
package br.com.jalvalor.ssl;

import strings.StringDecoder;

/**
 * Representa a mensagem do tipo ServerHelloDone.
 *
 * <ul>
 * <li>Tamanho da mensagem: 0 bytes.</li>
 * </ul>
 *
 */
class ServerHelloDoneMsg extends HandshakeMsg
{
    ServerHelloDoneMsg(final SSLProviderConfiguration providerConf)
    {
        super(providerConf);
        length = 0;
        Log.println(Log.MSG_HL, StringDecoder.decode(111401));
    }

    ServerHelloDoneMsg(final Messages messages, final SSLProviderConfiguration providerConf)
    {
        super(messages, providerConf);
        length = 0;
        Log.println(Log.MSG_HL, StringDecoder.decode(111933));
    }

    byte[] serialize()
    {
        byte[] result = null;

        // Only the four-byte header: type 14, then a 24-bit big-endian body length of zero.
        result = new byte[4];
        result[0] = (byte) 14;
        result[1] = 0;
        result[2] = 0;
        result[3] = 0;
        return result;
    }
}
