/*
 * Listens on one TCP port and turns each accepted client connection into a pair of packet streams.
 * The constructor binds the listening socket once. Each newConnection call blocks until a client
 * connects, then replaces the stored stream pair that the getters return.
 */
package br.com.jalvalor.queue.tools;

import strings.StringDecoder;

import br.com.jalvalor.queue.PacketInputStream;
import br.com.jalvalor.queue.PacketOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class accepts socket connections and provides <code>PacketStream</code>s.
 *
 *
 */
public class ServerSocketPacketStreamFactory implements PacketStreamFactory {

	private PacketInputStream packetInputStream;
	private PacketOutputStream packetOutputStream;
	/**
	 * Bound once in the constructor, so every newConnection call accepts on the same port.
	 */
	private ServerSocket socket;
	
	/**
	 * Creates a new <code>ServerSocketPacketStreamFactory</code> instance.
	 *
	 * @param port port to listen on
	 *
	 */
	public ServerSocketPacketStreamFactory(int port) throws IOException {
		socket = new ServerSocket(port);
	}
	
	public void newConnection() throws PacketStreamFactoryException {
		try{
			// accept blocks until a client arrives; any failure here or while wrapping the streams
			// is rethrown as PacketStreamFactoryException with the cause kept.
			Socket clientSocket = socket.accept();			
			InputStream inputStream = clientSocket.getInputStream();
			OutputStream outputStream = clientSocket.getOutputStream();		
			packetInputStream = new PacketInputStream(inputStream);
			packetOutputStream= new PacketOutputStream(outputStream);
		} catch(Exception e) {
			throw new PacketStreamFactoryException(StringDecoder.decode(112809), e );
		}
	}

	/**
	 * Null until newConnection first succeeds; after that, the stream of the most recently
	 * accepted connection.
	 */
	public PacketInputStream getPacketInputStream()
	{
		return packetInputStream;
	}
	
	public PacketOutputStream getPacketOutputStream()
	{
		return packetOutputStream;
	}
	
} //ServerSocketPacketStreamFactory class
