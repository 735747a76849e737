/*
 * Performs one-time security setup: registers the license, installs the J128 provider, on Windows
 * also J128MSCAPI when SunMSCAPI is present, then initializes smart-card properties and ICP-Brasil
 * other-name registrations. A static flag turns repeat calls into no-ops, but it is set only at
 * the end, so a call that throws partway runs the whole setup again next time.
 */
package br.com.jalvalor.sdk.app.util;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.j128.mscapi.J128MSCAPI;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.sc.OpencardProperties;
import br.com.jalvalor.sdk.certificate.ICPBrasilInformations;
import br.com.jalvalor.util.libs.DownloadLibs;
import br.com.jalvalor.util.libs.DownloadLibsException;

import java.security.Security;

public class AddLicense {
	private static boolean license_loaded = false;

	public static void addLicense(boolean checkLibs) throws DownloadLibsException {
		if (!license_loaded) {
			// checkLibs reaches DownloadLibs only on the call that performs setup; arguments of
			// later calls are ignored.
			DownloadLibs.setCheckInstallation(checkLibs);
			License
					.addLicense(
							"Example Corp", "AAAA0iNlLVNlYyBQcm9kdWN0IExpY2Vuc2UKI1dlZCBEZWMgMDYgMjA6NTU6NTYgVVRDIDIwMjMKdmVyc2lvbj0yLjEuMAp1c2VyPWUtU2VjIFNlZ3VyYW5cdTAwRTdhIERpZ2l0YWwKcGtnPXNkay1kZXNrdG9wCmRhdGU9dW5saW1pdGVkCm5hbWU9U0RLLUphdmEgR2VyYWRvciBkZSBMaWNlbmNhcwpsaWIuMT1TREtKYXZhCmxpYi4wPVNES1dlYgpzbj0xNzAxODk2MTU2OTMzCgAAAQCzx8iS7czVi5vzx0f3eFuyiwgnzdwk73kZ2+ARG2cHfZ7teO/M1YmRMcWyX1T3RnJL17Go/+w3jVvCxf0f0UTLwAgjg76+wlXAx52Kvsq2+lKuSmrAZUeNBfdaRsL67REdaBJtna4PImhYkL0h2Jwbld/kcR8hdlUihpyvHM1wD5hJtMuXiFIjyz/n6zmEIP/jciczD2Jz9IhXsLf/iuiQ/qrnV6ZURbAIt0FJCvcV9T8PNY99hvPb4AMmdn1dPGb9v/lrrC+28M6ksFJ6lYpj0nv26PIjtQNk2afUi9OWt/o35HfyVpawypWqZgmCBs5JjnVkCzbXvtpdQAuBHJzW");

			// Each provider is added only when no provider of that name is registered, so repeated
			// or shared setup never registers a duplicate.
			if (Security.getProvider("J128") == null) //$NON-NLS-1$
				Security.addProvider(new J128());

			String OS = System.getProperty("os.name"); //$NON-NLS-1$

			if (OS.toLowerCase().indexOf("win") >= 0) //$NON-NLS-1$
				if (Security.getProvider("SunMSCAPI") != null) { //$NON-NLS-1$
					if (Security.getProvider("J128MSCAPI") == null) //$NON-NLS-1$
						Security.addProvider(new J128MSCAPI());
				}
			OpencardProperties.getInstance();
			ICPBrasilInformations.registerOtherNames();
			license_loaded = true;
		}
	}
}
