/*
 * Chooses and builds the public-key object class for a key type, from a creation template or from
 * persisted attribute bytes. Only the type equal to PublicKeyObject3.KEY_TYPE is accepted, and it
 * maps to PublicKeyObject3. A missing, undecodable or different type raises a SoftTokenException
 * with DEVICE_ERROR. Created objects build their Java PublicKey only for the UNWRAP_KEY source,
 * while loaded objects always build it before they are returned.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;

import java.util.ArrayList;
import java.util.Map;

public class PublicKeyObjectFactory implements ObjectPropertiesFactory
{
	@Override
	public TokenObject createObjectProperties(ArrayList templateAttributes, LocalEncoder encoder, SoftSession session, OperationSource source) throws SoftTokenException
	{
		TemplateAttribute tAttr = TokenObject.recoverByType(templateAttributes, AttributeType.KEY_TYPE);
		// A KEY_TYPE entry present with a null value counts as missing.
		if (tAttr == null || tAttr.getValue() == null)
		{
			throw new SoftTokenException(Strings.Table.get(126746), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		PublicKeyObject2 pukObject = null;
		Long keyType = (Long) tAttr.getValue();
		if (keyType.equals(PublicKeyObject3.KEY_TYPE))
		{
			pukObject = new PublicKeyObject3(templateAttributes, encoder, session, source);
		}
		else
		{
			throw new SoftTokenException(Strings.Table.get(126686), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		// unwrapped keys get their Java key built right away
		if (source == OperationSource.UNWRAP_KEY)
		{
			pukObject.createJavaPublicKey();
		}
		return pukObject;
	}

	@Override
	public TokenObject loadObjectProperties(Map persistentObjectAttributes, LocalEncoder encoder) throws SoftTokenException
	{
		// The stored KEY_TYPE is encoded bytes keyed by the attribute code; a missing entry and a
		// value that decodes to null give different messages.
		byte[] keyTypeData = (byte[]) persistentObjectAttributes.get(AttributeType.KEY_TYPE.getCode());
		if (keyTypeData == null)
		{
			throw new SoftTokenException(Strings.Table.get(126746), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		Long keyType = (Long) AttributeType.KEY_TYPE.getFormat().decodeAttribute(keyTypeData, encoder);
		if (keyType == null)
		{
			throw new SoftTokenException(Strings.Table.get(126713), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		PublicKeyObject2 pukObject = null;
		if (keyType.equals(PublicKeyObject3.KEY_TYPE))
		{
			pukObject = new PublicKeyObject3(persistentObjectAttributes, encoder);
		}
		else
		{
			throw new SoftTokenException(Strings.Table.get(126686), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		// Any SoftTokenException from building the Java key propagates, so the object is not
		// returned.
		pukObject.createJavaPublicKey();
		return pukObject;
	}

}
