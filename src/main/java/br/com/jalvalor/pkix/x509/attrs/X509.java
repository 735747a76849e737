/*
 * Resolves the Class objects of sixteen X.520 and domain component attribute types in this package
 * and keeps them in package-visible static fields. All loading happens once, in the static
 * initializer, when X509 is first initialized. Each lookup repeats the same steps in field
 * declaration order: read the field, load the class by its fully qualified name if the field is
 * empty, then store it. If any lookup fails, initialization of X509 itself fails.
 */
package br.com.jalvalor.pkix.x509.attrs;

/**
* Classe usada como representação das classes de atributos X509
* 
* 
*/
public class X509 {
    /**
     * The fields hold raw Class references with no initializer, so each starts as null. Only the
     * static block assigns them, and only code in this package can read them.
     */
    static Class domainComponentAttributeClass;
    static Class commonNameAttributeClass;
    static Class countryNameAttributeClass;
    static Class dnQualifierAttributeClass;
    static Class generationQualifierAttributeClass;
    static Class givenNameAttributeClass;
    static Class initialsAttributeClass;
    static Class localityNameAttributeClass;
    static Class nameAttributeClass;
    static Class organizationalUnitNameAttributeClass;
    static Class organizationNameAttributeClass;
    static Class pseudonymAttributeClass;
    static Class serialNumberAttributeClass;
    static Class stateOrProvinceNameAttributeClass;
    static Class surnameAttributeClass;
    static Class titleAttributeClass;

static {
// The block runs before any other code can touch these fields. Each field is therefore still null
// here and takes the loading branch, with cls reused as the working variable for every attribute.
Class cls = domainComponentAttributeClass;
if (cls == null) {
try {
	// The one-argument Class.forName loads the class through this class's loader and also
	// initializes it. Each attribute class's own static setup therefore runs while X509 is being
	// initialized.
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.DomainComponentAttribute");
} catch (ClassNotFoundException e) {
	// The checked exception becomes an Error, which a static initializer is allowed to throw. Only
	// the message is carried over, not the cause. X509 then fails to initialize, and later uses of
	// it also fail.
	throw new NoClassDefFoundError(e.getMessage());
}
domainComponentAttributeClass = cls;
}
cls.getName();
cls = commonNameAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520CommonNameAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
commonNameAttributeClass = cls;
}
cls.getName();
cls = countryNameAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520CountryNameAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
countryNameAttributeClass = cls;
}
cls.getName();
cls = dnQualifierAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520DNQualifierAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
dnQualifierAttributeClass = cls;
}
cls.getName();
cls = generationQualifierAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520GenerationQualifierAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
generationQualifierAttributeClass = cls;
}
cls.getName();
cls = givenNameAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520GivenNameAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
givenNameAttributeClass = cls;
}
cls.getName();
cls = initialsAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520InitialsAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
initialsAttributeClass = cls;
}
cls.getName();
cls = localityNameAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520LocalityNameAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
localityNameAttributeClass = cls;
}
cls.getName();
cls = nameAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520NameAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
nameAttributeClass = cls;
}
cls.getName();
cls = organizationalUnitNameAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520OrganizationalUnitNameAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
organizationalUnitNameAttributeClass = cls;
}
cls.getName();
cls = organizationNameAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520OrganizationNameAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
organizationNameAttributeClass = cls;
}
cls.getName();
cls = pseudonymAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520PseudonymAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
pseudonymAttributeClass = cls;
}
cls.getName();
cls = serialNumberAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520SerialNumberAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
serialNumberAttributeClass = cls;
}
cls.getName();
cls = stateOrProvinceNameAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520StateOrProvinceNameAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
stateOrProvinceNameAttributeClass = cls;
}
cls.getName();
cls = surnameAttributeClass;
if (cls == null) {
try {
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520SurnameAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
surnameAttributeClass = cls;
}
cls.getName();
cls = titleAttributeClass;
if (cls == null) {
try {
	// This is the last lookup. If an earlier class name is missing, the error is thrown before
	// this line, so none of the later fields are ever filled.
	cls = Class.forName("br.com.jalvalor.pkix.x509.attrs.X520TitleAttribute");
} catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
}
titleAttributeClass = cls;
}
cls.getName();
}
}
