package br.com.jalvalor.pkix.tsp.transport;

import strings.StringTable;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Faz a autenticação do cliente por trás do proxy atual.
 */
public class Proxy extends Authenticator {
    private String username;
    private String password;
    private String host;
    private int port;
    private String prefix;
    
    /**
     * Inicializa as propriedades do proxy com o prefixo informado
     * @param prefix
     */
    public Proxy(String prefix) {
        this.prefix=prefix;
    }
    
    public void configure() {
        // Replaces the process-wide default Authenticator, affecting every connection in the JVM.
        Authenticator.setDefault(this);
        // Host and port must be set first; System.setProperty throws NullPointerException for a
        // null host.
        System.setProperty(prefix+StringTable.get(1337), host);
        System.setProperty(prefix+StringTable.get(1348), port+"");
    }
    
    /* (non-Javadoc)
     * @see java.net.Authenticator#getPasswordAuthentication()
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        // Throws NullPointerException when no password was set.
        return new PasswordAuthentication(username, password.toCharArray());
    }
    
    /**
     * @return Returns the username.
     */
    public String getUsername() {
        return username;
    }
    
    /**
     * @param username The username to set.
     */
    public void setUsername(String username) {
        this.username = username;
    }
    
    /**
     * @return Returns the password.
     */
    public String getPassword() {
        return password;
    }
    
    /**
     * @param password The password to set.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return Returns the host.
     */
    public String getHost() {
        return host;
    }
    
    /**
     * @return Returns the port.
     */
    public int getPort() {
        return port;
    }
    
    /**
     * @param host The host to set.
     */
    public void setHost(String host) {
        this.host=host;
    }
    
    /**
     * @param port The port to set.
     */
    public void setPort(int port) {
        this.port=port;
    }
    
}
