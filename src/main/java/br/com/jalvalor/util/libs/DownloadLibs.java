/*
 * Keeps native libraries in a lib directory under a base directory taken from a system property,
 * and hands out per-run copies of them. checkLibs picks a prefix, suffix and expected hashes by
 * platform and desktop mode, then recomputes each library's hex digest. When a file is missing or
 * differs, it reads a zipped copy from the classpath, writes it to disk and unpacks it into the
 * lib directory. getLibFileName builds a library path and passes it to copyToTempLib, which copies
 * the file under a date-and-random name into a temporary lib directory; on its first call it also
 * deletes entries not from today. checkLibs should run first, because it sets the windows flag and
 * may redirect SDK_WEB_LIB_DIR.
 */
package br.com.jalvalor.util.libs;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/**
 * Conjunto de métodos usados para validar e extrair arquivos para o diretório 
 * lib do Token
 */
public class DownloadLibs {

    /**
     * The three SDK_WEB paths below are concatenated from this value once, at class load, so
     * reassigning SDK_WEB_DIR later does not move them.
     */
    public static String SDK_WEB_DIR = System.getProperty(StringTable.get(192))+File.separator+StringTable.get(202);
    public static String DESKTOP_DIR = System.getProperty(StringTable.get(192))+File.separator+StringTable.get(210);
    /**
     * Not final: checkLibs may point it at a system directory, which changes the paths that
     * getLibFileName builds afterwards.
     */
    public static String SDK_WEB_LIB_DIR = SDK_WEB_DIR+File.separator+StringTable.get(218);
    public static String SDK_WEB_TMP_LIB_DIR = SDK_WEB_DIR+File.separator+StringTable.get(223);
    public static String SDK_WEB_TMP_DIR = SDK_WEB_DIR+File.separator+StringTable.get(231);

    /**
     * Starts true and is updated only inside checkLibs. isWindows, copyToTempLib and cleanTempLibs
     * read it, so before checkLibs runs they treat every platform as Windows.
     */
    private static boolean windows = true;
    /**
     * Expected hex digests, compared case-insensitively in checkLibs against the output of
     * hashFileHex. Which main/aux pair applies depends on desktop mode and the OS-name test.
     */
    private static String webLibHash = StringTable.get(235);
    private static String webUnixLibHash = StringTable.get(268);
    private static String webAuxLibHash = StringTable.get(301);
    private static String webUnixAuxLibHash = StringTable.get(334);
    
    private static String desktopWinLibHash = StringTable.get(367);
    private static String desktopUnixLibHash = StringTable.get(400);
    private static String desktopWinAuxLibHash = StringTable.get(433);
    private static String desktopUnixAuxLibHash = StringTable.get(466);
    
    /**
     * When false, checkLibs does nothing at all, leaving the lib directory, SDK_WEB_LIB_DIR and
     * the windows flag untouched.
     */
    private static boolean checkInstallation = true;
 
    /**
     * Its output starts each temporary copy's name (after the prefix entry on non-Windows).
     * cleanTempLibs keeps only files whose names start with today's formatted date.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.get(499));
    private static SecureRandom random = new SecureRandom();
    /**
     * Limits the cleanTempLibs sweep to one pass per class load.
     */
    private static boolean tempCleaned = false;

    /**
     * Indica se a instalação será checada, ou seja, se a biblioteca irá validar a pasta
     * lib antes de extrair as bibliotecas dos recursos.
     * @return boolean
     */
    public static boolean getCheckInstallation() {
        return checkInstallation;
    }
    
    /**
     * Seta se a instalação será checada, ou seja, se a biblioteca irá validar a pasta
     * lib antes de extrair as bibliotecas dos recursos.
     * @param checkInstallation 
     */
    public static void setCheckInstallation(boolean checkInstallation) {
        DownloadLibs.checkInstallation = checkInstallation;
    }
    
    /**
     * Returns the path of a fresh temporary copy of the library, or null if copying fails. In
     * desktop mode the name gets the same table entry that isDesktop searches for. When the OS
     * name lacks the tested entry, the prefix entry and an alternative suffix are used.
     */
    public static String getLibFileName(String name) {
        String suffix = StringTable.get(852);
        String osName = System.getProperty(StringTable.get(519));
        String lixo = StringTable.get(849);

        String prefix = "";
        if (isDesktop()) {
            name += lixo;
        }
        // This method tests the OS name itself instead of reading the windows flag, and always
        // uses the same entry that checkLibs uses only in desktop mode.
        if (osName.toLowerCase().indexOf(StringTable.get(527)) == -1) {
            suffix = StringTable.get(856);
            prefix = StringTable.get(508);
        }
        // The path is built from the current SDK_WEB_LIB_DIR, so a redirect made earlier by
        // checkLibs applies here.
        final String path = (SDK_WEB_LIB_DIR
                + File.separator
                + prefix
                + name
                + StringTable.get(859)
                + suffix);
        // Callers get the copy's path, not the lib file itself, so each call yields its own
        // uniquely named file.
        return copyToTempLib(new File(path));
    }
    
    /**
     * Desktop mode is detected by a system property containing the same table entry that
     * getLibFileName appends to library names.
     */
    private static boolean isDesktop() {
        return System.getProperty(StringTable.get(841)).contains(StringTable.get(849));
    }

    /**
     * Checa se as bibliotecas estão na pasta lib com o hash esperado, 
     * extraindo-as dos recursos se necessário.
     */
    public static void checkLibs() {
        // The defaults are the web suffix and web hashes with an empty prefix; these survive only
        // in the web branch when its OS-name test finds its entry.
        if (checkInstallation) {
            String suffix = StringTable.get(514);
            String expectedLibHash = webLibHash;
            String expectedAuxLibHash = webAuxLibHash;
            String osName = System.getProperty(StringTable.get(519));
            String prefix = "";
            // Reset on every run so the flag reflects only the branch chosen below.
            windows = true;
            // Desktop and web modes test the OS name against different table entries. Only the
            // desktop branch assigns a separate suffix for the Windows case.
            if (isDesktop()) {
                if (osName.toLowerCase().indexOf(StringTable.get(527)) == -1) {
                    suffix = StringTable.get(531);
                    prefix = StringTable.get(508);
                    windows = false;
                    expectedLibHash = desktopUnixLibHash;
                    expectedAuxLibHash = desktopUnixAuxLibHash;
                } else {
                    suffix = StringTable.get(537);
                    prefix = "";
                    expectedLibHash = desktopWinLibHash;
                    expectedAuxLibHash = desktopWinAuxLibHash;
                }
            } else if (osName.toLowerCase().indexOf(StringTable.get(544)) == -1) {
                suffix = StringTable.get(552);
                prefix = StringTable.get(508);
                windows = false;
                expectedLibHash = webUnixLibHash;
                expectedAuxLibHash = webUnixAuxLibHash;
            }
            // Creates the base directory and then the lib directory with mkdir, one level each. If
            // either can't be created, the check logs the path and stops.
            String dir = SDK_WEB_DIR;
            File webSDKDir = new File(dir);
            if (webSDKDir
                    .exists()
                    && webSDKDir
                    .isDirectory()) {
                // diretório já existe
            } else if (!webSDKDir.mkdir()) {
                logMissingDir(dir);
                return;
            }
            dir = SDK_WEB_LIB_DIR;
            webSDKDir = new File(dir);
            if (webSDKDir
                    .exists()
                    && webSDKDir
                    .isDirectory()) {
                // diretório já existe
            } else if (!webSDKDir.mkdir()) {
                logMissingDir(dir);
                return;
            }

            String libPath = SDK_WEB_LIB_DIR
                    + File.separator + prefix + StringTable.get(556) + suffix;
            String auxLibPath = SDK_WEB_LIB_DIR
                    + File.separator + prefix + StringTable.get(566) + suffix;

            //Antiga localizacao da lib
            String legacyLibPath = SDK_WEB_LIB_DIR + File.separator + StringTable.get(575);

            File libFile = new File(libPath);
            boolean hasUpdatedApplets = false;
            // On non-Windows, if both system-wide library files exist, lookups are redirected to a
            // system directory and no hashing or extraction happens.
            if (!windows) {
                File systemLib = new File(StringTable.get(588) + suffix);
                File systemAuxLib = new File(StringTable.get(620) + suffix);
                if (systemLib.exists()
                        && systemAuxLib.exists()) {
                    // Assigns the static field, so later getLibFileName calls build paths in this
                    // directory for the rest of the run.
                    SDK_WEB_LIB_DIR = StringTable.get(651);
                    hasUpdatedApplets = true;
                }
            }
            if (!hasUpdatedApplets) {
                // hashFileHex returns null for a missing or unreadable file, and
                // equalsIgnoreCase(null) is false, so both cases trigger extraction. Example: the
                // lib exists but its digest differs from the expected value, so the zipped
                // resource is written beside it and unpacked over it.
                String libHash = hashFileHex(libFile);
                if (!libFile.exists() || !expectedLibHash.equalsIgnoreCase(libHash)) {
                    // The resource name and the on-disk zip path both end with the same extension
                    // entry. saveResource unzips the archive into the lib directory and then
                    // deletes the zip.
                    saveResource(prefix + StringTable.get(556) + suffix + StringTable.get(670), libPath + StringTable.get(670), SDK_WEB_LIB_DIR);
                }
                File auxLibFile = new File(auxLibPath);
                String auxLibHash = hashFileHex(auxLibFile);
                if (!auxLibFile.exists() || !expectedAuxLibHash.equalsIgnoreCase(auxLibHash)) {
                    saveResource(prefix + StringTable.get(566) + suffix + StringTable.get(670), auxLibPath + StringTable.get(670), SDK_WEB_LIB_DIR);
                }
            }
            // On Windows, the library at the legacy location is removed whether or not extraction
            // happened above.
            if (windows) {
                File oldLibWeb = new File(legacyLibPath);
                if (oldLibWeb.exists()) {
                    oldLibWeb.delete();
                }
            }
        }
    }

    /**
     * Gera o hash hexadecimal do arquivo
     * @param arquivo arquivo
     * @return hash do arquivo, ou null se não existir ou em caso de erro
     */
    private static String hashFileHex(File arquivo) {
        FileInputStream in = null;
        try {
            if (arquivo.exists()) {
                // Uses its own algorithm table entry, and hex-encodes the digest with
                // Tools.toHexLine so it compares directly with the stored hex hashes.
                MessageDigest hasher = MessageDigest.getInstance(StringTable.get(700));
                in = new FileInputStream(arquivo);

                int data;
                byte[] buffer = new byte[1024];

                // Reads until read returns 0 or -1. An empty file yields the digest of no input,
                // not null.
                while ((data = in.read(buffer)) > 0) {
                    hasher.update(buffer, 0, data);
                }
                byte[] hashBytes = hasher.digest();

                return Tools.toHexLine(hashBytes);
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure, including an unknown algorithm, is printed and becomes null, which
            // checkLibs treats as a mismatch.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignora falhas ao fechar
                }
            }
        }
    }

    private static void logMissingDir(String dir) {
        System.out.println(StringTable.get(807)
                + dir
                + StringTable.get(818));
    }

    /**
     * The third parameter shadows the static field and is the unzip target; dir is the file path
     * where the zip is written. A missing resource (null bytes) writes nothing. Read, write and
     * unzip errors are printed and swallowed, so checkLibs goes on to the next library.
     */
    private static void saveResource(String resourceName, String dir, String SDK_WEB_LIB_DIR) {
        byte[] buf = null;
        try {
            buf = readResource(resourceName);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(DownloadLibsException.createException(e).getMessage());
        }
        if (buf != null) {
            try {
                FileOutputStream out = new FileOutputStream(dir);
                out.write(buf);
                out.close();

                // Unzipping starts only after out.close(), so the archive is complete on disk when
                // ZipFile opens it.
                unzipTo(dir, SDK_WEB_LIB_DIR);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(DownloadLibsException.createException(e).getMessage());
            }
        }
    }

    private static byte[] readResource(String file) throws IOException {
        // The name is resolved relative to DownloadLibs' class after a table entry is prepended. A
        // null stream means the resource isn't on the classpath, and the method returns null.
        InputStream in = DownloadLibs.class.getResourceAsStream(StringTable.get(675) + file);
        if (in != null) {
            int b = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[64535];
            // Loops until read returns -1; a zero-length read is skipped and the loop reads again.
            while (b >= 0) {
                b = in.read(buf);
                if (b > 0) {
                    baos.write(buf, 0, b);
                }
            }
            byte[] data = baos.toByteArray();
            return data;
        }
        return null;
    }
    
    /**
     * Extracts only the first entry of the archive, writing it into dir under the entry's own
     * name, then deletes the archive. An archive with no entries makes nextElement throw
     * NoSuchElementException, which reaches saveResource.
     */
    private static void unzipTo(String zipFileName, String dir) throws IOException {
        ZipFile zf = new ZipFile(zipFileName);
        Enumeration e = zf.entries();
        ZipEntry ze = (ZipEntry) e.nextElement();

        InputStream in = zf.getInputStream(ze);
        FileOutputStream out = new FileOutputStream(dir + File.separator + ze.getName());
        byte[] buf = new byte[65535];
        int b = 0;
        while (b >= 0) {
            b = in.read(buf);
            if (b > 0) {
                out.write(buf, 0, b);
            }
        }
        out.close();
        zf.close();

        new File(zipFileName).delete(); // Apagando arquivo zip.
    }

    /**
     * Indica se as bibliotecas nativas do Mozilla (JSS sobre NSS) carregam nesta plataforma.
     * @return boolean
     */
    public static boolean mozillaLibsOk() {
        try {
            // The first use of CryptoManager loads the JSS native library; the call fails when
            // it or NSS is missing.
            return org.mozilla.jss.CryptoManager.getJSSMajorVersion() > 0;
        } catch (Throwable e) {
            // Catching Throwable means linkage errors such as UnsatisfiedLinkError, not only
            // exceptions, also report false.
            return false;
        }
    }

    /**
     * Indica se a plataforma do usuário é windows.
     * @return boolean
     */
    public static boolean isWindows() {
        // Reflects the last checkLibs run. It is true if checkLibs never ran or checkInstallation
        // was false.
        return windows;
    } 
    
    public static void showMessage(String message, String title) {
        // The dialog is parented on this application's active window. When none is active, the
        // parent is null and JOptionPane falls back to its default frame.
        JOptionPane.showMessageDialog(getActiveWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Obtem a janela ativa do AWT pelo KeyboardFocusManager.
     * @return Window
     */
    public static Window getActiveWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().
                getActiveWindow();
    }
    
    /**
     * Copia o arquivo para o diretório TMP-LIB com um nome único.
     * @param src Arquivo à ser copiado para o diretório TMP-LIB
     * @return O caminho absoluto da cópia, ou null em caso de erro.
     */
    public static String copyToTempLib(File src) {
        try {
            File tempDir = new File(SDK_WEB_TMP_LIB_DIR);
            if (!tempDir.exists() || !tempDir.isDirectory()) {
                // mkdirs also creates missing parents. If the directory still can't be made, the
                // write below throws and the method returns null.
                tempDir.mkdirs();
            }
            // The sweep runs before the copy is named, so this run's copy is never deleted; after
            // the first call it does nothing.
            cleanTempLibs();
            String name = src.getName();
            String prefix = "";
            // On non-Windows, a name starting with the prefix entry loses three leading
            // characters, and the prefix is put back before the date. Copies then start with
            // prefix plus date, which is the pattern cleanTempLibs keeps.
            if (!windows && name.startsWith(StringTable.get(508))) {
                name = name.substring(3);
                prefix = StringTable.get(508);
            }

            int randomInt = random.nextInt();
            if (randomInt < 0) {
                randomInt = -randomInt;
            }
            // The copy's name is prefix, today's date, separator entry, random number, separator
            // entry and original name.
            File dst = new File(SDK_WEB_TMP_LIB_DIR
                    + File.separator + prefix + dateFormat.format(new Date()) + StringTable.get(512)
                    + randomInt + StringTable.get(512) + name);
            // New random numbers are drawn until the name is free, so an existing copy is never
            // overwritten.
            while (dst.exists()) {
                randomInt = random.nextInt();
                if (randomInt < 0) {
                    randomInt = -randomInt;
                }
                dst = new File(SDK_WEB_TMP_LIB_DIR
                        + File.separator + prefix + dateFormat.format(new Date()) + StringTable.get(512)
                        + randomInt + StringTable.get(512) + name);
            }

            FileInputStream fis = new FileInputStream(src);
            // The source is read into one array sized by available() and written to the
            // destination in a single call.
            byte[] arr = new byte[fis.available()];
            fis.read(arr);
            fis.close();

            FileOutputStream fos = new FileOutputStream(dst);
            fos.write(arr);
            fos.close();

            return dst.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            //Se der algum problema aqui, retorna null e continua do jeito que está.
            return null;
        }
    }

    /**
     * Apaga, uma vez por execução, os arquivos do diretório TMP-LIB que não sejam da data de hoje.
     */
    private static void cleanTempLibs() {
        if (!tempCleaned) {
            // Builds the start that today's copies share, using the same format and prefix rule as
            // copyToTempLib. Any entry in the directory that doesn't start with it is deleted.
            String date = dateFormat.format(new Date());
            if (!windows) {
                date = StringTable.get(508) + date;
            }
            File tempDir = new File(SDK_WEB_TMP_LIB_DIR);
            if (tempDir.exists() && tempDir.isDirectory()) {
                File[] arr = tempDir.listFiles();
                for (int i = 0; i < arr.length; i++) {
                    File f = arr[i];
                    if (!f.getName().startsWith(date)) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            // ignora falhas ao apagar
                        }
                    }
                }
            }
            // Set even when the directory doesn't exist, so no later call in this run sweeps
            // again.
            tempCleaned = true;
        }
    }
}
