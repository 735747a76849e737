/*
 * Models the RC2-CBC parameter CHOICE. An instance holds either a bare IV or a version-and-IV
 * sequence, and set_Object stores the alternative's index, which which() reads back.
 */
package br.com.jalvalor.j128.rc2asn1;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * RC2-CBCParameter ::= CHOICE {
 *   iv IV,
 *   params SEQUENCE {
 *     version RC2Version,
 *     iv IV
 *   }
 * }
 * </pre>
 */
public class RC2CBCParameter extends ASN1Choice 
{

  /**
   * Alternative indices: each is the slot in _info, the index written into tagMap2 and the value
   * which() reports.
   */
  public static final int IV_INDEX = 0;

  public static final int PARAMS_INDEX = 1;

  private static TagMap tagMap2;

  public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

  /**
   * Runs once per class: each alternative writes its tags into the shared tagMap2 under its own
   * index, and every constructor passes this map and _info to ASN1Choice.
   */
  static 
  {
    tagMap2 = new TagMap();
    new IV()._fillTagMap(tagMap2, IV_INDEX);
    _info[IV_INDEX] = new ASN1ChoiceElementInfo();
    new RC2VersionParams()._fillTagMap(tagMap2, PARAMS_INDEX);
    _info[PARAMS_INDEX] = new ASN1ChoiceElementInfo();
  }

  public RC2CBCParameter() 
  {
    super(tagMap2, _info);
  }

  public RC2CBCParameter setIv(IV aIv) 
  {
    if (aIv == null)
    {
      throw new IllegalArgumentException("Valor nulo nao aceito em iv");
    }
    set_Object(IV_INDEX, aIv);
    return this;
  }

  /**
   * Casts whatever alternative is held, so check isIv first.
   */
  public IV getIv() 
  {
    return (IV) get_Object();
  }

  public boolean isIv() 
  {
    return which() == IV_INDEX;
  }

  public RC2CBCParameter setParams(RC2VersionParams aParams) 
  {
    if (aParams == null)
    {
      throw new IllegalArgumentException("Valor nulo nao aceito em params");
    }
    set_Object(PARAMS_INDEX, aParams);
    return this;
  }

  public RC2VersionParams getParams() 
  {
    return (RC2VersionParams) get_Object();
  }

  public boolean isParams() 
  {
    return which() == PARAMS_INDEX;
  }

  public void accept(RC2Visitor visitor) throws VisitorException 
  {
    visitor.visit(this);
  }

}
