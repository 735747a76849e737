/*
 * Ordered list of SignaturePolicyEntry elements built on ASN1SequenceOf, with typed wrappers for
 * access and changes; the wrappers return this for chaining.
 */
package signing.policy2;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class SignaturePolicyEntryList extends ASN1SequenceOf {
   
   /**
    * Built once in the static block from a throwaway SignaturePolicyEntry and passed to every list
    * through the constructor, so all lists share one map.
    */
   private static TagMap tagMap;
   
   static {
      tagMap = new TagMap();
      (new SignaturePolicyEntry())._fillTagMap(tagMap);
   }
   
   public SignaturePolicyEntryList() {
      super(tagMap);
   }
   
   public SignaturePolicyEntry get(int index) {
      return (SignaturePolicyEntry)this.get_Object(index);
   }
   
   public SignaturePolicyEntryList add(SignaturePolicyEntry obj) {
      this.add_Object(obj);
      return this;
   }
   
   public SignaturePolicyEntryList insert(int index, SignaturePolicyEntry obj) {
      this.insert_Object(index, obj);
      return this;
   }
   
   public int indexOf(SignaturePolicyEntry obj) {
      return this.indexOf_Object(obj);
   }
   
   public SignaturePolicyEntryList remove(SignaturePolicyEntry obj) {
      this.remove_Object(obj);
      return this;
   }
   
   public SignaturePolicyEntryList remove(int index) {
      this.remove_Object(index);
      return this;
   }
   
   /**
    * Double dispatch to the list's visit overload.
    */
   public void accept(PolicyVisitor iASN1Visitor) throws VisitorException {
      iASN1Visitor.visit(this);
   }
}
