/*
 * Sends a time-stamp request to a server over one TCP connection and collects the reply. query
 * opens the socket through the authentication object, wraps the request with it, sends it in a
 * flag 0 frame, then loops on each answer. A poll or partial answer makes it wait the given
 * seconds and send a poll request with the reference on the same connection, and partial pieces
 * are gathered. A final, negative-poll or error answer ends the loop, and the socket is closed in
 * a finally block as query returns or throws.
 */
package br.com.jalvalor.pkix.tsp.transport;

import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TransactionMessage;
import br.com.jalvalor.pkix.tsp.authentication.DefaultAuthentication;
import br.com.jalvalor.pkix.tsp.authentication.TSPRequestAuthentication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpRequester implements Requester {

	/**
	 * Set by connect on each query and closed at its end; the streams below come from it.
	 */
	private Socket socket;

	private InetSocketAddress address;
	private InputStream inputStream;
	private OutputStream outputStream;

	private String host;
	private int port;

	private TSPRequestAuthentication authentication;
	protected boolean tryToRepairCertificateSet;

	public TcpRequester(String host, int port) {
		this(host, port, null);
	}

	public TcpRequester(String host, int port,
			TSPRequestAuthentication authentication) {
		this.host = host;
		this.port = port;
		// InetSocketAddress resolves the host name here, once, rather than on each query.
		address = new InetSocketAddress(host, port);

		if (authentication == null) {
			this.authentication = new DefaultAuthentication();
		} else {
			this.authentication = authentication;
		}
	}

	public TSPResponse query(TSPRequest tspRequest) throws RequestHandlerException {

		TcpMessage message;
		TcpMessage responseMessage;

		try {

			connect();

			byte[] protectedRequest = authentication
					.encapsulateIt(tspRequest);

			message = new TcpTsaMessage(protectedRequest);

			ByteArrayOutputStream response = new ByteArrayOutputStream();

			do {

				responseMessage = exchange(message);

				// The final value is appended after any partial pieces already gathered, so the
				// response is their concatenation in arrival order.
				if (responseMessage instanceof TcpFinalResponseMessage) {
					TcpFinalResponseMessage tcpResponseMessage = (TcpFinalResponseMessage) responseMessage;
					response.write(tcpResponseMessage.getEncodedValue());
					return new TSPResponse(response.toByteArray());
				}

				if (responseMessage instanceof TcpPollResponseMessage) {
					TcpPollResponseMessage tcpResponseMessage = (TcpPollResponseMessage) responseMessage;
					int pollingReference = tcpResponseMessage
							.getPollingReference();
					int timeToCheckBack = tcpResponseMessage
							.getTimeToCheckBack();
					try {
						// The wait is given in seconds: a value of 5 sleeps 5000 ms. An interrupt
						// only cuts the wait short, and polling goes on.
						Thread.sleep(timeToCheckBack * 1000);
					} catch (InterruptedException e) {
					}
					message = new TcpPollRequestMessage(pollingReference);
				}

				// A negative poll ends the exchange with whatever pieces were gathered so far,
				// which may be none.
				if (responseMessage instanceof TcpNegPollResponseMessage) {
					return new TSPResponse(response.toByteArray());
				}

				if (responseMessage instanceof TcpPartialResponseMessage) {
					TcpPartialResponseMessage tcpResponseMessage = (TcpPartialResponseMessage) responseMessage;
					response.write(tcpResponseMessage.getMessage());
					int pollingReference = tcpResponseMessage
							.getPollingReference();
					int timeToCheckBack = tcpResponseMessage
							.getTimeToCheckBack();
					try {
						Thread.sleep(timeToCheckBack * 1000);
					} catch (InterruptedException e) {
					}
					message = new TcpPollRequestMessage(pollingReference);
				}

				if (responseMessage instanceof TcpErrorResponseMessage) {
					TcpErrorResponseMessage tcpResponseMessage = (TcpErrorResponseMessage) responseMessage;
					// The error frame's value bytes become the exception text, decoded with the
					// platform default charset.
					throw new RequestHandlerException(new String(
							tcpResponseMessage.getEncodedValue()));
				}

			} while (true);

		} catch (TransportIOException e) {
			throw new RequestHandlerException(e);
		} catch (TSPEncodingException e) {
			throw new RequestHandlerException(e);
		} catch (TSPDecodingException e) {
			throw new RequestHandlerException(e);
		} catch (IllegalArgumentException e) {
			throw new RequestHandlerException(e);
		} catch (IOException e) {
			throw new RequestHandlerException(e);
		} finally {
			// Runs on every exit, including the returns inside the loop; an exception from close
			// is ignored.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Reads one framed message: the 4-byte length, then at most the bytes it counts, so the
	 * connection stays open for a poll on it. A frame cut short by the end of stream is left to
	 * getInstance to refuse.
	 */
	private TcpMessage readMessage() throws TSPDecodingException {

		try {
			DataInputStream in = new DataInputStream(inputStream);
			// readInt takes the 4-byte big-endian length and throws EOFException if the stream
			// ends before it.
			int length = in.readInt();
			int read = 0;
			byte[] buffer = new byte[4096];
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// The length is put back in front because getInstance checks it against the size of
			// the whole frame.
			data.write(TcpMessage.intToByteArray(length));

			while (read >= 0 && length > 0) {
				read = in.read(buffer, 0, Math.min(length, buffer.length));
				if (read > 0) {
					data.write(buffer, 0, read);
					length -= read;
				}
			}
			return TcpMessage.getInstance(data.toByteArray());

		} catch (IOException e) {
			throw new TSPDecodingException(e);
		} catch (TcpMessageException e) {
			throw new TSPDecodingException(e);
		}

	}

	private void connect() throws TransportIOException {
		try {
			socket = authentication.openConnectionTo(address);
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
		} catch (IOException e) {
			throw new TransportIOException(e);
		}
	}
	
	private void send(TransactionMessage message) 
		throws TransportIOException, TSPEncodingException {
		
		byte[] messageEncoded = message.getEncoded();
		
		try {
			outputStream.write(messageEncoded);
			// Flushing pushes the frame out before exchange blocks reading the reply.
			outputStream.flush();
		} catch (IOException e) {
			throw new TransportIOException(e);
		}
		
	}
	
	private TcpMessage exchange(TcpMessage message) throws RequestHandlerException {
		try {
			send(message);
			return readMessage();
		} catch (TransportIOException e) {
			throw new RequestHandlerException(e);
		} catch (TSPEncodingException e) {
			throw new RequestHandlerException(e);
		} catch (TSPDecodingException e) {
			throw new RequestHandlerException(e);
		}
	}


	public Requester cloneRequester() {
		// The copy shares the same authentication object and has no socket of its own until it
		// queries.
		TcpRequester tcpRe = new TcpRequester(host, port, authentication);
		tcpRe.setTryToRepairCertificateSet(isTryToRepairCertificateSet());
		return tcpRe;
	}

	public void setTryToRepairCertificateSet(boolean tryToRepairCertificateSet) {
		this.tryToRepairCertificateSet = tryToRepairCertificateSet;
	}

	public boolean isTryToRepairCertificateSet() {
		return tryToRepairCertificateSet;
	}

}
