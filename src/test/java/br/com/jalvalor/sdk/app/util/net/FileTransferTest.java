/*
 * Runs FileTransfer's upload of two records, each holding its signed bytes, in the Multipart mode
 * against an in-process JDK HTTP server on loopback. The server reads each request body to its end
 * and answers 200 with no body, so every post succeeds. The test then checks that each record
 * carries no error and is flagged as sent. The server is stopped in a finally block, so a failed
 * assertion does not leave its port bound.
 */
package br.com.jalvalor.sdk.app.util.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableLocalRecord;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.sdk.app.util.param.ParamGenericHttpHeaderField;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.test.LicenseGate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.swing.DefaultBoundedRangeModel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Uploads of signed records to a local HTTP server that accepts every post.
 */
public class FileTransferTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void singlePostMultipartMarksAcceptedRecordsSent() throws Exception {
		// Port 0 lets the system pick a free port; the upload URL reads the bound one back from
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				// Drains the body so the client has finished writing its post before the response
				// goes out; the loop body is empty because only reaching end-of-stream matters.
				while (in.read(new byte[4096]) != -1) {
				}
				// 200 with an empty body: the uploader's success
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		try {
			SignableAndEncryptableRecord[] records = new SignableAndEncryptableRecord[2];
			for (int i = 0; i < records.length; i++) {
				// Each record gets an empty file, doc0.txt or doc1.txt; what is posted are the
				// transformed bytes set below, "signed 0" and "signed 1".
				File file = tmp.newFile("doc" + i + ".txt");
				records[i] = new SignableAndEncryptableLocalRecord(new String[] { file.getName() }, file, "anex", "_", null, null);
				records[i].setTransformedBytes(new ByteArrayByteSource(("signed " + i).getBytes("UTF-8")));
			}
			Parameters parameters = new Parameters();
			parameters.setParameter(new ParamGenericHttpHeaderField());
			DefaultProcessProgressModel model = new DefaultProcessProgressModel("upload", "", false, true,
					ProcessProgressModel.DETERMINATE_MODE, new DefaultBoundedRangeModel());
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");

			new FileTransfer(parameters).upload(records, url, "", "anex", "count", "id", null, null, model, "_", "Multipart",
					null, "status", false);

			for (int i = 0; i < records.length; i++) {
				assertFalse(records[i].getErrorDescription(), records[i].isError());
				assertTrue("record " + i + " was accepted", records[i].isSended());
			}
		} finally {
			// A delay of 0 stops the server at once, without waiting for open exchanges to finish.
			server.stop(0);
		}
	}
}
