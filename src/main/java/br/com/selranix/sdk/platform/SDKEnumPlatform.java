package br.com.selranix.sdk.platform;

/**
 *
 * Define a plataforma de execução do Java (ambiente)
 *
 */
public enum SDKEnumPlatform{

	/**
	 * Não identificado
	 */
	unknown,

	/**
	 * Windows 32 bits
	 */
    windows_x86,
    
    /**
     * Windows NT 32 bits
     */
    windowsNT_x86,
    
    /**
     * Windows 64 bits
     */
    windows_x64,
    
    /**
     * Windows NT 64 bits
     */
    windowsNT_x64,
    
    
    /**
     * Linux x86 32 bits
     */
    linux_x86,
    
    /**
     * Linux x64 64 bits
     */
    linux_x64,



}
