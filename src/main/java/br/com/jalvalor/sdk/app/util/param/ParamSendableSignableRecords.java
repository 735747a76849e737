/*
 * A concrete record parser that turns each skeleton into a SignableAndEncryptableRemoteRecord. It
 * passes on the skeleton's data, its three URLs, the post fields, the PKCS7 flag, the separator,
 * the document name and description, the object id and the signer id.
 */
package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.entity.Record;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRemoteRecord;

import java.net.URL;
import java.util.Map;

public class ParamSendableSignableRecords extends ParamSendableRecords {

	@Override
	protected Record createRecord(RecordSkel skel, Map<String, String> postFields,
			String separator) {
		String[] data = skel.getData();
		URL url = skel.getURL();
		URL urlView = skel.getURLView();
		// By this point the view URL and the XML-signing URL have already fallen back to the main
		// URL inside the skeleton.
		URL urlXMLSign = skel.getURLXMLSign();
		Boolean isP7Document = skel.isP7Document();
		String objectId = skel.getObjectId();
		String signerId = skel.getSignerId();
		return new SignableAndEncryptableRemoteRecord(data, url, urlView, urlXMLSign, postFields, isP7Document,
					separator, skel.getDocumentName(), skel.getDocumentDescription(), objectId, signerId);
	}

}
