package br.com.jalvalor.pkcs.pkcs11.softtoken;

import java.io.File;

/**
 * File helpers of the soft token store.
 */
class FileUtils {

	/**
	 * Deletes a file, or a directory with everything below it.
	 * 
	 * @return true when nothing of it is left
	 */
	static boolean deepDelete(File file) {
		// listFiles gives null for a plain file, or when the directory can't be read, which ends
		// the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deepDelete(children[i]);
			}
		}
		// Failures below are ignored here. A directory that still has children then fails delete
		// and is still there, so the result is false. A file that is already gone counts as
		// deleted.
		return file.delete() || !file.exists();
	}
}
