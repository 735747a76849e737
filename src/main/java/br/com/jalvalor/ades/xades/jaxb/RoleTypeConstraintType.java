package br.com.jalvalor.ades.xades.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An object identifier that names an accepted role (attribute) type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoleTypeConstraintType", propOrder = {})
public class RoleTypeConstraintType extends ObjectIdentifierType {



}
