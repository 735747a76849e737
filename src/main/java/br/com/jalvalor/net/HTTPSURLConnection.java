package br.com.jalvalor.net;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.ssl.CiphersuiteList;
import br.com.jalvalor.ssl.CompressionMethodList;
import br.com.jalvalor.ssl.SSLSocket;
import br.com.jalvalor.ssl.SSLX509Certificate;
import br.com.jalvalor.ssl.event.SSLCertificationListener;
import br.com.jalvalor.ssl.event.SSLHandshakeListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Classe para criar uma conexao HTTPS utilizando o SSL
 * e proxy
 */
public class HTTPSURLConnection extends HTTPURLConnection {

    /**
     * Each SSL option is applied to the socket only when it is non-null; a null value leaves the
     * SSLSocket default.
     */
    private CiphersuiteList ciphersuiteList;
    private CompressionMethodList compressionMethodList;
    private SSLX509Certificate[][] certificateLists;
    private SSLX509Certificate[] caCertificateList;

    private SSLHandshakeListener handshakeListener;
    private SSLCertificationListener certificationListener;

    private boolean fullHandshakeRequired;

    /**
     * Configura uma lista de ciphersuites para o handshake (criacao de
     * sessao em conexao segura).
     */
    public void setCiphersuiteList(CiphersuiteList ciphersuiteList) {
        this.ciphersuiteList = ciphersuiteList;
    }

    public void setCompressionMethodList(CompressionMethodList compressionMethodList) {
        this.compressionMethodList = compressionMethodList;
    }

    public void setCertificationLists(SSLX509Certificate[][] certificateLists, SSLX509Certificate[] caCertificateList) {
        this.certificateLists = certificateLists;
        this.caCertificateList = caCertificateList;
    }

    /**
     * Only one listener is kept; a second add replaces the first.
     */
    public void addSSLHandshakeListener(SSLHandshakeListener handshakeListener) {
        this.handshakeListener = handshakeListener;
    }

    public void addSSLCertificationListener(SSLCertificationListener certificationListener) {
        this.certificationListener = certificationListener;
    }

    public void setFullHandshakeRequired(boolean fullHandshakeRequired) {
        this.fullHandshakeRequired = fullHandshakeRequired;
    }

    public HTTPSURLConnection(URL url) throws IOException {
        super(url);
    }

    public void connect() throws IOException {
        SSLSocket sock = null;
        if (!connected) {
            try {
                // Uses 443 when the URL has no explicit port.
                int port = 443;
                if (url.getPort() != -1)
                    port = url.getPort();
                if (useProxy()) {
                    // Through a proxy, the SSL socket is opened to the proxy and the tunnel is set
                    // up before the handshake.
                    sock = new SSLSocket(InetAddress.getByName(proxyHost), proxyPort, true);
                    connectToProxy(sock, url);
                } else {
                    sock = new SSLSocket(url.getHost(), port);
                }

                if (ciphersuiteList != null)
                    sock.setCiphersuiteList(ciphersuiteList);

                if (compressionMethodList != null)
                    sock.setCompressionMethodList(compressionMethodList);

                if (certificateLists != null)
                    sock.setOwnCertificateList(certificateLists);

                if (caCertificateList != null)
                    sock.setCACertificateList(caCertificateList);

                if (handshakeListener != null)
                    sock.addSSLHandshakeListener(handshakeListener);

                if (certificationListener != null)
                    sock.addSSLCertificationListener(certificationListener);

                // Handshake options must be set before startHandshake, because they cannot affect
                // a session already established.
                sock.setfullHandshakeRequired(fullHandshakeRequired);

                sock.startHandshake();

                in = new DataInputStream(sock.getInputStream());
                // The request is sent only after the handshake, so it travels encrypted.
                sendRequest(sock);
                readHeaders(in);
                connected = true;
            } catch (Exception ex) {
                // Wrapping keeps only the message; the original exception type and stack are lost.
                throw new IOException(ex.getMessage());
            }
        }
    }

    /**
     * Recebe o socket do servidor e monta o REQUEST. E responsavel tambem
     * por conectar ao Proxy e pela autenticacao, se necessario, repassando o
     * REQUEST e montando a resposta
     * 
     */

    protected void connectToProxy(Socket sock, URL url) throws IOException {
        String line = null;
        InputStream in = null;
        String urlStr = url.getHost();
        // With no explicit port, the tunnel target port comes from the string table, not from the
        // HTTP default.
        String strPort = url.getPort() < 0 ? StringTable.get(214092) : "" + url.getPort();
        //Monta a requisicao ao proxy com o host e a porta, seguida
        //de uma linha em branco
        PrintStream out = new PrintStream(sock.getOutputStream());

        out.println(StringTable.get(80627) + urlStr  + StringTable.get(1359) + strPort + StringTable.get(214096));
        out.println(StringTable.get(214106));

        // Caso haja usuario de proxy, envia as credenciais
        if (proxyUser != null) {
            // Credentials are Base64 of user, separator and password; a null password is sent as
            // the text null.
            out.println(StringTable.get(80668) + Base64.base64Encode(proxyUser + StringTable.get(1359) + proxyPassword));
        }
        out.println();
        out.flush();

        //Pega a resposta do Proxy
        in = sock.getInputStream();

        //A primeira linha deve possuir o caracter 200 ou se nao lanca uma excecao
        line = readLine(in);
        // The first line must have at least two tokens with a numeric second one, or a tokenizer
        // or parse exception escapes.
        StringTokenizer tokens = new StringTokenizer(line);
        tokens.nextToken();
        int status = Integer.parseInt(tokens.nextToken());
        if (status != 200)
            throw new IOException(StringTable.get(214131) + tokens.nextToken());

        //Pula o resto do header vindo do proxy
        do {
            line = readLine(in);
        } while (!line.equals(""));
    }

}
