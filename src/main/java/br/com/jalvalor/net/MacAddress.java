package br.com.jalvalor.net;

import strings.StringTable;

import br.com.jalvalor.misc.BaseConvertion;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Obtem e verifica o endereço MAC da maquina.
 */
public class MacAddress {
	
	private String interfaceName;
	private String macAddress;
	private Inet4Address inet4Address;
	private Inet6Address inet6Address;
	
	/**
	 * Construtor da classe MacAddress
	 */
	public MacAddress( String iName, String mac, Inet4Address address4, Inet6Address address6 ) {
		this.interfaceName = iName;
		this.macAddress = mac;
		this.inet4Address = address4;
		this.inet6Address = address6;
	}

	/**
	 * Retorna o nome da interface de rede associada com o endereço MAC.
	 */
	public String getInterfaceName() {
		return interfaceName;
	}
	
	/**
	 * Retorna o endereço MAC em Hexadecimal com separador
	 */
	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * Retorna o endereço IPv4 associado a placa de rede.
	 */
	public InetAddress getInetAddress() {
		return inet4Address;
	}
	
	/**
	 * Retorna um objeto do endereço de IP associado a placa de rede para 
	 * Inet4Address. Caso a placa de rede nao tenha endereço do tipo
	 * Inet4Address, o método retornará NULL
	 */
	public Inet4Address getInet4Address() {
		return inet4Address;
	}
	
	/**
	 * Retorna um objeto do endereço de IP associado a placa de rede para 
	 * Inet6Address. Caso a placa de rede nao tenha endereço do tipo
	 * Inet6Address, o método retornará NULL
	 */
	public Inet6Address getInet6Address() {
		return inet6Address;
	}

	/**
	 * Obtém todos os endereços do tipo MAC associados a máquina.
	 * @return lista de enedereços do tipo MacAddress
	 * @throws SocketException
	 */
	public static MacAddress[] loadMacAddress() throws SocketException {
		// Lists every physical interface that has a hardware address, one entry per interface.
		java.util.List<MacAddress> listMacAddress = new ArrayList<MacAddress>();
		String strMac = null;
		NetworkInterface ni = null;
		byte[] macAddress = null;
		Enumeration<NetworkInterface> list;
		list = NetworkInterface.getNetworkInterfaces();
		
		while(list.hasMoreElements()) {
			ni = list.nextElement();
			
			// Skips point-to-point, loopback and virtual interfaces, which have no stable MAC.
			if( ni == null || 
				ni.isPointToPoint()	|| 
				ni.isLoopback() ||
				ni.isVirtual()) {
				continue;
			}
			
			macAddress = ni.getHardwareAddress();
			
			if( macAddress != null ) {
				// Formats the address as hex bytes joined by the string-table separator; verifyMac
				// compares against this text.
				strMac = BaseConvertion.toHexWithDelimiter(macAddress, StringTable.get(1359));	
				Enumeration inetAddresses = ni.getInetAddresses();
				Inet4Address inet4Address = null;
				Inet6Address inet6Address = null;
				// If an interface has several addresses of one family, the last one listed wins; a
				// missing family stays null.
				while( inetAddresses.hasMoreElements() ) {
					InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
					
					if (inetAddress instanceof Inet4Address) {
						inet4Address = (Inet4Address) inetAddress;
					} else if(inetAddress instanceof Inet6Address) {
						inet6Address = (Inet6Address) inetAddress;
					}
				}

				listMacAddress.add(new MacAddress( ni.getDisplayName(), strMac, inet4Address, inet6Address ) );
			}
		} // end while			
		
		// Returns an empty array, never null, when no interface qualifies.
		return listMacAddress.toArray(new MacAddress[0]);		
	}
	
	/**
	 * Método responsável pela verificação de um endereço MAC
	 * @param mac
	 * @return true se o endereço MAC for verificado
	 * @throws SocketException
	 */
	public static boolean verifyMac(String mac) throws SocketException {
		MacAddress[] ma = loadMacAddress();
		boolean ret = false;
		for( int i = 0 ; i < ma.length ; i++ ) {
			// The comparison ignores case but needs the same separator; a null mac never matches.
			if( ma[i].getMacAddress().equalsIgnoreCase( mac ) ) {
				ret = true;
				break;
			}
		}
		return ret;				
	}


}
