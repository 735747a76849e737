package br.com.jalvalor.pkix.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.attrs.X520CommonNameAttribute;
import br.com.jalvalor.pkix.x509.attrs.X520OrganizationNameAttribute;
import br.com.jalvalor.pkix.x509.attrs.X520OrganizationalUnitNameAttribute;
import br.com.jalvalor.pkix.x509.attrs.X520PseudonymAttribute;
import br.com.jalvalor.pkix.x509.attrs.X520StateOrProvinceNameAttribute;
import br.com.jalvalor.pkix.x509.attrs.X520SurnameAttribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;
import br.com.jalvalor.pkix.x509.exp.asn1.Extension;
import br.com.jalvalor.pkix.x509.imp.X509DNSName;
import br.com.jalvalor.pkix.x509.imp.asn1.BasicConstraints;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralSubtree;
import br.com.jalvalor.test.LicenseGate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.CertificateExpiredException;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

import org.junit.Rule;
import org.junit.Test;

/**
 * Reading and building certificates. X509CertificateImpl names the public key algorithm when it
 * reads a DER certificate, and maps the signature algorithm when one is set, through the
 * algorithm map and OID texts behind the string table; the steps before them are tested here.
 */
public class X509CertificateImplTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void readsDerCertificateUpToThePublicKeyAlgorithm() throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		byte[] der = PkiFixtures.certificate("CN=Root,O=Test,C=BR", "CN=Leaf,O=Test,C=BR", 7, keys.getPublic(),
				keys.getPrivate(), PkiFixtures.days(-1), PkiFixtures.days(30), null);

		// the ASN.1 certificate reads and writes back byte for byte
		Certificate asn1 = new Certificate();
		asn1.decode(der);
		assertArrayEquals(der, asn1.getBytes());
		assertEquals(BigInteger.valueOf(7), asn1.getTbsCertificate().getSerialNumber().getValue());

		// the names read through X509Principal, equal to the same name built from its encoding
		X509Principal subject = new X509Principal(asn1.getTbsCertificate().getSubject());
		assertEquals(3, subject.getComponents().length);
		assertEquals(subject, new X509Principal(new X500Principal("CN=Leaf,O=Test,C=BR")));
		assertTrue(!subject.equals(new X509Principal(asn1.getTbsCertificate().getIssuer())));
	}

	@Test
	public void readsNamesWithUnknownAndOidNamedAttributes() throws Exception {
		// an attribute of unknown type is kept as the hex of its encoded value, and read back
		X509Principal name = new X509Principal(new X500Principal("1.2.3.4=#0c024142,CN=Leaf").getEncoded());
		X509Principal.NameComponent unknown = null;
		for (X509Principal.NameComponent c : name.getComponents()) {
			if (new ASN1ObjectIdentifier("1.2.3.4").toString().equals(c.getOid())) {
				unknown = c;
			}
		}
		assertEquals("c024142", name.getFirst(unknown));
		assertArrayEquals(new String[] { "c024142" }, name.getAll(unknown));

		// naming a standard attribute by its OID leaves the built-in component registered for it
		X509Principal.NameComponent.getInstance(X509Principal.COMMON_NAME.getOid());
		assertTrue(Arrays.asList(X509Principal.getRegisteredComponents()).contains(X509Principal.COMMON_NAME));
	}

	@Test
	public void dottedOidValueIsReadAsHexOrRefused() throws Exception {
		// RFC 4514: '#' and the hex of the value's BER encoding, here a UTF8String "AB"
		assertArrayEquals(new X500Principal("1.2.3.5=#0c024142").getEncoded(),
				new X509Principal("1.2.3.5=#0c024142").getEncoded());
		// text that is not hex is refused while the name is parsed
		try {
			new X509Principal("1.2.3.5=Leaf").getEncoded();
			fail("text accepted as the hex value of a dotted OID");
		} catch (X509Exception e) {
			// expected
		}
	}

	@Test
	public void decodingExtensionsLeavesTheCriticalDefaultAlone() throws Exception {
		byte[] plain = PkiFixtures.extension("1.2.3.4", false, new ASN1Null()).getBytes();
		byte[] critical = PkiFixtures.extension("1.2.3.4", true, new ASN1Null()).getBytes();
		Extension reused = new Extension();
		reused.decode(plain);
		reused.decode(critical);
		assertTrue(reused.getCritical().getValue());

		Extension other = new Extension();
		other.decode(plain);
		assertFalse(other.getCritical().getValue());
		assertArrayEquals(plain, other.getBytes());
	}

	@Test
	public void nameAttributesKeepTheirStringTypes() throws Exception {
		X509Attribute[] built = { new X520CommonNameAttribute("Leaf", X520CommonNameAttribute.PRINTABLE_STRING),
				new X520OrganizationNameAttribute("Test", X520OrganizationNameAttribute.UTF8_STRING),
				new X520OrganizationalUnitNameAttribute("Unit", X520OrganizationalUnitNameAttribute.BMP_STRING),
				new X520PseudonymAttribute("Nick", X520PseudonymAttribute.PRINTABLE_STRING),
				new X520StateOrProvinceNameAttribute("SP", X520StateOrProvinceNameAttribute.UTF8_STRING),
				new X520SurnameAttribute("Silva", X520SurnameAttribute.PRINTABLE_STRING) };
		for (X509Attribute attribute : built) {
			byte[] der = attribute.getAttribute().getBytes();
			assertArrayEquals(der, decoded(attribute.getClass(), der).getAttribute().getBytes());
		}

		// a UniversalString holds UCS-4, four big-endian bytes a character
		byte[] der = new X520OrganizationNameAttribute("S\u00e3o", X520OrganizationNameAttribute.UNIVERSAL_STRING)
				.getAttribute().getBytes();
		byte[] ucs4 = "S\u00e3o".getBytes("UTF-32BE");
		assertArrayEquals(ucs4, Arrays.copyOfRange(der, der.length - ucs4.length, der.length));
		assertEquals("S\u00e3o",
				((X520OrganizationNameAttribute) decoded(X520OrganizationNameAttribute.class, der)).getOrganizationName());
	}

	static X509Attribute decoded(Class type, byte[] der) throws Exception {
		Attribute read = new Attribute();
		read.decode(der);
		X509Attribute attribute = (X509Attribute) type.newInstance();
		attribute.decodeValues(read.getValues());
		return attribute;
	}

	@Test
	public void rejectsTruncatedCertificate() throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		byte[] der = PkiFixtures.certificate("CN=Root", "CN=Root", 1, keys.getPublic(), keys.getPrivate(),
				PkiFixtures.days(-1), PkiFixtures.days(1), null);
		try {
			new X509CertificateImpl(Arrays.copyOf(der, der.length - 40));
			fail("truncated certificate accepted");
		} catch (X509Exception e) {
			assertTrue(e.getCause() instanceof DecodingException);
		}
	}

	@Test
	public void buildsCertificateFieldsAndChecksThem() throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		X509CertificateImpl cert = PkiFixtures.built("CN=Root", "CN=Leaf", 9, keys.getPublic(), new byte[] { 1 },
				null, false, PkiFixtures.days(-20), PkiFixtures.days(-10));
		assertEquals(BigInteger.valueOf(9), cert.getSerialNumber());
		assertEquals(new X509Principal(new X500Principal("CN=Leaf")), cert.getSubjectDN());
		assertEquals(keys.getPublic(), cert.getPublicKey());
		assertEquals(-1, cert.getBasicConstraints());

		try {
			cert.checkValidity();
			fail("expired certificate passed");
		} catch (CertificateExpiredException e) {
			// expected
		}
		cert.checkValidity(PkiFixtures.days(-15));

		try {
			cert.setSerialNumber(BigInteger.valueOf(-1));
			fail("negative serial accepted");
		} catch (X509Exception e) {
			// expected
		}
		try {
			cert.setIssuer(new X509Principal());
			fail("empty issuer accepted");
		} catch (X509Exception e) {
			// expected
		}
	}

	@Test
	public void basicConstraintsReusedForDecodingLeaveTheDefaultAlone() throws Exception {
		byte[] ca = new BasicConstraints().setCA(true).getBytes();
		// decoded first without ca, then with ca set
		BasicConstraints reused = new BasicConstraints();
		reused.decode(new BasicConstraints().getBytes());
		reused.decode(ca);
		assertTrue(reused.getCA().getValue());
		// a new CA's basic constraints still carry the flag
		assertArrayEquals(ca, new BasicConstraints().setCA(true).getBytes());
	}

	@Test
	public void generalSubtreeReusedForDecodingLeavesTheDefaultAlone() throws Exception {
		GeneralName name = new X509DNSName("example.com.br").getGeneralName();
		byte[] one = new GeneralSubtree().setBase(name).setMinimum(1).getBytes();
		// decoded first without a minimum, then with one
		GeneralSubtree reused = new GeneralSubtree();
		reused.decode(new GeneralSubtree().setBase(name).getBytes());
		reused.decode(one);
		// a new subtree with that minimum still writes it
		assertArrayEquals(one, new GeneralSubtree().setBase(name).setMinimum(1).getBytes());
	}
}
