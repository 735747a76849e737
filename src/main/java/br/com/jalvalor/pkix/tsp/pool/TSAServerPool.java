package br.com.jalvalor.pkix.tsp.pool;

import strings.StringTable;

import br.com.jalvalor.pkix.tsp.RequesterFactory;
import br.com.jalvalor.pkix.tsp.transport.HttpRequester;
import br.com.jalvalor.pkix.tsp.transport.SafewebWSRequester;
import br.com.jalvalor.pkix.tsp.transport.TcpRequester;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;

import java.util.ArrayList;

/**
 * Pool de servidores de TSA com algumas operações básicas.
 * Mantém lista de servidores de TSA para o serviço.
 */
public class TSAServerPool {

	/**
	 * Lazily created singleton; getInstance is unsynchronized, so concurrent first calls can
	 * create two pools.
	 */
	private static TSAServerPool instance;
	
	private ArrayList servers = new ArrayList();
	
    /**
     * Retorna uma instância do Pool.
     * @return instância da pool
     */
    public static TSAServerPool getInstance() {
        if ( TSAServerPool.instance == null ) {
            TSAServerPool.instance = new TSAServerPool();
        }
        return TSAServerPool.instance;
    }
	
    private TSAServerPool() {}
	
    public void addTsaServer(TSAServer tsaServer) throws TransportValidatorException {
        // The server is added before registration, so it stays in the list even if a requester
        // constructor throws.
        servers.add(tsaServer);
         
        String protocolName = tsaServer.getTsaProtocolName();
        if(protocolName.equalsIgnoreCase(TSAProtocol.http.name())) {            
            // The requester key is host, separator and protocol name; removeTsaServer must build
            // the same key. Servers using the ws protocol are added without a requester.
            RequesterFactory.register(tsaServer.getTsaHost()+StringTable.get(1359)+protocolName,
                    new HttpRequester(tsaServer.getTsaHost()));
        } else if(protocolName.equalsIgnoreCase(TSAProtocol.tcp.name())) {            
            RequesterFactory.register(tsaServer.getTsaHost()+StringTable.get(1359)+protocolName,
                    new TcpRequester(tsaServer.getTsaHost(), tsaServer.getTsaPort()));
        } else if(protocolName.equalsIgnoreCase(TSAProtocol.safeweb.name())) {
            RequesterFactory.register(tsaServer.getTsaHost()+StringTable.get(1359)+protocolName,
                    new SafewebWSRequester(tsaServer.getTsaHost(), tsaServer.getTspRequestAuthentication()));
        }
    }
	
	public TSAServer[] getTsaServerList() {
		return (TSAServer[]) servers.toArray(new TSAServer[]{});
	}
	
	/**
	 * Remove o servidor da lista
	 * @param tsaServer é uma instanciação com os mesmo valores para nome/IP e porta
	 */
	public void removeTsaServer(TSAServer tsaServer) {
		// Keeps the last match, so only one of any duplicate entries is removed per call.
		int index = -1; 
		for (int i=0;i<servers.size();i++) {
			if( ((TSAServer) servers.get(i)).equals(tsaServer) ) {
				index = i;
			}
		}
		if( index >= 0 && index < servers.size() ) {
			servers.remove(index);
		}
        
        // Unregisters even when no matching server was found in the list.
        RequesterFactory.unregister(tsaServer.getTsaHost()+StringTable.get(1359)+tsaServer.getTsaProtocolName());
	}

	/**
	 * Indica se o servidor existe na Pool
	 * @param server
	 */
	public boolean contains(TSAServer server) {
		// Goes through TSAServer.equals, which compares the digest of host, protocol and port.
		return servers.contains(server);
	}
	
    /**
     * Obtém a quantidade de servidores diferentes presentes no Pool.
     * @return quantidade de servidores armazenados.
     */
	public int count() {
		return servers.size();
	}
}
