/*
 * Determines the SDK version, release and build time once and caches them in static fields.
 * versionInfo checks where the class was loaded from. If the location ends with one table entry,
 * it opens a manifest URL built around that location and reads the release and build-time
 * attributes. If it starts with another entry, it runs an external command on a directory three
 * levels up and takes the last output line as the release. The version always comes from the
 * package's implementation version, and default table entries fill whatever is missing.
 */
package br.com.jalvalor.version;

import strings.StringTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.Manifest;

/**
 * Utility class used for getting the SDKVersion and SDK Release information
 */
public class SDKVersion {
    /**
     * After versionInfo runs, both fields hold either the found value or a default entry, so the
     * getters trigger loading only on first use.
     */
    private static String version = null;
    private static String release = null;
    /**
     * Set only when the manifest has a non-empty build-time attribute that parses; otherwise it
     * stays null.
     */
    private static Date buildTime = null;

    /**
     * Obtem a versão do SDK
     * @return String
     */
    public static String getVersion() {
        if (version == null) {
           versionInfo();
        }
        return version;
    }

    /**
     * Obtem o número da Release do SDK.
     *
     * @return String
     */
    public static String getRelease() {
        if (release == null) {
           versionInfo();
        }
        return release;
    }

    public static void main(String args[]) {
        System.out.println(versionInfo());
    }

    /**
     * Gets the release information.
     */
    public static String versionInfo() {

        try {
            // The code source location as a URL string; its start or end decides how the release
            // is found.
            String url = SDKVersion.class.getProtectionDomain().getCodeSource().getLocation().toString();
            if (url.endsWith(StringTable.get(229576))) {
                URL manifestURL = new URL(StringTable.get(254382)+url+StringTable.get(254387));
                Manifest m = new Manifest(manifestURL.openStream());
                release = m.getMainAttributes().getValue(StringTable.get(254410));

                String val = m.getMainAttributes().getValue(StringTable.get(254431));
                if (val != null && !val.isEmpty()) {
                    SimpleDateFormat sdfmt = new SimpleDateFormat(StringTable.get(254442));
                    try {
                        // A parse failure is ignored and leaves buildTime null.
                        buildTime = sdfmt.parse(val);
                    } catch (Exception e) {
                        //Ignore
                    }
                }
            }
            else if (url.startsWith(StringTable.get(162076))) {
                // Drops five leading characters to turn the location into a file path.
                String fileURL = url.substring(5);
                File f = new File(fileURL);
                // Walks three directories up from the code location. If a parent is missing, the
                // resulting exception is swallowed by the outer catch and the defaults below
                // apply.
                f = f.getParentFile().getParentFile().getParentFile();
                if (f.exists()) {
                    // Runs the command entry with the directory's canonical path appended, and
                    // reads the process's standard output until it closes.
                    Process process = Runtime.getRuntime().exec(StringTable.get(254467)+f.getCanonicalPath());
                    BufferedReader in =
                            new BufferedReader(new InputStreamReader(process.getInputStream()));

                    try {
                        String inputLine;
                        // a release é a última linha da saída do processo
                        while ((inputLine = in.readLine()) != null) {
                            release = inputLine;
                        }
                    }
                    finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
        }

        // Read from the package's manifest data whichever branch ran above; it is null when the
        // package carries no implementation version.
        version = SDKVersion.class.getPackage().getImplementationVersion();

        StringBuilder rval = new StringBuilder();

        if (version == null) {
            rval.append(StringTable.get(254482));
            version = StringTable.get(254482);
        } else {
            rval.append(version);
        }

        // With no release, the returned text gets one default entry but the field is set to a
        // different entry. Otherwise the release is placed between two entries after the version.
        if (release == null) {
            rval.append(StringTable.get(254500));
            release = StringTable.get(15428);
        } else {
            rval.append(StringTable.get(254515)).append(release).append(StringTable.get(2270));
        }

        return rval.toString();
    }

    /**
     * Gets the SDK Build Time.
     * Some SDKs may not have this information, in which case, this method returns null
     * @return Date build time
     */
    public static final Date sdkBuildTime() {
        // Called only so that versionInfo runs on first use, since that is the only place
        // buildTime is filled.
        SDKVersion.getVersion();
        return buildTime;
    }
}
