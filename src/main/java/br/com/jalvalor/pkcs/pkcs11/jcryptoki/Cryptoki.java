/*
 * Loads a PKCS#11 provider, either the built-in software token or a native library, wraps its
 * function table in optional filters and initializes it. Instances are cached in two static maps
 * of weak references, keyed by library name and by library file name. For a file name that already
 * has a live instance, load returns that instance instead of loading again. Slots, library
 * information and slot events are reached through the stored function table. finalizeLib finalizes
 * that table and removes both cache entries.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import strings.StringTable;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.CryptokiInformation;
import br.com.jalvalor.pkcs.pkcs11.GetInfoResult;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SlotListResult;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenCryptokiFunctions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Cryptoki 
{

  /**
   * The values are WeakReferences, so an instance no longer referenced elsewhere can be collected;
   * the getters then return null even though the key is still present.
   */
  private static final Map instancesByLibName = new HashMap();
  private static final Map instancesByDllName = new HashMap();

  private String libName;

  private String dllName;

  private CryptokiFunctions functions;

  private SlotEventDispatcher slotEventDispatcher; 


  /**
   * Read only during construction, so changing it does not affect instances already built.
   */
  private static boolean debug;
  
public static void setDebug(boolean debug) {
	Cryptoki.debug=debug;
}
  
  public static Cryptoki getInstance(String libName)
  {
    WeakReference ref = (WeakReference) instancesByLibName.get(libName);
    return ref == null ? null : (Cryptoki) ref.get();
  }

  public static Cryptoki getInstanceByDllName(String dllName)
  {
    WeakReference ref = (WeakReference) instancesByDllName.get(dllName);
    return ref == null ? null : (Cryptoki) ref.get();
  }

  /**
   * Reuse is decided by dllName alone; for an existing instance, libName and mechanismTypes are
   * not compared, so a different filter passed here has no effect.
   */
  public static Cryptoki load(String libName, String dllName, MechanismType mechanismTypes[]) 
    throws NativeCryptokiException
  {
    Cryptoki cryptoki = getInstanceByDllName(dllName);
    if(cryptoki != null) 
        return cryptoki;
    cryptoki = new Cryptoki(libName, dllName, mechanismTypes);
    WeakReference ref = new WeakReference(cryptoki);
    instancesByLibName.put(libName, ref);
    instancesByDllName.put(dllName, ref);
    return cryptoki;
  }

  public static Cryptoki load(String libName, String dllName)
      throws NativeCryptokiException
  {
    Cryptoki cryptoki = getInstanceByDllName(dllName);
    if(cryptoki != null) 
        return cryptoki;
    cryptoki = new Cryptoki(libName, dllName, (MechanismType[])null);
    WeakReference ref = new WeakReference(cryptoki);
    instancesByLibName.put(libName, ref);
    instancesByDllName.put(dllName, ref);
    return cryptoki;
  }

  protected Cryptoki() 
  {
      License.checkSDKJava();
  }

  private Cryptoki(String libName, String dllName, MechanismType mechanismTypes[]) 
  	throws NativeCryptokiException
  {
  this.libName = libName;
  this.dllName = dllName;
  NativeCryptokiFunctions dll=null;
  CryptokiFunctions opFun;
  // A dllName matching the soft-token name, ignoring case, selects the in-process software
  // implementation, and no native library is loaded.
  if(dllName != null && dllName.equalsIgnoreCase(StringTable.get(141871)))
  {
    opFun = new SoftTokenCryptokiFunctions();
  } else
  {  
	    if(dllName == null || dllName.length() <= 0)
	      throw new NativeCryptokiException(StringTable.get(141891));
	    String dllFullFileName = resolveLibraryPath(dllName);
	    NativeCryptokiFunctions nativeOpFun = new NativeCryptokiFunctions(dllFullFileName);
	    opFun = new CryptokiFunctionsWrapper(nativeOpFun);
  }
  //Sempre manter CryptokiLog em último!!
  //Se não filtra log de operações de filtro!
  if(mechanismTypes != null)
      opFun = new MechanismListFunctionsFilter(opFun, mechanismTypes);
  if (debug) {
	  opFun = new CryptokiFunctionsLogFilter(opFun);
  }
  // initialize is called on the outermost wrapper, after every filter is in place.
  opFun.initialize();
  this.functions = opFun;
  slotEventDispatcher = new SlotEventDispatcher(this);
}

public Cryptoki(String libName, String dllName, CryptokiFunctions fun) {
  this(libName, dllName, fun, null);
}
/**
 * Unlike the private constructor, this one takes a ready function table from the caller and
 * registers the instance in both caches itself.
 */
public Cryptoki(String libName, String dllName, CryptokiFunctions fun, MechanismType[] filterMechanisms) {
    License.checkSDKJava();
    this.libName = libName;
    this.dllName = dllName;
    WeakReference ref = new WeakReference(this);
    instancesByLibName.put(libName, ref);
    instancesByDllName.put(dllName, ref);
  functions = fun;
  if (debug) {
	  functions = new CryptokiFunctionsLogFilter(functions);
  }
  functions.initialize();
  slotEventDispatcher = new SlotEventDispatcher(this);	
}
public String getLibName() {
	return libName;
}
  public String getDllName()
  {
    return dllName;
  }


  // Carrega a biblioteca nativa; conforme o sistema, testa caminhos candidatos
  // e usa o último testado se nenhum existir
  private String resolveLibraryPath(String libName) {
  		// System.load needs a full path, so this branch builds candidate paths; the other branch
  		// passes the bare name to System.loadLibrary, which searches the library path.
  		if (System.getProperty(StringTable.get(519)).toLowerCase().indexOf(StringTable.get(527)) == -1) {
			  String fileName=StringTable.get(508)+libName+StringTable.get(552);
			  String fullDllName=StringTable.get(142046)+fileName;
			  if (!new File(fullDllName).exists()) {
				  fileName=libName+StringTable.get(552);
				  fullDllName=StringTable.get(142046)+fileName;
				  // The second directory is tried only when another system property contains a
				  // given text.
				  if (!new File(fullDllName).exists() && (System.getProperty(StringTable.get(841)).indexOf(StringTable.get(849))!=-1)) {
					  fileName=StringTable.get(508)+libName+StringTable.get(552);
					  fullDllName=StringTable.get(142056)+fileName;
					  if (!new File(fullDllName).exists()) {
						  fileName=libName+StringTable.get(552);
						  fullDllName=StringTable.get(142056)+fileName;
					  }
				  }
			  }
			  System.load(fullDllName);
		      return fullDllName;
  		}
	    System.loadLibrary(libName);
  		return libName;
  }
  public CryptokiFunctions getFunctions()
  {
    return functions;
  }

  public Slot getSlot(int idx)
  {
    // Fetches the slot list again on every call; an index past the end returns null.
    SlotListResult slotLstRes = functions.getSlotList(false);
    if(slotLstRes.getSlotIds().length <= idx)
        return null;
    Slot slot = new Slot(this, slotLstRes.getSlotIds()[idx]);
    return slot;
  }

  public int getNumSlots()
  {
    SlotListResult slotLstRes = functions.getSlotList(false);
    return slotLstRes.getSlotIds().length;
  }

  public CryptokiInformation getInfo()
    throws CryptokiException
  {
    GetInfoResult infoResult = functions.getInfo();
    // Any return value other than OK is turned into a CryptokiException.
    if(infoResult.getReturnValue().getValue() != ReturnValue.OK)
      throw new CryptokiException(infoResult.getReturnValue());
    else
      return infoResult.getInfo();
  }

  public void addSlotEventListener(SlotEventListener listener)
  {
    slotEventDispatcher.addListener(listener);
  }

  public void removeSlotEventListener(SlotEventListener listener)
  {
    slotEventDispatcher.removeListener(listener);
  }

  public void finalizeLib()
    throws CryptokiException
  {
    // Both cache entries are removed after finalizing, so both getInstance lookups then return
    // null for these names.
    functions.finalize();
    instancesByLibName.remove(libName);
    instancesByDllName.remove(dllName);
  }

  public String toString()
  {
    return StringTable.get(138492)+libName+StringTable.get(138516)+dllName+StringTable.get(2270);
  }
}
