package br.com.jalvalor.net;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Classe sem suporte a seguranca (SSL) utilizada como base para a
 * classe HTTPSURLConnection
 */
public class HTTPURLConnection extends URLConnection
{
    /**
     * Buffer to save headers from server
     */
    protected Vector keys = new Vector();
    /**
     * Keys are kept lower-cased in both keys and headers so lookups ignore case; keys preserves
     * arrival order for index access.
     */
    protected Hashtable headers = new Hashtable();
    protected DataInputStream in;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUser;
    protected String proxyPassword;

    public HTTPURLConnection(URL url) throws IOException
    {
        super(url);
    }

    public void connect() throws IOException
    {
        Socket sock = null;
        if (!connected)
        {
            // Uses port 80 when the URL has no explicit port.
            int port = 80;
            if (url.getPort() != -1)
                port = url.getPort();

            if (useProxy())
            {
                sock = new Socket(proxyHost, proxyPort);
                // Through a proxy, connectToProxy sends the request itself, so sendRequest is
                // skipped on that path.
                connectToProxy(sock, url);
            }
            else
            {
                sock = new Socket(url.getHost(), port);
                sendRequest(sock);
            }
            in = new DataInputStream(sock.getInputStream());
            readHeaders(in);
            connected = true;
        }

    }

    /**
     * Recebe o socket do servidor e monta o REQUEST
     * 
     */

    protected void sendRequest(Socket sock) throws IOException
    {
        //Monta a requisicao com o arquivo da URL e o nome do host
        String request;
        // The host sent is the host given in the URL.
        request = StringTable.get(214152) + url.getFile()+ StringTable.get(214426) + url.getHost() + StringTable.get(214510);

        PrintStream out = new PrintStream(sock.getOutputStream());
        // Nothing flushes here; the bytes depend on PrintStream buffering.
        out.print(request);

    }

    /**
     * Le os headers da resposta
     */

    protected void readHeaders(DataInputStream stream) throws IOException
    {
        String line;
        // Reads from the field in, not the stream parameter; stops at end of stream or at the
        // first blank line.
        while (( line = in.readLine()) != null && !line.trim().equals(""))
        {
            //Split the header
            int colonIdx = line.indexOf(StringTable.get(1359));

            //Check if it is a malformed header: it must have the separator
            if (colonIdx >= 0)
            {
                String key = line.substring(0, colonIdx).trim();
                String value = line.substring(colonIdx + 1).trim();
                keys.addElement(key.toLowerCase());
                headers.put(key.toLowerCase(), value);
            }
        }

    }

    public InputStream getInputStream() throws IOException
    {
        connect();
        return in;
    }

    /**
     * Retorna o MIME do conteudo
     */

    public String getContentType()
    {
        String type = null;
        if (connected)
        {
            type = getHeaderField(StringTable.get(214270));
            if (type != null)
                return type;
            //Se o servidor não passou o header, tentar com o InputStream
            try
            {
                // Falls back to sniffing the stream only when no content-type header arrived.
                return guessContentTypeFromStream(in);
            }
            catch (IOException ioe)
            {
            }
        }
        else
        {
            //se ainda não houve uma conexão..
            //tentar a partir do nome.
            type = guessContentTypeFromName(url.getFile());
            // A name-based guess equal to the string-table default type is treated as no answer,
            // so a connection is attempted.
            if (type != null && !type.equals(StringTable.get(214283)))
                return type;
            //Se não deu para pegar através do arquivo ou retornou null ou o tipo padrao, tentar
            //a partir do InputStream depois de uma conexão
            try
            {
                connect();

                type = getHeaderField(StringTable.get(214270));
                if (type != null)
                    return type;
                return guessContentTypeFromStream(in);
            }
            catch (IOException ioe)
            {
            }
        }
        return null;
    }

    /**
     * Retorna o nome do header
     */

    public String getHeaderFieldKey(int n)
    {
        // A negative n throws from elementAt instead of returning null.
        if (n < keys.size())
            return (String) keys.elementAt(n);
        return null;
    }

    public String getHeaderField(int n)
    {
        if (n < keys.size())
            return getHeaderField((String) keys.elementAt(n));
        return null;
    }

    public String getHeaderField(String key)
    {
        return (String) headers.get(key.toLowerCase());
    }

    /**
     * Usar ou nao o Proxy
     */

    protected boolean useProxy()
    {
        // Re-reads the proxy system properties on every call, so changes apply to the next
        // connect.
        boolean use = false;
        String proxyHost_ = System.getProperty(StringTable.get(1480));
        String proxyPort_ = System.getProperty(StringTable.get(1495));
        proxyUser = System.getProperty(StringTable.get(214240));

        if (proxyUser != null)
            proxyUser = proxyUser.trim();

        proxyPassword = System.getProperty(StringTable.get(214255));

        if (proxyHost_ != null )
        {
            proxyHost_ = proxyHost_.trim();

            if (!proxyHost_.equals("") && proxyPort_ != null)
            {
                proxyPort_ = proxyPort_.trim();
                if (!proxyPort_.equals(""))
                {
                    use = true;
                    proxyHost = proxyHost_;
                    try
                    {
                        proxyPort = Integer.parseInt(proxyPort_);
                    }
                    catch (NumberFormatException nfe)
                    {
                        use = false;
                        proxyPort = 0;
                        proxyHost = "";
                    }
                }
            }
        }

        return use;
    }

    /**
     * Recebe o socket do servidor e monta o REQUEST. E responsavel tambem
     * por conectar ao Proxy e pela autenticacao, se necessario, repassando o
     * REQUEST e montando a resposta
     * 
     */

    protected void connectToProxy(Socket sock, URL url) throws IOException
    {
        String line = null;
        InputStream in = null;
        String urlStr = url.toString();
        int port = url.getPort() < 0 ? 80 : url.getPort();
        
        // Cuts the URL at the last occurrence of the string-table separator when it is past index
        // 0.
        int finalBarIndex = urlStr.lastIndexOf(StringTable.get(89857));
        if ( finalBarIndex > 0 )
            urlStr = urlStr.substring(0, finalBarIndex);

        // Monta a requisicao ao proxy
        PrintStream out = new PrintStream(sock.getOutputStream());

        out.println(StringTable.get(214152) + urlStr + StringTable.get(214096));

        out.println(StringTable.get(214157));

        out.println(StringTable.get(214106));
        // The computed port is printed, so a URL without a port sends the default.
        out.println(StringTable.get(214233) + url.getHost() + StringTable.get(1359) + port);

        // Caso haja usuario de proxy, envia as credenciais
        if (proxyUser != null)
            out.println(StringTable.get(80668) + Base64.base64Encode(proxyUser + StringTable.get(1359) + proxyPassword));

        out.println();
        out.flush();

        //Pega a resposta do Proxy
        in = sock.getInputStream();

        //A primeira linha deve possuir o caracter 200 ou se nao lanca uma excecao
        line = readLine(in);

        StringTokenizer tokens = new StringTokenizer(line);
        // Unlike the HTTPS version, the proxy's remaining headers are left in the stream for
        // readHeaders.
        tokens.nextToken();

        int status = Integer.parseInt(tokens.nextToken());
        if (status != 200)
        	throw new IOException(StringTable.get(214131) + tokens.nextToken());
    }

    /**
     * Lê o InputStream byte a byte.
     */

    protected String readLine(InputStream in) throws IOException
    {
        boolean inreadline = true;
        StringBuffer strbuf = new StringBuffer();
        int i = 0;
        int b = 0;

        while (inreadline)
        {
            b = in.read();

            if ( b == -1 ) //Fim do stream encerra a linha
                inreadline = false;
            else if ( b == 0x0D ) //Teste para ver se é um caracter 0x0D que encerra a linha (cr+lf)
            {
                b = in.read();
                if ( b == 0x0A ) //Teste para ver se é um caracter 0x0A que encerra a linha (cr+lf)
                    inreadline = false;
                else {
                    strbuf.append((char) 0x0D);
                    // If CR is the last byte, end of stream -1 is appended as the char 0xFFFF.
                    strbuf.append((char) b);
                }
            }
            else if ( b == 0x0A ) //Teste para ver se é um caracter 0x0A (lf) que encerra a linha
                inreadline = false;
            else
                strbuf.append((char) b);
        }
        return strbuf.toString();
    }
}
