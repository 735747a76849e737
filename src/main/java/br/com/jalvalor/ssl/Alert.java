/*
 * Builds outgoing alert records and reads incoming ones for an SSL connection, using a state
 * machine it shares with the socket. buildAlert picks a level byte and a description byte from the
 * current machine state, writes both into a Messages buffer marked as content type 21, and may
 * move the machine to a new state. parseAlert reads the same two bytes and moves the machine
 * according to the description and, for some codes, the level. Both methods store a text
 * description that getDescription returns, and both return a small byte code that the caller acts
 * on.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;

/**
 * Provides methods to build and parse "alert" messages
 */
class Alert{
    
    /**
     * Creates a new instance of Alerts
     */
    Alert(SSLManager manager){
        this.manager =  manager;
        // The manager must already have a socket, because the machine is taken from it here; this
        // Alert and the socket then read and write the same state object.
        this.machine = manager.getSocket().machine;
        description = ""; //$NON-NLS-1$
        Log.println(Log.ENT, StringDecoder.decode(108704));
    }
    //Alert protocol 
    //     level
    //     warning (1)   Fatal(2)
    //     description
    
    //warning alerts
    //0 close_notify
    //41 no_certificate
    // 42 bad_certificate

    /**
    * Builds an alert message according to the machine state
    * @param messages message to which the alert level and description are added
    */
    byte buildAlert(Messages messages){
	Log.println(Log.ENT, StringDecoder.decode(106684));
	    
	// alert record type
	messages.contentType=21;
	// The content type is set before the switch, so even an unmatched state leaves the buffer
	// marked as an alert with no bytes added.
	try{
	// States 31 to 34 each send a fatal alert, move the machine to -1 and return 7; for example,
	// state 33 writes bytes 2 and 30.
	switch(machine.state){
	    case 31:
		messages.add((byte)2);
		messages.add((byte) 10);
		description= StringDecoder.decode(106699);
		machine.state = -1;
		Log.println(Log.MSG_HL,StringDecoder.decode(106731));
		return 7;
	    case 32:
		messages.add((byte)2);
		messages.add((byte) 20);
		description = StringDecoder.decode(106760);
		machine.state = -1;
		Log.println(Log.MSG_HL,StringDecoder.decode(106776));
		 return 7;
	    case 33:
		messages.add((byte)2);
		messages.add((byte) 30);
		description =StringDecoder.decode(106805);
		machine.state = -1;
		Log.println(Log.MSG_HL,StringDecoder.decode(106828));
		 return 7;
	    case 34:
		messages.add((byte)2);
		messages.add((byte) 40);
		description =StringDecoder.decode(106864);
		machine.state = -1;
		Log.println(Log.MSG_HL,StringDecoder.decode(106883));
		 return 7;
	    // This is the only build case that sends warning 41; it then moves the machine to state 11
	    // and returns 2.
	    case 35:
	    	messages.add((byte)1);
		messages.add((byte) 41);
		description= StringDecoder.decode(106915);
		machine.state = 11;
		Log.println(Log.MSG_HL,StringDecoder.decode(106942));
		 return 2;
	
	    case 36:
		description= StringDecoder.decode(106971);
		
		// States 36 to 40 share one rule: in client mode, or in server mode when client
		// authentication is required, the alert is fatal (level 2, return 7). A server with
		// optional or no client authentication sends it as a warning (level 1, return 0). The
		// machine state is left unchanged in both branches; for example, state 37 on a server that
		// does not need client auth writes 1 and 43.
		if (manager.getSocket().getUseClientMode()||
			(!manager.getSocket().getUseClientMode()&&
                            (manager.getSocket().getClientAuth()==SSLSocket.NEED_CLIENT_AUTH)
				))  {
                    messages.add((byte)2);
                    messages.add((byte) 42);  
                    Log.println(Log.MSG_HL,StringDecoder.decode(106999));
                    return 7;
		}   else{
                    messages.add((byte)1);
                    messages.add((byte) 42);  
                    Log.println(Log.MSG_HL,StringDecoder.decode(106999));
                    return 0;
		}
	
	    case 37:

		description= StringDecoder.decode(107029);
		if (manager.getSocket().getUseClientMode()||
			(!manager.getSocket().getUseClientMode()&&
                            (manager.getSocket().getClientAuth()==SSLSocket.NEED_CLIENT_AUTH)
                            ))
		   {
                    messages.add((byte)2);
                    messages.add((byte) 43);
                    Log.println(Log.MSG_HL,StringDecoder.decode(107066));
                    return 7;
		}   else{
                    messages.add((byte)1);
                    messages.add((byte) 43);
                     Log.println(Log.MSG_HL,StringDecoder.decode(107066));
                    return 0;
		}
	    case 38:
		description=StringDecoder.decode(107104);
		if (manager.getSocket().getUseClientMode()||
			(!manager.getSocket().getUseClientMode()&&
                            (manager.getSocket().getClientAuth()==SSLSocket.NEED_CLIENT_AUTH)))  {
                    messages.add((byte)2);
                    messages.add((byte) 44);
                    Log.println(Log.MSG_HL,StringDecoder.decode(107136));
                    return 7;
		}   else{
                    messages.add((byte)1);
                    messages.add((byte) 44);
                    Log.println(Log.MSG_HL,StringDecoder.decode(107170));
                    return 0;
		}
		
	   case 39:
		description = StringDecoder.decode(107209);
		if (manager.getSocket().getUseClientMode()||
			(!manager.getSocket().getUseClientMode()&&
                            (manager.getSocket().getClientAuth()==SSLSocket.NEED_CLIENT_AUTH)))  {
                    messages.add((byte)2);
                    messages.add((byte) 45);
                    Log.println(Log.MSG_HL,StringDecoder.decode(107242));
                    return 7;
		} else{
                    messages.add((byte)1);
                    messages.add((byte) 45);
                    Log.println(Log.MSG_HL,StringDecoder.decode(107242));
                    return 0;
		} 
	    case 40:
		
		description=StringDecoder.decode(107276);
		if (manager.getSocket().getUseClientMode()||
			(!manager.getSocket().getUseClientMode()&&
                            (manager.getSocket().getClientAuth()==SSLSocket.NEED_CLIENT_AUTH)))  {
                    messages.add((byte)2);
                    messages.add((byte) 46);
                    Log.println(Log.MSG_HL,StringDecoder.decode(107309));
                    return 7;
		} else{
                    messages.add((byte)1);
                    messages.add((byte) 46);
                    Log.println(Log.MSG_HL,StringDecoder.decode(107309));
                    return 0;
		} 
	    // This is fatal like states 31 to 34, but the machine state is not reset to -1 here.
	    case 41 :
		messages.add((byte)2);
		messages.add((byte) 47);
		description= StringDecoder.decode(107343);
		Log.println(Log.MSG_HL,StringDecoder.decode(107387));
		 return 7;
	    // This state is reached after parseAlert receives description 0, which sets state 42; the
	    // reply is warning 0 with its own return code, 8.
	    case 42:
		messages.add((byte)1);
		messages.add((byte) 00);
		description= StringDecoder.decode(107419);
		Log.println(Log.MSG_HL,StringDecoder.decode(107443));
		return 8;
	    default:
		return 0;
	    }
	}catch(SSLSocketException sse){
	// The socket queries in states 36 to 40 run before any byte is added, so if they throw, the
	// caller gets 0 with the description text already set but no level or description in the
	// buffer.
	return 0;
	}
    }
    /**
    * parses an alert message 
     * @param messages message containing the alert level and description
     */
    byte parseAlert(Messages messages){
	
	Log.println(Log.ENT, StringDecoder.decode(105490));
	
	 // Both bytes start at 0 and a failed read is only logged, so if neither byte can be read the
	 // alert is handled as description 0 with level 0.
	 byte level = 0;
	 byte description = 0;
	
	try{
	 level =messages.readByte();
	
	 description = messages.readByte();
	}catch(MessageException me){
	    Log.println(Log.EXCEPTION,me.getMessage());
	}
    // Codes 10, 20, 30, 40 and 47 move the machine to -1 and return 7, whatever the level byte
    // holds.
    switch(description){
	    // Receiving description 0 puts the machine in state 42, so the next buildAlert answers
	    // with warning 0 and returns 8; this call itself returns 5.
	    case 0:
		this.description = StringDecoder.decode(106259);
		machine.state = 42;
		Log.println(Log.MSG_HL,StringDecoder.decode(106301));
		return 5;
	    case 10:
		this.description = StringDecoder.decode(105508);
		machine.state = -1;
		Log.println(Log.MSG_HL,StringDecoder.decode(105536));
		return 7;
	    case 20:
		this.description= StringDecoder.decode(105569);
		machine.state = -1;
		Log.println(Log.MSG_HL,StringDecoder.decode(105605));
		return 7;
	    case 30:
		this.description= StringDecoder.decode(105638);
		machine.state = -1;
		Log.println(Log.MSG_HL,StringDecoder.decode(105683));
		return 7;
	    case 40:
		this.description= StringDecoder.decode(105723);
		machine.state = -1;
		Log.println(Log.MSG_HL,StringDecoder.decode(105752));
		return 7;
	    case 41:
		this.description= StringDecoder.decode(105788);
		Log.println(Log.MSG_HL,StringDecoder.decode(105817));
		// When the local side requires client authentication, the machine goes to state 34, for
		// which buildAlert sends fatal 40, and 5 is returned. Otherwise, or if the socket query
		// throws, control falls through to state 8 and a return of 0.
		try{
                    if(manager.getSocket().getClientAuth()==SSLSocket.NEED_CLIENT_AUTH){
                        machine.state = 34;
                        return 5;
                    }	
		}catch(SSLSocketException sse){}
	    
	    machine.state = 8;
	    return 0;
	    case 42:
		this.description= StringDecoder.decode(105850);
		
		// For codes 42 to 46 only level 2 counts as fatal. Any other level value, including 0 from
		// a failed read, is logged and returns 0 without changing the state.
		if(level==2){
                    machine.state = -1;
                    Log.println(Log.MSG_HL,StringDecoder.decode(105874));
                    return 7;
		}	else{
                     Log.println(Log.MSG_HL,StringDecoder.decode(105874));
                    return 0;
                }
		    
	    case 43:
		this.description= StringDecoder.decode(105908);
		
		if(level==2){
                    machine.state = -1;
                    Log.println(Log.MSG_HL,StringDecoder.decode(105941));
                    return 7;
		}	else{
                    Log.println(Log.MSG_HL,StringDecoder.decode(105941));
                    return 0;
                }	    
	    case 44:
		this.description =StringDecoder.decode(105983);
		
		if(level==2){
                    machine.state = -1;
                    Log.println(Log.MSG_HL,StringDecoder.decode(106011));
                    return 7;
		}	else{
                    Log.println(Log.MSG_HL,StringDecoder.decode(106011));
                    return 0;
                }	    
	    case 45:
                this.description= StringDecoder.decode(106049);
		if(level==2){
                    machine.state = -1;
                    Log.println(Log.MSG_HL,StringDecoder.decode(106078));
                    return 7;
		}	else{
                    Log.println(Log.MSG_HL,StringDecoder.decode(106078));
                    return 0;
                }	
	    case 46:
                this.description= StringDecoder.decode(106116);
		if(level==2){
                    machine.state = -1;
                    Log.println(Log.MSG_HL,StringDecoder.decode(106145));
                    return 7;
		}	else{
                    Log.println(Log.MSG_HL,StringDecoder.decode(106145));
                    return 0;
                }
	    
	    case 47:
		this.description=StringDecoder.decode(106183);
		machine.state = -1;
		Log.println(Log.MSG_HL,StringDecoder.decode(106223));
		return 7;
	    // An unknown description returns 0 and leaves both the machine state and the previous
	    // description text unchanged.
	    default:
		return 0;
	}
    
	    
    }
  
    /**
     * Returns the text set by the most recent buildAlert or parseAlert call that matched a case,
     * or the empty string set in the constructor if none has.
     */
    String getDescription(){
	return description;
    }
    
    /** Machine to retrieve TSL state machine information*/
    private Machine machine;
    /** description of error */
    private String description; 
    /**
     * Kept so that build and parse cases can ask the socket, at the moment the alert is handled,
     * whether it is in client mode and whether it needs client authentication.
     */
    private SSLManager manager;
    
}
