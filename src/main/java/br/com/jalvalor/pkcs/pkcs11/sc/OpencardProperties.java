/*
 * A singleton OpenCardConfigurationProvider whose constructor sets three JVM system properties,
 * the last one naming this class itself; loadProperties does nothing.
 */
package br.com.jalvalor.pkcs.pkcs11.sc;

import StringDecoder.StringTable;

import opencard.core.util.OpenCardConfigurationProvider;


public final class OpencardProperties implements OpenCardConfigurationProvider {
	
	   static private OpencardProperties instance;
	    static {
	        instance = null;
	    }

	public OpencardProperties() {
		System.setProperty(StringTable.lookup(260292),
				StringTable.lookup(260311));
		System.setProperty(StringTable.lookup(260370),
				StringTable.lookup(260385));
		System.setProperty(StringTable.lookup(260406),
						   "br.com.jalvalor.pkcs.pkcs11.sc.OpencardProperties");
	}
	
	/**
	 * The system properties are set on the first call here, and again whenever the public
	 * constructor is called directly.
	 */
	public static OpencardProperties getInstance() {
		if (instance == null) {
            instance = new OpencardProperties();
        }
        return instance;
	}
	
	public void loadProperties() {
	}
}
