/*
 * Models the three-way choice for elliptic-curve key parameters: explicit ECParameters, a
 * named-curve object identifier, or a NULL marker. A static tag map, filled once when the class
 * loads, maps each alternative's tags to its index, and every instance hands that map and _info to
 * the ASN1Choice base. Each setter stores its alternative under the matching index constant, the
 * is-methods compare which() with that index, and the getters cast whatever get_Object returns.
 */
package br.com.jalvalor.pkix.x509.alg.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/*
  <pre>
  ECPKParameters ::= CHOICE {
    ecParameters  ECParameters,
    namedCurve    OBJECT IDENTIFIER,
    implicitlyCA  NULL}
  </pre>
*/
public class EcpkParameters extends ASN1Choice {

  /**
   * These indices must match the ones passed to _fillTagMap in the static block below, since the
   * tag map uses them to tell the alternatives apart.
   */
  public static final int EC_PARAMETERS_INDEX = 0;

  public static final int NAMED_CURVE_INDEX = 1;

  public static final int IMPLICITLY_CA_INDEX = 2;

  /**
   * Every instance shares the same static tag map and element-info array.
   */
  public EcpkParameters() {
    super(tagMap64, _info);
  }

  public EcpkParameters setEcParameters(ECParameters ecParameters) {
    if (ecParameters == null)
      throw new IllegalArgumentException(StringTable.get(251446));
    set_Object(EC_PARAMETERS_INDEX, ecParameters);
    return this;
  }

  /**
   * The cast throws ClassCastException if a different alternative is held, so check isEcParameters
   * first; getNamedCurve and getImplicitlyCA follow the same rule.
   */
  public ECParameters getEcParameters() {
    return (ECParameters) get_Object();
  }

  public boolean isEcParameters() {
    return which() == EC_PARAMETERS_INDEX;
  }

  public EcpkParameters setNamedCurve(ASN1ObjectIdentifier namedCurve) {
    if (namedCurve == null)
      throw new IllegalArgumentException(StringTable.get(251410));
    // Stores a new identifier built from the argument's ID rather than the argument itself; the
    // array, string and base-plus-suffix overloads also construct a fresh identifier.
    set_Object(NAMED_CURVE_INDEX, new ASN1ObjectIdentifier(namedCurve.getID()));
    return this;
  }

  public EcpkParameters setNamedCurve(int[] namedCurve) {
    if (namedCurve == null)
      throw new IllegalArgumentException(StringTable.get(251410));
    set_Object(NAMED_CURVE_INDEX, new ASN1ObjectIdentifier(namedCurve));
    return this;
  }

  public EcpkParameters setNamedCurve(
      ASN1ObjectIdentifier baseID,
      int[] namedCurve) {
    if (baseID == null ||
        namedCurve == null)
      throw new IllegalArgumentException(StringTable.get(251410));
    set_Object(NAMED_CURVE_INDEX,
        new ASN1ObjectIdentifier(baseID, namedCurve));
    return this;
  }

  public EcpkParameters setNamedCurve(String namedCurve)
      throws NumberFormatException {
    if (namedCurve == null)
      throw new IllegalArgumentException(StringTable.get(251410));
    set_Object(NAMED_CURVE_INDEX, new ASN1ObjectIdentifier(namedCurve));
    return this;
  }

  public EcpkParameters setNamedCurve(
      ASN1ObjectIdentifier baseID,
      String namedCurve)
      throws NumberFormatException {
    if (baseID == null ||
        namedCurve == null)
      throw new IllegalArgumentException(StringTable.get(251410));
    set_Object(NAMED_CURVE_INDEX,
        new ASN1ObjectIdentifier(baseID, namedCurve));
    return this;
  }

  public ASN1ObjectIdentifier getNamedCurve() {
    return (ASN1ObjectIdentifier) get_Object();
  }

  public boolean isNamedCurve() {
    return which() == NAMED_CURVE_INDEX;
  }

  /**
   * Unlike setNamedCurve, this stores the caller's ASN1Null object directly.
   */
  public EcpkParameters setImplicitlyCA(ASN1Null implicitlyCA) {
    if (implicitlyCA == null)
      throw new IllegalArgumentException(StringTable.get(251372));
    set_Object(IMPLICITLY_CA_INDEX, implicitlyCA);
    return this;
  }

  public ASN1Null getImplicitlyCA() {
    return (ASN1Null) get_Object();
  }

  public boolean isImplicitlyCA() {
    return which() == IMPLICITLY_CA_INDEX;
  }

  public void accept(PKIX1Algorithms88Visitor visitor)
      throws VisitorException {
    visitor.visit(this);
  }

  /**
   * Declared before the static block so it already exists when _fillTagMap runs, because static
   * initializers execute in textual order.
   */
  private static TagMap tagMap64 = new TagMap();

  /**
   * One default entry per alternative, three in all, in the same order as the index constants.
   */
  public final static ASN1ChoiceElementInfo[] _info =
      new ASN1ChoiceElementInfo[] {
        new ASN1ChoiceElementInfo(),
        new ASN1ChoiceElementInfo(),
        new ASN1ChoiceElementInfo() };
  static {
    (new ECParameters())._fillTagMap(tagMap64, EC_PARAMETERS_INDEX);
    (new ASN1ObjectIdentifier())._fillTagMap(tagMap64, NAMED_CURVE_INDEX);
    (new ASN1Null())._fillTagMap(tagMap64, IMPLICITLY_CA_INDEX);
  }
}
