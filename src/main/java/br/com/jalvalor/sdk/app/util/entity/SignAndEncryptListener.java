/*
 * Connects the sign-and-encrypt panel to the iteration controller and the shared Parameters. The
 * constructor registers itself on the panel, and these methods forward each action to the
 * controller, passing this listener along. The record list lives in Parameters under
 * ParamSendableSignableRecords. The panel's row indices are used directly as indices into that
 * list.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.sdk.app.gui.AbstractSignAndEncryptPanel;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.util.iteration.DefaultIterationController;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.IOException;
import java.util.List;

public class SignAndEncryptListener {

    protected DefaultIterationController controller;
    protected Parameters parameters;
    private AbstractSignAndEncryptPanel signAndEncryptGUI;
    
    /**
     * Starts true; read through signDocument() and changed only by setSignDocument.
     */
    private boolean signDocument = true;
    
    public SignAndEncryptListener(DefaultIterationController cntrInteracao, Parameters parameters,
                                                      AbstractSignAndEncryptPanel signAndEncryptGUI) {
        this.parameters = parameters;
        this.controller = cntrInteracao;
        this.signAndEncryptGUI = signAndEncryptGUI;
        this.signAndEncryptGUI.setSignAndEncryptListener(this);
    }

    public AbstractSignAndEncryptPanel getSignAndEncryptGUI() {
        return signAndEncryptGUI;
    }

    public boolean signDocument() {
        return signDocument;
    }        

    /**
     * Maps the panel's selected row straight onto the record list, so table rows and list entries
     * must stay in the same order. Example: row 2 returns the third record, and -1 (no selection)
     * returns null.
     */
    public SignableAndEncryptableRecord getSelectedRecord() {
        int index = signAndEncryptGUI.getSelectedRow();
        if (index == -1) return null;
        List<Record> records =
            parameters
                                     .getParameter(new ParamSendableSignableRecords())
                                     .getValue();
        return (SignableAndEncryptableRecord) records.get(index);
    }
    
    public void setSignDocument(boolean signDocument) {
        this.signDocument = signDocument;
    }        

    public void encodeAndSendMarkedDocuments() throws Exception {
        controller.encodeSendFiles(this, null);
    }            

    public void encodeMarkedDocuments() throws Exception {
        controller.encodeFiles(this, null);
    }            

    public void sendDocuments() {
        controller.sendFiles(this);
    }            

    public void saveDocuments() {
        controller.saveFiles(this, false);
    }
    
    /**
     * Persists the given manager's properties; nothing is stored on this listener.
     */
    public void setConfig(ConfigurationManager config) throws IOException {
        config.saveProperties();
    }

    public ConfigurationManager getConfig() {
        return ConfigurationManager.getInstance();
    }    
    
    public void addFiles() {
        controller.addFiles();
    }            

    /**
     * Copies the shared list into a new array; an element that is not a
     * SignableAndEncryptableRecord makes toArray throw ArrayStoreException.
     */
    public SignableAndEncryptableRecord[] getSendableSignableRecords() {
        List<Record> records = parameters
                                                       .getParameter(new ParamSendableSignableRecords())
                                                       .getValue();
        SignableAndEncryptableRecord[] recs =
            records.toArray(new SignableAndEncryptableRecord[]{});
        
        return recs;
    }        

    public void showConfiguration() {
        // Blocks the calling thread until some code calls notify on the lock handed to the
        // configuration GUI; wait releases the monitor meanwhile. An interrupt is logged and the
        // method simply returns.
        Object lock = new Object();
        synchronized (lock) {
        new GUIServices(parameters).getAppletConfiguration().showGUIConfiguration(lock, parameters);

        try {
            lock.wait();
        } catch (InterruptedException e) {
            AppLogger.getInstance().insertLog(e);  
        }
        }
    }
    
    public void removeDocument(int index) {
        controller.removeRecord(index);
    }
}
