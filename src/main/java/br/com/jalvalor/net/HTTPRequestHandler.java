/*
 * Turns one HTTP request line into complete response bytes, serving files from a document root.
 * getContent first calls parseRequestLine, which fills the method, path and version fields, and
 * then picks a status from them. For the supported method it checks the file against the root,
 * joins buildResponse's status and date lines with buildFileHeader's type and length lines, and
 * appends the raw file bytes. Every other status is answered with buildResponse alone. The three
 * request fields are instance state rewritten on each call, so one instance handles one request at
 * a time.
 */
package br.com.jalvalor.net;

import strings.StringTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HTTPRequestHandler {

	private final String labelText = StringTable.get(215554);
	/**
	 * Only this method is served; the next two get 501 and any other method gets 400.
	 */
	private final String supportedMethod = StringTable.get(214792);

	private final String unsupportedMethod1 = StringTable.get(214796);
	private final String unsupportedMethod2 = StringTable.get(79585);

	public static final int HTTP_OK = 200;
	public static final int HTTP_BAD_REQUEST = 400;
	public static final int HTTP_FORBIDDEN = 403;
	public static final int HTTP_NOT_IMPLEMENTED = 501;

	private final String extension1 = StringTable.get(115780);
	private final String extension2 = StringTable.get(115794);
	private final String extension3 = StringTable.get(117726);
	private final String extension4 = StringTable.get(115603);
	private final String extension5 = StringTable.get(115951);
	private final String extension6 = StringTable.get(115784);
	private final String extension7 = StringTable.get(115044);
	private final String extension8 = StringTable.get(115607);
	private final String extension9 = StringTable.get(115935);

	private String documentRoot = StringTable.get(215563);
	private String defaultFile = StringTable.get(215569);

	/**
	 * A null in any of these after parsing marks a malformed line and yields 400.
	 */
	private String method;
	private String path;
	private String version;

	public HTTPRequestHandler() {
		TimeZone.getDefault().setRawOffset(-3*3600*1000);
		resetState();
	}

	/**
	 * Empty strings keep the table defaults; a null argument throws NullPointerException from
	 * equals.
	 */
	public HTTPRequestHandler(String documentRoot, String defaultFile) {
		this();

		if(!documentRoot.equals(""))
			this.documentRoot = documentRoot;

		if(!defaultFile.equals(""))
			this.defaultFile = defaultFile;
	}

	public byte[] getContent(String pathStr){
		FileInputStream fileInputStream = null;
		byte[] resultingOut = null;
		File file;
		String fileHeader;

		parseRequestLine(pathStr);

		int statusCode = HTTP_OK;

		if( ( method == null ) || 
				( path == null ) ||
				( version == null ) ) {

			statusCode = HTTP_BAD_REQUEST;	
		} 
		else if ( method.equals(supportedMethod) ) {

			try {
				// The path already has each '/' replaced by the table separator, so it is appended
				// to the root as is.
				file = new File( documentRoot + path);
				// Canonical paths resolve '..' segments, so a request such as /../x that leaves
				// the root throws here and ends in the catch as 403.
				if ( !isInsideDocumentRoot( file ) )
					throw new SecurityException();
				fileInputStream = new FileInputStream( documentRoot + path );

				String header = buildResponse( statusCode );				
				String fullHeader = null;

				// Null means an unrecognised extension, so an existing file still gets 501.
				fileHeader = buildFileHeader( file );
				if ( fileHeader != null ) {
					fullHeader = header + fileHeader;

					// The buffer holds the header characters followed by the whole file, e.g. a
					// 120-character header and a 1000-byte file give 1120 bytes.
					resultingOut = new byte[fullHeader.length() +(int)file.length()];
					System.arraycopy(fullHeader.getBytes(), 0, resultingOut, 0, fullHeader.length());
					fileInputStream.read(resultingOut, fullHeader.length(), (int)file.length());
				}
				else
					statusCode = HTTP_NOT_IMPLEMENTED;

			} catch ( Exception e ) {
				// Every failure in the try, including the root check and a missing file, becomes
				// 403.
				statusCode = HTTP_FORBIDDEN;
			} finally {
				if ( fileInputStream != null ) {
					try {
						fileInputStream.close();
					} catch ( IOException e ) {
						// Nao faz nada
					}
				}
			}

		} else if ( method.equals(unsupportedMethod1) || method.equals(unsupportedMethod2) ) {
			statusCode = HTTP_NOT_IMPLEMENTED;

		} else {
			statusCode = HTTP_BAD_REQUEST;
		}

		// Only a successful file response keeps resultingOut; every error status is replaced by
		// buildResponse's lines alone.
		if ( statusCode != HTTP_OK )
			resultingOut = buildResponse( statusCode ).getBytes();

		return resultingOut;
	}

	private boolean isInsideDocumentRoot(File file) throws IOException {
		String base = new File( documentRoot ).getCanonicalPath();
		// Adding the separator stops a sibling directory such as root2 next to root from passing
		// the prefix test.
		if ( !base.endsWith( File.separator ) )
			base += File.separator;
		return file.getCanonicalPath().startsWith( base );
	}

	private String buildFileHeader (File file) {
		String name = file.getName();
		String result = null;
		// Everything after the first dot is the extension: a.tar.gz gives tar.gz, and a name with
		// no dot gives the whole name because indexOf returns -1.
		String extension = name.substring(name.indexOf('.')+1,name.length());

		if ( extension.equals(extension1) || extension.equals(extension2) )
			result = StringTable.get(214801);
		else if ( extension.equals(extension3) ) 
			result = StringTable.get(214827);
		else if ( extension.equals(extension4) ) 
			result = StringTable.get(214854);
		else if ( extension.equals(extension5) ) 
			result = StringTable.get(214880);

		if ( result != null )
			result += StringTable.get(214907) + file.length() + 
			StringTable.get(80696);

		return result;
	}

	/**
	 * Each token is found by skipping spaces and then reading up to the next space, so tokens
	 * after the third are ignored.
	 */
	private void parseRequestLine(String pathStr) {
		int start = 0;
		int end = 0;	
		String newPath = "";
		String tmp;

		try{
			//Resetando a linha de request
			resetState();

			//Obtendo a request method
			while( start < pathStr.length() ) {
				//Sai do while caso ache um caracter diferente
				//de ' '
				if( pathStr.charAt(start) != ' ' )
					break;

				start++;
			}

			end = start;

			while( end < pathStr.length() ) {
				//Sai do while caso ache um caracter ' '
				if( pathStr.charAt(end) == ' ' )
					break;

				end++;
			}

			method = pathStr.substring(start, end);

			//Obtendo o request URI (path)
			start = end;

			while( start < pathStr.length() ) {
				//Sai do while caso ache um caracter diferente
				//de ' '
				if( pathStr.charAt(start) != ' ' )
					break;

				start++;
			}

			end = start;

			while( end < pathStr.length() ) {
				//Sai do while caso ache um caracter ' '
				if( pathStr.charAt(end) == ' ' )
					break;

				end++;
			}

			path = pathStr.substring(start, end);
			start = 0;

			//Substitui cada '/' do path pelo separador da tabela
			for ( int i = 0 ; i < path.length() ; i++ ) {
				if ( path.charAt(i) == '/' ) {
					tmp = path.substring(start, i);
					tmp += StringTable.get(9223);
					newPath += tmp;

					start = i + 1;
				}
			}

			// A trailing '/' appends defaultFile. An empty path throws here, the exception is
			// swallowed, and version stays null, giving 400.
			if ( path.charAt( path.length()-1 ) != '/') 
				newPath += path.substring(start, path.length());
			else
				newPath += defaultFile;

			path = newPath;

			//Obtendo a versao do protocolo
			start = end;

			while( start < pathStr.length() ) {
				//Sai do while caso ache um caracter diferente
				//de ' '
				if( pathStr.charAt(start) != ' ' )
					break;

				start++;
			}

			end = start;

			while( end < pathStr.length() ) {
				//Sai do while caso ache um caracter ' '
				if( pathStr.charAt(end) == ' ' )
					break;

				end++;
			}

			version = pathStr.substring(start, end);

		}catch( Exception e ) {
			//Nao faz nada
		}
	}

	private String buildResponse(int statusCode) {
		String responseStr = null;
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		TimeZone zone = TimeZone.getDefault();
		// -3*3600*1000 ms sets a raw offset of minus three hours for the formatted date.
		zone.setRawOffset(-3*3600*1000);
		dateFormat.setTimeZone(zone);
		responseStr = StringTable.get(214924) + String.valueOf(statusCode) + StringTable.get(192068);
		responseStr += StringTable.get(214934) + dateFormat.format( new Date() ) + StringTable.get(192068);

		// Status 200 adds nothing here, so getContent appends the file header directly.
		switch( statusCode ) {
		case HTTP_BAD_REQUEST:
			responseStr += StringTable.get(214941);
			break;
		case HTTP_FORBIDDEN:
			responseStr += StringTable.get(215140);
			break;
		case HTTP_NOT_IMPLEMENTED:
			responseStr += StringTable.get(215348);
			break;
		}

		return responseStr;
	}

	/**
	 * Called before each parse so that a failed parse never keeps values from an earlier request.
	 */
	private void resetState(){
		method = null;
		path = null;
		version = null;
	}

}
