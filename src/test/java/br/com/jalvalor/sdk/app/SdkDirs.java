package br.com.jalvalor.sdk.app;

import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.util.libs.DownloadLibs;

import java.io.File;

/**
 * Points the signer's folder (its configuration, logs, key files) and the SDK's folders of native
 * libraries below it at a test's own folder. Call it before the signer's loggers load: they take
 * their folder once.
 */
public final class SdkDirs {

	private SdkDirs() {
	}

	/**
	 * Each derived folder keeps its part after the old root: with an old root "/x" and "/x/lib", a
	 * new root "/t" gives "/t/lib". Every derived path must start with the old root.
	 */
	public static void pointAt(File dir) {
		String old = DownloadLibs.SDK_WEB_DIR;
		String now = dir.getAbsolutePath();
		DownloadLibs.SDK_WEB_DIR = now;
		DownloadLibs.SDK_WEB_LIB_DIR = now + DownloadLibs.SDK_WEB_LIB_DIR.substring(old.length());
		DownloadLibs.SDK_WEB_TMP_LIB_DIR = now + DownloadLibs.SDK_WEB_TMP_LIB_DIR.substring(old.length());
		DownloadLibs.SDK_WEB_TMP_DIR = now + DownloadLibs.SDK_WEB_TMP_DIR.substring(old.length());
		ConfigurationManager.SDK_WEB_DIR = now;
	}
}
