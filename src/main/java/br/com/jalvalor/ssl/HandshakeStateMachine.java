/*
 * Builds the alert records sent during a handshake and interprets the alerts received, using the
 * step field of the session's handshake state as the shared state between the two directions.
 * buildMessage picks a two-byte alert from the current step (steps 31 to 42), while handleMessage
 * reads a received alert and sets the next step. Because state refers to the object the session
 * holds, step changes made here are visible to other code reading that session's handshake state.
 * Both methods return a byte status code: 7 wherever the alert is fatal, 0 when nothing more is
 * needed, and 2, 5 or 8 for the remaining cases. Both also set statusText for getStatusText.
 */
package br.com.jalvalor.ssl;

/**
 * Builds and handles the alert messages exchanged during the handshake.
 */
class HandshakeStateMachine {
    /** The connection this state machine works for.
     */
    private ConnectionContext context;
    
    /** The handshake state of either the server or client.
     */     
    private HandshakeState2 state;
    
    /** The status text describing the last alert built or handled.
     */
    private String statusText;

    /**
     * The constructor.
     *
     * @param context         The connection whose session holds the
     *                        handshake state.
     */
    HandshakeStateMachine(ConnectionContext context) {
        this.context = context;
        // The reference is captured once, so if the session later holds a different handshake
        // state object, this machine keeps updating the old one.
        this.state = context.getSession().handshakeState;
        // Starts empty so getStatusText never returns null before any alert has been built or
        // handled.
        this.statusText = "";

        Log.println(4,
                StringDecoder.StringTable.decode(199778));
    }
    
    /**
    * Writes the alert for the current step into output and returns the
    * resulting status code.
    * 
    * Alert level 2 is fatal, level 1 is a warning.
    */
    byte buildMessage(HandshakeInput output) {
        Log.println(4,
        StringDecoder.StringTable.decode(197758));
        // Content type 21 marks the record as an alert; it is set before the switch, so output
        // carries it even when the default or the exception path writes no bytes.
        output.contentType = 21;

        try {
            // Each case adds two bytes, the level (1 warning, 2 fatal) followed by the
            // description, e.g. step 31 writes 2 then 10.
            switch (state.step) {
                case 31:
                    output.add((byte) 2);
                    output.add((byte) 10);
                    statusText = StringDecoder.StringTable.decode(197773);
                    // Step -1 is what every fatal case in cases 31 to 34 leaves behind, and those
                    // cases return 7.
                    state.step = -1;

                    Log.println(8,
                		    StringDecoder.StringTable.decode(197805));

                    return 7;
                case 32:
                    output.add((byte) 2);
                    output.add((byte) 20);
                    statusText = StringDecoder.StringTable.decode(197834);
                    state.step = -1;

                    Log.println(8,
                    		    StringDecoder.StringTable.decode(197850));

                    return 7;
                case 33:
                    output.add((byte) 2);
                    output.add((byte) 30);
                    statusText = StringDecoder.StringTable.decode(197879);
                    state.step = -1;

                    Log.println(8,
                		    StringDecoder.StringTable.decode(197902));

                    return 7;
                case 34:
                    output.add((byte) 2);
                    output.add((byte) 40);
                    statusText = StringDecoder.StringTable.decode(197938);
                    state.step = -1;

                    Log.println(8,
                    		    StringDecoder.StringTable.decode(197957));

                    return 7;
                // The only case that sends a warning and moves the handshake on: it writes level 1
                // with description 41, sets step 11 and returns 2.
                case 35:
                    output.add((byte) 1);
                    output.add((byte) 41);
                    statusText = StringDecoder.StringTable.decode(197989);
                    state.step = 11;

                    Log.println(8,
                    		    StringDecoder.StringTable.decode(198016));

                    return 2;
                // Certificate alerts are sent as warnings only by a server
                // that does not require client authentication.
                case 36:
                    statusText = StringDecoder.StringTable.decode(198045);
                    // The condition reduces to "server mode and clientAuth is not 3": in that case
                    // the certificate alert goes out as a warning and returns 0, otherwise as
                    // fatal level 2 with return 7; neither path changes the step.
                    if (!context.getSession().getUseClientMode()
                            && (context.getSession().getUseClientMode() || context.getSession().getClientAuth() != 3)) {
                        output.add((byte) 1);
                        output.add((byte) 42);
                        Log.println(8, StringDecoder.StringTable.decode(198073));
                        return 0;
                    }
                    output.add((byte) 2);
                    output.add((byte) 42);
                    Log.println(8, StringDecoder.StringTable.decode(198073));
                    return 7;
                case 37:
                    statusText = StringDecoder.StringTable.decode(198103);
                    // Same server-mode and clientAuth test as step 36, with description 43.
                    if (!context.getSession().getUseClientMode()
                            && (context.getSession().getUseClientMode() || context.getSession().getClientAuth() != 3)) {
                        output.add((byte) 1);
                        output.add((byte) 43);
                        Log.println(8, StringDecoder.StringTable.decode(198140));
                        return 0;
                    }
                    output.add((byte) 2);
                    output.add((byte) 43);
                    Log.println(8, StringDecoder.StringTable.decode(198140));
                    return 7;
                case 38:
                    statusText = StringDecoder.StringTable.decode(198178);
                    // Same test as step 36, with description 44; the two paths log different
                    // strings.
                    if (!context.getSession().getUseClientMode()
                            && (context.getSession().getUseClientMode() || context.getSession().getClientAuth() != 3)) {
                        output.add((byte) 1);
                        output.add((byte) 44);
                        Log.println(8, StringDecoder.StringTable.decode(198244));
                        return 0;
                    }
                    output.add((byte) 2);
                    output.add((byte) 44);
                    Log.println(8, StringDecoder.StringTable.decode(198210));
                    return 7;
                case 39:
                    statusText = StringDecoder.StringTable.decode(198283);
                    // Same test as step 36, with description 45.
                    if (!context.getSession().getUseClientMode()
                            && (context.getSession().getUseClientMode() || context.getSession().getClientAuth() != 3)) {
                        output.add((byte) 1);
                        output.add((byte) 45);
                        Log.println(8, StringDecoder.StringTable.decode(198316));
                        return 0;
                    }
                    output.add((byte) 2);
                    output.add((byte) 45);
                    Log.println(8, StringDecoder.StringTable.decode(198316));
                    return 7;
                case 40:
                    statusText = StringDecoder.StringTable.decode(198350);
                    // Same test as step 36, with description 46.
                    if (!context.getSession().getUseClientMode()
                            && (context.getSession().getUseClientMode() || context.getSession().getClientAuth() != 3)) {
                        output.add((byte) 1);
                        output.add((byte) 46);
                        Log.println(8, StringDecoder.StringTable.decode(198383));
                        return 0;
                    }
                    output.add((byte) 2);
                    output.add((byte) 46);
                    Log.println(8, StringDecoder.StringTable.decode(198383));
                    return 7;
                // Fatal description 47 returning 7; unlike steps 31 to 34 this case leaves the
                // step unchanged.
                case 41:
                    output.add((byte) 2);
                    output.add((byte) 47);
                    statusText = StringDecoder.StringTable.decode(198417);

                    Log.println(8,
                    		    StringDecoder.StringTable.decode(198461));

                    return 7;
                // Step 42 is set by handleMessage when it receives a description 0; the answer is
                // a warning with description 0, and break leads to the return of 8.
                case 42:
                    output.add((byte) 1);
                    output.add((byte) 0);
                    statusText = StringDecoder.StringTable.decode(198493);

                    Log.println(8,
                    		    StringDecoder.StringTable.decode(198517));

                    break;

                default :
                    // An unknown step adds no bytes but still leaves contentType at 21.
                    return 0;
            }
            return 8;
        }
        catch (SSLSocketException e)
        {
            // Raised by output.add or the session getters; bytes already added stay in output and
            // the status is 0.
            return 0;
        }
    }
    
    /**
    * Reads a received alert, updates the handshake step and returns the
    * resulting status code.
    */
    byte handleMessage(HandshakeInput input) {
        Log.println(4, StringDecoder.StringTable.decode(196625));        
        // Both bytes default to 0 so a failed read still has defined values for the switch below.
        byte type = 0x00;
        byte level = 0x00;
        try {
            type = input.readByte();
            // The second byte, which buildMessage writes as the description, goes into level; the
            // first, written there as 1 or 2, goes into type.
            level = input.readByte();
        } catch (MessageException e1) {
            // After a read failure, level is still 0, so a truncated alert falls into case 0: step
            // 42 and return 5.
            Log.println(128,e1.getMessage());
        }
    
        // The switch is on the second byte; the first (type) only matters for descriptions 42 to
        // 46.
        switch (level) {
            case 0:
                statusText = StringDecoder.StringTable.decode(197394);
                // Step 42 makes the next buildMessage reply with the level 1, description 0 alert.
                state.step = 42;

                Log.println(8,
                		    StringDecoder.StringTable.decode(197436));

                return 5;
            case 10:
                statusText = StringDecoder.StringTable.decode(196643);
                state.step = -1;

                Log.println(8,
                		    StringDecoder.StringTable.decode(196671));

                return 7;
            case 20:
                statusText = StringDecoder.StringTable.decode(196704);
                state.step = -1;

                Log.println(8,
                		    StringDecoder.StringTable.decode(196740));

                return 7;
            case 30:
                statusText = StringDecoder.StringTable.decode(196773);
                state.step = -1;

                Log.println(8,
                		    StringDecoder.StringTable.decode(196818));

                return 7;
            case 40:
                statusText = StringDecoder.StringTable.decode(196858);
                state.step = -1;

                Log.println(8,
                		    StringDecoder.StringTable.decode(196887));

                return 7;
           	// When clientAuth is 3 the step becomes 34, so the next buildMessage sends fatal
           	// description 40 and returns 7; otherwise, or if getClientAuth throws, step 8 is set
           	// and 0 returned.
           	case 41:
                statusText = StringDecoder.StringTable.decode(196923);
                Log.println(8,
                		    StringDecoder.StringTable.decode(196952));

                try{
	                 // An SSLSocketException from the session is swallowed here, so control
	                 // continues to the step-8 path below.
	                 if (context.getSession().getClientAuth()==3)
	                 {
		                 state.step = 34;
		         		 return 5;
	             	}
                }catch (SSLSocketException e){}
                
                state.step = 8;
                return 0;
            case 42:
                statusText = StringDecoder.StringTable.decode(196985);
                // Only a first byte of 2 makes descriptions 42 to 46 fatal (step -1, return 7);
                // any other value is logged and ignored with the step kept.
                if (type == 2) {
                    state.step = -1;
                    Log.println(8,
                    		    StringDecoder.StringTable.decode(197009));

                    return 7;
                }
                Log.println(8,
                		    StringDecoder.StringTable.decode(197009));

                return 0;
            case 43:
                statusText = StringDecoder.StringTable.decode(197043);
                if (type == 2) {
                    state.step = -1;
                    Log.println(8,
                    		    StringDecoder.StringTable.decode(197076));

                    return 7;
                }
                Log.println(8,
                		    StringDecoder.StringTable.decode(197076));

                return 0;
            case 44:
                statusText = StringDecoder.StringTable.decode(197118);
                if (type == 2) {
                    state.step = -1;
                    Log.println(8,
                    		    StringDecoder.StringTable.decode(197146));

                    return 7;
                }
                Log.println(8,
                		    StringDecoder.StringTable.decode(197146));

                return 0;
            case 45:
                statusText = StringDecoder.StringTable.decode(197184);
                if (type == 2) {
                    state.step = -1;
                    Log.println(8,
                    		    StringDecoder.StringTable.decode(197213));

                    return 7;
                }
                Log.println(8,
                		    StringDecoder.StringTable.decode(197213));

                return 0;
            case 46:
                statusText = StringDecoder.StringTable.decode(197251);
                if (type == 2) {
                    state.step = -1;
                    Log.println(8,
                    		    StringDecoder.StringTable.decode(197280));

                    return 7;
                }
                Log.println(8,
                		    StringDecoder.StringTable.decode(197280));

                return 0;
            case 47:
                statusText = StringDecoder.StringTable.decode(197318);
                // Description 47 is fatal whatever the first byte is.
                state.step = -1;

                Log.println(8,
                		    StringDecoder.StringTable.decode(197358));

                return 7;

            default:
                // Unknown descriptions return 0, leave the step alone and keep the previous
                // statusText.
                return 0;
        }
    }

    /**
     * This as expected returns a status text.
     * 
     * @return       The status text.
     */
    String getStatusText() {
        // Holds the text from the last buildMessage or handleMessage case that set it, or the
        // empty string if none has.
        return statusText;
    }

}
