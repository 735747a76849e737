/*
 * Loads the visible-signature image bytes from the required pdfVisibleSignatureImage text, which
 * holds inline hex, inline Base64 or an http or https address to download. A decoded or downloaded
 * array is stored with setValue. Any IOException, including a malformed address or a rejected
 * protocol, is logged through AppLogger and swallowed, and the value is then left as it was.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;
import br.com.jalvalor.sdk.app.util.exception.NoParameterException;
import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class ParamPDFVisibleSignatureImage extends Param<byte[]> {

	public ParamPDFVisibleSignatureImage() {
		this.parameterName = "pdfVisibleSignatureImage";
	}

	public void processParameter(Map<String, String> paramterMap) throws NoParameterException, InvalidParameterException {
		String value = super.processRequiredStringParameter(paramterMap);
		try {
			if (value != null) {
				byte[] data = null;
				// The prefix is cut off before decoding: substring(3) drops "hex" and substring(6)
				// drops "base64", so the encoded data must follow the prefix directly.
				if (value.startsWith("hex")) {
					data = BaseConvertion.fromHex(value.substring(3));
				} else if (value.startsWith("base64")) {
					data = Base64.base64Decode(value.substring(6));
				} else {
					URL url = new URL(value);
					String protocol = url.getProtocol();
					// Any other scheme, such as file or ftp, throws into the shared IOException
					// handler, so nothing is read from it.
					if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
						throw new IOException("Unsupported image URL");
					}
					InputStream inputStream = url.openStream();
					// The stream is closed in finally, so a read that fails partway still releases
					// the connection.
					try {
						data = IOUtils.readFully(inputStream);
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
					}
				}
				if (data != null) {
					setValue(data);
				}
			}
		} catch (IOException e) {
			Json logJson = new Json();
			logJson.addParam("WARNING", "Could not load image");
			AppLogger.getInstance().inserLog(logJson);
			AppLogger.getInstance().insertLog(e);
			e.printStackTrace();
		}
	}

}
