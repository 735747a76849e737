package br.com.jalvalor.ssl;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <i>CERTIFICATE_REQUEST</i> handshake message. The object of this class can be sent (by a SSL/TLS server)
 * or received (by a SSL/TLS client) through the handshake protocol.
 * 
 */
class CertificateRequestMsg extends HandshakeMsg {

    // certificate types field
    byte[] certTypes = null;

    // list of known names of certificates - encoded
    List dNames = new ArrayList(3);

    // controla tamanho da lista
    private final int INCREMENT = 3;

    /**
     * Creates a certificate request message.
     * 
     * @param caCertificateList
     *            certificate authorities list.
     * @param ciphersuite
     *            Ciphersuite contains the certificate type to create cert
     *            types field.
     * @throws HandshakeMsgException
     *             when an error occurs to make the message.
     */
    CertificateRequestMsg(SSLX509Certificate[] caCertificateList, Ciphersuite ciphersuite, SSLProviderConfiguration providerConf) throws HandshakeMsgException {
        super(providerConf);

        Log.println(Log.MSG_HL, "Message sending: CERTIFICATE_REQUEST");

        // The type codes follow the names printed in showMessageLog: 1 RSA_SIGN, 2 DSS_SIGN, 3
        // RSA_FIXED_DH, 4 DSS_FIXED_DH.
        switch (ciphersuite.getCertificateType()) {
        case 1:
            if (ciphersuite.getKeyExchAlgorithm().equals("RSA")) {
                certTypes = new byte[2];
                certTypes[0] = 1;
                certTypes[1] = 2;
            } else {
                certTypes = new byte[1];
                certTypes[0] = 1;
            }
            break;
        case 2:
            certTypes = new byte[1];
            certTypes[0] = 2;
            break;
        case 3:
            certTypes = new byte[2];
            certTypes[0] = 1;
            certTypes[1] = 3;
            break;
        case 4:
            certTypes = new byte[2];
            certTypes[0] = 2;
            certTypes[1] = 4;
            break;
        default:
            break;
        }

        // A null list is rejected here. An empty array passes but fails the empty-dNames check
        // below.
        if (caCertificateList == null)
            throw new HandshakeMsgException("CA Certificate List is empty!", (byte) 34);

        for (int i = 0; i < caCertificateList.length; i++) {
            // Update list only with same certificate type of ciphersuite.
            if (caCertificateList[i] != null && caCertificateList[i].getType() == ciphersuite.getCertificateType())
            {
                try {
                    // A failed cast or a failed subject encoding is reported as the same
                    // HandshakeMsgException as any other error.
                    X509CertificateImpl certImpl = (X509CertificateImpl) caCertificateList[i].toX509Certificate();

                    dNames.add(certImpl.getSubject().getEncoded());
                } catch (Exception e) {
                    throw new HandshakeMsgException("Error making CA Certificate List!",
                            (byte) 34);
                }
            }
        }

        // Sending a request with no acceptable CA names is refused.
        if (dNames.size() == 0)
            throw new HandshakeMsgException("CA Certificate list does not match Ciphersuite's certificate type !",
                    (byte) 34);

        showMessageLog();
    }

    /**
     * Reads a certificate request message received from the server through
     * the handshake protocol.
     * 
     * @param messages
     *            contains the received message from server through socket
     *            connection.
     * @param ciphersuite
     * @throws HandshakeMsgException
     */
    CertificateRequestMsg(Messages messages, Ciphersuite ciphersuite, SSLProviderConfiguration providerConf) throws HandshakeMsgException {
        super(messages, providerConf);

        Log.println(Log.MSG_HL, "Message receiving: CERTIFICATE_REQUEST");

        int i = 0;
        int certTypesSize = 0;
        int caCertsSize = 0;
        int caNameSize = 0;
        int dataRead = 0;

        dNames = new ArrayList(3);

        try {
            certTypesSize = messages.readByte();

            // readByte yields a signed value, and masking keeps counts above 127 positive. For
            // example, 0xF0 becomes 240 rather than -16.
            certTypesSize = certTypesSize & 0xFF; // Builds an integer.

            certTypes = new byte[certTypesSize];

            for (i = 0; i < certTypesSize; i++)
                certTypes[i] = messages.readByte();

            // Identifies the mandatory size of CA names list
            caCertsSize = messages.readByte();
            caCertsSize = caCertsSize & 0xFF; // Builds an integer
            // with high byte
            caCertsSize = caCertsSize << 8;

            caNameSize = messages.readByte();
            caNameSize = caNameSize & 0xFF; // Builds an integer with low byte
            caCertsSize = caCertsSize + (caNameSize << 0); // Combines the
            // bytes to create
            // an integer

            // Reads each CA item in the list...
            while (dataRead < caCertsSize) {
                // Identifies the name size
                caNameSize = messages.readByte();
                caNameSize = caNameSize & 0xFF; // Builds an integer with high
                // byte
                caNameSize = caNameSize << 8;

                int lowByte = messages.readByte();
                lowByte = lowByte & 0xFF; // Builds an integer with low
                // byte
                caNameSize = caNameSize + (lowByte << 0); // Combines the bytes to create
                // an integer

                dataRead += 2;

                dNames.add((messages.readBytes(0, caNameSize)));

                dataRead += caNameSize;
            }

            showMessageLog();
        } catch (MessageException e) {
            // Any MessageException while reading, such as a short message, is reported as an
            // illegal-parameter error.
            throw new HandshakeMsgException("Received a certificate request with illegal parameter !",
                    (byte) 41);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see HandshakeMsg#serialize()
     */
    @Override
    byte[] serialize() {
        byte[] message = null;
        int j = 0;
        int caNameSize = 0;

        // Calculates the message length
        length = 1 + certTypes.length;
        length += 2;
        // Each CA name adds its encoded bytes plus a two-byte length prefix. Example: two cert
        // types and one 50-byte name give length 1 + 2 + 2 + 52 = 57.
        for (Iterator iterator = dNames.iterator(); iterator.hasNext();)
            length += ((byte[]) iterator.next()).length + 2;

        // Four extra bytes hold the handshake header: one type byte and a three-byte length. The
        // example message is 61 bytes.
        message = new byte[length + 4];

        message[0] = 13;

        // The three-byte big-endian length excludes the four header bytes.
        message[1] = (byte) ((length >>> 16) & 0xFF);
        message[2] = (byte) ((length >>> 8) & 0xFF);
        message[3] = (byte) ((length >>> 0) & 0xFF);

        // The types count is a single byte, so certTypes must hold at most 255 entries.
        message[4] = (byte) certTypes.length;

        j = 5;
        System.arraycopy(certTypes, 0, message, j, certTypes.length);
        j += certTypes.length;

        // Storing the CA's name list total length
        message[j] = (byte) (((length - 3 - certTypes.length) >>> 8) & 0xFF);
        message[j + 1] = (byte) (((length - 3 - certTypes.length) >>> 0) & 0xFF);
        j += 2;

        for (Iterator iterator = dNames.iterator(); iterator.hasNext();) {
            byte[] caName = (byte[]) iterator.next();
            caNameSize = caName.length;

            // Each name length is two bytes, so an encoded name must stay under 65536 bytes.
            message[j] = (byte) ((caNameSize >>> 8) & 0xFF); // Stores the item
            // length
            message[j + 1] = (byte) ((caNameSize >>> 0) & 0xFF);
            j += 2;

            System.arraycopy(caName, 0, message, j, caNameSize);
            j += caNameSize;
        }

        return message;
    }

    /**
     * Shows the message parameters if logging mode is ON.
     */
    private void showMessageLog() {
        // If log is configured => show log
        if ((Log.getLevel() & Log.MSG_HL_DT) == Log.MSG_HL_DT) {
            // When an entry matches no case, cert_req_type keeps its previous value, so the
            // earlier name is printed again.
            int i = 0;

            String cert_req_type = "";
            Log.println(Log.MSG_HL_DT, "*********************************************");

            int count = certTypes.length;
            Log.print(Log.MSG_HL_DT, "Certificate Types: ");
            for (i = 0; i < count; i++) {
                switch (certTypes[i]) {
                case 1:
                    cert_req_type = "RSA_SIGN";
                    break;
                case 2:
                    cert_req_type = "DSS_SIGN";
                    break;
                case 3:
                    cert_req_type = "RSA_FIXED_DH";
                    break;
                case 4:
                    cert_req_type = "DSS_FIXED_DH";
                    break;
                case 5:
                    cert_req_type = "RSA_EPHEMERAL_DH";
                    break;
                case 6:
                    cert_req_type = "DSS_EPHEMERAL_DH";
                    break;
                default:
                    break;
                }
                if (i > 0)
                    Log.print(Log.MSG_HL_DT, ", ");

                Log.print(Log.MSG_HL_DT, cert_req_type);
            }

            Log.println(Log.MSG_HL_DT, "");

            Log.println(Log.MSG_HL_DT, "");
            Log.println(Log.MSG_HL_DT, "");

            Log.println(Log.MSG_HL_DT, "                  -------------------------");
            Log.println(Log.MSG_HL_DT, "                       CA's suporteds");
            Log.println(Log.MSG_HL_DT, "                  -------------------------");

            Log.println(Log.MSG_HL_DT, "");

            for (Iterator iterator = dNames.iterator(); iterator.hasNext();) {
                Log.println(Log.MSG_HL_DT, new String((byte[]) iterator.next()));
            }

            Log.println(Log.MSG_HL_DT, "*********************************************");
            Log.println(Log.MSG_HL_DT, "");
        }
    }
}
