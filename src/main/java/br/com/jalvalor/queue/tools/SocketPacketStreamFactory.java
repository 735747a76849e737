/*
 * Opens client TCP connections to a fixed host and port and exposes each one as a pair of packet
 * streams. The constructor only stores the address. Each newConnection call connects afresh and
 * replaces the stored stream pair read by the getters.
 */
package br.com.jalvalor.queue.tools;

import strings.StringDecoder;

import br.com.jalvalor.queue.PacketInputStream;
import br.com.jalvalor.queue.PacketOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * This class creates a socket and provides <code>PacketStream</code>s.
 *
 *
 */
public class SocketPacketStreamFactory implements PacketStreamFactory {

	private PacketInputStream packetInputStream;
	private PacketOutputStream packetOutputStream;
	private String host;
	private int port;
	
	/**
	 * Creates a new <code>SocketPacketStreamFactory</code> instance.
	 *
	 * @param host server's host
	 * @param port server's port
	 *
	 */
	public SocketPacketStreamFactory(String host, int port) {		
		this.host = host;		
		this.port = port;	
	}
	
	public void newConnection() throws PacketStreamFactoryException {
		try{
			// The host name is resolved again on every call; a lookup or connect failure is
			// rethrown as PacketStreamFactoryException with the cause kept.
			Socket socket = new Socket(InetAddress.getByName(host), port);			
			InputStream inputStream = socket.getInputStream();
			OutputStream outputStream = socket.getOutputStream();		
			packetInputStream = new PacketInputStream(inputStream);
			packetOutputStream= new PacketOutputStream(outputStream);
		} catch(Exception e) {
			throw new PacketStreamFactoryException(StringDecoder.decode(112809), e );
		}
	}

	/**
	 * Null until newConnection first succeeds; after that, the stream of the latest connection.
	 */
	public PacketInputStream getPacketInputStream()
	{
		return packetInputStream;
	}
	
	public PacketOutputStream getPacketOutputStream()
	{
		return packetOutputStream;
	}
	
} //SocketPacketStreamFactory class
