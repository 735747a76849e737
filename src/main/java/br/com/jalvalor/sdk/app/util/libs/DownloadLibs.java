/*
 * Holds a static boot flag that checkLibs resets and reports, and registers a license through
 * AddLicense when the flag is false; isWindows checks the os.name system property.
 */
package br.com.jalvalor.sdk.app.util.libs;

import br.com.jalvalor.license.InvalidLicenseException;
import br.com.jalvalor.sdk.app.util.AddLicense;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.util.libs.DownloadLibsException;


public class DownloadLibs {

    private static boolean bootBrowser = false;

    public static boolean checkLibs(Parameters param) throws DownloadLibsException, InvalidLicenseException {
        boolean detected = false;


        // Nothing changes detected after its declaration, so the flag is set to false and the
        // early return is skipped. The license is then registered and false is returned.
        bootBrowser = detected;

        if (bootBrowser) {
            return true;
        }

        AddLicense.addLicense(true);

        return bootBrowser;
    }

    public static boolean isWindows() {
        String OS = System.getProperty("os.name");
        boolean isWindows = true;

        // This is a case-insensitive substring test. "Windows" lowercases to "windows", which
        // contains "win", so it returns true; "Linux" gives -1 and false.
        if (OS.toLowerCase().indexOf("win") == -1) {
            isWindows = false;
        }

        return isWindows;
    }

}
