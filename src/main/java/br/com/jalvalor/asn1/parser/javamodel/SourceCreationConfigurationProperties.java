package br.com.jalvalor.asn1.parser.javamodel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Source creation settings read from the template, a properties file: ROOT_DIRECTORY names the
 * output directory (default: the current one) and IMPORTS lists the qualified names of the existing
 * classes, separated by commas or white space.
 */
public class SourceCreationConfigurationProperties extends Properties implements SourceCreationConfiguration {

    public static final String ROOT_DIRECTORY = "rootDirectory";
    public static final String IMPORTS = "imports";

    public SourceCreationConfigurationProperties(String filename) throws IOException {
        // Closed in the finally block even when load throws.
        InputStream in = new FileInputStream(filename);
        try {
            load(in);
        } finally {
            in.close();
        }
    }

    public File getRootDirectory() {
        // A relative path, the default "." included, resolves against the working directory.
        return new File(getProperty(ROOT_DIRECTORY, "."));
    }

    public String[] getImports() {
        List names = new ArrayList();
        // Commas, spaces, tabs and line breaks all separate names and empty pieces are dropped,
        // e.g. "a.B,, c.D" gives two names; a missing key gives an empty array.
        for (StringTokenizer st = new StringTokenizer(getProperty(IMPORTS, ""), ", \t\r\n"); st.hasMoreTokens();) {
            names.add(st.nextToken());
        }
        return (String[]) names.toArray(new String[names.size()]);
    }
}
