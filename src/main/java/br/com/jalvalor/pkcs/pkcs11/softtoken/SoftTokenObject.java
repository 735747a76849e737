/*
 * Base for every soft token object. Attributes are kept encoded as byte arrays in a map keyed by
 * attribute code: each type's format encodes a value with the object's LocalEncoder on write and
 * decodes it again on every read. The constructor stores CKA_CLASS and assigns a clock-based
 * handle. Subclasses extend getAttributes, setAttributes and isAttributeTypeSupported by calling
 * up the chain first and then consuming their own types from the shared set or map. matchs relies
 * on isAttributeTypeSupported to answer find templates.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.ObjectTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SoftTokenObject implements StoredObject {

  /**
   * Shared by all instances, so handle assignment is serialized across threads, with the sleep
   * held inside the lock.
   */
  private static final Object HANDLE_LOCK = new Object();
  /**
   * Holds only CKA_CLASS at this level; subclasses answer for their own types in their
   * isAttributeTypeSupported overrides.
   */
  private static final Set supportedTypes = new HashSet();

  static {
    supportedTypes.add(AttributeType.CLASS);
  }

  /**
   * Maps an attribute code to its encoded bytes, or to null when the value was set as null;
   * hasAttribute counts such a null entry as present, while getAttribute returns null for it.
   */
  private Map attributes = new HashMap();
  private LocalEncoder encoder;
  private long handle;

  /**
   * The encoder is assigned first because setAttribute needs it; CKA_CLASS becomes the enum
   * ordinal as a Long, e.g. PUBLIC_KEY gives 2.
   */
  protected SoftTokenObject(ObjectTypes type, LocalEncoder encoder) {
    this.encoder = encoder;
    setAttribute(AttributeType.CLASS, new Long(type.ordinal()));
    assignHandle();
  }

  private void assignHandle() {
    // The sleep runs inside the lock, so a constructor on another thread cannot read the clock
    // until at least 3 ms after this one did.
    synchronized(HANDLE_LOCK) {
      // o objeto handle sempre deve ser diferente
      handle = System.currentTimeMillis();
      try {
        // garante minimo de 1 milisegundo de diferenca
        Thread.sleep(3);
      } catch(InterruptedException e) {
      }
    }
  }

  public long getHandle() {
    return handle;
  }

  protected void setAttribute(AttributeType type, Object value) {
    // A null value is stored as a null entry rather than removed, so the type still counts as
    // present.
    attributes.put(type.getCode(), value == null ? null : type.getFormat().encodeAttribute(value, encoder));
  }

  // define o atributo a partir do template
  protected void setTemplateAttribute(TemplateAttribute attribute) {
    attributes.put(attribute.getType().getCode(),
                   attribute.getValue() == null ? null
                   : attribute.getType().getFormat().encodeAttribute(attribute.getValue(), encoder));
  }

  protected boolean hasAttribute(AttributeType attributeType) {
    return attributes.containsKey(attributeType.getCode());
  }

  protected Object getAttribute(AttributeType attributeType) {
    Object response = null;
    // Each call decodes afresh from the stored bytes; an absent code and a null entry both give
    // null.
    byte[] data = (byte[]) attributes.get(attributeType.getCode());
    if (data != null) {
      response = attributeType.getFormat().decodeAttribute(data, encoder);
    }
    return response;
  }

  /**
   * Takes the first entry of the given type out of the list, so constructors consume what they use
   * and later steps do not see it again.
   */
  public static TemplateAttribute recoverByTypeAndRemoveIfFound(ArrayList templates, AttributeType type) {
    TemplateAttribute response = recoverByType(templates, type);
    if (response != null) {
      templates.remove(response);
    }
    return response;
  }

  /**
   * Scans linearly with equals and returns the first match or null; later duplicates of the same
   * type are ignored.
   */
  public static TemplateAttribute recoverByType(ArrayList templates, AttributeType type) {
    TemplateAttribute response = null;
    Iterator it = templates.iterator();
    while(it.hasNext()) {
      TemplateAttribute current = (TemplateAttribute) it.next();
      if (current.getType().equals(type)) {
        response = current;
        break;
      }
    }
    return response;
  }

  // retorna em response apenas os atributos encontrados e os remove do conjunto solicitado
  public void getAttributes(SoftSession session, HashSet attributes, HashMap response) throws SoftTokenException {
    // Each level removes what it answers, so once the whole chain has run the set holds only types
    // no level knew.
    if (attributes.contains(AttributeType.CLASS)) {
      attributes.remove(AttributeType.CLASS);
      response.put(AttributeType.CLASS, getAttribute(AttributeType.CLASS));
    }
  }

  public void setAttributes(SoftSession session, HashMap templates) throws SoftTokenException {
    // remove a classe
    if (templates.remove(AttributeType.CLASS) != null) {
      // Any CKA_CLASS entry is refused, even one equal to the current class, and the map is left
      // with the class already removed.
      throw new SoftTokenException(StringDecoder.INSTANCE.decode(129193), new ReturnValue(ReturnValue.ATTRIBUTE_READ_ONLY));
    }
  }

  protected Map getAttributeMap() {
    return attributes;
  }

  void setHandle(long handle) {
    this.handle = handle;
  }

  protected void putRawAttribute(long type, byte[] data) throws SoftTokenException {
    // Unlike setAttribute, this refuses a code already present, so duplicate codes in raw input
    // give CKR_TEMPLATE_INCONSISTENT.
    if (attributes.containsKey(type)) {
      throw new SoftTokenException(StringDecoder.INSTANCE.decode(121530), new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
    }
    attributes.put(type, data);
  }

  /**
   * Every template entry must match; an unsupported type fails the whole match at once, and an
   * empty template matches any object.
   */
  public boolean matchs(TemplateAttribute[] attributes, LocalEncoder encoder) {
    for (int i = 0; i < attributes.length; i++) {
      if (isAttributeTypeSupported(attributes[i].getType())) {
        // verifica o atributo em questao
        Object ourValue = getAttribute(attributes[i].getType());
        // Template values are compared against the decoded value with equals, so both must decode
        // to the same Java type; byte values (an ID, an encoded name) are compared with the stored
        // bytes.
        if (attributes[i].getValue() instanceof byte[]) {
          // Compares against the raw stored bytes, not the decoded value; a null stored entry
          // never equals a non-null array.
          if (!Arrays.equals((byte[]) attributes[i].getValue(), (byte[]) this.attributes.get(attributes[i].getType().getCode()))) {
            return false;
          }
        } else if (attributes[i].getValue() != null) {
          if (!attributes[i].getValue().equals(ourValue)) {
            return false;
          }
        } else {
          // valor especificado e nulo -- implica buscar valor nulo para o atributo
          if (ourValue != null) {
            return false;
          }
        }
      } else {
        // nao suportado
        return false;
      }
    }
    return true;
  }

  public boolean isAttributeTypeSupported(AttributeType type) {
    return supportedTypes.contains(type);
  }

}
