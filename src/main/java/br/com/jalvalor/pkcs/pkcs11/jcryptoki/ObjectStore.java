package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CertificateType;
import br.com.jalvalor.pkcs.pkcs11.CreateObjectResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.FindObjectsResult;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.ObjectClass;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Provides access to the object store.
 *
 */
public class ObjectStore {

	private static final Category logger = Category.getInstance(ObjectStore.class.getName());

	private Token token;

	public ObjectStore(Token token) {
		this.token = token;
	}

	public CryptokiObject getByHandle(Handle myObjHandle) throws CryptokiException {
		Session session = this.token.openSession(false);

		return loadObject(session, myObjHandle);
	}

	/**
	 * Maps the object's class code to a wrapper type; key objects are built on the given session,
	 * while certificate and data objects are built on the token.
	 */
	private CryptokiObject loadObject(Session session, Handle myObjHandle) throws CryptokiException {
		// first get the class
		ObjectClass objClass = CryptokiObject.loadObjectClass(this.token, myObjHandle);

		CryptokiObject obj = null;

		// Any class code outside 0 to 4 falls to the generic CryptokiObject, so an unknown class
		// never causes an error here.
		switch ((int) objClass.getClassCode()) {
			case 2 : // public key
				obj = new PublicKeyObject(session, myObjHandle);
				break;
			case 1 : // certificate
				// A certificate whose type cannot be read (null) or is not 0 is wrapped as a plain
				// DataObject, not as a certificate.
				CertificateType certType = CertificateObject.loadCertificateType(this.token, myObjHandle);
				// certificate type 0 is X.509
				if ((certType == null) || (certType.getType() != CertificateType.TYPE_X_509)) {
					obj = new DataObject(this.token, myObjHandle);
				} else {
					obj = new X509CertificateObject(this.token, myObjHandle);
				}

				break;
			case 3 : // private key
				obj = new PrivateKeyObject(session, myObjHandle);
				break;
			case 4 : // secret key
				obj = new SecretKeyObject(session, myObjHandle);
				break;
			case 0 : // data
				obj = new DataObject(this.token, myObjHandle);
				break;
			default :
				obj = new CryptokiObject(this.token, myObjHandle);
		}

		return obj;
	}

	/**
	 * Get object handles for objects of a specific class.
	 *
	 * @param objClass ObjectClass
	 * @return Handle[]
	 */
	public Handle[] getHandles(ObjectClass objClass) throws CryptokiException {
		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136595) + objClass
					+ I.I_2.I(136560));
		}

		TemplateAttribute[] obj = new TemplateAttribute[] { new TemplateAttribute(AttributeType.CLASS, new Long(
				objClass.getClassCode())) };

		Handle[] res = getHandles(obj);

		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136595) + objClass
					+ I.I_2.I(136701) + res.length);
		}

		return res;
	}

	/**
	 * Get handles for objects with specific attributes.
	 * @param templateAttributeMap Only objects whose attributes exactly match all of the entries in the template
	 *        will be included in the result.
	 * @return Handles of objects with the given attributes
	 * @throws CryptokiException
	 */
	public Handle[] getHandles(TemplateAttributeMap templateAttributeMap) throws CryptokiException {
		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136595) + templateAttributeMap
					+ I.I_2.I(136560));
		}

		Handle[] res = getHandles(templateAttributeMap.getTemplateAttributes());

		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136595) + templateAttributeMap
					+ I.I_2.I(136701) + res.length);
		}

		return res;
	}

	/**
	 * Get handles for objects with specific attributes.
	 * @param templateAttributes Only objects whose attributes exactly match all of the entries in the template
	 *        will be included in the result.
	 * @return Handles of objects with the given attributes
	 * @throws CryptokiException
	 * @see br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions#findObjectsInit(br.com.jalvalor.pkcs.pkcs11.SessionHandle,
	 *      TemplateAttribute[])
	 */
	public Handle[] getHandles(TemplateAttribute[] templateAttributes) throws CryptokiException {
		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136595) + templateAttributes
					+ I.I_2.I(136560));
		}

		// A null template fails at once; an empty array is passed on to findObjectsInit unchanged.
		if (templateAttributes == null) {
			throw new CryptokiException(I.I_2.I(136607));
		}

		// Object search runs on a writable session.
		Session session = this.token.openSession(true);

		if (session == null) {
			throw new CryptokiException(I.I_2.I(136643));
		}

		CryptokiFunctions functions = this.token.getSlot().getLib().getFunctions();
		ReturnValue res = functions.findObjectsInit(session.getHandle(), templateAttributes);

		if (res == null) {
			throw new CryptokiException(I.I_2.I(136670));
		}

		// Any non-zero result from findObjectsInit gives an empty array, not an exception, so
		// callers cannot tell "no match" from a failed search start.
		if (res.getValue() != ReturnValue.OK) {
			return new Handle[0];
		}

		List verify = new ArrayList();
		// Handles arrive in batches of at most 10; each batch reuses this buffer, so only the
		// first getNumObjects() entries of a batch are valid.
		Handle[] resH = new Handle[10];

		while (true) {
			FindObjectsResult hRes = functions.findObjects(session.getHandle(), resH);

			// If this throws, findObjectsFinal is never called for this session.
			if (hRes.getResult().getValue() != ReturnValue.OK) {
				throw new CryptokiException(hRes.getResult());
			}

			// if there are no more objects, we need to stop calling this
			if (hRes.getNumObjects() == 0) {
				break;
			}

			// For example, 23 matches arrive as batches of 10, 10 and 3, and the loop ends when a
			// call returns 0.
			for (int i = 0; i < hRes.getNumObjects(); i++) {
				verify.add(resH[i]);
			}
		}

		// The return value of findObjectsFinal is not checked.
		functions.findObjectsFinal(session.getHandle());

		resH = new Handle[verify.size()];
		verify.toArray(resH);

		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136595) + templateAttributes
					+ I.I_2.I(136701) + resH.length);
		}

		return resH;
	}

	/**
	 * Get the objects that have the given class.
	 *
	 * @param objClass ObjectClass
	 * @return CryptokiObject[]
	 */
	public CryptokiObject[] getObjects(ObjectClass objClass) throws CryptokiException {

		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136548) + objClass
					+ I.I_2.I(136560));
		}

		Handle[] res = getHandles(objClass);

		List verify = new ArrayList();

		// Objects are loaded on a read-only session, while the handles were found on a writable
		// one.
		Session session = this.token.openSession(false);

		for (int i = 0; i < res.length; i++) {
			try {
				CryptokiObject ob = loadObject(session, res[i]);
				verify.add(ob);
			} catch (CryptokiException CryEx) {
				// objects failing with return value 130 are skipped
				if(CryEx.getReturnValue().getValue() != ReturnValue.OBJECT_HANDLE_INVALID){
					throw CryEx;
				}
			}
		}

		CryptokiObject[] objRes = new CryptokiObject[verify.size()];
		verify.toArray(objRes);

		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136548) + objClass
					+ I.I_2.I(136574) + objRes.length);
		}

		return objRes;
	}

	/**
	 * Get objects which have certain attributes
	 *
	 * @param a TemplateAttibute[]
	 * @return CryptokiObject[]
	 */
	public CryptokiObject[] getObjects(TemplateAttribute[] a) throws CryptokiException {
		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136548) + a
					+ I.I_2.I(136560));
		}

		Handle[] res = getHandles(a);

		List verify = new ArrayList();

		Session session = this.token.openSession(false);

		for (int i = 0; i < res.length; i++) {
			CryptokiObject ob = loadObject(session, res[i]);
			verify.add(ob);
		}

		CryptokiObject[] resO = new CryptokiObject[verify.size()];
		verify.toArray(resO);

		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136548) + a
					+ I.I_2.I(136574) + resO.length);
		}

		return resO;
	}

	/**
	 * Get object with a specific TemplateAttributeMap
	 *
	 * @param a TemplateAttributeMap
	 * @return CryptokiObject[]
	 * @throws CryptokiException
	 */
	public CryptokiObject[] getObjects(TemplateAttributeMap a) throws CryptokiException {
		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136548) + a
					+ I.I_2.I(136560));
		}

		Handle[] res = getHandles(a);

		List verify = new ArrayList();

		Session session = this.token.openSession(false);

		for (int i = 0; i < res.length; i++) {
			CryptokiObject ob = loadObject(session, res[i]);
			verify.add(ob);
		}

		CryptokiObject[] resO = new CryptokiObject[verify.size()];
		verify.toArray(resO);

		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136548) + a
					+ I.I_2.I(136574) + resO.length);
		}

		return resO;
	}

	/**
	 * Create a new object in the Object Store
	 *
	 * @param tam TemplateAttributeMap
	 * @return CryptokiObject
	 */
	public CryptokiObject createObject(TemplateAttributeMap tam) throws CryptokiException {
		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136373) + tam);
		}

		CryptokiFunctions f = this.token.getFunctions();
		Session session = this.token.openSession(true);

		TemplateAttribute[] ta = tam.getTemplateAttributes();

		// Objects are created on a writable session; on failure, the device error code from the
		// session info is added to the message.
		CreateObjectResult res = f.createObject(session.getHandle(), ta);

		if (res.getResult().getValue() != ReturnValue.OK) {
			throw new CryptokiException(I.I_2.I(136401)
					+ session.getInfo().getDeviceErrorCode(), res.getResult());
		}

		CryptokiObject cO = loadObject(session, res.getObjectHandle());

		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136422));
		}

		return cO;
	}

	/**
	 * Remove a particular object from the Object Store
	 *
	 * @param mO CryptokiObject
	 * @throws CryptokiException
	 */
	public void remove(CryptokiObject mO) throws CryptokiException {
		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136364));
		}

		CryptokiFunctions f = this.token.getFunctions();
		Session session = this.token.openSession(true);
		ReturnValue val = f.destroyObject(session.getHandle(), mO.getHandle());

		if (val.getValue() != ReturnValue.OK) {
			throw new CryptokiException(val);
		}
	}

	/**
	 * Removes all objects which have certain attributes
	 *
	 * @param tam TemplateAttributeMap
	 * @throws CryptokiException
	 */
	public void clean(TemplateAttributeMap tam) throws CryptokiException {
		if (logger.isDebugEnabled()) {
			logger.debug(I.I_2.I(136354));
		}

		CryptokiFunctions f = this.token.getFunctions();
		Session session = this.token.openSession(true);
		// Handles are collected first and then destroyed one by one; the first failure stops the
		// loop and leaves the remaining objects in place.
		Handle[] res = getHandles(tam);

		for (int i = 0; i < res.length; i++) {
			ReturnValue val = f.destroyObject(session.getHandle(), res[i]);
			if (val.getValue() != ReturnValue.OK) {
				throw new CryptokiException(val);
			}
		}
	}
}
