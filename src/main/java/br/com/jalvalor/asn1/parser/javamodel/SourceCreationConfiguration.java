package br.com.jalvalor.asn1.parser.javamodel;

import java.io.File;

/**
 * Where and how the Java sources are written.
 */
public interface SourceCreationConfiguration {

    /**
     * The directory under which each package gets its own directory.
     */
    public File getRootDirectory();

    /**
     * Qualified names of the existing classes the generated code may use (see Tools.importBuiltin).
     */
    public String[] getImports();
}
