package br.com.jalvalor.pkix.attrcert.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

/**
 *  This represents the role of an entity. 
                <PRE> RoleSyntax ::= SEQUENCE { roleAuthority [0] GeneralNames OPTIONAL, roleName [1] GeneralName } </PRE>
 */

public class RoleSyntax extends ASN1Sequence
{
    /**
     * Identification tag for roleAuthority field.
     */
    public final static Tag ROLE_AUTHORITY_TAG = new Tag(2, 0);
    /**
     * Identification tag for roleName field.
     */
    public final static Tag ROLE_NAME_TAG = new Tag(2, 1);

			/**
     * <code>GeneralNames</code>.
     */
    private GeneralNames roleAuthority;
    /**
     * <code>GeneralName</code>.
     */
    private GeneralName roleName;

    /**
     * Sizes must be recalculated before encodeContent, and roleName is required, so a missing name
     * fails here as an unchecked exception rather than at encode time.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder)
    {
        int contentSize = 0;
        if (this.roleAuthority != null)
        {
            // Each field is locked while its cached size is refreshed and read, so the pair stays
            // consistent if another thread recalculates the same shared object.
            synchronized (this.roleAuthority) {
                // roleAuthority is written with implicit context tag 0, replacing its own tag;
                // roleName uses explicit tag 1 so its choice tag is kept.
                this.roleAuthority.recalculateSize(encoder, false, ROLE_AUTHORITY_TAG);
                contentSize += this.roleAuthority.get_Size();
            }
        }
        if (this.roleName == null)
        {
            throw new RuntimeException(StringTable.get(24074));
        }
        synchronized (this.roleName) {
            this.roleName.recalculateSize(encoder, true, ROLE_NAME_TAG);
            contentSize += this.roleName.get_Size();
        }
        set_ContentSize(contentSize);
    }

    
    /**
     * Overrided for internal use.
     * This method write <code>roleAuthority</code> and <code>roleName</code>
     * into the Encoder supplied.
     * @param encoder the object encoder.
     * @throws EncodingException throws an exception if <code>roleName</code>
     * is <code>null</code>.
     */
    protected void encodeContent(Encoder encoder) throws EncodingException
    {
        // The optional authority must be written before the name to match the order the decoder
        // expects.
        boolean roleAuthorityFound = this.roleAuthority != null;
        if (roleAuthorityFound) {
            this.roleAuthority.encode(encoder, false, ROLE_AUTHORITY_TAG);
        }
        if (this.roleName == null) {
            throw new EncodingException(StringTable.get(24074));
        }
        this.roleName.encode(encoder, true, ROLE_NAME_TAG);
    }

    
/**
     * Overrided for internal use.
     * This method decode from Decoder the values for <code>roleAuthority</code> and
     * <code>roleName</code> of this <code>RoleSyntax</code> object.
     * @param decoder the object decoder.
     * @param contentOctets the length of the content octets.
     * @throws DecodingException if an error occur while decoder.
     */
    protected void decodeContent(Decoder decoder, int contentOctets) throws DecodingException
    {
        // Presence of the optional authority is decided only by peeking for tag 0; any other tag
        // is taken as the start of roleName.
        if (decoder.peekTag().equals(ROLE_AUTHORITY_TAG)) {
            // Existing field objects are reused and decoded in place, so a RoleSyntax can be
            // decoded repeatedly.
            if (this.roleAuthority == null) {
                this.roleAuthority = new GeneralNames();
            }
            this.roleAuthority.decode(decoder, false, ROLE_AUTHORITY_TAG);
        } else {
            // Cleared so an authority from an earlier decode does not survive into this one.
            this.roleAuthority = null;
        }
        if (this.roleName == null) {
            this.roleName = new GeneralName();
        }
        this.roleName.decode(decoder, true, ROLE_NAME_TAG);
    }

    
		/**
     * Appends a representation of all fields of this object,
     * indented by <code>prefix</code>, to <code>sb</code>.
     *
     * @param prefix the indentation prefix.
     * @param sb the buffer to append to.
     */
    public void toString(String prefix, StringBuffer sb)
    {
        final String TAB = StringTable.get(5110);
        sb.append(prefix + StringTable.get(23978));
        if (this.roleAuthority != null) {
            sb.append(prefix + StringTable.get(23998));
            this.roleAuthority.toString(prefix + TAB, sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(24016));
        }
        if (this.roleName != null) {
            sb.append(prefix + StringTable.get(24041));
            this.roleName.toString(prefix + TAB, sb);
            sb.append('\n');
        } else {
            sb.append(prefix + StringTable.get(24054));
        }
    }

    /**
     * Set the <code>GeneralNames</code> value of <code>roleAuthority</code>.
     *
     * @param roleAuthority the <code>GeneralNames</code> for this object..
     * @return the <code>RoleSyntax</code> of this object (pattern builder).
     */
    public RoleSyntax setRoleAuthority(GeneralNames roleAuthority) {
        // Null is accepted here and simply makes the optional authority absent.
        this.roleAuthority = roleAuthority;
        return this;
    }

    /**
     * Return the <code>GeneralNames</code> of <code>RoleSyntax</code> object.
     *
     * @return the <code>GeneralNames</code>.
     */
    public GeneralNames getRoleAuthority() {
        return this.roleAuthority;
    }

    /**
     * Return true if roleAuthority is present.
     *
     * @return true if roleAuthority is present.
     */
    public boolean hasRoleAuthority() {
        return this.roleAuthority != null;
    }

    /**
     * Remove the <code>GeneralNames</code> from <code>RoleSyntax</code> object.
     *
     * @return this object.
     */
    public RoleSyntax removeRoleAuthority() {
        this.roleAuthority = null;
        return this;
    }

    /**
     * Set the <code>GeneralName</code> value of <code>roleName</code>.
     *
     * @param roleName the <code>GeneralName</code> for this object..
     * @return the <code>RoleSyntax</code> of this object (pattern builder).
     */
    public RoleSyntax setRoleName(GeneralName roleName) {
        // roleName is mandatory, so null is refused instead of deferring the failure to encoding.
        if (roleName == null)
        {
            throw new IllegalArgumentException(StringTable.get(23944));
        }

        this.roleName = roleName;
        return this;
    }

    /**
     * Return the <code>GeneralName</code> of <code>RoleSyntax</code> object.
     *
     * @return the <code>GeneralName</code>.
     */
    public GeneralName getRoleName() {
        return this.roleName;
    }


    public void accept(PKIXAttributeCertificateVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }


}
