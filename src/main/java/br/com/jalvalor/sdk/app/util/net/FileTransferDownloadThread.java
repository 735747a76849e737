/*
 * Fetches one record's signable and encryptable content on its own thread and hands the result to
 * an iteration controller as a transport object.
 */
package br.com.jalvalor.sdk.app.util.net;

import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.sdk.app.util.iteration.DefaultIterationController;
import br.com.jalvalor.sdk.app.util.iteration.SignableAndEncryptableRecordTransport;
import br.com.jalvalor.sdk.app.util.log.AppLogger;

import java.io.IOException;

public class FileTransferDownloadThread extends Thread {
	
	/**
	 * Batch size constant for download threads; nothing in this class reads it.
	 */
	public static final int DOWNLOAD_MAX_THREAD_COUNT = 10;
	
	private SignableAndEncryptableRecord rec;
	private DefaultIterationController controller;
	private DefaultProcessProgressModel progressModel;
	
	public FileTransferDownloadThread( SignableAndEncryptableRecord rec, DefaultIterationController controller, DefaultProcessProgressModel progressModel ){
		this.rec = rec;
		this.controller = controller;
		this.progressModel = progressModel;
	}
	
	@Override
	public void run(){
		// Any throwable is logged and flagged on the record. The controller is told of the failure
		// only when the throwable is an IOException or directly caused by one; otherwise it
		// receives nothing for this record.
		try {
			final SignableAndEncryptableRecordTransport transport = new SignableAndEncryptableRecordTransport(rec.getSignableAndEncryptable(progressModel), rec);
			controller.addRecord( transport, false, null );
		} catch( Throwable e ) {
			AppLogger.getInstance().insertLog(e);
			rec.setError(true);
			rec.setErrorDescription(e.getMessage());
			if( e instanceof IOException ) {
				controller.addRecord(null, true, (IOException) e);
			} else if( e.getCause() != null && ( e.getCause() instanceof IOException ) ) {
				controller.addRecord(null, true, (IOException) e.getCause());
			}
		}
	}
}
