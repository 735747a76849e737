package br.com.jalvalor.sdk.app.gui.images;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the images kept beside this class.
 */
public class LoadImages {

	/**
	 * @param name the file name of the image
	 * @return the image; null when there is no such image
	 */
	public static Icon getImage(String name) {
		// A name without a leading '/' is resolved relative to this class's package.
		URL url = LoadImages.class.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}
}
