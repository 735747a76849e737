/*
 * Keeps the token's objects in memory by handle and stores token objects as one encrypted
 * properties file each in a directory, named by handle plus a private or public suffix.
 * loadPublicObjects and loadPrivateObjects read the matching files once with the caller's keys and
 * remember those keys, and persistObject reuses them to write files. Unloading clears the loaded
 * flags, so a later load reads the directory again. Each file holds one Base64 entry per attribute
 * code plus one entry for the handle. Map changes lock the map, while loading and persisting lock
 * the store itself.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.StorageObject;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ObjectStore2 {

	private File directory;

	/**
	 * Maps handle to loaded object; every compound access below also locks this map.
	 */
	private Map objects = Collections.synchronizedMap(new HashMap());
	private LocalEncoder encoder;

	private byte[] privateDecodeKey;
	private byte[] privateEncodeKey;
	private boolean privateLoaded;

	private byte[] publicDecodeKey;
	private byte[] publicEncodeKey;
	private boolean publicLoaded;

	public ObjectStore2(File tokenLabel, LocalEncoder encoder) {
		directory = tokenLabel;
		this.encoder = encoder;
	}

	public void loadPrivateObjects(byte[] decodeKey, byte[] encodeKey) {
		if (privateLoaded)
			return;

		// The flag is set before reading, so a load that hits unreadable files still counts as
		// done until unloadAllObjects or unloadPrivateObjects clears it.
		privateLoaded = true;
		loadObjectFiles(false, true, decodeKey, encodeKey);
		// persistObject uses these keys for private objects, so this load must come before
		// persisting one.
		privateDecodeKey = decodeKey;
		privateEncodeKey = encodeKey;
	}

	public void loadPublicObjects(String decodeKeyString, String encodeKeyString) {
		if (publicLoaded)
			return;

		publicLoaded = true;
		try {
			// Both key strings are converted with the same named charset; an unsupported charset
			// surfaces as a RuntimeException.
			loadObjectFiles(true, false, decodeKeyString.getBytes(Strings.StringDecoder.decode(-12376)), encodeKeyString
					.getBytes(Strings.StringDecoder.decode(-12376)));
			publicDecodeKey = decodeKeyString.getBytes(Strings.StringDecoder.decode(-12376));
			publicEncodeKey = encodeKeyString.getBytes(Strings.StringDecoder.decode(-12376));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private synchronized void loadObjectFiles(final boolean loadPublic, final boolean loadPrivate, byte[] decodeKey,
			byte[] encodeKey) {
		// The suffix filter picks candidate files; the PRIVATE attribute inside each file is
		// checked again below.
		File[] files = directory.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if ((loadPublic && pathname.getName().endsWith(Strings.StringDecoder.decode(129237))) || (loadPrivate && pathname.getName()
						.endsWith(Strings.StringDecoder.decode(129232))))
					return true;
				return false;
			}
		});

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			Map m = null;
			try {
				m = readPropertiesFile(file, decodeKey, encodeKey);
			} catch (Exception e) {
				System.out.println(Strings.StringDecoder.decode(129402) + e.getMessage() + Strings.StringDecoder.decode(81747));
				continue;
			}
			boolean isPublicFile = isPublicFile(m);
			// A file whose PRIVATE attribute disagrees with the requested kind is skipped even
			// when its suffix matched.
			if (!((loadPublic && isPublicFile) || (loadPrivate && !isPublicFile))) {
				continue;
			}
			// Removing the handle entry leaves only attribute codes in the map handed to
			// ObjectFactory.
			byte[] handleBytes = (byte[]) m.remove(new Long(Long.MAX_VALUE));
			long handle = -1;
			try {
				handle = Long.parseLong(new String(handleBytes));

				handleIt(ObjectFactory.loadObjectProperties(m, handle, encoder));
			} catch (NumberFormatException e) {
				// A handle that does not parse as a long skips the file without any message.
				continue;
			} catch (SoftTokenException e) {
				System.out.println(Strings.StringDecoder.decode(129446) + e.getMessage() + Strings.StringDecoder.decode(81747));
			}
		}
	}

	private boolean isPublicFile(Map objectProperties) {
		byte[] ba;
		// A file without a PRIVATE attribute counts as private.
		if ((ba = (byte[]) objectProperties.get(AttributeType.PRIVATE.getCode())) == null) {
			return false;
		} else {
			return !((Boolean) AttributeType.PRIVATE.getFormat().decodeAttribute(ba, encoder));
		}
	}

	private Map readPropertiesFile(File file, byte[] decodeKey, byte[] encodeKey) throws IOException,
	GeneralSecurityException {
		FileInputStream fis = null;
		EncryptedProperties ep;
		Enumeration names;
		try {
			fis = new FileInputStream(file);
			ep = new EncryptedProperties(decodeKey, encodeKey);
			ep.load(fis);
			names = ep.propertyNames();
		} finally {
			if (fis != null)
				fis.close();
		}
		Map m = new HashMap(ep.size());
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			// The handle entry is kept as raw bytes under Long.MAX_VALUE; every other name must
			// parse as an attribute code, and its value is Base64-decoded.
			if (name.equals(Strings.StringDecoder.decode(129358))) {
				m.put(new Long(Long.MAX_VALUE), ep.getProperty(name).getBytes());
			} else {
				m.put(new Long(Long.parseLong(name)), Base64.base64Decode(ep.getProperty(name)));
			}
		}
		return m;
	}

	public void unloadAllObjects() {
		synchronized (objects) {
			objects.clear();
			publicLoaded = false;
			privateLoaded = false;
		}
	}

	public void unloadObjectsByHandle(Set handles) {
		synchronized (objects) {
			Iterator iterator = handles.iterator();
			while (iterator.hasNext()) {
				Long hl = (Long) iterator.next();
				objects.remove(hl);
			}
		}
	}

	public void unloadPrivateObjects() {
		synchronized (objects) {
			// Keys are collected first and removed afterwards so the entry set is not changed
			// while it is being iterated; entries that are not StorageObjects stay.
			Set s = objects.entrySet();
			Set toRemove = new HashSet();
			Iterator it = s.iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getValue() instanceof StorageObject
						&& ((StorageObject) entry.getValue()).isPrivate()) {
					toRemove.add(entry.getKey());
				}
			}
			it = toRemove.iterator();
			while (it.hasNext()) {
				Long hl = (Long) it.next();
				objects.remove(hl);
			}
			// Clearing the flag lets the next loadPrivateObjects read the private files again.
			privateLoaded = false;
		}
	}

	public void handleIt(StoredObject token) {
		synchronized (objects) {
			objects.put(token.getHandle(), token);
		}
	}

	public StoredObject get(long objectHandle) {
		StoredObject to = null;
		synchronized (objects) {
			to = (StoredObject) objects.get(objectHandle);
		}
		return to;
	}

	/**
	 * The keys come from the last load of the matching kind; the file for this handle is created
	 * or overwritten.
	 */
	public synchronized void persistObject(StorageObject object) throws SoftTokenException {
		String postfix = "";
		byte[] decodeKey = null;
		byte[] encodeKey = null;
		if (object.isPrivate()) {
			postfix = Strings.StringDecoder.decode(129232);
			decodeKey = privateDecodeKey;
			encodeKey = privateEncodeKey;
		} else {
			postfix = Strings.StringDecoder.decode(129237);
			decodeKey = publicDecodeKey;
			encodeKey = publicEncodeKey;
		}
		File objectFile = new File(directory, object.getHandle() + postfix);
		if (objectFile.exists() && !objectFile.isFile()) {
			throw new SoftTokenException(Strings.StringDecoder.decode(129272), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}

		Map ihaveit = object.getEncodedAttributes();
		EncryptedProperties ep = null;
		try {
			ep = new EncryptedProperties(decodeKey, encodeKey);
		} catch (GeneralSecurityException e) {
			SoftTokenException sc;
			sc = new SoftTokenException(Strings.StringDecoder.decode(129300), new ReturnValue(ReturnValue.DEVICE_ERROR));
			sc.initCause(e);
			throw sc;
		}
		Set keys = ihaveit.keySet();
		Iterator keyIterator = keys.iterator();
		// The handle is written under the name that readPropertiesFile maps to Long.MAX_VALUE;
		// attributes with a null value are left out of the file.
		ep.setProperty(Strings.StringDecoder.decode(129358), object.getHandle() + "");
		while (keyIterator.hasNext()) {
			Long keyCode = (Long) keyIterator.next();
			byte[] value = (byte[]) ihaveit.get(keyCode);
			if (value != null)
				ep.setProperty(keyCode.toString(), new String(Base64.base64Encode(value)));
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(objectFile);
			// The header comment passed to store is a hex line of 20 fresh seed bytes.
			ep.store(fos, Tools.toHexLine(SecureRandom.getSeed(20)) + "");
		} catch (Exception e) {
			throw new SoftTokenException(Strings.StringDecoder.decode(129365), new ReturnValue(ReturnValue.DEVICE_ERROR));
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}

	}

	public void destroyObject(StorageObject object) throws SoftTokenException {
		synchronized (objects) {
			// The file is deleted only when the entry removed from memory was a token
			// StorageObject, with the suffix taken from the passed object's PRIVATE state; if
			// deletion fails, the in-memory entry is already gone.
			StoredObject removed = (StoredObject) objects.remove(object.getHandle());
			if ((removed instanceof StorageObject) && ((StorageObject) removed).isToken()) {
				// object needs to be destroyed in this token
				String postfix = object.isPrivate() ? Strings.StringDecoder.decode(129232) : Strings.StringDecoder.decode(129237);
				File objectFile = new File(directory, object.getHandle() + postfix);
				if (!objectFile.delete()) {
					throw new SoftTokenException(Strings.StringDecoder.decode(129242), new ReturnValue(ReturnValue.DEVICE_ERROR));
				}
			}
		}
	}

	public Set getAllHandles() {
		// Returns the map's live key set rather than a copy, so it changes with later loads and
		// unloads.
		return objects.keySet();
	}
}
