package br.com.jalvalor.ssl;

/**
 * The HelloRequest message (type 0, empty body), by which a server asks for a new handshake.
 */
final class HelloRequestMsg extends HandshakeMsg {

    HelloRequestMsg(SSLProviderConfiguration providerConf) {
        super(providerConf);
    }

    HelloRequestMsg(Messages messages, SSLProviderConfiguration providerConf) {
        super(messages, providerConf);
    }

    byte[] serialize() {
        return new byte[] { 0, 0, 0, 0 };
    }
}
