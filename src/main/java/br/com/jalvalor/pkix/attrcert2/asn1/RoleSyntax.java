/*
 * Represents a SEQUENCE made of an optional roleAuthority (GeneralNames) and a required roleName
 * (GeneralName), each written under its own Tag constant. recalculateContentSize adds up the
 * children's sizes, encodeContent writes the children in the same order, and decodeContent reads
 * them back, using the next tag to tell whether the optional field is present. A missing roleName
 * makes sizing and encoding fail, and setRoleName rejects null. Decoding fills the instances the
 * fields already hold, or creates new ones when the fields are empty.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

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

public class RoleSyntax extends ASN1Sequence
{
   
   /**
    * decodeContent compares the next tag with ROLE_AUTHORITY_TAG to decide whether roleAuthority
    * is present. The two tags must therefore stay distinct, or a roleName would be read as an
    * authority.
    */
   public static final Tag ROLE_AUTHORITY_TAG = new Tag(2, 0);
   public static final Tag ROLE_NAME_TAG = new Tag(2, 1);
   
   private GeneralNames roleAuthority;
   private GeneralName roleName;
   
   /**
    * The content size is the sum of the children's encoded sizes. For example, an authority of
    * size 12 plus a name of size 20 gives 32, and an absent authority adds 0.
    */
   protected void recalculateContentSize(Encoder encoder) 
   {
      int contentSize = 0;
      
      if (roleAuthority != null) {
         // Holding the child's lock keeps the recalculation and the get_Size read together for
         // threads that also synchronize on that child.
         synchronized (roleAuthority) {
            roleAuthority.recalculateSize(encoder, false, ROLE_AUTHORITY_TAG);
            contentSize += roleAuthority.get_Size();
         }
      }

      // This method declares no checked exceptions, so a missing required roleName is reported
      // with an unchecked RuntimeException. encodeContent reports the same case as an
      // EncodingException.
      if (roleName == null) throw new RuntimeException(StringTable.get(24074));

      synchronized (roleName) 
      {
         roleName.recalculateSize(encoder, true, ROLE_NAME_TAG);
         contentSize += roleName.get_Size();
      }
      
      set_ContentSize(contentSize);
   }
   
   protected void encodeContent(Encoder encoder) throws EncodingException
   {
      // Writes the authority before the name, which is the order decodeContent expects.
      if (roleAuthority != null) roleAuthority.encode(encoder, false, ROLE_AUTHORITY_TAG);

      if (roleName == null) throw new EncodingException(StringTable.get(24074));

      roleName.encode(encoder, true, ROLE_NAME_TAG);
   }
   
   protected void decodeContent(Decoder decoder, int lengthSpecified) throws DecodingException 
   {
      // If the next tag is not ROLE_AUTHORITY_TAG, the field is cleared. This stops an authority
      // left over from an earlier use of this object from surviving a decode that lacks one.
      if (decoder.peekTag().equals(ROLE_AUTHORITY_TAG)) {
         if (roleAuthority == null) roleAuthority = new GeneralNames();
         roleAuthority.decode(decoder, false, ROLE_AUTHORITY_TAG);
         
      } else {
         roleAuthority = null;
      }

      // roleName is always decoded. If the field already holds an instance, possibly one passed to
      // setRoleName, that instance is overwritten in place.
      if (roleName == null) roleName = new GeneralName();
      roleName.decode(decoder, true, ROLE_NAME_TAG);
   }
   
   
   /**
    * Appends a heading, then each field under an extended prefix, or an absent-field line when the
    * field is null.
    */
   public void toString(String prefix, StringBuffer text) {
      text.append(prefix + StringTable.get(23978));

      if (roleAuthority != null) {
         text.append(prefix + StringTable.get(23998));
         roleAuthority.toString(prefix + StringTable.get(5110), text);
         text.append('\n');
      } else {
         text.append(prefix + StringTable.get(24016));
      }

      if (roleName != null) {
         text.append(prefix + StringTable.get(24041));
         roleName.toString(prefix + StringTable.get(5110), text);
         text.append('\n');
      } else {
         text.append(prefix + StringTable.get(24054));
      }
   }

   
   /**
    * Atribui para o campo 'roleAuthority'.
    * @param roleAuthority
    * @return a prria estrutura.
    */
   public RoleSyntax setRoleAuthority(GeneralNames roleAuthority) {
      // Null is accepted and has the same effect as removeRoleAuthority.
      this.roleAuthority = roleAuthority;
      return this;
   }
   
   /**
    * @return  O campo 'roleAuthority'.
    */
   public GeneralNames getRoleAuthority() {
      return roleAuthority;
   }
   
   /**
    * @return true caso o campo 'roleAuthority' est치 presente e false caso contr치rio.
    */
   public boolean hasRoleAuthority() {
      return roleAuthority != null;
   }
   
   /**
    * Retira da estrutura o campo 'roleAuthority'.
    * @return a prria estrutura.
    */
   public RoleSyntax removeRoleAuthority() {
      this.roleAuthority = null;
      return this;
   }

   /**
    * Atribui para o campo 'roleName'.
    * @param roleName
    * @return a prria estrutura.
    */
   public RoleSyntax setRoleName(GeneralName roleName) {
      if (roleName == null) throw new IllegalArgumentException(StringTable.get(23944));
      this.roleName = roleName;
      return this;
   }
   
   /**
    * @return  O campo 'roleName'.
    */
   public GeneralName getRoleName() {
      return roleName;
   }
   
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }


}
