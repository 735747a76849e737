/*
 * Marks a record whose content comes from a file on local disk.
 */
package br.com.jalvalor.sdk.app.util.entity;

import java.io.File;

public interface LocalRecord {
    File getLocalFile();
}
