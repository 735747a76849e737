/*
 * Loads a PKCS#11 library named in a properties file, logs in to the token in the chosen slot,
 * registers a JCA provider backed by that token, and then runs one sub-command picked by the
 * second command-line argument. main calls configure first, which fills the static token and
 * provider fields that the commands' execute methods read, so no command may run before configure
 * returns. parseCommand looks the command up in the commands map and hands it the remaining
 * arguments through checkParameters, which both validates them and stores them in the command's
 * fields for execute to use. Every failure ends the process through exitWith, which prints the
 * messages and the usage text and exits with status -1; a non-empty list returned by execute ends
 * the run the same way.
 */
package tools;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs10.PKCS10CertificationRequest;
import br.com.jalvalor.pkcs.pkcs10.PKCS10ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionInformation;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.ObjectStore;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11KeyGenSpec;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11KeyPairGenSpec;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11Provider;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11ProviderException;
import br.com.jalvalor.pkcs.pkcs11.provider.PrivateKeyAttributes;
import br.com.jalvalor.pkcs.pkcs11.provider.PublicKeyAttributes;
import br.com.jalvalor.pkcs.pkcs11.provider.SecretKeyAttributes;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkix.x509.CertificateChainBuilder;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;
import br.com.jalvalor.sdk.device.CertificateAndKey;
import br.com.jalvalor.sdk.device.CryptoDeviceException;
import br.com.jalvalor.sdk.device.PKCS12CryptoDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.log4j.PropertyConfigurator;

public class PKCS11Tool 
{	
	/**
	 * Maps each command name to a single Command instance, so the fields that checkParameters
	 * fills stay on that instance until execute reads them. Being a HashMap, it gives printUsage
	 * no fixed order for the commands.
	 */
	private static Map commands = new HashMap(); 
	/**
	 * Set by configure after the slot's token is found and the login step finishes; the
	 * object-store commands build their ObjectStore from it.
	 */
	private static Token token;
	/**
	 * Built over the logged-in token and added to java.security.Security; commands pass it
	 * explicitly to CryptoFactory, so key stores, generators and signers act on the token whatever
	 * the provider's position in the preference list.
	 */
	private static PKCS11Provider provider;
	
	/**
	 * Registers nine commands; a command that is not put here can neither be chosen by
	 * parseCommand nor be listed by printUsage.
	 */
	static 
	{
		commands.put(StringLookup.StringTable.lookup(134871),new GenerateKeyPairCommand());
		commands.put(StringLookup.StringTable.lookup(134883),new GenerateCSRCommand());
		commands.put(StringLookup.StringTable.lookup(134891),new InstallCertsCommand());
		commands.put(StringLookup.StringTable.lookup(134905),new ListObjectsCommand());
		commands.put(StringLookup.StringTable.lookup(134918),new GenerateSecretKeyCommand());
		commands.put(StringLookup.StringTable.lookup(134932),new ExportCertCommand());
		commands.put(StringLookup.StringTable.lookup(134944),new StoreDataCommand());
		commands.put(StringLookup.StringTable.lookup(134955),new RemoveObjectCommand());
		commands.put(StringLookup.StringTable.lookup(134969),new ImportPKCS12Command());
	}
	
	/**
	 * args[0] is the properties file, args[1] the command name, and the rest are that command's
	 * parameters; for example, four arguments leave two parameters for the command.
	 */
	public static void main(String[] args) throws Exception
	{
            Cryptoki.setDebug(true);
            // fail never returns, because exitWith calls System.exit, so args[0] is only read when
            // at least one argument exists.
            if(args.length < 1)
            {
                fail(StringLookup.StringTable.lookup(134983));
            }

            configure(args[0]);

            Command comm = parseCommand(args);

            // A null or empty list means success, and main then returns normally with no output of
            // its own.
            ArrayList msgs = comm.execute();
            if(msgs != null && msgs.size() > 0)
                exitWith((String[])msgs.toArray(new String[0]));
	}
	
	
	/**
	 * Requires the three properties read below to be non-blank and the slot value to parse as an
	 * int, then loads the library, gets the slot's token, logs in and builds the provider, in that
	 * order, because each step needs the one before it. Every failure path calls fail and ends the
	 * process.
	 */
	private static void configure(String aArg)
	{
		// The -1 placeholder never reaches getSlot, since a parse failure exits first.
		int xSlot = -1;
		// Cleared only once the login step completes without an exception.
		boolean login = true;
		String lib = null;
		String sSlot = null;
		String pass = null;
		Properties props = new Properties();
		
		try
		{
			// A missing file and any other read error lead to different messages; either one ends
			// the run.
			props.load(new FileInputStream(aArg));
		}
		catch(FileNotFoundException e)
		{
			fail(StringLookup.StringTable.lookup(135265));
		}
		catch(IOException e)
		{
			fail( StringLookup.StringTable.lookup(135311) + e.getMessage());
		}

		lib = props.getProperty( StringLookup.StringTable.lookup(135358));
		sSlot = props.getProperty( StringLookup.StringTable.lookup(135369));
		pass = props.getProperty( StringLookup.StringTable.lookup(135383));

		// Checked after reading, so that the error message can name the property key that is
		// missing or blank.
		requireNonEmpty(lib,  StringLookup.StringTable.lookup(135358));
		requireNonEmpty(sSlot,  StringLookup.StringTable.lookup(135369));
		requireNonEmpty(pass,  StringLookup.StringTable.lookup(135383));
		
		try
		{
			xSlot = Integer.parseInt(sSlot);
		}
		catch(NumberFormatException e)
		{
			fail(StringLookup.StringTable.lookup(135390));
		}
		
		Cryptoki.setDebug(true);
		AddLicense.checkLicense();

		// Log4j is configured from a file path built from two string-table entries joined by the
		// platform's separator.
		PropertyConfigurator.configure(StringLookup.StringTable.lookup(859) + File.separator + StringLookup.StringTable.lookup(135436));

		Cryptoki xCryptoki = null;

		try 
		{
			// If the native library fails to load, the run ends with a message that includes the
			// library path given.
			xCryptoki = Cryptoki.load( StringLookup.StringTable.lookup(135461),lib);
		} 
		catch (NativeCryptokiException et) 
		{
			fail(StringLookup.StringTable.lookup(135468) + lib +  StringLookup.StringTable.lookup(-5133));
		}

		// In the shown code each pass either clears login or ends the process through fail, so the
		// body runs once.
		while(login)
		{
			try 
			{
				// An unknown slot number yields null here and ends the run.
				Slot slot = xCryptoki.getSlot(xSlot);
				if(slot == null)
				{
					fail(StringLookup.StringTable.lookup(135506));
				}
				
				// A failure while reading the slot description is ignored, so only the token
				// lookup below decides whether the run goes on.
				try
				{
					System.out.println( StringLookup.StringTable.lookup(135551) + slot.getSlotId().getId() +  StringLookup.StringTable.lookup(2268) + slot.getSlotInformation().getSlotDescription());
				}
				catch(CryptokiException e)
				{
				}
				
				token = slot.getToken();
			}
			catch(TokenNotPresentException et) 
			{ 
				fail(StringLookup.StringTable.lookup(135567));
			}
			
			try 
			{
				// Login happens only when the token's flags demand it; with a protected
				// authentication path a null PIN is passed, since under PKCS#11 the device then
				// collects the PIN itself.
				if(token.getInfo().getFlags().isLoginRequired())
				{
					if(token.getInfo().getFlags().hasProtectedAuthenticationPath())
					{
						token.loginUser(null);
					}
					else
						token.loginUser(pass.toCharArray());
				}

				login = false;
			} 
			catch (CryptokiException et) 
			{
				// On FUNCTION_FAILED the code prints the session info, closes all sessions, then
				// finalizes and re-initializes the native functions with the same library path.
				// Exceptions thrown during that sequence are printed and dropped, and the run
				// still ends through fail below.
				if(et.getReturnValue().getValue() == ReturnValue.FUNCTION_FAILED)
				{
					try
					{
						SessionInformation info = token.openSession(false).getInfo();
						
						System.out.println(info);
					         
						token.closeAllSessions();
						xCryptoki.getFunctions().finalize();
						((NativeCryptokiFunctions)xCryptoki.getFunctions()).doInitialize(lib);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
					
				fail(StringLookup.StringTable.lookup(135624) + et.getMessage());
			}

		}

		try
		{
			// Needs the token to be set and logged in, which the loop above guarantees on every
			// path that reaches here.
			provider = new PKCS11Provider(token);

			Security.addProvider(provider);
		}
		catch(PKCS11ProviderException e)
		{
			fail(StringLookup.StringTable.lookup(135650) + e.getMessage());
		}



	}

	/**
	 * Fails when the value is null or contains only whitespace; for example, "  " trims to length
	 * 0 and fails, while " x " passes.
	 */
	private static void requireNonEmpty(String aValue, String aName) 
	{
		String xValueTrim;

		if(aValue == null || (xValueTrim = aValue.trim()).length() == 0)
		{
			fail( StringLookup.StringTable.lookup(138452) + aName +  StringLookup.StringTable.lookup(138464));
		}
	}

	
	/**
	 * Fails when fewer than two arguments are given or the name is not a key in commands;
	 * otherwise it copies the arguments after the name into the parameter array.
	 */
	private static Command parseCommand(String[] aArgs)
	{
		if(aArgs.length < 2)
		{
			fail(StringLookup.StringTable.lookup(135171));
		}

		Command xCommand = (Command)commands.get(aArgs[1]);

		if(xCommand == null)
		{
			fail( StringLookup.StringTable.lookup(135199) + aArgs[1] +  StringLookup.StringTable.lookup(135209));
		}

		// Never negative, because the check above guarantees at least two arguments; exactly two
		// gives an empty parameter array.
		String[] xParams = new String[aArgs.length - 2];

		System.arraycopy(aArgs, 2, xParams, 0, aArgs.length - 2);

		String[] xErrors = xCommand.checkParameters(xParams);

		// The first output line combines a string-table entry with aArgs[0], the properties path,
		// and each validation error follows on its own line.
		if(xErrors != null &&  xErrors.length > 0)
		{
			String[] xParamsErros = new String[xErrors.length + 1]; 
			xParamsErros[0] =  StringLookup.StringTable.lookup(135226) + aArgs[0] +  StringLookup.StringTable.lookup(33);
			
			System.arraycopy(xErrors, 0, xParamsErros, 1, xErrors.length);

			exitWith(xParamsErros);
		}

		return xCommand;
	}
	
	
	private static void fail(String aMsg)
	{
		exitWith(new String[]{aMsg});
	}
	
	/**
	 * Prints a header, each message with a prefix, and then the full usage text before exiting
	 * with -1; callers rely on it never returning.
	 */
	private static void exitWith(String[] aMsg)
	{
		System.out.println(StringLookup.StringTable.lookup(135039));
		for(String msg : aMsg)
			System.out.println( StringLookup.StringTable.lookup(8593) + msg);

		printUsage();

		System.exit(-1);
	}

	private static void printUsage()
	{
		System.out.println(StringLookup.StringTable.lookup(135047));
		System.out.println( StringLookup.StringTable.lookup(135055));
		System.out.println(StringLookup.StringTable.lookup(135116));

		for(Iterator i = commands.keySet().iterator(); i.hasNext();)
		{
			String commName = (String)i.next();
			Command comm = (Command)commands.get(commName);
			String[] parmUsage = comm.getParametersUsage();

			// The extra marker after the name is printed only when the command reports at least
			// one usage line.
			System.out.println( StringLookup.StringTable.lookup(2060) + commName + (parmUsage != null && parmUsage.length > 0 ?  StringLookup.StringTable.lookup(135140):  ""));

			// Each shown command returns a non-null array, which this loop needs in order to run.
			for(String s : parmUsage)
				System.out.println( StringLookup.StringTable.lookup(135167) + s);
		}
	}

	/**
	 * Reads the user certificates and their private keys from a PKCS#12 file and stores each one
	 * as a key entry in the token-backed key store.
	 */
	public static class ImportPKCS12Command implements Command
	{
		private String pkcs12FileName;
		private String password;
		private String alias;
		
		public String[] getParametersUsage() 
		{
			return new String[]
			{
				StringLookup.StringTable.lookup(145376),
				StringLookup.StringTable.lookup(145420),
				StringLookup.StringTable.lookup(145455)
			};
		}

		
		/**
		 * Needs at least a file name and a password, with an optional third argument as the alias.
		 * The fields are set even when errors are collected, but parseCommand exits in that case,
		 * so execute never sees them.
		 */
		public String[] checkParameters(String[] args) 
		{
			ArrayList exceptions = new ArrayList();
			
			if (args != null && args.length >= 2)
			{
				String pkcs12FileNameTmp = args[0].trim();
				
				// An empty name also fails the isFile check below, so it produces two messages.
				if (pkcs12FileNameTmp.equals(""))
					exceptions.add(StringLookup.StringTable.lookup(145241));

				File pkcs12File = new File(pkcs12FileNameTmp);
				
				if (!pkcs12File.isFile())
					exceptions.add(StringLookup.StringTable.lookup(145283));
				
				this.pkcs12FileName = pkcs12FileNameTmp;
				this.password = args[1];
				
				if (this.password.equals(""))
					exceptions.add(StringLookup.StringTable.lookup(145341));
				
				if (args.length > 2)
				{
					this.alias = args[2];
				}
			}
			else
				exceptions.add(StringLookup.StringTable.lookup(142339));

			return (String[])exceptions.toArray(new String[0]); 
		}

		
		public ArrayList execute() 
		{
			ArrayList exceptions = new ArrayList();
			CertificateAndKey[] certsAndKeys = null;
			
			try
			{
				// When this fails, the messages are collected and control falls through to the
				// empty check below, which adds one more message and returns.
				PKCS12CryptoDevice pkcs12CryptoDevice = PKCS12CryptoDevice.getInstance(this.pkcs12FileName, this.password.toCharArray());
				
				certsAndKeys = pkcs12CryptoDevice.getUserCertificates();
			} 
			catch (CryptoDeviceException cryptoDeviceException)
			{
				exceptions.add(StringLookup.StringTable.lookup(144761));
				exceptions.add(StringLookup.StringTable.lookup(143572) + cryptoDeviceException.getMessage()); 
			} 
			catch (GeneralSecurityException gse) 
			{
				exceptions.add(StringLookup.StringTable.lookup(144788));
				exceptions.add(StringLookup.StringTable.lookup(143572) + gse.getMessage()); 
			}
			
			if (certsAndKeys == null || certsAndKeys.length == 0)
			{
				exceptions.add(StringLookup.StringTable.lookup(144836));
				
				return exceptions;
			}

			try 
			{
				// load(null, null) initializes the key store without an input stream; the entries
				// then come from, and go to, the token through the provider.
				KeyStore keyStore = CryptoFactory.getFactory().createKeyStore(StringLookup.StringTable.lookup(-23535), provider);		
				keyStore.load(null, null);
				
				for (CertificateAndKey certAndKey : certsAndKeys)
				{
					PrivateKey privateKey = certAndKey.getPrivateKey();
					X509CertificateImpl[] certChain = certAndKey.getCertificateChain();
					
					// Unless an alias was passed in, each entry gets an alias derived from its
					// own certificate's common name.
					String entryAlias = this.alias;
					// When an alias was given, every entry in the file gets the same key-store
					// alias.
					if (entryAlias == null)
					{
						// The first element of the chain is read as the owner's certificate, so
						// the chain must be non-empty.
						String cn = certChain[0].getSubject().getFirst(X509Principal.COMMON_NAME);
							
						if (cn == null || cn.isEmpty())
							cn = StringLookup.StringTable.lookup(144921);

						entryAlias = cn;
					}
					
					// Uses the same prefix entry as the other key-store commands, with its own
					// suffix around the alias.
					String privateKeyAlias = StringLookup.StringTable.lookup(142508) + entryAlias + StringLookup.StringTable.lookup(144933);
					
					// The key entry is written with no key password, together with the whole
					// certificate chain.
					keyStore.setKeyEntry(privateKeyAlias, privateKey, null, certChain);
				}
			}
			catch(KeyStoreException e)
			{
				exceptions.add(StringLookup.StringTable.lookup(144972));
				exceptions.add(StringLookup.StringTable.lookup(143572) + e.getMessage());
			} 
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return exceptions;
		}
	}
	
	
	/**
	 * Finds every token object whose class and label both match, asks for confirmation on standard
	 * input, and removes the matches one at a time.
	 */
	public static class RemoveObjectCommand implements Command
	{
		private String label;
		private String classKey;
		/**
		 * Maps five class names to the numeric CLASS attribute values 0 through 4; checkParameters
		 * only accepts names found here.
		 */
		private static HashMap classCodes = new HashMap();

		static 
		{
			classCodes.put(StringLookup.StringTable.lookup(121914) , new Long (0x0L));
			classCodes.put(StringLookup.StringTable.lookup(121919) , new Long (0x1L));
			classCodes.put(StringLookup.StringTable.lookup(121931) , new Long (0x2L));
			classCodes.put(StringLookup.StringTable.lookup(121942)  , new Long (0x3L));
			classCodes.put(StringLookup.StringTable.lookup(121954)  , new Long (0x4L));
		}
		
		
		public String[] getParametersUsage()
		{
			return new String[]{ StringLookup.StringTable.lookup(144624), StringLookup.StringTable.lookup(144661)};
		}

		
		/**
		 * Needs exactly two arguments. The label is trimmed, but the class name is not, and it
		 * must match a key exactly, since HashMap lookups are case-sensitive.
		 */
		public String[] checkParameters(String[] aArgs)
		{
			ArrayList lErrors = new ArrayList();
			
			if(aArgs == null || aArgs.length != 2)
			{
				lErrors.add(StringLookup.StringTable.lookup(142339));
			}
			else
			{
				label = aArgs[0].trim();

				if(label.equals(""))
					lErrors.add(StringLookup.StringTable.lookup(144493));

				classKey = aArgs[1];

				if(classKey.equals(""))
					lErrors.add(StringLookup.StringTable.lookup(144536));
				else if(!classCodes.containsKey(aArgs[1]))
					lErrors.add( StringLookup.StringTable.lookup(144578));
			}
			return (String[])lErrors.toArray(new String[0]);
		}

		
		public ArrayList execute()
		{
			ArrayList lErrors = new ArrayList();
			TemplateAttributeMap lTemplate = new TemplateAttributeMap();
			
			// classKey is a validated key at this point, so get returns one of the Long codes and
			// not null.
			lTemplate.addAttribute(AttributeType.CLASS, classCodes.get(classKey));
			lTemplate.addAttribute(AttributeType.LABEL, label);
			ObjectStore lStore = new ObjectStore(token);
			CryptokiObject lObjects[] = null;
			
			try
			{
				lObjects = lStore.getObjects(lTemplate);
			}
			catch(CryptokiException e)
			{
				lErrors.add(StringLookup.StringTable.lookup(143543));
				lErrors.add(StringLookup.StringTable.lookup(143572) + e.getMessage()); 
			}
			// When the search fails, lObjects stays null, so the list holds only the search error
			// and nothing is removed.
			if(lObjects != null && lObjects.length > 0 )
			{
				System.out.println(lObjects.length + StringLookup.StringTable.lookup(144354) + classKey + StringLookup.StringTable.lookup(144390));
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				String confirmation = null;
				int i = 0;
				try
				{
					confirmation = in.readLine();
				}catch (IOException e) {}
				
				// A read error leaves confirmation null, and equalsIgnoreCase(null) is false, so
				// the objects are kept and the cancellation line is printed.
				if(StringLookup.StringTable.lookup(144429).equalsIgnoreCase(confirmation))
				{
					// i advances only after a successful remove; the first failure returns at
					// once, leaving the objects before it already removed and those after it
					// untouched.
					while(i< lObjects.length)
					{
						try
						{
							lStore.remove(lObjects[i]);
							i++;
						}
						catch(CryptokiException e)
						{
							lErrors.add(StringLookup.StringTable.lookup(144433));
							lErrors.add(StringLookup.StringTable.lookup(143572) + e.getMessage()); 
							return lErrors;
							
						}
					}
				} else System.out.println(StringLookup.StringTable.lookup(144460));
			} 
			return lErrors;
		}
	}

	
	/**
	 * Creates a token object from a label and a value given either as plain text or as hex,
	 * according to the third parameter.
	 */
	public static class StoreDataCommand implements Command
	{
		private String label;
		private String data;
		private String encoding;
		
		public String[] getParametersUsage() 
		{
			return new String[]
			                  {
			                   StringLookup.StringTable.lookup(144225),
			                   StringLookup.StringTable.lookup(144265),
			                   StringLookup.StringTable.lookup(144309)
			                  };
		}

		
		/**
		 * Needs at least three arguments. The label must be non-blank after trimming, the data is
		 * not checked and may be empty, and the encoding must equal one of two string-table values
		 * exactly.
		 */
		public String[] checkParameters(String[] args) 
		{
			ArrayList exceptions = new ArrayList();
			
			if (args.length >= 3)
			{
				
				label = args[0].trim();
				if (label.equals(""))
					exceptions.add(StringLookup.StringTable.lookup(144096));
				
				data = args[1];
				
				encoding = args[2];
				
				if (!encoding.equals(StringLookup.StringTable.lookup(144089)) && 
				    !encoding.equals(StringLookup.StringTable.lookup(144137)))
						exceptions.add(StringLookup.StringTable.lookup(144141));
			}
			else
				exceptions.add(StringLookup.StringTable.lookup(142339));
			
			return (String[])exceptions.toArray(new String[0]); 
		}

		
		public ArrayList execute() 
		{
			ArrayList exceptions = new ArrayList();
			
			TemplateAttributeMap templateMap = new TemplateAttributeMap();

			// Class code 0 is the value RemoveObjectCommand maps from its first class name, so
			// objects stored here can be removed through that name and label.
			templateMap.addAttribute(AttributeType.CLASS, new Long(0x0));
			templateMap.addAttribute(AttributeType.TOKEN, Boolean.TRUE);
			templateMap.addAttribute(AttributeType.PRIVATE, Boolean.TRUE);
			templateMap.addAttribute(AttributeType.MODIFIABLE, Boolean.TRUE);
			templateMap.addAttribute(AttributeType.LABEL, label);
			// dataBytes reads the encoding, so execute relies on checkParameters having run first.
			templateMap.addAttribute(AttributeType.VALUE, dataBytes());
			
			ObjectStore objectStore = new ObjectStore(token);
			
			try
			{
				objectStore.createObject(templateMap);
			}
			catch(CryptokiException e)
			{
				exceptions.add(StringLookup.StringTable.lookup(144044));
				exceptions.add(StringLookup.StringTable.lookup(143572) + e.getMessage()); 
			}
			
			return exceptions;
		}

		
		/**
		 * The first accepted encoding turns the text into bytes with the platform default charset;
		 * the other accepted value sends the text to Tools.fromHexLine.
		 */
		private byte[] dataBytes()
		{
			if (this.encoding.equals(StringLookup.StringTable.lookup(144089)))
				return this.data.getBytes();
			return Tools.fromHexLine(this.data);
		}
	}

	
	/**
	 * Looks up the certificate stored under a key-store alias built from the given name and writes
	 * its encoded bytes to a file.
	 */
	public static class ExportCertCommand implements Command
	{
		private String alias;
		private String outputFile;

		
		/**
		 * The output path may be missing, but when it exists it must be a regular file, so a
		 * directory is rejected.
		 */
		public String[] checkParameters(String[] args)
		{
			ArrayList exceptions = new ArrayList();
			
			if (args.length >= 2)
			{
				this.alias = args[0];
				File f = new File(args[1]);
				if(f.exists() && !f.isFile())
					exceptions.add(StringLookup.StringTable.lookup(144006));
				this.outputFile= args[1];
			}
			else
			{
				exceptions.add(StringLookup.StringTable.lookup(142339));
			}
			
			return (String[])exceptions.toArray(new String[0]);
		}

		
		public ArrayList execute()
		{
			ArrayList exceptions = new ArrayList();
			KeyStore keyStore = null;

			try 
			{
				keyStore = CryptoFactory.getFactory().createKeyStore(StringLookup.StringTable.lookup(-23535), provider);
				keyStore.load(null, null);		
			} catch (Exception e) 
			{
				
			}

			// The alias is the shared prefix entry, then the user's alias, then a suffix entry.
			String privateKeyAlias = StringLookup.StringTable.lookup(142508) + this.alias + StringLookup.StringTable.lookup(1729);
			try
			{
				// The cast requires the provider's key store to return its own certificate
				// implementation.
				X509CertificateImpl cert = (X509CertificateImpl)keyStore.getCertificate(privateKeyAlias);

				if(cert == null)
					exceptions.add(StringLookup.StringTable.lookup(143846) + this.alias +  StringLookup.StringTable.lookup(143872));
				else
				{
					byte[] certEncoded = cert.getEncoded();
					
					// FileOutputStream truncates an existing file before the encoded bytes are
					// written.
					FileOutputStream fs = new FileOutputStream(this.outputFile);
					fs.write(certEncoded);
					fs.flush();
					fs.close();
				}
			}
			catch (KeyStoreException e)
			{
				exceptions.add(StringLookup.StringTable.lookup(143894) + e.getMessage());
			}
			catch (CertificateEncodingException cee)
			{
				exceptions.add(StringLookup.StringTable.lookup(143927) + cee.getMessage());
			}
			catch(IOException ioe)
			{
				// This message includes the output path but not the exception text.
				exceptions.add(StringLookup.StringTable.lookup(143961) + this.outputFile +  StringLookup.StringTable.lookup(1729));
			}

			return exceptions;
		}

		
		public String[] getParametersUsage()
		{
			return new String[]{StringLookup.StringTable.lookup(143738), StringLookup.StringTable.lookup(143778)};
		}
	}

	
	/**
	 * Generates a secret key on the token with the given algorithm, size and label.
	 */
	public static class GenerateSecretKeyCommand implements Command
	{
		private String algorithm;
		private int keySize;
		private String label;

		public String[] checkParameters(String[] aArgs)
		{
			ArrayList lErrors = new ArrayList();
						
			// The algorithm name is not checked here; an unknown name shows up in execute as
			// NoSuchAlgorithmException. A non-integer size records an error but still stores the
			// label.
			if(aArgs.length >= 3)
			{
				this.algorithm= aArgs[0];
				
				try
				{
					this.keySize = Integer.parseInt(aArgs[1]);
				}
				catch(NumberFormatException e)
				{
					lErrors.add(StringLookup.StringTable.lookup(142288));
				}
				
				this.label= aArgs[2];
			}
			else lErrors.add(StringLookup.StringTable.lookup(142339));
						
			return (String[])lErrors.toArray(new String[0]);
		}

		
		public ArrayList execute()
		{
			ArrayList lErrors = new ArrayList();
			SecretKey lKey = null;
			
			KeyGenerator keyGenerator = null;
			
			try
			{
				keyGenerator = CryptoFactory.getFactory().createKeyGenerator(algorithm, provider);
			}
			catch(NoSuchAlgorithmException e)
			{
				lErrors.add(StringLookup.StringTable.lookup(142171) + algorithm + StringLookup.StringTable.lookup(142183));
				return lErrors;
			}
			
			// The key is kept on the token, marked private and sensitive, and has every usage flag
			// and extractability cleared, so it is created permitting none of encrypt, decrypt,
			// sign, verify, wrap or unwrap.
			SecretKeyAttributes attrs = new SecretKeyAttributes();
			attrs.setToken(true);
			attrs.setPrivate(true);
			attrs.setSensitive(true);

			attrs.setAbleToEncrypt(false);
			attrs.setAbleToDecrypt(false);
			attrs.setAbleToSign(false);
			attrs.setAbleToVerify(false);
			attrs.setAbleToWrap(false);
			attrs.setAbleToUnwrap(false);

			attrs.setExtractable(false);
			
			attrs.setLabel(label);
			
			// The size and the attribute set reach the provider together in one spec; a size the
			// provider rejects surfaces in init below.
			PKCS11KeyGenSpec keyGenSpec = new PKCS11KeyGenSpec(keySize, attrs);
			
			try
			{
				keyGenerator.init(keyGenSpec);
			}
			catch(InvalidAlgorithmParameterException e)
			{
				lErrors.add(StringLookup.StringTable.lookup(142202) + e.getMessage());
				return lErrors;
			}

			
			lKey = keyGenerator.generateKey();

			// A null key counts as a failure, even though no exception was thrown.
			if(lKey == null)
				lErrors.add(StringLookup.StringTable.lookup(143704));

			return lErrors;
		}

		
		public String[] getParametersUsage()
		{
			return new String[]{StringLookup.StringTable.lookup(143600), StringLookup.StringTable.lookup(143636), StringLookup.StringTable.lookup(143663)};
		}
	}

	
	/**
	 * Prints the handle and the class of each object the logged-in session can find on the token.
	 */
	public static class ListObjectsCommand implements Command
	{
		
		public String[] getParametersUsage()
		{
			// Returns one empty string, so printUsage prints the marker and one blank usage line
			// for this command.
			return new String[]{ ""};
		}

		
		public String[] checkParameters(String[] aArgs)
		{
			// Accepts any parameters, so extra arguments are ignored.
			return (String[])new ArrayList().toArray(new String[0]);
		}

		
		public ArrayList execute()
		{
			ArrayList lErrors = new ArrayList();
			
			if(token != null)
			{
				ObjectStore lStore = new ObjectStore(token);
				
				try 
				{
					// An empty template sets no filter on the search.
					CryptokiObject[] lObjects = lStore.getObjects(new TemplateAttribute[0]);
					for(CryptokiObject lObject : lObjects)
						printObject(lObject);
				}
				catch(CryptokiException e)
				{
					lErrors.add(StringLookup.StringTable.lookup(143543));
					lErrors.add(StringLookup.StringTable.lookup(143572) + e.getMessage()); 
				}
			}
			return lErrors;
		}

		private void printObject(CryptokiObject aCObject) throws CryptokiException
		{
			System.out.println( StringLookup.StringTable.lookup(143582) + aCObject.getHandle().getValue());
			System.out.println( StringLookup.StringTable.lookup(143591) + aCObject.getObjectClass());
		}
	}

	
	/**
	 * Installs a certificate chain read from a PKCS#7 signed-message file for a key already on the
	 * token, after first proving that the key matches the chain's first certificate.
	 */
	public static class InstallCertsCommand implements Command
	{
		private String alias;
		private String certFile;

		
		public String[] checkParameters(String[] args)
		{
			ArrayList exceptions = new ArrayList();
			
			if (args.length >= 2)
			{
				this.alias = args[0];
				this.certFile = args[1];
				File f = new File(certFile);
				
				// The certificate file must already exist and be a regular file.
				if(!f.exists() || !f.isFile())
					exceptions.add(StringLookup.StringTable.lookup(143491));
				
			}
			else
			{
				exceptions.add(StringLookup.StringTable.lookup(142339));
			}
			
			return (String[])exceptions.toArray(new String[0]);
		}

		
		public ArrayList execute()
		{
			ArrayList exceptions = new ArrayList();
			byte[] certFileContent = null;

			try 
			{
				FileInputStream is = new FileInputStream(this.certFile); 
				certFileContent = new byte[is.available()];
				
				is.read(certFileContent);
				is.close();
				
			} catch (Exception e) 
			{
				exceptions.add(StringLookup.StringTable.lookup(142810) + e.getMessage());
				return exceptions;
			}
			
			X509Certificate[] certChain = null;
			try
			{
				// A file holding any other PKCS#7 type fails the cast, and the catch below reports
				// it.
				PKCS7SignedMessage inPkcs7 = (PKCS7SignedMessage)PKCS7Message.getInstance(certFileContent);

				CertificateSet pkcs7Certs = inPkcs7.getCertificates();

				CertificateChainBuilder cert2Chain = new CertificateChainBuilder();
				
				for(Iterator i = pkcs7Certs.iterator(); i.hasNext(); )
				{
					X509Certificate cert = (X509Certificate)i.next();
					cert2Chain.add(cert);
				}
				
				// The chain is built for the first client subject the builder reports; when there
				// is none, the indexing throws and the catch below reports it.
				certChain = cert2Chain.getCertificateChain(cert2Chain.getClientSubjects()[0]);
				
			} 
			catch(Exception e)
			{
				exceptions.add(StringLookup.StringTable.lookup(142865) + e.getMessage());
				return exceptions;
			}
			
			KeyStore keyStore = null;
			
			try 
			{
				keyStore = CryptoFactory.getFactory().createKeyStore(StringLookup.StringTable.lookup(-23535), provider);
				keyStore.load(null, null);	
			} catch (Exception e) 
			{

			}

			PrivateKey privateKey = null;
			try
			{
				// Uses the same prefix and private-key suffix as GenerateCSRCommand, so both
				// commands address the same token key for a given alias.
				privateKey = (PrivateKey)keyStore.getKey(StringLookup.StringTable.lookup(142508) + alias + StringLookup.StringTable.lookup(142516), null);
			}
			catch (UnrecoverableKeyException e)
			{
				exceptions.add(StringLookup.StringTable.lookup(142547) + this.alias +  StringLookup.StringTable.lookup(142577));
				return exceptions;
			} 
			catch (Exception e)
			{
				exceptions.add(StringLookup.StringTable.lookup(142480) + e.getMessage());
				return exceptions;
			}
			
			try
			{
				// Signs 100 zero bytes with the token key, then verifies the signature in a
				// second, named provider against the public key of certChain[0]; when they do not
				// match, the command returns before anything is stored.
				Signature sigSigner = CryptoFactory.getFactory().createSignature(StringLookup.StringTable.lookup(1240), provider);
				sigSigner.initSign(privateKey);
				
				byte[] toSign = new byte[100];
				sigSigner.update(toSign);

				byte[] signature = sigSigner.sign();
				
				Signature sigTest = CryptoFactory.getFactory().createSignature(StringLookup.StringTable.lookup(1240), StringLookup.StringTable.lookup(-28461));
				sigTest.initVerify(((X509CertificateImpl)certChain[0]).getPublicKey());
				
				sigTest.update(toSign);
				if(!sigTest.verify(signature))
				{
					exceptions.add(StringLookup.StringTable.lookup(142927));
					return exceptions;
				}
			}
			catch(Exception e)
			{
				exceptions.add(StringLookup.StringTable.lookup(143040) + e.getMessage());
				return exceptions;
			}

			// The first certificate's alias combines the user's alias with its subject DN. The
			// loop starts at 1 because index 0 is stored here, and it names each CA certificate by
			// its subject DN alone under a different prefix.
			String certificateAlias = StringLookup.StringTable.lookup(142508) + this.alias + StringLookup.StringTable.lookup(143087) + certChain[0].getSubjectDN().getName() +  StringLookup.StringTable.lookup(143100);

			try 
			{
				keyStore.setCertificateEntry(certificateAlias, certChain[0]);
				
				for (int i = 1; i < certChain.length; i++)
				{
					String certAlias = StringLookup.StringTable.lookup(143114) + certChain[i].getSubjectDN().getName() +  StringLookup.StringTable.lookup(143100);
					keyStore.setCertificateEntry(certAlias, certChain[i]);
				}
			} catch (KeyStoreException e)
			{
				// A failure partway through leaves the entries already written in place.
				exceptions.add(StringLookup.StringTable.lookup(143124) + e.getMessage());
			}
			
			return exceptions;
		}

		
		public String[] getParametersUsage()
		{
			return new String[]{StringLookup.StringTable.lookup(142130),StringLookup.StringTable.lookup(142756)};
		}
	}

	
	/**
	 * Builds a PKCS#10 certification request for a key pair on the token and writes its encoding
	 * to a file.
	 */
	public static class GenerateCSRCommand implements Command
	{
		private String alias;
		private String subject;
		private String outputFile;
		private String algorithm;

		
		/**
		 * Needs at least four arguments: alias, subject, algorithm and output path. An output path
		 * that exists but is not a regular file, such as a directory, is rejected.
		 */
		public String[] checkParameters(String[] args)
		{
			ArrayList exceptions = new ArrayList();
			if (args.length >= 4)
			{
				this.alias = args[0];
				this.subject = args[1];
				this.algorithm = args[2];
				this.outputFile = args[3];
				
				File f = new File(outputFile);
				if(f.exists() && !f.isFile())
					exceptions.add(StringLookup.StringTable.lookup(142706));
				
			} 
			else
			{
				exceptions.add(StringLookup.StringTable.lookup(142339));
			}
			
			return (String[])exceptions.toArray(new String[0]);
		}

		
		public ArrayList execute()
		{
			ArrayList exceptions = new ArrayList();
			KeyStore keyStore = null;
			try 
			{
				keyStore = CryptoFactory.getFactory().createKeyStore(StringLookup.StringTable.lookup(-23535), provider);		
				keyStore.load(null, null);
			} catch (Exception e) 
			{
				exceptions.add(StringLookup.StringTable.lookup(142480) + e.getMessage());
				return exceptions;
			}

			PrivateKey privateKey = null;
			PublicKey publicKey = null;
			
			try
			{
				// The private and public halves share the prefix and alias but use different
				// suffixes.
				privateKey = (PrivateKey)keyStore.getKey(StringLookup.StringTable.lookup(142508) + alias + StringLookup.StringTable.lookup(142516), null);
				publicKey = (PublicKey)keyStore.getKey(StringLookup.StringTable.lookup(142508) + alias + StringLookup.StringTable.lookup(142532), null);
			}
			catch (UnrecoverableKeyException e) 
			{
				exceptions.add(StringLookup.StringTable.lookup(142547) + this.alias +  StringLookup.StringTable.lookup(142577));
				return exceptions;
			} catch (Exception e) 
			{
				exceptions.add(StringLookup.StringTable.lookup(142480) + e.getMessage());
				return exceptions;
			}
			PublicKey softwarePublicKey = null;
			try
			{
				// The token public key is exported as an RSAPublicKeySpec and rebuilt by a second,
				// named provider, so only a key the token's factory can express in that spec
				// passes this step.
				KeyFactory kf = CryptoFactory.getFactory().createKeyFactory(StringLookup.StringTable.lookup(1078), provider);
				RSAPublicKeySpec pubKspec = kf.getKeySpec(publicKey, RSAPublicKeySpec.class);
				KeyFactory kfSw = CryptoFactory.getFactory().createKeyFactory(StringLookup.StringTable.lookup(1078), StringLookup.StringTable.lookup(-28461));
				softwarePublicKey = kfSw.generatePublic(pubKspec);
			}
			catch (Exception e)
			{
				exceptions.add(StringLookup.StringTable.lookup(142602) + e.getMessage());
				return exceptions;
			}
			
			byte[] p10Request = null;

			try
			{
				PKCS10CertificationRequest pkcs10Request = new PKCS10CertificationRequest();
				pkcs10Request.setPublicKey(softwarePublicKey);
				// The subject text is placed after a fixed string-table prefix, and the signature
				// algorithm name is the given algorithm followed by a fixed suffix.
				pkcs10Request.setSubject(new X509Principal(StringLookup.StringTable.lookup(142641) + subject));
				pkcs10Request.setSignatureAlgorithm(this.algorithm + StringLookup.StringTable.lookup(142645));
				
				PKCS10ProviderConfiguration pkcs10config = new PKCS10ProviderConfiguration();
				// The signature factory is built over the token provider, so signing the request
				// uses the token-held private key.
				pkcs10config.setSigProtSignatureFactory(new SimpleSignatureFactory(provider));
						
				pkcs10Request.sign(privateKey, pkcs10config);
				p10Request = pkcs10Request.getEncoded();
			}
			catch (Exception e)
			{
				exceptions.add(StringLookup.StringTable.lookup(142653) + e.getMessage());
				return exceptions;
			}
			
			try
			{
				FileOutputStream fis = new FileOutputStream(outputFile);
				fis.write(p10Request);
				fis.close();
			}
			catch (Exception e)
			{
				exceptions.add(StringLookup.StringTable.lookup(142679) + e.getMessage());
				return exceptions;
			}
			
			return exceptions;
		}
		

		
		public String[] getParametersUsage()
		{
			return new String[]{StringLookup.StringTable.lookup(142130),StringLookup.StringTable.lookup(142379), StringLookup.StringTable.lookup(142410), StringLookup.StringTable.lookup(142438)};
		}
	}

	/**
	 * Generates a key pair on the token with the given algorithm, size and label; both halves are
	 * stored on the token under the same label.
	 */
	public static class GenerateKeyPairCommand implements Command
	{
		private String algorithm;
		private int keySize;
		private String label;

		public String[] checkParameters(String[] aArgs)
		{
			ArrayList lErrors = new ArrayList();
						
			// As with secret keys, the algorithm is only checked in execute, and a bad size
			// records an error without stopping the label from being read.
			if(aArgs.length >= 3)
			{
				this.algorithm = aArgs[0];
				
				try
				{
					this.keySize = Integer.parseInt(aArgs[1]);
				}
				catch(NumberFormatException e)
				{
					lErrors.add(StringLookup.StringTable.lookup(142288));
				}
				
				this.label = aArgs[2];
			}
			else lErrors.add(StringLookup.StringTable.lookup(142339));
						
			return (String[])lErrors.toArray(new String[0]);
		}

		
		public ArrayList execute()
		{
			ArrayList lErrors = new ArrayList();
			KeyPair lKey = null;
			
			KeyPairGenerator kpg = null;
			try
			{
				kpg = CryptoFactory.getFactory().createKeyPairGenerator(algorithm, provider);
			}
			catch(NoSuchAlgorithmException e)
			{
				lErrors.add(StringLookup.StringTable.lookup(142171) + algorithm + StringLookup.StringTable.lookup(142183));
				return lErrors;
			}
			
			
			// The private half is private and can sign, while the public half is not private and
			// can verify.
			PrivateKeyAttributes privAtts = new PrivateKeyAttributes();
			privAtts.setLabel(label);
			privAtts.setPrivate(true);
			privAtts.setToken(true);
			privAtts.setAbleToSign(true);

			PublicKeyAttributes pubAtts = new PublicKeyAttributes();
			pubAtts.setLabel(label);
			pubAtts.setPrivate(false);
			pubAtts.setToken(true);
			pubAtts.setAbleToVerify(true);

			PKCS11KeyPairGenSpec keyGenSpec = new PKCS11KeyPairGenSpec(keySize, pubAtts, privAtts);
			try
			{
				kpg.initialize(keyGenSpec);
			}
			catch(InvalidAlgorithmParameterException e)
			{
				lErrors.add(StringLookup.StringTable.lookup(142202) + e.getMessage());
				return lErrors;
			}


			
			lKey = kpg.generateKeyPair();

			// A null pair counts as a failure, even without an exception.
			if(lKey == null)
				lErrors.add(StringLookup.StringTable.lookup(142254));

			return lErrors;
		}

		
		public String[] getParametersUsage()
		{
			return new String[]{StringLookup.StringTable.lookup(142068), StringLookup.StringTable.lookup(142104), StringLookup.StringTable.lookup(142130)};
		}
	}
}
