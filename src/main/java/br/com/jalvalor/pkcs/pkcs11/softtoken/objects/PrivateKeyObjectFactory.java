/*
 * Chooses and builds the private-key object class for a key type, from a creation template or from
 * persisted attribute bytes. The only key type accepted is the one equal to
 * PublicKeyObject3.KEY_TYPE, which maps to PrivateKeyObject3. A missing, undecodable or different
 * type raises a SoftTokenException with DEVICE_ERROR. Created objects build their Java PrivateKey
 * only when the source is UNWRAP_KEY, whereas loaded objects always build it before being
 * returned.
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

public class PrivateKeyObjectFactory implements ObjectPropertiesFactory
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
		PrivateKeyObject2 pkObject = null;
		Long keyType = (Long) tAttr.getValue();
		if (keyType.equals(PublicKeyObject3.KEY_TYPE))
		{
			pkObject = new PrivateKeyObject3(templateAttributes, encoder, session, source);
		}
		else
		{
			throw new SoftTokenException(Strings.Table.get(126686), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		// unwrapped keys get their Java key built right away
		if (source == OperationSource.UNWRAP_KEY)
		{
			pkObject.createJavaPrivateKey();
		}
		return pkObject;
	}

	@Override
	public TokenObject loadObjectProperties(Map persistentObjectAttributes, LocalEncoder encoder) throws SoftTokenException
	{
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
		PrivateKeyObject2 pkObject = null;
		if (keyType.equals(PublicKeyObject3.KEY_TYPE))
		{
			pkObject = new PrivateKeyObject3(persistentObjectAttributes, encoder);
		}
		else
		{
			throw new SoftTokenException(Strings.Table.get(126686), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		// Every loaded key gets its Java PrivateKey built here, so a SoftTokenException from
		// createJavaPrivateKey makes the whole load fail.
		pkObject.createJavaPrivateKey();
		return pkObject;
	}

}
