package br.com.jalvalor.sdk.app.util.net.multipart;

import java.io.File;

/**
 * A file to upload and the name it is sent under.
 */
public class FileInfo {

	private final File file;
	private final String name;

	/**
	 * The name is both the field name and the file name of the upload part, and it chooses the
	 * part's MIME type.
	 */
	public FileInfo(File file, String name) {
		this.file = file;
		this.name = name;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return name;
	}
}
