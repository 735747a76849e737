/*
 * Handles the change cipher spec step: writing adds the byte 1 under content type 20, and reading
 * accepts only byte 1 in state 22. Both move the handshake state shared through the connection's
 * context: 13 after writing, 14 after a good read, and 34 with error code 5 otherwise.
 */
package br.com.jalvalor.ssl;

class ClientHandshake {

	ClientHandshake(Connection2 conn2){
		connection = conn2;
		handshakeState = conn2.getContext().handshakeState;
		Log.println( 4, StringTable.get( 199808) );
	}

	// Writes a change cipher spec message (content type 20, value 1)
	byte writeChangeCipherSpec(MessageBuffer message) {
		Log.println( 4, StringTable.get( 196272 ) );
		message.contentType = 20;
		message.add( (byte) 1 );
		if ( connection.getContext().getUseClientMode() ) {
			handshakeState.state = 13;
		} else {
			handshakeState.state = 13;
		}
		Log.println( 8, StringTable.get( 196297 ) );
		return 2;
	}

	// Reads a change cipher spec message and expects the value 1
	byte readChangeCipherSpec(MessageBuffer message) {
		byte value = -1;
		int errorCode = 0;
		if ( handshakeState.state == 22 ) {
			Log.println( 8, StringTable.get( 196587 ) );
			try {
				value = message.readByte();
			} catch ( MessageException e ) {
				Log.println( 256, e.getMessage() );
			}
			// A failed read leaves value at -1, so it also ends in state 34.
			if ( value != 1 ) {
				handshakeState.state = 34;
				errorCode = 5;
			} else if ( connection.getContext().getUseClientMode() ) {
				handshakeState.state = 14;
			} else {
				handshakeState.state = 14;
			}
		} else {
			handshakeState.state = 34;
			errorCode = 5;
		}
		return (byte) errorCode;
	}

	private Connection2 connection;
	private HandshakeState2 handshakeState;
	
}
