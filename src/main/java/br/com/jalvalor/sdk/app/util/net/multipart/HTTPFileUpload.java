package br.com.jalvalor.sdk.app.util.net.multipart;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.misc.MimeType;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.util.log.AppLogger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import br.com.jalvalor.misc.Base64;

/**
 * Faz o upload de arquivos a uma URL usando encode multipart/form-data HTTP.
 * O upload utiliza o método POST (HTTP/1.0) sobre um socket, passando pelo
 * proxy quando configurado, com ou sem autenticação.
 */
public class HTTPFileUpload {

  /**
   * Fixed character count of the file part's Content-Disposition line, used only by
   * calculateContentLength; it must match the literal text in writeFormFile.
   */
  private static final int FILE_LINE = 52;
  /**
   * Length of "Content-Type: ", the prefix written before each part's MIME type.
   */
  private static final int CONTENT_TYPE_LINE = 14;

  private DataOutputStream out = null;
  private Socket socket = null;

  private int filesProcessed = 0;
  private long totalBytes = 0;
  private long bytesProcessed = 0;
  private String currentFileName = "";
  private long begin = 0;

  // Uma String que pode ser usada para separar diferentes partes do conteúdo
  // para um input stream de dados do post.
  private String boundary = null;

  // Este objeto URL represent o alvo para o upload dos arquivos
  private URL uploadURL = null;

  private static final String NEWLINE = "\r\n";

  private String processMessage = "";

  private PasswordAuthentication proxyPasswordAuthentication = null;

  private NetUtils netUtils = null;

  private boolean abort = false;
  private boolean uploading = false;

  private String errorMessage = null;

  private int returnCode = 0;
  private int statusCode = 0;

  private String[] paramList;

  public static final int SUCCESS = 0;
  public static final int CANCELLED = 1;
  public static final int CONNECTION_REFUSED = 2;
  public static final int CUSTOM_ERROR = 3;
  public static final int TECHNICAL_ERROR = 9;

  /**
   * Multipart delimiters are "--" plus the boundary; the closing one also ends with "--".
   */
  private final String PREFIX = "--";

  // BODY
  private FileInfo files[];

  private String cookie;

  /**
   * Constructor.
   *
   * @param uploadURL
   * @param files
   * @param proxyPasswordAuthentication
   * @param cookie
   * @param paramList
   */
  public HTTPFileUpload(URL uploadURL, FileInfo[] files,
      PasswordAuthentication proxyPasswordAuthentication, String cookie, String[] paramList) {
    this.netUtils = new NetUtils();

    this.proxyPasswordAuthentication = proxyPasswordAuthentication;

    this.uploadURL = uploadURL;
    this.files = files;
    this.cookie = cookie;
    this.paramList = paramList;

    // Create the boundary that'll be used upload these files
    this.boundary = "--------------------"
        + Long.toString(System.currentTimeMillis(), 16);
  }

  /**
   * Obter o número de bytes que foram processados até o momento
   *
   * @return
   */
  public synchronized long getBytesProcessed() {
    return this.bytesProcessed;
  }

  /**
   * Get the total number of bytes in the files processed.
   *
   * @return
   */
  public synchronized long getTotalBytes() {
    return this.totalBytes;
  }

  /**
   * Get the number of files that will be processed.
   *
   * @return
   */
  public synchronized int getFiles() {
    return this.files.length;
  }

  /**
   * Obter o número de arquivos que forma processados.
   *
   * @return
   */
  public synchronized int getFilesProcessed() {
    return this.filesProcessed;
  }

  /**
   * Retorna o tempo decorrido em milisegundos.
   *
   * @return
   */
  public synchronized int getElapsedTime() {
    return (int) (System.currentTimeMillis() - this.begin);
  }

  /**
   * Retorna o tempo restante em milisegundos.
   *
   * @return
   */
  public synchronized int getTimeLeft() {
    // Divides by bytes processed, so before the first byte the result is infinite or NaN cast to
    // int.
    return (int) (((double) (this.totalBytes - getBytesProcessed()) / getBytesProcessed()) * getElapsedTime());
  }

  /**
   * Retorna um inteiro representando o percentual completo do processamento.
   *
   * @return Um inteiro variando de 0 a 100.
   */
  public synchronized int getPercentCompleted() {
    // If totalBytes is zero, i.e. no files or all files empty, the division gives NaN and the cast
    // returns 0.
    return (int) (((double) getBytesProcessed() / this.totalBytes) * 100);
  }

  /**
   * Obter o nome do arquivo que está sendo processado.
   *
   * @return
   */
  public synchronized String getCurrentFileName() {
    return this.currentFileName;
  }

  /**
   * Get the message that describes the current step that is being processed.
   *
   * @return
   */
  public synchronized String getProcessMessage() {
    return this.processMessage;
  }

  /**
   * Performs the upload.
   *
   * @param model
   *          Modelo de progresso atualizado durante o envio
   */
  public void upload(DefaultProcessProgressModel model) {
    this.begin = System.currentTimeMillis();

    try {
      init();
      this.uploading = true;

      // The progress maximum is cast to int, so totals above Integer.MAX_VALUE overflow.
      model.getProgressBarModel().setMaximum((int) getTotalByteSizeOfFiles());
      model.setStatusDescription("Conectando-se ao servidor...");

      this.socket = this.netUtils.createSocket(this.uploadURL,
          this.proxyPasswordAuthentication);
      this.out = new DataOutputStream(new BufferedOutputStream(this.socket
          .getOutputStream()));

      // Order matters: headers, including Content-Length, then text fields, files and closing
      // boundary must match the order assumed by calculateContentLength.
      writeHeaders();
      writeFormInputFields(this.paramList);
      writeFormFileFields(this.files, model);
      writeFooters();

      model.setStatusDescription("Aguardando resposta do servidor...");

      HTTPParser httpParser = new HTTPParser(this.socket.getInputStream(),
          "ISO-8859-1");

      if (httpParser.getStatusCode() == 200) {
        this.returnCode = SUCCESS;
        this.statusCode = 200;
        this.errorMessage = httpParser.getBody();
        // An HTTP 200 with a non-blank body counts as CUSTOM_ERROR; the body is kept as the error
        // message.
        if (this.errorMessage != null && !this.errorMessage.trim().equals("")) {
          this.returnCode = CUSTOM_ERROR;
        }
      } else {
        this.returnCode = TECHNICAL_ERROR;
        this.statusCode = httpParser.getStatusCode();
      }

    } catch (UnknownHostException uhe) {
      AppLogger.getInstance().insertLog(uhe);
      // When abort is set the error code is not overwritten, so the earlier return code stands.
      if (!this.abort) {
        this.returnCode = TECHNICAL_ERROR;
      }
    } catch (ConnectException ce) {
      AppLogger.getInstance().insertLog(ce);
      if (!this.abort) {
        this.returnCode = CONNECTION_REFUSED;
      }
    } catch (IOException ioe) {
      AppLogger.getInstance().insertLog(ioe);
      if (!this.abort) {
        this.returnCode = TECHNICAL_ERROR;
      }
    } catch (Throwable t) {
      AppLogger.getInstance().insertLog(t);
      t.printStackTrace();
      this.returnCode = TECHNICAL_ERROR;
    } finally {

      if (this.out != null) {
        try {
          this.out.close();
        } catch (IOException e) {
        }
      }

      if (this.socket != null) {
        try {
          this.socket.close();
        } catch (IOException e) {
        }
      }

    }

  }

  /**
   * Passa os cabeçalsho HTTP multipart para o formulário, representando
   * variáveis de campo e dados de arquivo.
   *
   * @throws IOException
   */
  private void writeHeaders() throws IOException {

    String file;

    // Through a proxy, the request line needs the absolute URL; when connecting directly, it uses
    // only the path and query.
    if (this.netUtils.useProxy(this.uploadURL)) {
      file = this.uploadURL.toString();
      this.out.writeBytes("POST " + file + " HTTP/1.0" + NEWLINE);
    } else {
      file = this.uploadURL.getFile();
      this.out.writeBytes("POST " + file + " HTTP/1.0" + NEWLINE);
    }

    this.out.writeBytes("Accept: */*" + NEWLINE);
    this.out.writeBytes("User-Agent: e-Sec EVO-SDK" + NEWLINE);

    this.out.writeBytes("Content-type: multipart/form-data; boundary="
        + this.boundary + NEWLINE);

    if (this.cookie != null && !this.cookie.trim().equalsIgnoreCase("")) {
      this.out.writeBytes("Cookie: " + this.cookie + NEWLINE);
    }

    if (this.proxyPasswordAuthentication != null && this.netUtils.useProxy(this.uploadURL)) {

      // Basic proxy credentials are "user:password" in Base64 and are sent on every request that
      // goes through the proxy while a PasswordAuthentication is set.
      String loginData = Base64.base64Encode(this.proxyPasswordAuthentication.getUserName()
          + ":" + new String(this.proxyPasswordAuthentication.getPassword()));
      this.out.writeBytes("Proxy-Authorization: Basic " + loginData + NEWLINE);
    }

    this.out.writeBytes("Cache-Control: no-cache" + NEWLINE);
    this.out.writeBytes("Pragma: no-cache" + NEWLINE);

    String hostData = this.uploadURL.getHost();
    this.out.writeBytes("Host: " + hostData + NEWLINE);

    // The declared length must equal the bytes written below; otherwise the server may truncate or
    // wait for the body. The header block ends with the blank line.
    this.out.writeBytes("Content-Length: "
        + calculateContentLength(this.files, this.paramList, (this.boundary.length() + PREFIX.length()))
        + NEWLINE + NEWLINE);

  }

  /**
   * Chama o método que mandará o arquivo sendo migrado para o servidor. Este
   * método fornece o loop para cada upload
   *
   * @param files
   * @param model
   * @throws IOException
   */
  private void writeFormFileFields(FileInfo files[],
      DefaultProcessProgressModel model) throws IOException, ByteSourceException {
    for (int i = 0; i < files.length; i++) {
      // Counted before the file is written, so it includes the file currently being sent.
      this.filesProcessed++;
      model.setStatusDescription("Enviando " + (i + 1) + " de "
          + files.length + " ...");

      writeFormFile(files[i], model);
    }
  }

  /**
   * Escreve um arquivo no formato multipart
   *
   * @param file
   * @param model
   * @throws IOException
   */
  private void writeFormFile(FileInfo file, DefaultProcessProgressModel model)
      throws IOException {
    this.currentFileName = file.getName();
    // If writing fails, the exception skips the close at the end of this method and the stream is
    // not closed here.
    FileInputStream in = new FileInputStream(file.getFile());

    this.out.writeBytes(PREFIX);
    this.out.writeBytes(this.boundary);
    this.out.writeBytes(NEWLINE);

    // This is the line with the field name
    this.out.writeBytes("Content-Disposition: form-data; name=\""
        + this.currentFileName + "\"" + "; filename=\"" + this.currentFileName
        + "\"" + NEWLINE);

    String contentType = MimeType.getFileMimeType(file.getName());

    this.out.writeBytes("Content-Type: " + contentType + NEWLINE);

    // This blank line separates the part headers from the file bytes.
    this.out.writeBytes(NEWLINE); /*
     * aqui eu faço a quebra de
     * linha.
     */
    byte data[] = new byte[1024];

    int len = 0;

    while ((len = in.read(data, 0, data.length)) != -1) {
      this.out.write(data, 0, len);
      this.bytesProcessed += len;
      model.getProgressBarModel().setValue((int) this.bytesProcessed);
    }

    this.out.writeBytes(NEWLINE);
    this.out.flush();
    in.close();

  }

  /**
   * Escreve cabeçalho final para o HTTP multipart
   *
   * @throws IOException
   */
  public void writeFooters() throws IOException {
    this.out.writeBytes(PREFIX);
    this.out.writeBytes(this.boundary);
    this.out.writeBytes(PREFIX);
    this.out.writeBytes(NEWLINE);
    this.out.flush();
  }

  public int getReturnCode() {
    return this.returnCode;
  }

  public int getStatusCode() {
    return this.statusCode;
  }

  public synchronized boolean isUploading() {
    return this.uploading;
  }

  /**
   * Reinicia as variáveis de estado do envio e calcula o total de bytes dos
   * arquivos.
   */
  private void init() {
    this.bytesProcessed = 0;
    this.totalBytes = getTotalByteSizeOfFiles();
    this.filesProcessed = 0;
  }

  /**
   * Retorna o número total de bytes contido nos arquivos processados
   *
   * @return
   */
  private long getTotalByteSizeOfFiles() {
    long totalFileSize = 0;
    // Uses the current on-disk sizes; if a file changes size before it is sent, the Content-Length
    // no longer matches.
    for (int i = 0; i < this.files.length; i++) {
      totalFileSize = totalFileSize + this.files[i].getFile().length();
    }
    return totalFileSize;
  }

  public String getErrorMessage() {
    return this.errorMessage;
  }

  /**
   * Calculate the size of the entire multipart message from the information
   * from each part.
   *
   * @param files
   * @param formInputFields
   * @param boundaryLength
   * @return
   */
  public long calculateContentLength(FileInfo[] files,
      String[] formInputFields, int boundaryLength) {
    long length = 0;

    // calculate the length for the files
    if ((files != null) && (files.length > 0)) {
      for (int i = 0; i < files.length; i++) {
        length += boundaryLength;
        length += NEWLINE.length();

        length += FILE_LINE;
        length += files[i].getName().length();
        // This count covers the bytes between the filename quotes, which hold the same name as
        // written.
        length += files[i].getName().length();
        length += NEWLINE.length();

        length += CONTENT_TYPE_LINE;
        length += MimeType.getFileMimeType(files[i].getName()).length();
        length += NEWLINE.length();
        length += NEWLINE.length();
        length += files[i].getFile().length();
        length += NEWLINE.length();
      }
    }

    // calculate the lengh of the formInputFields
    if ((formInputFields != null) && (formInputFields.length > 0)) {
      for (int i = 0; i < formInputFields.length; i++) {
        length += boundaryLength;
        length += NEWLINE.length();

        // Content-Disposition: form-data; name=""
        length += (38 + 1);
        length += NEWLINE.length();
        length += NEWLINE.length();
        // The field is stored as name=value; subtracting 1 so the '=' is
        // not counted
        length += formInputFields[i].length() - 1;
        length += NEWLINE.length();
      }
    }

    // The closing delimiter adds a trailing "--" after the boundary.
    length += boundaryLength + PREFIX.length();
    length += NEWLINE.length();

    return length;
  }

  /**
   * writeFormInputFields: writes the value pairs stored in formInputFields to
   * the output stream of the connection, inserting the multipart header of
   * each field.
   *
   * @param formInputFields
   * @throws IOException
   */
  private void writeFormInputFields(String[] formInputFields)
      throws IOException {
    // paramList must not be null here even though calculateContentLength accepts null.
    for (int i = 0; i < formInputFields.length; i++) {
      writeFormInputField(formInputFields[i]);
    }
  }

  private void writeFormInputField(String formInputField) throws IOException {
    // Write the boundary that denotes the start of the parameter
    this.out.writeBytes(PREFIX);
    this.out.writeBytes(this.boundary);
    this.out.writeBytes(NEWLINE);

    // An entry without '=' makes indexOf return -1 and substring throw, which aborts the upload as
    // TECHNICAL_ERROR.
    int index = formInputField.indexOf("=");
    String name = formInputField.substring(0, index);
    String value = formInputField.substring(index + 1);

    this.out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\""
        + NEWLINE);
    this.out.writeBytes(NEWLINE);
    this.out.writeBytes(value);
    this.out.writeBytes(NEWLINE);
  }

  /**
   * Codifica o nome do arquivo para URL em UTF-8.
   *
   * @param fileName
   * @return
   */
  private static String getURLEncodedUploadName(String fileName) {

    String charSet = "UTF-8";

    try {
      return URLEncoder.encode(fileName, charSet);
    } catch (UnsupportedEncodingException e) {
      AppLogger.getInstance().insertLog(e);

      // Falls back to the platform default encoding if UTF-8 is rejected.
      return URLEncoder.encode(fileName);
    }

  }

}
