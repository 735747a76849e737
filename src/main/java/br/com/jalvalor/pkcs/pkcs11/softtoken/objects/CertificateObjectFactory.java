/*
 * Builds certificate token objects, either from a creation template or from persisted attribute
 * bytes, and accepts only the certificate type equal to CertificateObject.CERT_TYPE. Both methods
 * first read the certificate-type attribute. When that attribute is missing, unreadable or of
 * another type, they raise a SoftTokenException carrying DEVICE_ERROR. Otherwise they pass the
 * whole attribute set to the matching CertificateObject constructor.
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

public class CertificateObjectFactory implements ObjectPropertiesFactory
{
	@Override
	public TokenObject createObjectProperties(ArrayList templateAttributes, LocalEncoder encoder, SoftSession session, OperationSource source) throws SoftTokenException
	{
		TemplateAttribute tAttr = TokenObject.recoverByType(templateAttributes, AttributeType.CERTIFICATE_TYPE);
		// A template entry that exists but holds a null value is rejected the same way as an
		// absent entry.
		if (tAttr == null || tAttr.getValue() == null)
		{
			throw new SoftTokenException(Strings.Table.get(126614), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		Long certType = (Long) tAttr.getValue();
		if (certType.equals(CertificateObject.CERT_TYPE))
		{
			return new CertificateObject(templateAttributes, encoder, session);
		}
		else
		{
			throw new SoftTokenException(Strings.Table.get(126538), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
	}

	@Override
	public TokenObject loadObjectProperties(Map persistentObjectAttributes, LocalEncoder encoder) throws SoftTokenException
	{
		// Persisted attributes are keyed by the attribute code and hold encoded bytes, so the type
		// must be decoded before it can be compared; a missing entry and a value that decodes to
		// null give different messages.
		byte[] certTypeData = (byte[]) persistentObjectAttributes.get(AttributeType.CERTIFICATE_TYPE.getCode());
		if (certTypeData == null)
		{
			throw new SoftTokenException(Strings.Table.get(126614), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		Long certType = (Long) AttributeType.CERTIFICATE_TYPE.getFormat().decodeAttribute(certTypeData, encoder);
		if (certType == null)
		{
			throw new SoftTokenException(Strings.Table.get(126573), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
		if (certType.equals(CertificateObject.CERT_TYPE))
		{
			return new CertificateObject(persistentObjectAttributes, encoder);
		}
		else
		{
			throw new SoftTokenException(Strings.Table.get(126538), new ReturnValue(ReturnValue.DEVICE_ERROR));
		}
	}

}
