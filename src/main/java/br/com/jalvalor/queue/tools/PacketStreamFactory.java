package br.com.jalvalor.queue.tools;

import br.com.jalvalor.queue.PacketInputStream;
import br.com.jalvalor.queue.PacketOutputStream;

/**
 * Opens the connection that a pair of packet streams runs over.
 */
public interface PacketStreamFactory {

	/**
	 * Opens a new connection; its streams are then given by the getters.
	 */
	public void newConnection() throws PacketStreamFactoryException;

	/**
	 * Gives the streams of the connection last opened by newConnection.
	 */
	public PacketInputStream getPacketInputStream();

	public PacketOutputStream getPacketOutputStream();
}
