package br.com.jalvalor.ssl;

import strings.StringDecoder;

/**
 * Cipher spec change. This class implements the change cipher spec processing.
 * It is responsible for receiving and sending change cipher spec messages.
 *
 * @see SSLManager
 *
 */
class ChangeCipherSpec {

    //
    // Instance members
    //

    private SSLManager manager = null;
    private Machine machine = null;

    //
    // Constructor
    //

    /**
     * Change cipher spec constructor, initializes the manager instance member.
     *
     * @param manager SSLManager that is currently managing the connection.
     */
    ChangeCipherSpec(SSLManager manager) {
      this.manager = manager;
      // The machine is taken from the socket once, at construction, and all later state writes go
      // to that object.
      this.machine = manager.getSocket().machine;
      Log.println(Log.ENT, StringDecoder.decode(108734));
    }

    //
    // Implementation
    //

    /**
     * Sends change cipher spec message.
     *
     * @param messages Messages to send.
     * @return Return status code.
     */
    byte send(Messages messages) {
      Log.println(Log.ENT, StringDecoder.decode(104989));
      // Content type 20 plus the single byte 1 form the whole message.
      messages.contentType = 20;
      messages.add((byte)1);
      if ( manager.getSocket().getUseClientMode() ) {
        // The state becomes 13 in either mode.
        machine.state = 13;
      }
      else {
         machine.state = 13;
      }
      Log.println(Log.MSG_HL, StringDecoder.decode(105014));
      return 2;
    }

    /**
     * Receives change cipher spec message and returns a status code.
     *
     * @param messages Received message to process.
     * @return Return status code.
     */
    byte receive(Messages messages) {
      byte ret = 0;
      // Because the value starts at 0xff, a failed read is not 1 and falls into the rejection
      // branch.
      byte message = (byte)0xff;
      // The message is accepted only in state 22. Any other state, or a body byte other than 1,
      // sets state 34 and returns 5.
      if ( machine.state == 22 ) {
        Log.println(Log.MSG_HL, StringDecoder.decode(105452));
        try {
          message = messages.readByte();
        } catch (MessageException e) {
          Log.println(Log.ERROR, e.getMessage());
        }
        if ( message != 1 ) {
          machine.state = 34;
          ret = 5;
        }
        else {
	        if ( manager.getSocket().getUseClientMode() ) {
	          // The state becomes 14 in either mode.
	          machine.state = 14;
	        }
	        else {
	          machine.state = 14;
	        }
        }
      }
      else {
        machine.state = 34;
        ret = 5;
      }

      return ret;
    }
}
