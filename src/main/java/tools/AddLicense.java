/*
 * Registers a license once per process and then installs the cryptographic providers and attribute
 * registrations. One entry point reads the name and key from a properties file and the other takes
 * them from the caller. Both share one flag, so only the first call does any work. Missing or
 * rejected input prints a message and exits with status 0 instead of throwing.
 */
package tools;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.j128.mscapi.J128MSCAPI;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.sc.OpencardProperties;
import br.com.jalvalor.pkcs.pkcs9.PKCS9;
import br.com.jalvalor.pkcs.pkcs9.UnstructuredNameAttribute;
import br.com.jalvalor.sdk.certificate.ICPBrasilInformations;

import java.io.File;
import java.io.FileInputStream;
import java.security.Security;
import java.util.Properties;

import strings.StringDecoder;

public class AddLicense
{
  /**
   * Set only after license and provider setup finish and never reset, so later calls of either
   * overload return at once, even with other values.
   */
  private static boolean initialized = false;

  public static void checkLicense()
  {
    if (!initialized) {
      loadLicenseFile();
      registerProviders();
      initialized = true;
    }
  }

  public static void checkLicense(String licenseName, String licenseKey)
  {
    if (!initialized)
    {
      // The license is added before the providers, so a bad name or key exits before any provider
      // is installed.
      addLicense(licenseName, licenseKey);
      registerProviders();
      initialized = true;
    }
  }

  private static void registerProviders()
  {
    ICPBrasilInformations.registerOtherNames();

    // Appends J128 at the lowest priority only when no provider under that name exists yet.
    if (Security.getProvider(StringDecoder.decode(-28462)) == null) {
      Security.addProvider(new J128());
    }
    // Inserts at position 2 only when the lowercased system property contains the marker and no
    // such provider exists; existing providers shift down one slot.
    if ((System.getProperty(StringDecoder.decode(505)).toLowerCase().indexOf(StringDecoder.decode(513)) >= 0) && 
      (Security.getProvider(StringDecoder.decode(137879)) == null)) {
      Security.insertProviderAt(new J128MSCAPI(), 2);
    }

    // Called only to create the singleton; the result is discarded.
    OpencardProperties.getInstance();

    ICPBrasilInformations.registerOtherNames();
    PKCS9.register();
    UnstructuredNameAttribute.register();
  }

  private static void loadLicenseFile() {
    Properties properties = new Properties();

    File file = new File(StringDecoder.decode(138287));
    if (!file.exists()) {
      System.out.println(StringDecoder.decode(138303));
      System.exit(0);
    }
    try
    {
      properties.load(new FileInputStream(file));
    }
    catch (Exception e)
    {
      System.out.println(StringDecoder.decode(138356) + e.getMessage());
      System.exit(0);
    }

    // A missing key gives null, which addLicense rejects with its own message.
    addLicense(properties.getProperty(StringDecoder.decode(138400)), properties.getProperty(StringDecoder.decode(138418)));
  }

  private static void addLicense(String licenseName, String licenseKey)
  {
    // Whitespace-only values count as missing.
    if ((licenseName == null) || (licenseName.trim().equals(""))) {
      System.out.println(StringDecoder.decode(137890));
      System.exit(0);
    }

    if ((licenseKey == null) || (licenseKey.trim().equals(""))) {
      System.out.println(StringDecoder.decode(138072));
      System.exit(0);
    }
    try {
      License.addLicense(licenseName, licenseKey);
    }
    catch (Exception e)
    {
      System.out.println(StringDecoder.decode(138256) + e.getMessage());
      System.exit(0);
    }
  }
}
