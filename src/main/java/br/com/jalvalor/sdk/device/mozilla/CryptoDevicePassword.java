package br.com.jalvalor.sdk.device.mozilla;

import br.com.jalvalor.sdk.device.CryptoDeviceException;

/**
 * Fornece a senha de um dispositivo (token ou repositório do Mozilla) pelo nome dele.
 */
public interface CryptoDevicePassword {

	/**
	 * May return null, which DefaultPasswordCallback treats as giving up.
	 */
	public String getPassword(String cryptoDeviceName) throws CryptoDeviceException;
}
