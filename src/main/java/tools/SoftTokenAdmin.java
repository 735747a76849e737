/*
 * Command-line administration tool for a software PKCS#11 token. main first checks that a path
 * configuration loads. It then picks a Command from a static map keyed by the first argument, lets
 * that command parse and validate the arguments into its own fields, and runs it. checkParameters
 * must therefore run before execute, because execute reads only the fields that checkParameters
 * filled in. Commands return error strings instead of throwing, and any non-empty list ends in
 * exitWithErrors, which prints the messages and the usage and exits. Every command except
 * CreateSlotCommand loads the native library, takes the token in a slot (default 0) and logs in
 * before acting.
 */
package tools;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.DataObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.ObjectStore;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenCryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenStructureException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.ObjectTypes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SoftTokenAdmin {

	/**
	 * Maps each command-line verb to one shared Command instance. Because this is a HashMap, the
	 * order in which printUsage lists the verbs is not defined.
	 */
	private static Map commands = new HashMap();
	static {
		
		commands.put(I.I_2.I(145684), new CreateSlotCommand());
		commands.put(I.I_2.I(145696), new InitiateUserPINCommand());
		commands.put(I.I_2.I(145709), new ChangeUserPINCommand());
		commands.put(I.I_2.I(134902), new ListObjectsCommand());
		commands.put(I.I_2.I(134941), new StoreDataCommand());
		commands.put(I.I_2.I(134952), new RemoveObjectCommand());
		
	}
	
	public static void main(String[] args) {
		AddLicense.checkLicense();
		
		// A null configuration stops the tool before any command is looked up, because
		// exitWithErrors never returns.
		if (SoftTokenCryptokiFunctions.loadPathConf() == null) {
			exitWithErrors(new String[] {
					I.I_2.I(145724),
					I.I_2.I(145776)
			});
		}
		
		// findCommand only returns a command whose parameters passed validation, so execute can
		// rely on the fields that checkParameters set.
		ArrayList stringsuu = findCommand(args).execute();
		if (stringsuu != null && stringsuu.size() > 0) {
			exitWithErrors((String[])stringsuu.toArray(new String[0]));
		}
	}

	/**
	 * Resolves args[0] to a command and hands the whole array, unchanged, to its checkParameters.
	 * Index 0 is therefore the verb, and each command reads its own arguments from index 1. Every
	 * failure path ends in System.exit, so a returned command has always been validated.
	 */
	private static Command findCommand(String[] parameters) {
		if (parameters.length < 1) {
			exitWithError(I.I_2.I(135168));
		}
		Command cmd = (Command)commands.get(parameters[0]);
		if (cmd == null) {
			exitWithError(I.I_2.I(135196) + parameters[0] + I.I_2.I(135206));
		}
		String[] errors = cmd.checkParameters(parameters);
		if (errors != null && errors.length > 0) {
			// Puts a header naming the verb in front of the errors, so two validation errors
			// become three printed lines.
			String[] strs = new String[errors.length + 1];
			strs[0] = I.I_2.I(135223) + parameters[0] + I.I_2.I(33);
			System.arraycopy(errors, 0, strs, 1, errors.length);
			exitWithErrors(strs);
		}
		return cmd;
	}
	
	private static void exitWithError(String message) {
		exitWithErrors(new String[] {message});
	}
	
	// prints the messages and the usage, then terminates the process
	private static void exitWithErrors(String[] messages) {
		
		System.out.println(I.I_2.I(135036));
		for(String str : messages) {
			
			System.out.println(I.I_2.I(8592) + str);
			
		}
		
		printUsage();
		
		// The non-zero status tells the calling shell that the command failed.
		System.exit(-1);
	}
	
	private static void printUsage() {
		
		System.out.println(I.I_2.I(135044));
		System.out.println(I.I_2.I(145868));
		System.out.println(I.I_2.I(135113));
		
		String[] params;
		// Prints each registered verb and then one line per entry from getParametersUsage. The
		// suffix after the verb is only added when the command declares parameters.
		for (Iterator commands_iterator = commands.keySet().iterator(); commands_iterator.hasNext();) {
			
			String cmd = (String)commands_iterator.next();
			params = ((Command)commands.get(cmd)).getParametersUsage();
			System.out.println(I.I_2.I(2046) + cmd + (((params != null && params.length > 0) ? I.I_2.I(135137) : "")));
			
			for(String param : params) {
				
				System.out.println(I.I_2.I(135164) + param);
				
			}
		}
	}
	
	/**
	 * Creates a slot directly through SoftTokenCryptokiFunctions rather than through the loaded
	 * library, so no PIN or login is involved. Its arguments are the slot name, a numeric slot id,
	 * numeric flags and an optional token label.
	 */
	public static class CreateSlotCommand implements Command {

		private String slotName;
		private int slotId;
		private String tokenLabel;
		private int flags;
		
		public String[] getParametersUsage() {
			
			return new String[] {
					I.I_2.I(145917),
					I.I_2.I(145946),
					I.I_2.I(146009),
					I.I_2.I(146060)
			};
			
		}
		
		public String[] checkParameters(String[] parameters) {
			
			ArrayList errStrs = new ArrayList();
			// Needs the verb plus three arguments, and a fifth becomes the label. A non-numeric id
			// or flags value adds an error, but parsing carries on, so both problems are reported
			// together.
			if (parameters.length >= 4) {
				
				this.slotName = parameters[1];
				try {
					
					this.slotId = Integer.parseInt(parameters[2]);
					
				} catch (NumberFormatException e) {
					
					errStrs.add(I.I_2.I(146167));
				}
				try {
					
					this.flags = Integer.parseInt(parameters[3]);
					
				} catch (NumberFormatException e) {
					
					errStrs.add(I.I_2.I(146224));
				}
				
				if (parameters.length >= 5) {
					
					this.tokenLabel = parameters[4];
					
				} else {
					
					// With no label argument, an empty string is passed to createSlot.
					this.tokenLabel = "";
				}
			} else {
				
				errStrs.add(I.I_2.I(142326));
			}
			
			return (String[])errStrs.toArray(new String[0]);
		}
		
		public ArrayList execute() {
			
			ArrayList errStrs = new ArrayList();
			SoftTokenCryptokiFunctions calls = new SoftTokenCryptokiFunctions();
			// initialize must come before createSlot. Both declared exceptions are caught inside
			// the try, so finalize still runs after either failure.
			calls.initialize();
			
			try {
				
				calls.createSlot(this.slotName, this.slotId, this.tokenLabel, this.flags);
				
			} catch (SoftTokenException ste) {
				
				errStrs.add(I.I_2.I(146087));
				errStrs.add(I.I_2.I(143559) + ste.getMessage());
			} catch (SoftTokenStructureException stse) {
				
				errStrs.add(I.I_2.I(146112));
				errStrs.add(I.I_2.I(143559) + stse.getMessage());
			}
			
			calls.finalize();
			return errStrs;
		}
	}
	
	/**
	 * Sets the user PIN for the first time. It logs in as security officer with the SO PIN, then
	 * calls initPIN with the new user PIN.
	 */
	public static class InitiateUserPINCommand implements Command {

		// <SOPIN> <userPIN> <userPIN confirmation> <slot={0}>
		
		private String soPin;
		private String userPin;
		private int slot = 0;
		
		@Override
		public String[] getParametersUsage() {
			
			return new String[] {
					I.I_2.I(145917),
					I.I_2.I(146499),
					I.I_2.I(146524),
					I.I_2.I(146575)
			};
			
		}

		@Override
		public String[] checkParameters(String[] parameters) {
			
			ArrayList errStrs = new ArrayList();
			if (parameters != null && parameters.length >= 4) {
				
				// The PIN and its confirmation must match exactly. On a mismatch neither PIN field
				// is set, but the error makes findCommand exit before execute could read them.
				if (!parameters[2].equals(parameters[3])) {
					
					errStrs.add(I.I_2.I(146452));
				} else {
					
					this.soPin = parameters[1];
					this.userPin = parameters[2];
				}
				
				if (parameters.length > 4) {
					
					// The optional slot is parsed with Integer.parseInt without a catch, so a
					// non-numeric value raises NumberFormatException instead of adding to the
					// error list.
					this.slot = Integer.parseInt(parameters[4]);
				}
			} else {
				
				errStrs.add(I.I_2.I(142326));
			}
			
			return (String[])errStrs.toArray(new String[0]);
		}

		@Override
		public ArrayList execute() {
			
			ArrayList errStrs = new ArrayList();
			Cryptoki csdk = null;
			Token token = null;
			
			try {
				
				// If the library load or the slot lookup fails, token stays null and only the
				// error messages are returned.
				csdk = Cryptoki.load(I.I_2.I(146283), I.I_2.I(141858));
				token = csdk.getSlot(this.slot).getToken();
				
			} catch (NativeCryptokiException ncse) {
				
				errStrs.add(I.I_2.I(146293));
				errStrs.add(I.I_2.I(143559) + ncse.getMessage());
			} catch (TokenNotPresentException tnnpe) {
				
				errStrs.add(I.I_2.I(146322));
			}
			
			if (token != null) {
				
				try {
					
					token.loginSo(this.soPin.toCharArray());
				} catch (CryptokiException e) {
					
					errStrs.add(I.I_2.I(146346));
					errStrs.add(I.I_2.I(143559) + e.getMessage());
				}
				
				// Each later step runs only while the list is still empty. So initPIN is skipped
				// after a failed SO login, and finalizeLib runs only when every step succeeded.
				if (errStrs.size() == 0) {
					
					try {
						
						token.initPIN(this.userPin.toCharArray());
					} catch (CryptokiException e) {
						
						errStrs.add(I.I_2.I(146367));
						errStrs.add(I.I_2.I(143559) + e.getMessage());
					}
				}
				if (errStrs.size() == 0) {
					
					try {
						
						csdk.finalizeLib();
					} catch (CryptokiException e) {
						
						errStrs.add(I.I_2.I(146408));
						errStrs.add(I.I_2.I(143559) + e.getMessage());
					}
				}
			}
			
			return errStrs;
		}
	}
	
	/**
	 * Changes the user PIN. It logs in with the current PIN, then passes the current and new PINs
	 * to setPIN.
	 */
	public static class ChangeUserPINCommand implements Command {

		// <current PIN> <new PIN> <new PIN confirmation> <slot={0}>
		
		private String userPin;
		private String newPin;
		private int slot = 0;
		
		@Override
		public String[] getParametersUsage() {
			
			return new String[] {
					I.I_2.I(146499),
					I.I_2.I(146717),
					I.I_2.I(146749),
					I.I_2.I(146575)
			};
			
		}

		@Override
		public String[] checkParameters(String[] parameters) {
			
			ArrayList errStrs = new ArrayList();
			if (parameters != null && parameters.length >= 4) {
				
				// Compares the new PIN with its confirmation, and on a mismatch leaves both PIN
				// fields unset.
				if (!parameters[2].equals(parameters[3])) {
					
					errStrs.add(I.I_2.I(146452));
				} else {
					
					this.userPin = parameters[1];
					this.newPin = parameters[2];
				}
				
				if (parameters.length > 4) {
					
					this.slot = Integer.parseInt(parameters[4]);
				}
			} else {
				
				errStrs.add(I.I_2.I(142326));
			}
			
			return (String[])errStrs.toArray(new String[0]);
		}

		@Override
		public ArrayList execute() {
			
			ArrayList errStrs = new ArrayList();
			Cryptoki csdk = null;
			Token token = null;
			
			try {
				
				csdk = Cryptoki.load(I.I_2.I(146283), I.I_2.I(141858));
				token = csdk.getSlot(this.slot).getToken();
				
			} catch (NativeCryptokiException ncse) {
				
				errStrs.add(I.I_2.I(146293));
				errStrs.add(I.I_2.I(143559) + ncse.getMessage());
			} catch (TokenNotPresentException tnnpe) {
				
				errStrs.add(I.I_2.I(146322));
			}
			
			if (token != null) {
				
				try {
					
					token.loginUser(this.userPin.toCharArray());
				} catch (CryptokiException e) {
					
					errStrs.add(I.I_2.I(146694));
					errStrs.add(I.I_2.I(143559) + e.getMessage());
				}
				
				// setPIN is called whether or not the login above added an error, and any failures
				// from both calls end up in the same list.
				try {
					
					token.setPIN(this.userPin.toCharArray(), this.newPin.toCharArray());
				} catch (CryptokiException e) {
					
					errStrs.add(I.I_2.I(146795));
					errStrs.add(I.I_2.I(143559) + e.getMessage());
				}
			}
			
			return errStrs;
		}
	}

	/**
	 * Logs in as user and prints every object found on the token. Its arguments are the user PIN
	 * and an optional slot index.
	 */
	public static class ListObjectsCommand implements Command {

		private String userPin;
		private int slot = 0;
		
		public String[] getParametersUsage() {
			
			return new String[] {
					I.I_2.I(146499),
					I.I_2.I(146575)
			};
			
		}

		public String[] checkParameters(String[] parameters) {
			
			ArrayList errStrs = new ArrayList();
			if (parameters != null && parameters.length >= 2) {
				
				this.userPin = parameters[1];
			} else {
				
				errStrs.add(I.I_2.I(142326));
			}
			
			// An optional third argument replaces the default slot 0.
			if (parameters.length > 2) {
				
				this.slot = Integer.parseInt(parameters[2]);
			}
			
			return (String[])errStrs.toArray(new String[0]);
		}
		
		public ArrayList execute() {
			
			ArrayList errStrs = new ArrayList();
			Cryptoki csdk = null;
			Token token = null;
			
			try {
				
				csdk = Cryptoki.load(I.I_2.I(146283), I.I_2.I(141858));
				token = csdk.getSlot(this.slot).getToken();
				
			} catch (NativeCryptokiException ncse) {
				
				errStrs.add(I.I_2.I(146293));
				errStrs.add(I.I_2.I(143559) + ncse.getMessage());
			} catch (TokenNotPresentException tnnpe) {
				
				errStrs.add(I.I_2.I(146322));
			}
			if (token != null) {
				
				try {
					
					token.loginUser(this.userPin.toCharArray());
				} catch (CryptokiException e) {
					
					errStrs.add(I.I_2.I(146648));
					errStrs.add(I.I_2.I(143559) + e.getMessage());
				}
				
				// Listing runs only after a successful login, and finalizeLib runs only after a
				// successful listing.
				if (errStrs.size() == 0) {
					
					ObjectStore objStore = new ObjectStore(token);
					try {
						
						// An empty template sets no conditions on the search, so every object
						// visible to the session is returned.
						CryptokiObject[] allObjects = objStore.getObjects(new TemplateAttribute[0]);
						for(CryptokiObject obj : allObjects) {
							
							printObject(obj);
						}
					} catch (CryptokiException e) {
						
						errStrs.add(I.I_2.I(143530));
						errStrs.add(I.I_2.I(143559) + e.getMessage());
					}
				}
				if (errStrs.size() == 0) {
					
					try {
						
						csdk.finalizeLib();
					} catch (CryptokiException e) {
						
						errStrs.add(I.I_2.I(146408));
						errStrs.add(I.I_2.I(143559) + e.getMessage());
					}
				}
			}
			
			return errStrs;
		}
		
		/**
		 * Prints the handle, then fetches CLASS, PRIVATE and LABEL in one getAttributes call.
		 * LABEL is printed only when it is present. Data objects also print their value through
		 * Tools.toHex.
		 */
		private void printObject(CryptokiObject obj) throws CryptokiException { 
			System.out.println(I.I_2.I(143569) + obj.getHandle().getValue());
			
			Set attrs = new HashSet();
			attrs.add(AttributeType.CLASS);
			attrs.add(AttributeType.PRIVATE);
			attrs.add(AttributeType.LABEL);
			
			TemplateAttributeMap ta_map = obj.getAttributes(attrs);
			
			// The CLASS value comes back as a Long and is cast to byte before it is used as an
			// index into ObjectTypes.values(). A class of 2, for example, selects the third
			// constant.
			System.out.println(I.I_2.I(143578) + ObjectTypes.values()[ (byte) ((Long)ta_map.getAttribute(AttributeType.CLASS).getValue()).intValue()]);
			System.out.println(I.I_2.I(146674) + ta_map.getAttribute(AttributeType.PRIVATE).getValue());
			if (ta_map.getAttribute(AttributeType.LABEL) != null) {
				
				System.out.println(I.I_2.I(146685) + ta_map.getAttribute(AttributeType.LABEL).getValue());
			}
			if (obj instanceof DataObject) {
				
				System.out.println(Tools.toHex(((DataObject)obj).getValue()));
			}			
		}
	}

	/**
	 * Creates a persistent, private, modifiable object from a label and a value. Its arguments are
	 * the user PIN, the label, the value, a mode and an optional slot. The mode decides how the
	 * value string becomes bytes.
	 */
	public static class StoreDataCommand implements Command {

		private String label;
		private String value;
		private String userPin;
		private int slot = 0;
		private String mode;

		public String[] getParametersUsage() {
			
			return new String[] {
					I.I_2.I(146499),
					I.I_2.I(144212),
					I.I_2.I(144252),
					I.I_2.I(144296),
					I.I_2.I(146575)
			};
			
		}

		public String[] checkParameters(String[] parameters) {
			
			ArrayList errStrs = new ArrayList();
			if (parameters != null && parameters.length >= 5) {
				
				this.userPin = parameters[1];
				// The label is trimmed first, so a label made only of spaces counts as empty and
				// is rejected.
				this.label = parameters[2].trim();
				if (label.equals(""))
					errStrs.add(I.I_2.I(144083));
				this.value = parameters[3];
				this.mode = parameters[4];
				// The mode must equal one of two fixed strings. valueBytes relies on this, because
				// it treats every mode other than the first as the second.
				if(!(mode.equals(I.I_2.I(144076)) || mode.equals(I.I_2.I(144124))))
					errStrs.add(I.I_2.I(144128));
				
				if (parameters.length > 5) {
					
					this.slot = Integer.parseInt(parameters[5]);
				}
			} else {
				
				errStrs.add(I.I_2.I(142326));
			}
			
			return (String[])errStrs.toArray(new String[0]);
		}

		public ArrayList execute() {
			
			ArrayList errStrs = new ArrayList();
			Cryptoki csdk = null;
			Token token = null;
			
			try {
				
				csdk = Cryptoki.load(I.I_2.I(146283), I.I_2.I(141858));
				token = csdk.getSlot(this.slot).getToken();
				
			} catch (NativeCryptokiException ncse) {
				
				errStrs.add(I.I_2.I(146293));
				errStrs.add(I.I_2.I(143559) + ncse.getMessage());
			} catch (TokenNotPresentException tnnpe) {
				
				errStrs.add(I.I_2.I(146322));
			}
			if (token != null) {
				
				try {
					
					token.loginUser(this.userPin.toCharArray());
				} catch (CryptokiException e) {
					
					errStrs.add(I.I_2.I(146694));
					errStrs.add(I.I_2.I(143559) + e.getMessage());
				}
				
				TemplateAttributeMap attrMap = new TemplateAttributeMap();
				// Template for the new object. TOKEN true asks the token to keep the object beyond
				// the session, and PRIVATE true hides it from sessions that have not logged in.
				attrMap.addAttribute(AttributeType.CLASS, new Long(0));
				attrMap.addAttribute(AttributeType.TOKEN, true);
				attrMap.addAttribute(AttributeType.PRIVATE, true);
				attrMap.addAttribute(AttributeType.MODIFIABLE, true);
				attrMap.addAttribute(AttributeType.LABEL, this.label);
				attrMap.addAttribute(AttributeType.VALUE, valueBytes());
				ObjectStore objStore = new ObjectStore(token);
				try {
					
					objStore.createObject(attrMap);
				} catch (CryptokiException e) {
					
					errStrs.add(I.I_2.I(144031));
					errStrs.add(I.I_2.I(143559) + e.getMessage());
				}
				// finalizeLib is skipped when the login or the creation recorded an error.
				if (errStrs.size() == 0) {
					
					try {
						
						csdk.finalizeLib();
					} catch (CryptokiException e) {
						
						errStrs.add(I.I_2.I(146408));
						errStrs.add(I.I_2.I(143559) + e.getMessage());
					}
				}
			}
			
			return errStrs;
		}

		/**
		 * The first mode uses String.getBytes in the platform default charset. Any other mode
		 * passes the string to Tools.fromHexLine.
		 */
		private byte[] valueBytes() {
			
			if(mode.equals(I.I_2.I(144076))) {
				
				return this.value.getBytes();
			} else {
				return Tools.fromHexLine(value);
			}
		}
	}

	/**
	 * Searches for objects by class name and label, asks on standard input before deleting, then
	 * removes each match. Its arguments are the user PIN, the label, the class name and an
	 * optional slot.
	 */
	public static class RemoveObjectCommand implements Command {

		private String userPin;
		private String label;
		private String type;
		private int slot = 0;

		/**
		 * Maps each accepted class name to the Long CLASS code used in the search template.
		 * checkParameters rejects any name missing from this map, so the lookup in execute always
		 * finds a value.
		 */
		private static HashMap classCodes = new HashMap();
		static {
			
			classCodes.put(I.I_2.I(121911), new Long(0));
			classCodes.put(I.I_2.I(121916), new Long(1));
			classCodes.put(I.I_2.I(121928), new Long(2));
			classCodes.put(I.I_2.I(121939), new Long(3));
			classCodes.put(I.I_2.I(121951), new Long(4));
		}
		
		public String[] getParametersUsage() {
			
			return new String[] {
					I.I_2.I(146499),
					I.I_2.I(144611),
					I.I_2.I(144648),
					I.I_2.I(146575)
			};
			
		}

		public String[] checkParameters(String[] parameters) {
			
			ArrayList errStrs = new ArrayList();
			if (parameters != null && parameters.length >= 4) {
				
				this.userPin = parameters[1];
				this.label = parameters[2].trim();
				if (label.equals(""))
					errStrs.add(I.I_2.I(144480));
				this.type = parameters[3];
				// An empty class name and an unknown one give different messages, and only one of
				// the two can be added.
				if (type.equals("")) {
					errStrs.add(I.I_2.I(144523));
				} else if (!classCodes.containsKey(parameters[3])) {
					errStrs.add(I.I_2.I(144565));
				}
				
				if (parameters.length > 4) {
					
					this.slot = Integer.parseInt(parameters[4]);
				}
			} else {
				
				errStrs.add(I.I_2.I(142326));
			}
			
			return (String[]) errStrs.toArray(new String[0]);
		}

		public ArrayList execute() {
			
			ArrayList errStrs = new ArrayList();
			Cryptoki csdk = null;
			Token token = null;
			
			try {
				
				csdk = Cryptoki.load(I.I_2.I(146283), I.I_2.I(141858));
				token = csdk.getSlot(this.slot).getToken();
				
			} catch (NativeCryptokiException ncse) {
				
				errStrs.add(I.I_2.I(146293));
				errStrs.add(I.I_2.I(143559) + ncse.getMessage());
			} catch (TokenNotPresentException tnnpe) {
				
				errStrs.add(I.I_2.I(146322));
			}
			if (token != null) {
				
				try {
					
					token.loginUser(this.userPin.toCharArray());
				} catch (CryptokiException e) {
					
					errStrs.add(I.I_2.I(146694));
					errStrs.add(I.I_2.I(143559) + e.getMessage());
				}
				
				TemplateAttributeMap attrMap = new TemplateAttributeMap();
				// The template matches on both CLASS and LABEL, so only objects with exactly this
				// class and trimmed label are selected.
				attrMap.addAttribute(AttributeType.CLASS, classCodes.get(this.type));
				attrMap.addAttribute(AttributeType.LABEL, this.label);
				ObjectStore objStore = new ObjectStore(token);
				CryptokiObject[] objects = null;
				try {
					
					objects = objStore.getObjects(attrMap);
				} catch (CryptokiException e) {
					
					errStrs.add(I.I_2.I(143530));
					errStrs.add(I.I_2.I(143559) + e.getMessage());
				}
				
				if (objects != null && objects.length > 0) {
					
					// Shows how many objects matched, for example 3, together with the class name,
					// before waiting for an answer.
					System.out.println(objects.length + I.I_2.I(144341) + this.type + I.I_2.I(144377));
					
					// asks the user for confirmation before removing
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					String stdInLine = null;
					try {
						
						// An IOException leaves stdInLine null. equalsIgnoreCase returns false for
						// null, so nothing is removed.
						stdInLine = in.readLine();
					} catch (IOException e) {
					}
					// Only the one expected answer is accepted, in any letter case; any other
					// input cancels the removal.
					if(I.I_2.I(144416).equalsIgnoreCase(stdInLine)) {
						
						// Removal stops at the first failure and returns at once. Objects removed
						// before it stay removed, and the later ones are kept.
						for(int i = 0;i < objects.length; i ++) {
							
							try {
								
								objStore.remove(objects[i]);
							} catch (CryptokiException e) {
								
								errStrs.add(I.I_2.I(144420));
								errStrs.add(I.I_2.I(143559) + e.getMessage());
								return errStrs;
							}
						}
					} else {
						
						System.out.println(I.I_2.I(144447));
					}
				}
			}
			
			return errStrs;
		}
	}
}
