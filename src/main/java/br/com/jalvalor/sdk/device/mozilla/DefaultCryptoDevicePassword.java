/*
 * Holds one password fixed at construction and returns it for any crypto device name asked,
 * ignoring that name.
 */
package br.com.jalvalor.sdk.device.mozilla;

import br.com.jalvalor.sdk.device.CryptoDeviceException;

public class DefaultCryptoDevicePassword implements CryptoDevicePassword {

    private String password;

    public DefaultCryptoDevicePassword(String password) {
        this.password = password;
    }

    @Override
    public String getPassword(String cryptoDeviceName) throws CryptoDeviceException {
        return password;
    }


}
