/*
 * Represents a sequence of one required and two optional attribute groups, written in the fixed
 * order standard, domain-defined, extension. decodeContent reads the required group first. For
 * each optional group it stops early when the content has ended, otherwise checks the next tag
 * against a prototype instance, decodes on a match and sets the field to null otherwise.
 * recalculateContentSize and encodeContent skip null optional groups, so whether a group is
 * present depends only on whether its field is null, which the has and remove methods expose.
 * Setters return this for chaining; only the required group's setter rejects null.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class ORAddress extends ASN1Sequence {

    /**
     * Prototype instances used only for their hasTag test when deciding whether an optional group
     * comes next in the input.
     */
    public static final BuiltInDomainDefinedAttributes BUILT_IN_DOMAIN_DEFINED_ATTRIBUTES_PROTO =
                                                                            new BuiltInDomainDefinedAttributes();
    public static final ExtensionAttributes EXTENSION_ATTRIBUTES_PROTO = new ExtensionAttributes();

    /**
     * Required: size calculation and encoding throw while this is null.
     */
    private BuiltInStandardAttributes builtInStandardAttributes;
    /**
     * Null means absent; the group is then neither counted nor written.
     */
    private BuiltInDomainDefinedAttributes builtInDomainDefinedAttributes;
    private ExtensionAttributes extensionAttributes;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int newSize = 0;

        if (builtInStandardAttributes == null) {
            throw new RuntimeException(StringTable.get(7663));
        }
        synchronized (builtInStandardAttributes) {
            builtInStandardAttributes._recalculateSize(encoder);
            newSize += builtInStandardAttributes.get_Size();
        }

        if (builtInDomainDefinedAttributes != null) {
            synchronized (builtInDomainDefinedAttributes) {
                builtInDomainDefinedAttributes._recalculateSize(encoder);
                newSize += builtInDomainDefinedAttributes.get_Size();
            }
        }

        if (extensionAttributes != null) {
            synchronized (extensionAttributes) {
                extensionAttributes._recalculateSize(encoder);
                newSize += extensionAttributes.get_Size();
            }
        }

        set_ContentSize(newSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (builtInStandardAttributes == null) {
            throw new EncodingException(StringTable.get(7663));
        }
        builtInStandardAttributes._encode(encoder);

        if (builtInDomainDefinedAttributes != null) {
            builtInDomainDefinedAttributes._encode(encoder);
        }

        if (extensionAttributes != null) {
            extensionAttributes._encode(encoder);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int length) throws DecodingException {
        // End position of this sequence's content; for example, position 10 with length 20 gives a
        // limit of 30.
        int limit = decoder.getPosition() + length;
        if (builtInStandardAttributes == null) {
            builtInStandardAttributes = new BuiltInStandardAttributes();
        }
        builtInStandardAttributes._decode(decoder);

        // Parsed as (length >= 0 && position >= limit) || next tag is end-of-content; with a
        // negative length, only an end-of-content tag ends the content early. In the example
        // above, a position of 30 after the required group leaves both optional groups absent.
        if (length >= 0 && decoder.getPosition() >= limit ||
            decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            // Clearing both fields stops an object that is decoded into again from keeping groups
            // from an earlier decode.
            builtInDomainDefinedAttributes = null;
            extensionAttributes = null;
            return;
        }

        // The tag is only peeked; if it does not match, it is left in the input for the
        // extension-attributes check.
        if(BUILT_IN_DOMAIN_DEFINED_ATTRIBUTES_PROTO.hasTag(decoder.peekTag())) {
            if (builtInDomainDefinedAttributes == null) {
                builtInDomainDefinedAttributes = new BuiltInDomainDefinedAttributes();
            }
            builtInDomainDefinedAttributes._decode(decoder);
        } else {
            builtInDomainDefinedAttributes = null;
        }

        // The same end test is repeated, since the domain-defined group may have used up the
        // remaining content.
        if (length >= 0 && decoder.getPosition() >= limit ||
            decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            extensionAttributes = null;
            return;
        }

        // Only a matching tag is decoded as the extension set; otherwise the field is cleared, as
        // on the early-return paths.
        if(EXTENSION_ATTRIBUTES_PROTO.hasTag(decoder.peekTag())) {
            if (extensionAttributes == null) {
                extensionAttributes = new ExtensionAttributes();
            }
            extensionAttributes._decode(decoder);
        } else {
            extensionAttributes = null;
        }
    }

    @Override
    public void toString(String indent, StringBuffer str) {
        str.append(indent + StringTable.get(6612));

        if (builtInStandardAttributes != null) {
            str.append(indent + StringTable.get(6631));
            builtInStandardAttributes.toString(indent + StringTable.get(5110), str);
            str.append('\n');
        } else {
            str.append(indent + StringTable.get(6664));
        }

        if (builtInDomainDefinedAttributes != null) {
            str.append(indent + StringTable.get(6701));
            builtInDomainDefinedAttributes.toString(indent + StringTable.get(5110), str);
            str.append('\n');
        } else {
            str.append(indent + StringTable.get(6740));
        }

        if (extensionAttributes != null) {
            str.append(indent + StringTable.get(6782));
            extensionAttributes.toString(indent + StringTable.get(5110), str);
            str.append('\n');
        } else {
            str.append(indent + StringTable.get(6807));
        }
    }

    /**
     * Sets builtInStandardAttributes
     */
    public ORAddress setBuiltInStandardAttributes(BuiltInStandardAttributes v) {
        if (v == null) {
            throw new IllegalArgumentException(StringTable.get(6558));
        }
        builtInStandardAttributes = v;
        return this;
    }

    /**
     * Gets builtInStandardAttributes
     */
    public BuiltInStandardAttributes getBuiltInStandardAttributes() {
        return this.builtInStandardAttributes;
    }

    /**
     * Sets builtInDomainDefinedAttributes
     */
    public ORAddress setBuiltInDomainDefinedAttributes(BuiltInDomainDefinedAttributes v) {
        // Accepts null, which has the same effect as removeBuiltInDomainDefinedAttributes.
        builtInDomainDefinedAttributes = v;
        return this;
    }

    /**
     * Gets builtInDomainDefinedAttributes
     */
    public BuiltInDomainDefinedAttributes getBuiltInDomainDefinedAttributes() {
        return this.builtInDomainDefinedAttributes;
    }

    /**
     * Discovers if builtInDomainDefinedAttributes is currently present
     */
    public boolean hasBuiltInDomainDefinedAttributes() {
        return builtInDomainDefinedAttributes != null;
    }

    /**
     * Removes builtInDomainDefinedAttributes
     */
    public ORAddress removeBuiltInDomainDefinedAttributes() {
        builtInDomainDefinedAttributes = null;
        return this;
    }

    /**
     * Sets extensionAttributes
     */
    public ORAddress setExtensionAttributes(ExtensionAttributes v) {
        // Accepts null, which marks the group as absent, like removeExtensionAttributes.
        extensionAttributes = v;
        return this;
    }

    /**
     * Gets extensionAttributes
     */
    public ExtensionAttributes getExtensionAttributes() {
        return this.extensionAttributes;
    }

    /**
     * Discovers if extensionAttributes is currently present
     */
    public boolean hasExtensionAttributes() {
        return extensionAttributes != null;
    }

    /**
     * Removes extensionAttributes
     */
    public ORAddress removeExtensionAttributes() {
        extensionAttributes = null;
        return this;
    }


    /**
     * Accept method adapted with visitor design pattern
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
