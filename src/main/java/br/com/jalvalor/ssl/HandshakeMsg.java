package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import br.com.jalvalor.license.License;

/**
 * Classe abstrata responsavel por ler o cabeçalho (tipo e tamanho) das
 * mensagens de handshake.
 */
abstract class HandshakeMsg {

	int length;

	protected final SSLProviderConfiguration providerConf;

	HandshakeMsg(SSLProviderConfiguration pconf) {
		License.checkSDKJava();
		length = 0;
		providerConf = pconf;
	}

	/**
	 * Consumes the 4-byte header: the type byte is skipped, then a 24-bit length is read. Example:
	 * 0x00 0x00 0x26 gives 38. If reading fails, length stays 0.
	 */
	HandshakeMsg(final Messages Messages, SSLProviderConfiguration pconf) {
		License.checkSDKJava();
		length = 0;
		length = 0;

		providerConf = pconf;

		try {
			// tipo da mensagem
			Messages.readByte();
			length = (((int) Messages.readByte() & 0xFF) << 16)
					+ (((int) Messages.readByte() & 0xFF) << 8)
					+ (((int) Messages.readByte() & 0xFF) << 0);
		} catch (final MessageException e) {
			Log.println(Log.EXCEPTION, StringDecoder.decode(109049));
		}
	}

	abstract byte[] serialize();
}
