/*
 * Coordinates the SSL protocol for one socket. It owns the record layer and the handshake,
 * change-cipher-spec and alert handlers, and sends each incoming message queue to the right one. A
 * caller thread enters runHandshake, which starts the record layer on the first run, drives the
 * handshake state machine and may then wait on this object's monitor. Incoming queues arrive
 * through dispatchMessage, which buffers same-typed data and runs processMessageLoop until the
 * handshake completes or fails. completeHandshake and abortWithAlert release the waiting thread
 * through the shared waiting flag and notify, and abortWithAlert sets machine.state to -1, after
 * which dispatchMessage drops every queue.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import br.com.jalvalor.license.License;
import br.com.jalvalor.ssl.event.SSLHandshakeEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gerencia o SSLProtocol.
 */
class SSLManager {
    /**
     * Set once in the constructor by the socket's client mode; completeHandshake later copies its
     * master secret, ciphersuite, compression method and peer certificates into the session.
     */
    private Handshake handshake;

    private ChangeCipherSpec changeCipherSpec;

    private Alert alert;

    /**
     * Built over the packetizer streams; started by the first runHandshake, stopped by
     * abortWithAlert, and switched to new read and write cipher states inside processMessageLoop.
     */
    private Record record;

    /**
     * Filled by abortWithAlert only while a thread is waiting; runHandshake appends it to the
     * IOException it throws after waking.
     */
    private String errorMessage;

    private SSLSocket socket;

    /**
     * Taken from the socket, so its state is shared with it; state 0 makes runHandshake start the
     * record layer, -1 marks an aborted connection, and other codes are written here before
     * alert.buildAlert.
     */
    private Machine machine;

    /**
     * True while a runHandshake thread is, or is about to be, blocked in wait(); completeHandshake
     * and abortWithAlert notify when it is set and otherwise resume output instead.
     */
    private boolean waiting;

    /**
     * Collects queues of one content type; a contentType of -2 lets dispatchMessage accept any
     * incoming type.
     */
    private Messages messageBuffer;

    /**
     * Construtor Completo.
     * 
     * @param socket
     *            Socket conectado ao outro Host
     * @param packetizerOS
     *            O packetizer através do qual o Protocolo de Registros funciona
     * @param packetizerIS
     *            O packetizer através do qual o Protocolo de Registros funciona
     * @param config
     *            Configuração do SSLProtocol.
     */
    SSLManager(SSLSocket socket, OutputStream packetizerOS,
            InputStream packetizerIS, SSLProviderConfiguration config) {
        // Runs before any field is set, so if it throws no record layer or handler is built.
        License.checkSDKJava();

        this.messageBuffer = new Messages();
        this.socket = socket;
        this.machine = this.socket.machine;
        this.waiting = false;
        this.record = new Record(this, packetizerOS, packetizerIS, config);

        // The client or server handshake is chosen once here and never replaced.
        if (this.socket.getUseClientMode())
            handshake = new HandshakeClient(this, config);
        else
            handshake = new HandshakeServer(this, config);

        changeCipherSpec = new ChangeCipherSpec(this);

        alert = new Alert(this);

        Log.println(Log.ENT, StringDecoder.decode(108672));
    }

    /**
     * Executa o Handshake.
     */
    synchronized void runHandshake() throws IOException {

        byte hdshkEvent = 0;

        try {

            Log.println(Log.ENT, StringDecoder.decode(108458));

            // verifica se é o primeiro Handshake
            if (this.machine.state == 0) {
                // Only state 0 starts the record layer; later handshakes reuse the running one.
                this.record.start();
                hdshkEvent = SSLHandshakeEvent.FIRST_HDSHK;
            } else if (this.machine.state == -1) {
                // State -1 means an earlier abort; status 4 makes abortWithAlert close the input
                // port rather than fail it, then the caller gets an IOException.
                abortWithAlert(StringDecoder.decode(108491),
                        (byte) 4);
                throw new IOException(StringDecoder.decode(108491));
            } else
            if ((this.socket.useClientMode && this.machine.state == 1)
                    || (!this.socket.useClientMode && this.machine.state == 1)) {
                // segue direto para o Handshake
            } else {
                // Any other state blocks until completeHandshake or abortWithAlert clears waiting
                // and notifies; state -1 after waking means the handshake failed.
                this.waiting = true;
                hdshkEvent = SSLHandshakeEvent.HDSHK_REINIT_BY_CLIENT_RQ;
                this.wait();

                if (this.machine.state == -1) {

                    // A failed resumed session is invalidated in the session factory before the
                    // error is thrown.
                    if (this.socket.getSession().getType() == SSLSession.HNDSHK_RESUMED) {
                        this.socket.getSessionFactory().invalidateSession(
                                this.socket.getSession());
                        Log.println(Log.APL,
                                StringDecoder.decode(108516));
                    }

                    throw new IOException(StringDecoder.decode(108536) + this.errorMessage);
                }
            }

            // fireEvent pauses socket output; waiting is raised before the state machine runs so
            // that a completion or abort notifies this thread instead of only resuming output.
            Messages outQueue = new Messages();
            fireEvent(hdshkEvent);
            this.waiting = true;
            handshake.runStateMachine(outQueue);

            if (outQueue.size() > 0) {
                sendMessages(outQueue);
            }

            // A próxima mensagem a receber nâo está disponível
            if (this.socket.useClientMode || outQueue.size() == 0) {
                Log.println(Log.APL, StringDecoder.decode(108569));
                this.wait();

                if (machine.state == -1) {

                    if (this.socket.getSession() != null
                            && this.socket.getSession().getType() == SSLSession.HNDSHK_RESUMED) {
                        if (this.socket.getSessionFactory() != null)
                            this.socket.getSessionFactory().invalidateSession(
                                    this.socket.getSession());
                        Log.println(Log.APL,
                                StringDecoder.decode(108516));
                    }

                    throw new IOException(StringDecoder.decode(108536) + this.errorMessage);
                }

            } else {
                this.waiting = false;
            }

            // Application input is opened and output resumed only after a handshake that did not
            // fail.
            socket.getInputImpl().open();
            this.socket.getOutputImpl().resume();
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            Log.println(Log.ERROR, e.getMessage());
            throw new IOException(e.getMessage(), e);
        }

    }

    /**
     * Manipula uma mensagem especial (alerta)
     */
    private synchronized void handleSpecialMessage(Messages inQueue) {
        // Reads a type byte and an alert code. Type 5 sets machine.state to the code so
        // alert.buildAlert builds that alert, sends it, and aborts if the build returns 7 or 8,
        // else restores the previous state. Any other type aborts with the type as status, so type
        // 7 fails the input with the queue bytes while another value closes the port.
        byte type = 0;
        byte alertCode = 0;

        StringBuffer tmpErrMsg = new StringBuffer();

        try {
            type = inQueue.readByte();
            alertCode = inQueue.readByte();

            switch (type) {
            case 5:
                int tmpMachineState = machine.state;

                machine.state = alertCode;
                Messages tmpOutQueue = new Messages();
                alertCode = alert.buildAlert(tmpOutQueue);

                this.sendMessages(tmpOutQueue);

                if (alertCode == 7
                        || alertCode == 8) {
                    abortWithAlert(new String(inQueue.toByteArray()), alertCode);
                } else {
                    machine.state = tmpMachineState;
                }
                break;
            default:
                abortWithAlert(new String(inQueue.toByteArray()), type);
                break;
            }
        } catch (Exception e) {
            // A read, build or send failure aborts with status 7, joining the exception message
            // and the alert description.
            tmpErrMsg.append(e.getMessage()).append(StringDecoder.decode(2536)).append(
                    alert.getDescription());
            abortWithAlert(tmpErrMsg.toString(), (byte) 7);
        }
    }

    /**
     * Adiciona dados a um buffer.
     */
    private void appendToBuffer(Messages inQueue) {
        // The buffer takes the newest queue's content type, which dispatchMessage has already
        // matched against the buffered one unless that was -2.
        messageBuffer.contentType = inQueue.contentType;
        byte[] messageBytes = inQueue.toByteArray();

        messageBuffer.add(messageBytes);
    }

    /**
     * Envia uma Mensagem através do Protocolo de Registros.
     * 
     * @param Messages
     *            A fila de mensagens com as mensagens a serem enviadas.
     */
    void sendMessages(Messages outQueue) throws IOException {
        try {
            // IOExceptions from the record layer reach the caller unchanged.
            this.record.send(outQueue);
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Manipula mensagens obtidas do ChangeCipherSpec, AlertProtocol e
     * Handshake..
     * 
     * @param inQueue
     *            Fila de mensagens a serem processadas.
     */
    void dispatchMessage(Messages inQueue) {
        int status = 0;
        StringBuffer tmpErrMsg = new StringBuffer();

        // After an abort every incoming queue is dropped.
        if (this.machine.state == -1)
            return;

        // Type -1 goes to the special-message path, 23 is application data, and every other type
        // passes through the buffer.
        switch (inQueue.contentType) {
        case -1:
            handleSpecialMessage(inQueue);
            break;

        case 23:
            // Application data is handed to the socket input only in state 1 or 4; otherwise state
            // 31 is set so buildAlert produces the matching alert, which is sent before aborting
            // with status 7, and a send failure still aborts with its message added.
            if (this.machine.state == 1 ||
                this.machine.state == 4 ||
                this.machine.state == 1){
                this.socket.getInputImpl().add(inQueue.toByteArray());
            } else {
	        byte tmpMachineState = 31;
	        machine.state = tmpMachineState;
	        Messages tmpOutQueue = new Messages();
	        status = alert.buildAlert(tmpOutQueue);
	        try {
		    sendMessages(tmpOutQueue);
		    abortWithAlert(alert.getDescription(), (byte) 7);
	        } catch (IOException ioe) {
		    tmpErrMsg.append(ioe.getMessage()).append(StringDecoder.decode(2536));
		    tmpErrMsg.append(alert.getDescription());
		    abortWithAlert(tmpErrMsg.toString(), (byte) 7);
	        }            	
            }
            break;
        default:
            // A queue whose type differs from a non-empty buffer's type is refused the same way
            // with state 31; a matching one is appended and the loop processes the buffer.
            if (messageBuffer.contentType != -2
                    && messageBuffer.contentType != inQueue.contentType) {
                byte tmpMachineState = 31;
                machine.state = tmpMachineState;
                Messages tmpOutQueue = new Messages();
                status = alert.buildAlert(tmpOutQueue);

                try {
                    sendMessages(tmpOutQueue);
                    abortWithAlert(alert.getDescription(), (byte) 7);
                } catch (IOException ioe) {
                    tmpErrMsg.append(ioe.getMessage()).append(
                            StringDecoder.decode(2536)).append(alert.getDescription());
                    abortWithAlert(tmpErrMsg.toString(), (byte) 7);
                }
            } else {
                appendToBuffer(inQueue);
                processMessageLoop();
            }
            break;
        }

    }

    /**
     * Executa um loop através das mensagens recebidas até que uma mensagem de
     * Alerta ou de Handshake Concluído seja localizada.
     */
    private synchronized void processMessageLoop() {
        // Status starts at 2. Types -128 and 22 go to the handshake, 20 to ChangeCipherSpec
        // followed by a switch of the read cipher state from the handshake's key block, 21 to the
        // alert parser; any other type sets state 41 and status 5 so an alert is built.
        byte status = 2;

        switch (messageBuffer.contentType) {
        case -128:
        case 22:
            status = handshake.processMessages(messageBuffer);
            break;

        case 20:
            status = changeCipherSpec.receive(messageBuffer);

            try {
                record.changeReadState(handshake.getKeyBlock(), handshake
                        .getCiphersuite().getCipherSpec(), handshake
                        .getCompressionMethod());

            } catch (Exception e) {
                abortWithAlert(StringDecoder.decode(104704), (byte) 7);
                return;
            }
            break;

        case 21:
            status = alert.parseAlert(messageBuffer);
            break;
        default:
            this.machine.state = 41;
            status = 5;
            break;
        }

        // Repeats until status is 0, 4, 7 or 8: status 5 builds and sends an alert, 2 runs the
        // state machine and sends its reply, 6 sends ChangeCipherSpec and only then changes the
        // write cipher state, so that message goes to the record layer before the switch.
        while (status != 0 && status != 4
                && status != 7 && status != 8) {

            Messages reply = new Messages();

            try {
                switch (status) {
                case 5:
                    status = alert.buildAlert(reply);
                    try {
                        sendMessages(reply);
                    } catch (Exception e) {
                        // A send failure is ignored when the alert built gives status 8, so that
                        // fatal case still reaches the status 8 abort below.
                        if (status != 8)
                            throw e;
                    }
                    break;
                case 2:
                    status = handshake.runStateMachine(reply);
                    sendMessages(reply);
                    break;
                case 6:
                    status = changeCipherSpec.send(reply);
                    sendMessages(reply);
                    record.changeWriteState(handshake.getKeyBlock(), handshake
                            .getCiphersuite().getCipherSpec(), handshake
                            .getCompressionMethod());
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                // Any exception inside the loop aborts with status 7 and skips the final switch.
                abortWithAlert(String.valueOf(e.getMessage()), (byte) 7);
                return;
            }
        }

        // Status 4 completes the handshake, 7 aborts with failed input, 8 marks -1 and closes the
        // input port; 0 does nothing and any waiting thread stays blocked.
        switch (status) {
        case 4:
            completeHandshake();
            break;

        case 7:
            abortWithAlert(alert.getDescription(), (byte) 7);
            break;

        case 8:
            this.machine.state = -1;
            abortWithAlert(alert.getDescription(), status);
            break;

        default:
            break;
        }
    }

    /**
     * Manipula um Handshake Concluído.
     */
    private void completeHandshake() {
        SSLSession finalSession = null;
        int status = 0;

        Log.println(Log.APL, StringDecoder.decode(104736));
        byte hdshkEvent = SSLHandshakeEvent.SCSS_HDSHK;

        // A resumable session gets the master secret and is saved to the factory unless the socket
        // requires a full handshake; the event then reports a session.
        if (socket.getSession().getIsResumable() == SSLSession.IS_RESUMABLE) {
            socket.getSession().setMasterSecret(handshake.masterSecret);
            if ( ! this.socket.getfullHandshakeRequired() ) { 
                this.socket.getSessionFactory().saveSession(socket.getSession());
                Log.println(Log.APL, StringDecoder.decode(104767));
            }
            hdshkEvent = SSLHandshakeEvent.SCSS_HDSHK_WITH_SESSION;
        }

        this.socket.getSession().setCiphersuite(handshake.ciphersuite);
        this.socket.getSession().setCompressionMethod(handshake.compressionMethod);

        // The peer chain comes from the server certificate in client mode and the client
        // certificate in server mode, each only if one was received.
        if (this.socket.useClientMode) {
	    if ( handshake.serverCertificateMsg != null )
                this.socket.getSession().setPeerCertificateChain(handshake.serverCertificateMsg.getCertificateChain());	   	     	
        } else if ( handshake.clientCertificateMsg != null ) {
             this.socket.getSession().setPeerCertificateChain(handshake.clientCertificateMsg.getCertificateChain());
        }

        finalSession = this.socket.getSession();
        // Reset comes after every handshake field has been copied into the session.
        handshake.reset();

        // Acorda a Thread SSLSocket
        if (this.waiting) {
            this.waiting = false;
            this.notify();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
        } else {
            socket.getOutputImpl().resume();
        }

        // The success event is fired last, after the waiting thread is notified or output resumed.
        SSLHandshakeEvent e = new SSLHandshakeEvent(this, finalSession,
                StringDecoder.decode(104784), hdshkEvent);
        socket.fireHandshakeEvent(e);

    }

    /**
     * Aborts the current connection.
     * 
     * @param String
     *            errorMsg Mensagem de Erro do Alerta.
     * @param status
     *            Status do Alerta.
     */
    private void abortWithAlert(String errorMsg, byte status) {
	      // State -1 comes first so dispatchMessage drops later queues. Status 7 fails the input
	      // with the message bytes; any other status closes the input port. A waiting thread
	      // receives errorMessage and is notified, so runHandshake sees -1 and throws; otherwise
	      // output is resumed.
	      this.machine.state = -1;
        if (status == 7)
            this.socket.getInputImpl().fail(errorMsg.getBytes());
        else
            this.socket.getInputImpl().closePort();
        this.socket.getOutputImpl().abort();
        this.record.stop();

        if (this.waiting) {
            this.errorMessage = errorMsg;
            this.waiting = false;
            this.notify();
        } else
            socket.getOutputImpl().resume();
    }

    /**
     * Obtêm o SSLSocket associado com este Provedor.
     */
    SSLSocket getSocket() {
        return this.socket;
    }

    /**
     * Indica se uma Thread aguarda o término do Handshake.
     */
    boolean isWaiting() {
        return this.waiting;
    }

    /**
     * Envia um evento de Handshake.
     * 
     * @param type
     *            Tipo do Evento.
     */
    void fireEvent(int type) {
        // Output stays paused until runHandshake, completeHandshake or abortWithAlert resumes it.
        socket.getOutputImpl().pause();
        SSLHandshakeEvent e = null;
        e = new SSLHandshakeEvent(this, StringDecoder.decode(108603), type);
        socket.fireHandshakeEvent(e);
    }
}
