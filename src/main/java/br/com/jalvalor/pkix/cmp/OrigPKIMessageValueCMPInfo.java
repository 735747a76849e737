/*
 * Holds an ordered list of CMPMessage objects as the value of an info entry whose type is the
 * id-it-origPKIMessage OID. getObject turns each message into bytes with a fresh
 * CMPProviderConfiguration, parses those bytes as a PKIMessage and adds it to a
 * NestedMessageContent. decode runs the reverse, rebuilding each CMPMessage from an element's
 * bytes. addMessage fills the list, getMessages returns it as a new array, and valueToString
 * prints it.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.cmp.asn1.NestedMessageContent;
import br.com.jalvalor.pkix.cmp.asn1.PKIMessage;
import br.com.jalvalor.pkix.cmp.asn1.PKIXCMPConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CMP information type for id-it-origPKIMessage. Implements {@link
 * PKIXCMPConstants#ID_IT_ORIGPKIMESSAGE}.
 */
public class OrigPKIMessageValueCMPInfo extends CMPInfo {

   /**
    * id-it-origPKIMessage.
    */
   public static final String OID =
      PKIXCMPConstants.ID_IT_ORIGPKIMESSAGE.toString();

   /**
    * Raw list; addMessage and decode add only CMPMessage instances, which the casts below depend
    * on.
    */
   private List messages = new ArrayList();

   public String getType() {
      return OID;
   }

   public OrigPKIMessageValueCMPInfo() {
   }

   public void addMessage(CMPMessage message) {
      // Rejecting null here keeps later casts and getEncoded calls from meeting an empty slot.
      if (message == null) {
         throw new IllegalArgumentException(
            StringTable.get(    175013));
      }

      messages.add(message);
   }

   public CMPMessage[] getMessages() {
      CMPMessage[] result = new CMPMessage[messages.size()];

      for (int i = 0; i < result.length; i++) {
         result[i] = (CMPMessage) messages.get(i);
      }

      return result;
   }

   protected ASN1Object getObject() throws CMPException {
      CMPProviderConfiguration cfg = new CMPProviderConfiguration();
      NestedMessageContent obj = new NestedMessageContent();

      Iterator it = messages.iterator();

      try {
         while (it.hasNext()) {
            CMPMessage msg = (CMPMessage) it.next();
            byte[] encoded = msg.getEncoded(cfg);
            PKIMessage el = new PKIMessage();
            el.decode(encoded);
            obj.add(el);
         }
      } catch (Exception e) {
         // Any encoding or parsing failure is rethrown with only its message text, and the partly
         // filled obj is dropped.
         throw new CMPException(e.getMessage());
      }

      return obj;
   }

   protected void decode(ASN1Any any) throws DecodingException {
      CMPProviderConfiguration cfg = new CMPProviderConfiguration();
      NestedMessageContent obj = new NestedMessageContent();

      any.copyContent(obj);
      // Clearing makes decode replace the list rather than append, but a failure midway leaves the
      // messages decoded so far in it.
      messages.clear();

      try {
         for (int i = 0; i < obj.size(); i++) {
            CMPMessage el = CMPMessage.getInstance(obj.get(i).getBytes(), cfg);
            messages.add(el);
         }
      } catch (Exception e) {
         throw new DecodingException(e.getMessage(), 0);
      }
   }

   public void valueToString(StringBuffer buf, String prefix) {
      Iterator it = messages.iterator();

      while (it.hasNext()) {
         CMPMessage el = (CMPMessage) it.next();
         // Each message is printed with a longer prefix than the caller's and followed by its own
         // newline.
         el.toString(buf, prefix + StringTable.get(    8593));
         buf.append('\n');
      }
   }
}
