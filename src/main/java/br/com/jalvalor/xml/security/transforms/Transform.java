package br.com.jalvalor.xml.security.transforms;

/**
 * Holds only the static start-up of the transform table. In Santuario 2 the default transforms
 * are registered by org.apache.xml.security.Init, so init() runs that; the Transform class itself
 * is org.apache.xml.security.transforms.Transform.
 */
public final class Transform {

	private Transform() {
	}

	public static void init() {
		// This runs the whole Santuario start-up, not only the transform table.
		org.apache.xml.security.Init.init();
	}
}
