// Stand-in for the OpenCard Framework's configuration provider interface (opencard.core.util),
// with only the member pkcs11.sc.OpencardProperties implements.
package opencard.core.util;

/**
 * Supplies the OpenCard configuration properties.
 */
public interface OpenCardConfigurationProvider {

	void loadProperties();
}
