/*
 * Builds DataObjectProperties objects from a creation template or from a stored map, and rejects
 * any input that construction did not consume.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken.objects;

import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftSession;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenException;
import br.com.jalvalor.pkcs.pkcs11.softtoken.SoftTokenObject;

import java.util.ArrayList;
import java.util.Map;

public class PropertiesFactory implements ObjectPropertiesFactory
{
    public SoftTokenObject createObjectProperties(
        ArrayList template,
        LocalEncoder c,
        SoftSession session,
        OperationSource source
    ) throws SoftTokenException
    {
        DataObjectProperties properties =
            new DataObjectProperties(template, c, session);
        // Entries still left in the template after construction were not claimed by any level, so
        // they are reported as ATTRIBUTE_TYPE_INVALID and the new object is discarded.
        if (template.size() != 0)
            throw new SoftTokenException(ErrorMessageTable.Decoder.decode(
                126806),
                new ReturnValue(ReturnValue.ATTRIBUTE_TYPE_INVALID));
        return properties;
    }

    public SoftTokenObject loadObjectProperties(Map map, LocalEncoder c)
        throws SoftTokenException
    {
        DataObjectProperties properties =
            new DataObjectProperties(map, c);
        // Leftover map entries likewise mean stored types that construction did not read, which is
        // the same ATTRIBUTE_TYPE_INVALID failure.
        if (map.size() != 0)
            throw new SoftTokenException(ErrorMessageTable.Decoder.decode(
                126773),
                new ReturnValue(ReturnValue.ATTRIBUTE_TYPE_INVALID));
        return properties;
    }
}
