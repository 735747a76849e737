package br.com.jalvalor.ssl;

import strings.StringDecoder;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * Representa uma mensagem ServerKeyExchange.
 */
abstract class ServerKeyExchangeMsg extends HandshakeMsg
{
    /**
     * Chave pública do servidor.
     */
    protected PublicKey publicKey;

    /**
     * Chave privada do servidor.
     */
    protected PrivateKey privateKey;

    /**
     * Assinatura dos parâmetros.
     */
    protected byte[] signature;

    /**
     * Random do cliente.
     */
    private byte[] clientRandom;

    /**
     * Random do servidor.
     */
    private byte[] serverRandom;

    /**
     * Cria uma mensagem do tipo ServerKeyExchange.
     */
    ServerKeyExchangeMsg(final byte[] clientRandom, final byte[] serverRandom, final SSLProviderConfiguration providerConf)
    {
        super(providerConf);
        Log.println(Log.MSG_HL, StringDecoder.decode(111518));
        signature = null;
        this.clientRandom = clientRandom;
        this.serverRandom = serverRandom;
    }

    /**
     * Cria uma mensagem do tipo ServerKeyExchange.
     */
    ServerKeyExchangeMsg(final Messages messages, final byte[] clientRandom, final byte[] serverRandom,
                         final SSLProviderConfiguration providerConf)
    {
        super(messages, providerConf);
        Log.println(Log.MSG_HL, StringDecoder.decode(112093));
        signature = null;
        this.clientRandom = clientRandom;
        this.serverRandom = serverRandom;
    }

    /**
     * Obtém a chave pública.
     *
     * @return a chave pública do servidor.
     */
    PublicKey getPublicKey()
    {
        return publicKey;
    }

    /**
     * Obtém a chave privada.
     *
     * @return A chave privada do servidor.
     */
    PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    /**
     * Realiza o cálculo da função hash sobre os randoms e a mensagem.
     *
     * @param digest Algoritmo de hash que será usado.
     * @param msg Mensagem a ser hasheada.
     *
     * @exception Exception Quando o cálculo falhar.
     *
     * @return Array contendo o hash.
     */
    private byte[] computeHash(final String digest, final byte[] msg)
                               throws Exception
    {
        final MessageDigest md = providerConf.getCipherSpecHash().createMessageDigest(digest);
        // The hash covers the client random, then the server random, then the parameters;
        // verification only matches if this order is the same on both sides.
        md.update(clientRandom);
        md.update(serverRandom);
        return md.digest(msg);
    }

    /**
     * Retorna os parâmetros da requisição em um Array de bytes.
     *
     * @return Array contendo os parâmetros da requisição.
     */
    protected abstract byte[] paramsToArray();

    /**
     * O algoritmo de assinatura ou verificação constrói um array de bytes
     * formado pelo nonce do cliente, nonce do servidor e os parâmetros do
     * servidor e sobre este determina a assinatura ou realiza a verificação nele.
     * Caso o certificado do servidor seja RSA, a assinatura é feita com cifra RSA
     * sobre os hashes concatenados.
     *
     * @param certificate Certificado que será utilizado para assinar ou verificar a mensagem.
     * @param isSigning Se true irá assinar a mensagem senão irá verificá-la.
     *
     * @exception HandshakeMsgException Quando a assinatura falhar ou a verificação
     * não satisfizer.
     */
    private void signOrVerify(final SSLX509Certificate certificate, final boolean isSigning)
                              throws HandshakeMsgException
    {
        try {
            Signature sign = null;
            final byte[] msg = paramsToArray();
            boolean err = false;
            final byte certificateType = certificate.getType();
            if ( certificateType == SSLX509Certificate.CERTTYPE_RSA_SIGN ||
                 certificateType == SSLX509Certificate.CERTTYPE_RSA_EPHEMERAL_DH )
            {
                // Assinatura RSA sobre os dois hashes concatenados
                final int modLength = 16 + 20;
                final byte[] tbs = new byte[modLength];
                // Each hash is computed separately over the same randoms and parameters, and only
                // fixed-size prefixes are copied; a digest shorter than 16 or 20 bytes throws.
                System.arraycopy(computeHash(StringDecoder.decode(101669),
                                   msg), 0, tbs, 0, 16);
                System.arraycopy(computeHash(StringDecoder.decode(101744),
                                   msg), 0, tbs, 16, 20);

                // Gera um randomico para a assinatura ou verificação da mensagem
                final SecureRandom seed = new SecureRandom();

                Cipher cipher = null;
                if (isSigning) {
                    cipher = providerConf.getRSASignServerKeyExch().createCipher(StringDecoder.decode(
                                                                             101665));
                    cipher.init(Cipher.ENCRYPT_MODE, certificate.
                                                  getPrivateKey(), seed);
                    signature = cipher.doFinal(tbs);

                } else {
                    cipher = providerConf.getRSAVerServerKeyExch().createCipher(StringDecoder.decode(
                            101665));
                    cipher.init(Cipher.DECRYPT_MODE, certificate.
                                                getPublicKey(), seed);

                    // Verification decrypts the signature with the public key and compares the
                    // result byte by byte with the rebuilt 36-byte value; any difference in length
                    // or content fails.
                    final byte[] tmpSignature = cipher.doFinal(signature);
                    if (tmpSignature.length != tbs.length)
                        err = true;
                    else {
                        for (int n = 0; n < tmpSignature.length; n++)
                            if (tmpSignature[n] != tbs[n]) {
                                err = true;
                                break;
                            }
                    }
                }

            // Algoritmo de assinatura DSA do padrão
            } else {
                if (isSigning) {
                    // The Signature algorithm is chosen from the type of the server key,
                    // not from the certificate's own signature OID.
                    sign = providerConf.getDSASignSrvKeyExchange().createSignature(certificate.getPrivateKey().getAlgorithm());
                    sign.initSign(certificate.getPrivateKey());

                    sign.update(clientRandom);
                    sign.update(serverRandom);
                    sign.update(msg);

                    signature = sign.sign();
                } else {
                    sign = providerConf.getDSAVerSrvKeyExchange().createSignature(certificate.getPublicKey().getAlgorithm());
                    sign.initVerify(certificate.getPublicKey());

                    sign.update(clientRandom);
                    sign.update(serverRandom);
                    sign.update(msg);
                    err = !(sign.verify(signature));
                }
            }

            // Both a failed check and any exception end up as the same alert 34, because the inner
            // throw is caught by the catch block below.
            if (err)
                throw new HandshakeMsgException("", (byte) 34);

        } catch (final Exception ex) {
            throw new HandshakeMsgException(StringDecoder.decode(109641), (byte) 34);
        }
    }

    /**
     * Assina os parâmetros utilizando a chave privada do servidor.
     *
     * @param certificate Certificado que será utilizado para assinar a mensagem.
     *
     * @exception HandshakeMsgException Quando a geração e assinatura falhar.
     */
    protected void applySignature(final SSLX509Certificate certificate)
            throws HandshakeMsgException
    {
        signOrVerify(certificate, true);
        // Two extra bytes hold the signature length prefix written in serialize; the length field
        // must include them.
        length += signature.length + 2;
    }

    /**
     * Verifica se a assinatura dos parâmetros pode ser verificada utilizando
     * a chave publica do servidor.
     *
     * @param certificate Certificado que será utilizado para verificar a assinatura.
     *
     * @throws HandshakeMsgException Quando a geração e verificação falhar.
     */
    protected void verifySignature(final SSLX509Certificate certificate)
        throws HandshakeMsgException
    {
        signOrVerify(certificate, false);
    }

    byte[] serialize()
    {
        byte[] result = null;
        byte[] msg = null;

        // This assumes that length already equals the parameter size plus the signature and its
        // 2-byte prefix, as set by the subclass and by applySignature.
        result = new byte[length + 4];

        // Serializa o cabeçalho
        result[0] = (byte) 12;
        result[1] = (byte) ((length >>> 16) & 0xFF);
        result[2] = (byte) ((length >>> 8) & 0xFF);
        result[3] = (byte) ((length >>> 0) & 0xFF);

        msg = paramsToArray();
        System.arraycopy(msg, 0, result, 4, msg.length);

        if (signature != null) {
            // Insere a assinatura na mensagem
            result[msg.length + 4] = (byte) ((signature.length >>> 8) & 0xFF);
            result[msg.length + 5] = (byte) ((signature.length >>> 0) & 0xFF);
            System.arraycopy(signature, 0, result, msg.length + 6, signature.length);
        }

        return result;
    }
}
