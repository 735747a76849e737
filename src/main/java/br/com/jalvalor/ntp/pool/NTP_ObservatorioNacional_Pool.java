/*
 * Pool of the two shared ObservatorioNacionalInfo hosts. Each instance builds new requesters
 * around the same host objects.
 */
package br.com.jalvalor.ntp.pool;

import strings.StringTable;

import br.com.jalvalor.ntp.ObservatorioNacionalInfo;

public class NTP_ObservatorioNacional_Pool extends NTPPoolServer {
    
    public NTP_ObservatorioNacional_Pool() {
        super(StringTable.decode(165625));
        super.addServer(ObservatorioNacionalInfo.ON_ADDRESS_1);
        super.addServer(ObservatorioNacionalInfo.ON_ADDRESS_2);
    }

}
