/*
 * Answers HTTP signing requests by building a DefaultSignFrame from the URL parameters and running
 * the one operation named by the "service" request parameter. Each request gets its own
 * Parameters, DefaultParamFactory and service: the URL is parsed into params, the service is
 * initialized and validated, and then the switch runs one call sequence and returns its result as
 * Json. Some operations return directly from the switch. Those that break out instead fall into a
 * final step that signs inline content. A static counter shared by all requests triggers
 * temporary-file cleanup every 20 calls.
 */
package br.com.jalvalor.sdk.app.handlers;

import br.com.jalvalor.sdk.app.services.DefaultSignFrame;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.entity.Record;
import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.json.JsonList;
import br.com.jalvalor.sdk.app.util.param.DefaultParamFactory;
import br.com.jalvalor.sdk.app.util.param.ParamContent;
import br.com.jalvalor.sdk.app.util.param.ParamEnvelopeType;
import br.com.jalvalor.sdk.app.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.sdk.app.util.param.ParamTextEncode;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

public class SignatureHandler extends SdkAbstractHandler {

	/**
	 * Starts at -1 so that the first call returns -1 and the second returns 0.
	 */
	private static long executionCounter = -1;
	
	/**
	 * A simple counter to control the invocation of the Util#removeTempFiles() method.
	 * For this scenario, the method is being invoked each 20 requests.
	 * @return a counter that increases with each new HTTP transation. 
	 */
	public static final long getExecutionCounter() {
		// Post-increment returns the old value: calls return -1, 0, 1, ... so with the modulo 20
		// check, cleanup runs on the 2nd, 22nd and 42nd requests.
		return executionCounter++;
	}

	@Override
	protected Json handleRequest(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response, String parameters)
			throws IOException, ServletException {
		
		System.out.println("Signature Handler");
		DefaultSignFrame service = new DefaultSignFrame();
		System.out.println("DefaultSignFrame");

		Parameters params = new Parameters();
		System.out.println("Parameters");
		DefaultParamFactory paramFactory = new DefaultParamFactory();
		System.out.println("DefaultParamFactory");

		params.setParamFactory(paramFactory);
		
		// Taken before parsing, so cleanup also happens on requests that later fail.
		long counter = getExecutionCounter();
		if(counter % 20 == 0) {
			Util.removeTempFiles();
		}
		try {
			// Logs the URL with the original query string followed by "&", or with "?" when there
			// is none, and then the extra parameters.
			System.out.println(request.getRequestURL().append(request.getQueryString() == null || request.getQueryString().isEmpty() ? "?" : request.getQueryString() + "&").append(parameters).toString());
			// getRequestURL() returns a fresh buffer on each call, so this rebuilds the URL from
			// scratch, always joining the parameters with "?" and ignoring the original query
			// string.
			params.processRequestURL(request.getRequestURL().append("?").append(parameters).toString());
			service.init(params);
		} catch (Exception e) {
			throw new ServletException(e);
		}
		service.validate();

		Integer index = 0; // defaults to zero
		
		/* Tries to obtain the index. If fails, ignore */
		try {
			// A missing "index" makes Integer.valueOf(null) throw NumberFormatException, so index
			// stays 0.
			index = Integer.valueOf(request.getParameter("index"));
		} catch(NumberFormatException ignored) { }
		
		Json json = new Json();
		
		try {
			// A null or unrecognized "service" maps to INVALID, which reaches the default branch.
			// Any ServletException thrown inside this try is caught below and wrapped in another
			// ServletException.
			switch(Service.getService(request.getParameter("service"))) {
			
			/**
			 * Request the methods setUserPassword(String)
			 */
			case SET_USER_PASSWORD: 
				String password = request.getParameter("password");
				service.setUserPassword(password);
				json.addParam("password registered", Boolean.valueOf(true));
				return json;
			
			case SIGN_MARKED_DOCUMENTS: 
				service.signMarkedDocuments();
				json.addParam("markedDocumentsSigned", Boolean.valueOf(true));
				return json;
			
			/**
			 * Just like SIGN_AND_SAVE, it is necessary import the SignDocument as true,
			 * so the signAndSendMarkedDocuments() should work properly.
			 */
			case SIGN_AND_SEND:
				service.setSignDocument(true);
				
				// in case not done yet
				service.markAllDocuments();
				
				JsonList results = service.signAndSendMarkedDocuments();
				
				// An empty result list is reported as a plain success flag rather than an empty
				// "files" array.
				if(results.size() == 0) {
					json.addParam("markedDocumentsSigned", Boolean.valueOf(true));
					return json;
				}
				
				json.addParam("files", results);
				return json;				
				
			/**
			 * Signs the sendable signable records and saves each signature,
			 * responding the saved file paths to be retrieved by the client.<br>
			 * The flag "setSignDocument" must be set to true. 
			 */
			case SIGN_AND_SAVE:

				// required
				service.setSignDocument(true);

				/* 		******************* 		*
				 *		marking the documents 		*
				 * 		******************* 		*/

				@SuppressWarnings("unchecked")
				List<Record> records = params.getParameter(new ParamSendableSignableRecords()).getValue();
				int size = records.size();
				
				for(int i = 0; i < size; i++) {
					// Reads the first field of the head of the list and then removes it, so the
					// list is consumed from the front one record per iteration.
					service.addContentFile(records.get(0).getField(0));
					records.remove(0);
				}

				/* *****************  *
				 *		signing 		*
				 * *****************  */

				JsonList savedFiles = new JsonList();
				String signatureDestination = request.getParameter("signDest");		// specifies the target folder, if any
				// Computed once for all records, so every output path gets the same suffix.
				String fileExtension = defineSignatureFileExtension(params, signatureDestination);
				
				for(int i = 0; i < records.size(); i++) {

					// assumes that when can't be saved on the same original file, the abstract document should be saved as "<inputPath>_signed.<extension>"
					String pathSignedFile = records.get(i).getField(0) + fileExtension; 

					if (signatureDestination != null) {
						File pathFileToSign = new File(records.get(i).getField(0));
						// With a destination, only the input's file name is kept: for example,
						// "/docs/a.pdf" with destination "/out" and a CMS envelope becomes
						// "/out/a.pdf.p7s".
						pathSignedFile = signatureDestination + File.separator + pathFileToSign.getName() + fileExtension;
					}
					savedFiles.addItem(pathSignedFile);
					// The record position i is used as the index of the encoded content to save.
					service.saveEncodedContent(i, pathSignedFile);
				}

				json.addParam("signedPaths", savedFiles);
				return json;
				
			case ADD_CONTENT_FILE: 
				// set contentFile
				if(request.getParameter("fileName") == null) {
					JsonList list = new JsonList();
					String [] paths = service.addContentFile();
					if(paths != null) {
						for(String path: paths) {
							list.addItem(path);	
						}
					}
					json.addParam("filePaths", list);
					return json;
				}
				service.addContentFile(request.getParameter("fileName"));
				json.addParam("contentFileAdded", Boolean.valueOf(true));
				return json;
				
			case SAVE_ENCODED_CONTENT:
				// If either "index" or "targetFile" is missing, control falls through into the
				// GET_ENCODED_CONTENT case.
				if(request.getParameter("index") != null && request.getParameter("targetFile") != null) {
					String targetFile = request.getParameter("targetFile");
					service.saveEncodedContent(index.intValue(), targetFile);
					json.addParam("encodedContentSaved", Boolean.valueOf(true));
					return json;
				}

			case GET_ENCODED_CONTENT: // returns the signed content
				// Without "index", this breaks out to the inline-content step below instead of
				// returning.
				if(request.getParameter("index") != null) {
					json.addParam("signature", service.getEncodedContent(index.intValue()));
					return json;
				}
				break;
				
			case PURE_CONTENT: 
				break;
				
			/**
			 * Signs only the hash of the marked documents.
			 */
			case SIGN_HASH_ONLY:
				// required
				service.setSignDocument(true);

				// in case not done yet
				service.markAllDocuments();
				
				service.signHashOnlyMarkedDocuments();
				json.addParam("markedDocumentsSigned", Boolean.valueOf(true));
				return json;
				
			default: throw new ServletException("InvalidRequest: " + request.getParameter("service"));
			}

			// signs content passed directly in the request, if any
			if(request.getParameter("content") != null) {

				Json deprecated = new Json();
				deprecated.addParam("deprecated", Boolean.valueOf(true));
				deprecated.addParam("correction", "You should pass the content as a parameter, alongside with its encoded type (String, Base64, UTF-8)");
				json.addParam("warning.1:", deprecated);
				// The encoding falls back to "string" with a warning when the parameter is absent.
				// The same rule applies in the ParamContent branch below.
				String encode = params.getParameter(new ParamTextEncode()).getValue();

				if(encode == null) {
					json.addParam("warning.2", "missing parameter 'encode'. default is 'string'");
					encode = "string";
				}
				service.addContent(request.getParameter("content"), encode, false);
				service.markAllDocuments();
				service.signMarkedDocuments();
				// Only index 0 is read, since exactly one content was added in this request.
				json.addParam("signature", service.getEncodedContent(0));
			} else if(params.getParameter(new ParamContent()).getValue() != null) {
				String encode = params.getParameter(new ParamTextEncode()).getValue();

				if(encode == null) {
					json.addParam("warning", "missing parameter 'encode'. default is 'string'");
					encode = "string";
				}
				service.addContent(params.getParameter(new ParamContent()).getValue(), encode, false);
				service.markAllDocuments(); 
				String encodedContent = service.getEncodedContent(0);
				
				// A null encoded content is turned into a "Signature failure" error rather than a
				// null "signature" field.
				if(encodedContent == null) {
					throw new ServletException("Signature failure");
				}
				json.addParam("signature", encodedContent);
			}
		} catch (Exception e) {
			throw new ServletException(e);
		} 
		paramFactory = null;
		params = null;
		service = null;
		return json;
	}
	
	/**
	 * Chooses the suffix for SIGN_AND_SAVE output files from the envelope type. For XML and PAdES
	 * envelopes, a non-empty destination gives an empty suffix, so the file keeps its name in the
	 * other folder. Without a destination, a "_signed" suffix avoids overwriting the input.
	 */
	private String defineSignatureFileExtension(Parameters params, String signatureDestination) {

		ParamEnvelopeType.SupportedEnvelopeTypes envType = params.getParameter(new ParamEnvelopeType()).getValue();
				
		// target envelope is XML based
		if(envType == ParamEnvelopeType.SupportedEnvelopeTypes.XADES_ENVELOPED
				|| envType == ParamEnvelopeType.SupportedEnvelopeTypes.XADES_ENVELOPING
				|| envType == ParamEnvelopeType.SupportedEnvelopeTypes.XML_ENVELOPED
				|| envType == ParamEnvelopeType.SupportedEnvelopeTypes.XML_ENVELOPING) {

			return signatureDestination != null && !signatureDestination.isEmpty() ? "" : "_signed.xml";

		// if it is PAdES
		} else if(envType == ParamEnvelopeType.SupportedEnvelopeTypes.PADES) {

			return signatureDestination != null && !signatureDestination.isEmpty() ? "" : "_signed.pdf";
		}
		
		// can add the extension .p7s
		return signatureDestination != null && !signatureDestination.isEmpty() ? ".p7s" : "_signed.p7s";
	}

	/**
	 * Operations that can be selected through the "service" request parameter. INVALID is the
	 * fallback for any other value.
	 */
	private enum Service {
		SET_USER_PASSWORD, 
		REMOVE_ALL_CONTENTS, 
		SIGN_MARKED_DOCUMENTS, 
		SIGN_AND_SEND,
		SIGN_AND_SAVE,
		ADD_CONTENT_FILE, 
		SAVE_ENCODED_CONTENT, 
		INVALID, 
		GET_ENCODED_CONTENT,
		PURE_CONTENT, 
		SIGN_HASH_ONLY;
		
		/**
		 * Matches exactly and case-sensitively. Because "equals" is called on the literal, a null
		 * parameter returns INVALID without throwing.
		 */
		public static Service getService(String param) {
			if("setUserPassword".equals(param)) {
				return SET_USER_PASSWORD;
			} else if("removeAllContents".equals(param)) {
				return REMOVE_ALL_CONTENTS;
			} else if("signMarkedDocuments".equals(param)) {
				return SIGN_MARKED_DOCUMENTS;
			} else if("signAndSend".equals(param)) {
				return SIGN_AND_SEND;
			} else if("signAndSave".equals(param)) {
				return SIGN_AND_SAVE;
			} else if("addContentFile".equals(param)) {
				return ADD_CONTENT_FILE;
			} else if("saveEncodedContent".equals(param)) {
				return SAVE_ENCODED_CONTENT;
			} else if("getEncodedContent".equals(param)) {
				return GET_ENCODED_CONTENT;
			} else if("pureContent".equals(param)) {
				return PURE_CONTENT;
			} else if("signHashOnly".equals(param)) {
				return SIGN_HASH_ONLY;
			} else {
				return INVALID;
			}
		}
	}
}
