package br.com.selranix.sdk.platform;

import br.com.jalvalor.sdk.device.CryptoDeviceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Every public entry point is static, but the static maps are filled only by the private
 * constructor, so getRequiredFiles and getSourceFolder throw NullPointerException until something
 * has called getCurrentPlatform, createModuleToNSS or attachExternalModuleToNSS.
 */
public class SDKPlatform {

	// Arquitetura do sistema operacional
	protected String osArch = System.getProperty("os.arch");
	/**
	 * These three properties are read once per instance at construction; is64Bits reads os.arch
	 * again instead of using the field.
	 */
	protected String osName = System.getProperty("os.name");
	protected String userHome = System.getProperty("user.home");

	/*
	 * Mapa contendo a referência para a lista de arquivos para a plataforma
	 * especificada. A referência do mapa respeita o formato
	 * "ARCHITECTURE_repositoryName". Ex: windows_x86_capi.
	 */
	static Map<String, List> mapFilesForPlatform = null;

	// Windows x86 -> CAPI
	String[][] windows_x86_capi = { { "MFC71.dll", "1060864", "true" }, { "jmscapi.dll", "26112", "true" }, { "jshellexecute.dll", "9728", "true" } };

	// Windows x86 -> PKCS11
	String[][] windows_x86_pkcs11 = { { "jcryptoki.dll", "204288", "true" }, { "OCFPCSC1.dll", "41472", "true" }, };

	// Windows x86 -> MOZILLA
	String[][] windows_x86_mozilla = { { "nspr4.dll", "154624", "true" }, { "plc4.dll", "14848", "true" }, { "plds4.dll", "11776", "true" }, { "nssutil3.dll", "76288", "true" }, { "nssdbm3.dll", "105984", "true" }, { "sqlite3.dll", "401408", "true" }, { "softokn3.dll", "159744", "true" }, { "nss3.dll", "772096", "true" }, { "smime3.dll", "96768", "true" }, { "ssl3.dll", "171520", "true" }, { "freebl3.dll", "210944", "true" }, { "libnspr4.dll", "208896", "true" }, { "libplc4.dll", "28672", "true" }, { "mozcrt19.dll", "718296", "true" }, { "nssckbi.dll", "352256", "true" }, { "jss4.dll", "131072", "true" }, { "modutil.exe", "110592", "false" }, };

	// Windows NT x86 -> MOZILLA
	String[][] windowsNT_x86_mozilla = { { "freebl3.dll", "200704", "true" }, { "libnspr4.dll", "208896", "true" }, { "libplc4.dll", "28672", "true" }, { "libplds4.dll", "24576", "true" }, { "nss3.dll", "372736", "true" }, { "nssckbi.dll", "249856", "true" }, { "smime3.dll", "106496", "true" }, { "softokn3.dll", "266240", "true" }, { "ssl3.dll", "131072", "true" }, { "certutil.exe", "94208", "false" }, { "modutil.exe", "110592", "false" }, };

	// Windows x64 -> CAPI
	String[][] windows_x64_capi = { { "jmscapi.dll", "34304", "true" }, };

	// Windows x64 -> MOZILLA
	String[][] windows_x64_mozilla = { { "nspr4.dll", "189952", "true" }, { "plc4.dll", "17408", "true" }, { "plds4.dll", "13312", "true" }, { "nssutil3.dll", "98816", "true" }, { "nssdbm3.dll", "138752", "true" }, { "sqlite3.dll", "562176", "true" }, { "softokn3.dll", "210944", "true" }, { "nss3.dll", "1046016", "true" }, { "smime3.dll", "134144", "true" }, { "ssl3.dll", "210944", "true" }, { "freebl3.dll", "342528", "true" }, { "libnspr4.dll", "241664", "true" }, { "libplc4.dll", "17408", "true" }, { "nssckbi.dll", "415744", "true" }, { "jss4.dll", "162304", "true" }, { "modutil.exe", "132096", "false" }, };

	// Windows NT x64 -> MOZILLA
	String[][] windowsNT_x64_mozilla = { { "freebl3.dll", "342528", "true" }, { "libnspr4.dll", "241664", "true" }, { "libplc4.dll", "17408", "true" }, { "libplds4.dll", "13312", "true" }, { "nss3.dll", "1046016", "true" }, { "nssckbi.dll", "415744", "true" }, { "nssdbm3.dll", "138752", "true" }, { "nssutil3.dll", "98816", "true" }, { "smime3.dll", "134144", "true" }, { "softokn3.dll", "210944", "true" }, { "sqlite3.dll", "562176", "true" }, { "ssl3.dll", "211456", "true" }, { "certutil.exe", "145408", "false" }, { "modutil.exe", "132096", "false" }, };

	// Linux x86 -> PKCS#11
	String[][] linux_x86_pkcs11 = { { "libjcryptoki.so", "227564", "true" }, { "libOCFPCSC1.so", "31571", "true" }, };

	// Linux x86 -> MOZILLA
	String[][] linux_x86_mozilla = {};

	// Linux x64 -> MOZILLA
	String[][] linux_x64_mozilla = {};

	/*
	 * Mapa da plataforma e o path onde arquivos daquela plataforma se encontram. A
	 * referência do mapa é o nome da plataforma. Ex: windows_x86.
	 */
	static Map<String, String> mapFoldersForPlatform = null;

	/**
	 * Construtor padrão
	 */
	private SDKPlatform() {

		/*
		 * Mapa da plataforma e os arquivos para aquela plataforma A referência do mapa
		 * respeita o formato "ARCHITECTURE_repositoryName". Ex: windows_x86_capi
		 */
		SDKPlatform.mapFilesForPlatform = new HashMap<String, List>();
		// Each entry is a list of three-string rows: file name, size in bytes as text, and a
		// "true"/"false" flag, for example { "jmscapi.dll", "26112", "true" }.
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windows_x86.toString() + "_capi", Arrays.asList(this.windows_x86_capi));
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windows_x86.toString() + "_pkcs11", Arrays.asList(this.windows_x86_pkcs11));
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windows_x86.toString() + "_mozilla", Arrays.asList(this.windows_x86_mozilla));

		// The NT x86 variant reuses the plain Windows x86 capi and pkcs11 arrays and differs only
		// in its mozilla list.
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windowsNT_x86.toString() + "_capi", Arrays.asList(this.windows_x86_capi));
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windowsNT_x86.toString() + "_pkcs11", Arrays.asList(this.windows_x86_pkcs11));
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windowsNT_x86.toString() + "_mozilla", Arrays.asList(this.windowsNT_x86_mozilla));

		// No x64 pkcs11 key is registered, so a lookup for windows_x64_pkcs11 or
		// windowsNT_x64_pkcs11 returns null.
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windows_x64.toString() + "_capi", Arrays.asList(this.windows_x64_capi));
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windows_x64.toString() + "_mozilla", Arrays.asList(this.windows_x64_mozilla));

		// The NT x64 capi entry reuses the plain x64 capi array.
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windowsNT_x64.toString() + "_capi", Arrays.asList(this.windows_x64_capi));
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.windowsNT_x64.toString() + "_mozilla", Arrays.asList(this.windowsNT_x64_mozilla));

		// The linux mozilla lists are empty arrays, so these lookups return empty lists, not null.
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.linux_x86.toString() + "_pkcs11", Arrays.asList(this.linux_x86_pkcs11));
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.linux_x86.toString() + "_mozilla", Arrays.asList(this.linux_x86_mozilla));

		// linux_x64 has no pkcs11 entry, so that lookup returns null.
		SDKPlatform.mapFilesForPlatform.put(SDKEnumPlatform.linux_x64.toString() + "_mozilla", Arrays.asList(this.linux_x64_mozilla));

		/*
		 * Mapa da plataforma e os path. A referência do mapa é o nome da
		 * plataforma. Ex: windows_x86
		 */
		SDKPlatform.mapFoldersForPlatform = new HashMap<String, String>();
		// Folder values are classpath resource paths with leading and trailing slashes, ready to
		// have a file name appended.
		SDKPlatform.mapFoldersForPlatform.put(SDKEnumPlatform.windows_x86.toString(), "/br/com/certisign/util/files/Win32/");
		SDKPlatform.mapFoldersForPlatform.put(SDKEnumPlatform.windowsNT_x86.toString(), "/br/com/certisign/util/files/Win32NT/");
		SDKPlatform.mapFoldersForPlatform.put(SDKEnumPlatform.windows_x64.toString(), "/br/com/certisign/util/files/Win64/");
		SDKPlatform.mapFoldersForPlatform.put(SDKEnumPlatform.windowsNT_x64.toString(), "/br/com/certisign/util/files/Win64NT/");
		// Both linux platforms share the base files folder, with no architecture subfolder.
		SDKPlatform.mapFoldersForPlatform.put(SDKEnumPlatform.linux_x86.toString(), "/br/com/selranix/util/files/");
		SDKPlatform.mapFoldersForPlatform.put(SDKEnumPlatform.linux_x64.toString(), "/br/com/selranix/util/files/");
	}

	/**
	 * Retorna o nome do sistema operacional
	 * 
	 * @return {@link String}
	 */
	public String getOsName() {
		return osName;
	}

	/**
	 * Recupera a plataforma do sistema operacional
	 * 
	 * @return {@link String}
	 */
	public String getOsArch() {
		return osArch;
	}

	/**
	 * Indica se o sistema operacional é windows
	 * 
	 * @return true= sistema operacional windows false= caso contrário
	 */
	public static boolean isWindows() {
		// Every call builds a new instance, which rebuilds both static maps, and then matches on
		// the enum name.
		return getCurrentPlatform().toString().toLowerCase().contains("windows");
	}

	/**
	 * Indica se a VM está rodando em uma plataforma 64 bits ou não.
	 * 
	 * @return {@link Boolean}
	 */
	public static boolean is64Bits() {
		// Any os.arch containing "64" counts, for example "amd64" or "aarch64".
		return System.getProperty("os.arch").indexOf("64") > -1;
	}

	/**
	 * Recupera o diretório HOME do usuário
	 * 
	 * @return {@link String}
	 */
	public String getUserHome() {
		return userHome;
	}

	/**
	 * Retorna a lista de arquivos necessários para a plataforma solicitada.
	 * 
	 * @return A lista de arquivos necessários para a plataforma solicitada. Caso a
	 *         plataforma solicitada não esteja listada, o valor nulo vai ser
	 *         retornado.
	 */
	public static List<String> getRequiredFiles(String platform) {
		// Keys take the form "<platform>_<repository>", for example "windows_x86_capi"; an unknown
		// key returns null.
		return mapFilesForPlatform.get(platform);
	}

	/**
	 * Retorna o diretório no qual estão os arquivos para a plataforma solicitada.
	 * 
	 * @return O diretório no qual estão os arquivos para a plataforma solicitada.
	 *         Caso a plataforma solicitada não esteja listada, o valor nulo vai ser
	 *         retornado.
	 */
	public static String getSourceFolder(String platform) {
		// Keys are bare platform names such as "windows_x86"; an unknown key returns null.
		return mapFoldersForPlatform.get(platform);
	}


	/**
	 * Retorna todas as libs PKCS11 de acordo com o sistema operacional que estiver
	 * em execução, lidas do arquivo de propriedades da plataforma.
	 * 
	 * @return HashMap com as informações das libs.
	 */
	public static HashMap<String, String> gePkcs11Libs() {
		HashMap<String, String> libs = new HashMap<String, String>();
		try {

			// The name has no leading slash, so getResourceAsStream resolves it relative to this
			// class's package.
			String pkcs11Libs = "linux_pkcs11.properties";
			if (isWindows()) {
				pkcs11Libs = "windows_pkcs11.properties";
			}

			InputStream in = SDKPlatform.class.getResourceAsStream(pkcs11Libs);
			// A missing resource leaves the map empty without raising an error.
			if (in != null) {
				Properties properties = new Properties();
				properties.load(in);
				Enumeration<?> eProps = properties.propertyNames();
				while (eProps.hasMoreElements()) {
					String key = (String) eProps.nextElement();
					String value = properties.getProperty(key);
					libs.put(key, value);
				}
			}
		} catch (Exception e) {
			// Load errors are only printed, so the caller gets whatever entries were read before
			// the failure, possibly none.
			e.printStackTrace();
		}
		return libs;
	}

	/**
	 *
	 * @return informa a plataforma do usuário
	 */

	public static SDKEnumPlatform getCurrentPlatform() {
		// Building an instance here also fills the static file and folder maps.
		SDKPlatform sdkPlatform = new SDKPlatform();
		SDKEnumPlatform currentPlatform = SDKEnumPlatform.unknown;
		if (sdkPlatform.getOsArch().contains("64")) {
			// The "nt" test comes before "windows" because a name such as "Windows NT" contains
			// both; any other name containing "nt" also maps to an NT platform.
			if (sdkPlatform.getOsName().toLowerCase().contains("nt")) {
				currentPlatform = SDKEnumPlatform.windowsNT_x64;
			} else if (sdkPlatform.getOsName().toLowerCase().contains("windows")) {
				currentPlatform = SDKEnumPlatform.windows_x64;
			} else {
				// Any 64-bit OS whose name is not Windows is treated as linux_x64.
				currentPlatform = SDKEnumPlatform.linux_x64;
			}
		} else if (sdkPlatform.getOsArch().contains("x86")) {
			// PlataForma 32 bits
			if (sdkPlatform.getOsName().toLowerCase().contains("nt")) {
				currentPlatform = SDKEnumPlatform.windowsNT_x86;
			} else if (sdkPlatform.getOsName().toLowerCase().contains("windows")) {
				currentPlatform = SDKEnumPlatform.windows_x86;
			} else {
				currentPlatform = SDKEnumPlatform.linux_x86;
			}
		}

		// unknown is returned when os.arch contains neither "64" nor "x86", for example "arm".
		return currentPlatform;
	}

	/**
	 * Returns the first match, searching the path-separated directories in order, or null if none
	 * matches.
	 */
	private final static File findFileInPath(String path, String fileName, boolean findInSubDirs) {
		File file = null;
		List<String> listOfDirsInPath = extractListOfDirsFromPath(path);
		for (String dir : listOfDirsInPath) {
			file = findFile(new File(dir), fileName, findInSubDirs);
			if (file != null) {
				return file;
			}
		}
		return null;
	}

	private static List<String> extractListOfDirsFromPath(String path) {
		List<String> listOfDirs = new ArrayList<String>();

		// StringTokenizer skips empty segments, so "a;;b" on Windows yields only "a" and "b".
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String dir = st.nextToken();
			listOfDirs.add(dir);
		}
		return listOfDirs;
	}

	/**
	 * Busca um arquivo a partir do diretório informado. Se findInSubDirs for true,
	 * entra nos subdiretórios, se false procura somente no diretório informado.
	 * 
	 * @param file        diretório ou arquivo inicial da busca
	 * @param fileName    nome do arquivo a ser buscado
	 * @param findInSubDirs - true= entra nos subdiretórios, false= procura somente
	 *                    no diretório inicial informado
	 * @return {@link File}
	 */
	private static File findFile(File file, String fileName, boolean findInSubDirs) {
		// Matching uses contains on the whole absolute path, not equality on the name. A directory
		// whose path already contains fileName is returned itself, and a file matches when the
		// name appears anywhere in its path.
		if (file != null) {
			if (file.isDirectory()) {
				if (file.getAbsolutePath().contains(fileName)) {
					return file;
				} else {
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; ++i) {
							File fileSub = files[i];
							// When findInSubDirs is false, a subdirectory is not entered; the
							// check reuses the parent's path, which already failed on the outer
							// test.
							if (fileSub.isDirectory()) {
								if (findInSubDirs) { // Entra em subdiretórios
									File fileFound = findFile(fileSub, fileName, findInSubDirs);
									if (fileFound != null) {
										return fileFound;
									}
								} else {
									if (file.getAbsolutePath().contains(fileName)) {
										return file;
									}
								}
							} else {
								// Testa se é o arquivo desejado
								File fileFound = findFile(fileSub, fileName, findInSubDirs);
								if (fileFound != null) {
									return fileFound;
								}
							}
						}
					}
				}
			} else if (file.isFile()) {
				String fileNameFound = file.getAbsolutePath();
				if (fileNameFound.contains(fileName)) {
					return file;
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Realiza a criação do módulo do Mozilla Firefox
	 * 
	 * @throws CryptoDeviceException
	 * @throws SDKPlatformNSSCertReposException
	 * @throws SDKPlatformRequiredFileNotFoundException
	 */
	public static void createModuleToNSS()
			throws CryptoDeviceException, SDKPlatformNSSCertReposException, SDKPlatformRequiredFileNotFoundException {
		try {
			String fileNameModUtil = "modutil.sh";
			if (SDKPlatform.isWindows()) {
				fileNameModUtil = "modutil.exe";
			}

			SDKPlatform sdkPlatform = new SDKPlatform();

			// Diretório do banco de dados do NSS
			String dbDir = System.getProperty("user.home") + File.separator + "sdk-web" + File.separator + "Mozilla";

			File f = new File(dbDir);
			if (!f.exists()) {
				f.mkdirs();
			}

			// The tool is looked for only directly inside user.home/sdk-web/libs/<os.arch>, with
			// no subfolders searched.
			String modUtilsDir = sdkPlatform.getUserHome() + File.separator + "sdk-web" + File.separator + "libs"
					+ File.separator + System.getProperty("os.arch");
			File progModUtil = findFileInPath(modUtilsDir, fileNameModUtil, false);
			if (progModUtil == null) {
				throw new SDKPlatformRequiredFileNotFoundException("Arquivo: " + fileNameModUtil + ", não foi encontrado.");// NOI18N
			}

			String[] parameters = new String[5];
			// Each element already is one argument, so the added quotes become part of the
			// argument rather than being stripped by a shell.
			parameters[0] = "\"" + progModUtil.getAbsolutePath() + "\""; // Executável
			parameters[1] = "-create"; // Argumento para criação do Módulo
			parameters[2] = "-dbdir";
			parameters[3] = "\"" + dbDir + "\""; // Pasta do banco de dados do NSS
			parameters[4] = "-force"; // Não usa o modo interativo

			Process proc = Runtime.getRuntime().exec(parameters);
			boolean finished = false;
			// This polls every 150 ms until exitValue stops throwing. The wait has no timeout,
			// interrupts are swallowed, and the exit code is never checked.
			while (!finished) {
				try {
					Thread.sleep(150); // wait
					try {
						Integer x = proc.exitValue();
						if (x != null)
							finished = true;
					} catch (IllegalThreadStateException e) {
						// Process not done
					}
				} catch (java.lang.InterruptedException ie) {
					// Process not done
				}
			}
			proc.destroy(); // Elimina o processo
		} catch (IOException e) {
			// Only IOException from exec is mapped here; a nonzero exit from modutil goes
			// unreported.
			throw new SDKPlatformNSSCertReposException("Não foi possível criar o módulo do NSS");
		}
	}

	/**
	 * Acopla ao módulo do NSS lib PKCS#11
	 * 
	 * @param moduleName
	 * @param libFileName
	 * @throws CryptoDeviceException
	 * @throws SDKPlatformNSSCertReposException
	 * @throws SDKPlatformRequiredFileNotFoundException
	 */

	public static void attachExternalModuleToNSS(String moduleName, String libFileName)
			throws CryptoDeviceException, SDKPlatformNSSCertReposException, SDKPlatformRequiredFileNotFoundException {
		try {
			File progModUtil;
			String localBase = "/usr/local/lib/";
			String fileNameModUtil = "modutil.sh";
			if (SDKPlatform.isWindows()) {
				// On Windows the library is expected under the system folder; elsewhere under
				// /usr/local/lib/.
				localBase = System.getenv("windir") + "//System32";
				fileNameModUtil = "modutil.exe";
			}

			SDKPlatform sdkPlatform = new SDKPlatform();

			// Diretório do banco de dados do NSS
			String dbDir = System.getProperty("user.home") + File.separator + "sdk-web" + File.separator + "Mozilla";

			String modUtilsDir = sdkPlatform.getUserHome() + File.separator + "sdk-web" + File.separator + "libs"
					+ File.separator + System.getProperty("os.arch");
			progModUtil = findFileInPath(modUtilsDir, fileNameModUtil, false);
			if (progModUtil == null) {
				throw new SDKPlatformRequiredFileNotFoundException("Arquivo: " + fileNameModUtil + ", não foi encontrado.");// NOI18N
			}

			String[] parameters = new String[8];
			parameters[0] = "\"" + progModUtil.getAbsolutePath() + "\""; // Executável
			parameters[1] = "-add";
			parameters[2] = "\"" + moduleName + "\"";
			parameters[3] = "-libfile";
			// libFileName is joined to localBase with the platform separator, so an absolute
			// libFileName is not honoured.
			parameters[4] = "\"" + localBase + File.separator + libFileName + "\"";
			parameters[5] = "-dbdir";
			parameters[6] = "\"" + dbDir + "\""; // Pasta do banco de dados do NSS
			parameters[7] = "-force"; // Não usa o modo interativo

			Process proc = Runtime.getRuntime().exec(parameters);
			boolean finished = false;
			while (!finished) {
				try {
					Thread.sleep(150); // wait
					try {
						Integer x = proc.exitValue();
						if (x != null)
							finished = true;
					} catch (IllegalThreadStateException e) {
						// Process not done
					}
				} catch (java.lang.InterruptedException ie) {
					// Process not done
				}
			}
			proc.destroy(); // Elimina o processo
		} catch (IOException e) {
			throw new SDKPlatformNSSCertReposException("Não foi possível adicionar a lib PKCS#11 no módulo do NSS");
		}
	}

}
