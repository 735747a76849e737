package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

/**
 * This class corresponds to the CK_MECHANISM_INFO.flags type -- a set of flag bits.
 */
public class MechanismInformationFlags implements Serializable
{
	/** If true, the mechanism is performed by the hardware, otherwise it is performed by software. */
	private boolean	performedInHardware;
	
	/** If true, the mechanism can be used to encrypt data */
	private boolean encrypt;
		
	/** If true, the mechanism can be used to decrypt data */
	private boolean decrypt;
		
	/** If true, the mechanism can perform a hash computation */
	private boolean digest;
	
	/** If true, the mechanism can compute a digital signature */
	private boolean sign;
	
	/** If true, the mechanism can compute a digital signature and recover the original message */
	private boolean signRecover;
	
	/** If true, the mechanism can verify a digital signature */
	private boolean verify;
	
	/** If true, the mechanism can verify a digital signature and recover the original message */
	private boolean verifyRecover;
	
	/** If true, the mechanism can be used to generate a secret key */
	private boolean generateKey;
	
	/** If true, the mechanism can be used to generate a key pair */
	private boolean generateKeyPair;
	
	/** If true, the mechanism can wrap keys */
	private boolean wrap;
	
	/** If true, the mechanism can unwrap keys */
	private boolean unwrap;
	
	/** If true, the mechanism can derive keys */
	private boolean derive;
	
	/** If true, the mechanism can create an EC key with a GF(p) field */
	private boolean useEC_F_P;
	
	/** If true, the mechanism can create an EC key with a GF(2^m) field */
	private boolean useEC_F_2M;
	
	/** If true, the mechanism can create an EC key by including the EC parameters in the public key */
	private boolean useECParameters;
	
	/** If true, the mechanism can create an EC key by specifying the curve by name */
	private boolean useECNamedCurve;
	
	/** If true, the mechanism can use an uncompressed EC point */
	private boolean useECUncompressed;
	
	/** If true, the mechanism can use a compressed EC point */
	private boolean useECCompressed;
	
	/** If true, the mechanism has extensions */
	private boolean extensions;
	
	/**
	 * Create a set of mechanism flags from the individual flag values.
	 */
	public MechanismInformationFlags(boolean performedInHardware, boolean encrypt, boolean decrypt, boolean digest, boolean sign, boolean signRecover, 
										boolean verify, boolean verifyRecover, boolean generateKey, boolean generateKeyPair, boolean wrap, boolean unwrap,
										boolean derive, boolean useEC_F_P, boolean useEC_F_2M, boolean useECParameters, boolean useECNamedCurve, 
										boolean useECUncompressed, boolean useECCompressed, boolean extensions)
	{
		// The arguments are positional booleans, so any caller that swaps two of them compiles and
		// silently swaps two capabilities.
		this.performedInHardware	= performedInHardware;
		this.encrypt				= encrypt;
		this.decrypt				= decrypt;
		this.digest					= digest;
		this.sign					= sign;
		this.signRecover			= signRecover;
		this.verify					= verify;
		this.verifyRecover			= verifyRecover;
		this.generateKey			= generateKey;
		this.generateKeyPair		= generateKeyPair;
		this.wrap					= wrap;
		this.unwrap					= unwrap;
		this.derive					= derive;
		this.useEC_F_P				= useEC_F_P;
		this.useEC_F_2M				= useEC_F_2M;
		this.useECParameters		= useECParameters;
		this.useECNamedCurve 		= useECNamedCurve;
		this.useECUncompressed		= useECUncompressed;
		this.useECCompressed		= useECCompressed;
		this.extensions 			= extensions;
	}
	
	/**
	 * Get a boolean indicating if the mechanism is performed by the hardware or software.
	 * @return true if the mechanism is performed in hardware. false, otherwise.
	 */
	public boolean isPerformedInHardware()
	{
		return performedInHardware;
	}
	
	/**
	 * Get a boolean indicating if the mechanism can encrypt data.
	 * @return true if the mechanism can encrypt data. false, otherwise.
	 */
	public boolean canEncrypt() 
	{
		return encrypt;
	}
	/**
	 * Get a boolean indicating if the mechanism can decrypt data.
	 * @return true if the mechanism can decrypt data. false, otherwise.
	 */
	public boolean canDecrypt() 
	{
		return decrypt;
	}
	
	/**
	 * Get a boolean indicating if the mechanism can digest data.
	 * @return true if the mechanism can digest data. false, otherwise.
	 */
	public boolean canDigest() 
	{
		return digest;
	}
	
	/**
	 * Get a boolean indicating if the mechanism can sign data.
	 * @return true if the mechanism can sign data. false, otherwise.
	 */
	public boolean canSign() 
	{
		return sign;
	}
	
	/**
	 * Get a boolean indicating if the mechanism can sign and recover data.
	 * @return true if the mechanism can sign and recover data. false, otherwise.
	 */
	public boolean canSignRecover() 
	{
		return signRecover;
	}

	/**
	 * Get a boolean indicating if the mechanism can verify data.
	 * @return true if the mechanism can verify data. false, otherwise.
	 */
	public boolean canVerify() 
	{
		return verify;
	}
	
	/**
	 * Get a boolean indicating if the mechanism can verify and recover data.
	 * @return true if the mechanism can verify and recover data. false, otherwise.
	 */
	public boolean canVerifyRecover() 
	{
		return verifyRecover;
	}

	/**
	 * Get a boolean indicating if the mechanism can generate a secret key.
	 * @return true if the mechanism can generate a secret key. false, otherwise.
	 */
	public boolean canGenerateKey() 
	{
		return generateKey;
	}
	/**
	 * Get a boolean indicating if the mechanism can generate a key pair.
	 * @return true if the mechanism can generate a key pair. false, otherwise.
	 */
	public boolean canGenerateKeyPair() 
	{
		return generateKeyPair;
	}

	/**
	 * Get a boolean indicating if the mechanism can wrap a key.
	 * @return true if the mechanism can wrap a secret key. false, otherwise.
	 */
	public boolean canWrap() 
	{
		return wrap;
	}

	/**
	 * Get a boolean indicating if the mechanism can unwrap a key.
	 * @return true if the mechanism can unwrap a secret key. false, otherwise.
	 */
	public boolean canUnwrap() 
	{
		return unwrap;
	}

	/**
	 * Get a boolean indicating if the mechanism can derive a key.
	 * @return true if the mechanism can derive a secret key. false, otherwise.
	 */
	public boolean canDerive() 
	{
		return derive;
	}

	/**
	 * Get a boolean indicating if the mechanism can create an EC key with a GF(p) field.
	 * @return true if the mechanism can create an EC key with a GF(p) field. false, otherwise.
	 */
	public boolean canUseEC_F_P() 
	{
		return useEC_F_P;
	}

	/**
	 * Get a boolean indicating if the mechanism can create an EC key with a GF(2^m) field.
	 * @return true if the mechanism can create an EC key with a GF(2^m) field. false, otherwise.
	 */
	public boolean canUseEC_F_2M() 
	{
		return useEC_F_2M;
	}

	/**
	 * Get a boolean indicating if the mechanism can create an EC key by specifying its parameters in the public key.
	 * @return true if the mechanism can create an EC key with the parameters in the public key. false, otherwise.
	 */
	public boolean canUseECParameters() 
	{
		return useECParameters;
	}

	/**
	 * Get a boolean indicating if the mechanism can create an EC key by name.
	 * @return true if the mechanism can create an EC key by name. false, otherwise.
	 */
	public boolean canUseECNamedCurve() 
	{
		return useECNamedCurve;
	}

	/**
	 * Get a boolean indicating if the mechanism can create an EC key with an uncompressed point.
	 * @return true if the mechanism can create an EC key with an uncompressed point. false, otherwise.
	 */
	public boolean canUseECUncompressed() 
	{
		return useECUncompressed;
	}

	/**
	 * Get a boolean indicating if the mechanism can create an EC key with a compressed point.
	 * @return true if the mechanism can create an EC key with a compressed point. false, otherwise.
	 */
	public boolean canUseECCompressed() 
	{
		return useECCompressed;
	}

	/**
	 * Get a boolean indicating if the mechanism has extensions.
	 * @return true if the mechanism has extensions. false, otherwise.
	 */
	public boolean hasExtensions() 
	{
		return extensions;
	}
	
	/**
	 * Convert this mechanism information flags into a string.
	 *  @return the string describing this mechanism's information flags
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		toString(buffer, "");
		return buffer.toString();
	}
	
	
	/**
	 * Convert this mechanism information flags into a string within a buffer.
	 * @param buffer a buffer to receive the flags
	 * @param indent the indentation of the message
	 */
	public void toString(StringBuffer buffer, String indent)
	{
		// Each flag is written one level deeper than the closing line.
		String indent1 = indent+StringTable.get(0x13f6);
		// The flags are printed in the same order as the constructor parameters, which keeps the
		// output easy to compare with a call site.
		buffer.append(StringTable.get(0x1e948));
		buffer.append(indent1+StringTable.get(0x1e964)+performedInHardware		+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e97a)+encrypt					+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e984)+decrypt					+StringTable.get(0x7f0) );
		// This key is negative, unlike the others here. The line is passed to StringTable.get as
		// written.
		buffer.append(indent1+StringTable.get(-0x5488)+digest					+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e98e)+sign					+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e995)+signRecover					+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e9a3)+verify					+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e9ac)+verifyRecover			+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e9bc)+generateKey			+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e9ca)+generateKeyPair		+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e9dc)+wrap					+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e9e3)+unwrap					+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e9ec)+derive					+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1e9f5)+useEC_F_P				+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1ea01)+useEC_F_2M				+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1ea0e)+useECParameters			+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1ea20)+useECNamedCurve			+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1ea32)+useECUncompressed		+StringTable.get(0x7f0) );
		buffer.append(indent1+StringTable.get(0x1ea46)+useECCompressed			+StringTable.get(0x7f0) );
		// The closing text uses the caller's indent so it lines up under the opening of the
		// enclosing block.
		buffer.append(indent1+StringTable.get(0x1ea58)+extensions					+StringTable.get(0x7f0) );
		buffer.append(indent+StringTable.get(0x8de));
	}
}
