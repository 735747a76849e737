package br.com.jalvalor.pkix.x509;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;
import br.com.jalvalor.pkix.x509.exp.asn1.Extension;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.RevokedCertificates;
import br.com.jalvalor.pkix.x509.exp.asn1.RevokedCertificatesElement;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;
import br.com.jalvalor.pkix.x509.exp.asn1.TBSCertList;
import br.com.jalvalor.pkix.x509.exp.asn1.TBSCertificate;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;
import br.com.jalvalor.pkix.x509.exp.asn1.Validity;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.x500.X500Principal;

/**
 * Test data made by the tests: RSA keys from the JDK, certificates and CRLs encoded with the SDK's
 * ASN.1 classes and signed with the JDK's SHA256withRSA (the OIDs are given here, since the SDK's
 * own algorithm and OID names stand behind the string table).
 */
public final class PkiFixtures {

	/**
	 * The OID of SHA256withRSA, the algorithm sign() uses. Both AlgorithmIdentifiers name it, so
	 * the signature matches its declared algorithm.
	 */
	public static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";

	/**
	 * Milliseconds in a day, 86,400,000. Keeping it long stops n * DAY from overflowing int: 30
	 * days is 2,592,000,000, which is over Integer.MAX_VALUE.
	 */
	public static final long DAY = 24L * 3600 * 1000;

	private PkiFixtures() {
	}

	public static KeyPair rsa() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// Every call makes a fresh pair, so keys from separate calls are never shared.
		g.initialize(1024);
		return g.generateKeyPair();
	}

	public static Date days(int n) {
		// A negative n gives a past date. The base is the clock at the time of the call.
		return new Date(System.currentTimeMillis() + n * DAY);
	}

	public static Name name(String dn) throws Exception {
		Name n = new Name();
		// The name is read from the JDK's DER for the DN, so its RDN order and string types are
		// the ones X500Principal produces.
		n.decode(new X500Principal(dn).getEncoded());
		return n;
	}

	static AlgorithmIdentifier sha256WithRsa() throws Exception {
		AlgorithmIdentifier a = new AlgorithmIdentifier();
		a.setAlgorithm(SHA256_WITH_RSA);
		// Parameters are an explicit NULL, as RSA signature algorithm identifiers carry.
		a.setParameters(new ASN1Null());
		return a;
	}

	static Time time(Date d) {
		Time t = new Time();
		// Always UTCTime, whose two-digit year only covers 1950 through 2049.
		t.setUtcTime(new ASN1UTCTime(d));
		return t;
	}

	public static Extension extension(String oid, boolean critical, ASN1Object value) throws Exception {
		Extension e = new Extension();
		e.setExtnID(oid);
		e.setCritical(critical);
		// extnValue holds the DER of value as octets.
		e.setExtnValue(value.getBytes());
		return e;
	}

	static byte[] sign(PrivateKey key, byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key);
		s.update(data);
		return s.sign();
	}

	/** A DER certificate, version 3, signed by the given key. */
	public static byte[] certificate(String issuer, String subject, long serial, PublicKey key,
			PrivateKey signer, Date notBefore, Date notAfter, Extension[] extensions) throws Exception {
		TBSCertificate tbs = new TBSCertificate();
		// Version numbers start at 0, so 2 encodes X.509 v3.
		tbs.setVersion(2);
		tbs.setSerialNumber(serial);
		tbs.setSignature(sha256WithRsa());
		tbs.setIssuer(name(issuer));
		Validity v = new Validity();
		v.setNotBefore(time(notBefore));
		v.setNotAfter(time(notAfter));
		tbs.setValidity(v);
		tbs.setSubject(name(subject));
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo();
		// Copied from the key's X.509 SubjectPublicKeyInfo encoding.
		spki.decode(key.getEncoded());
		tbs.setSubjectPublicKeyInfo(spki);
		// A null or empty array leaves the extensions field out entirely.
		if (extensions != null && extensions.length > 0) {
			Extensions exts = new Extensions();
			for (int i = 0; i < extensions.length; i++) {
				exts.add(extensions[i]);
			}
			tbs.setExtensions(exts);
		}
		br.com.jalvalor.pkix.x509.exp.asn1.Certificate c = new br.com.jalvalor.pkix.x509.exp.asn1.Certificate();
		c.setTbsCertificate(tbs);
		c.setSignatureAlgorithm(sha256WithRsa());
		// The signature covers the TBS DER as it is at this line, so tbs must not change
		// afterwards.
		c.setSignature(new CommomBitString(sign(signer, tbs.getBytes())));
		return c.getBytes();
	}

	/** A DER CRL, version 2, with the given serial numbers revoked yesterday; nextUpdate may be null. */
	public static byte[] crl(String issuer, PrivateKey signer, Date thisUpdate, Date nextUpdate,
			long[] revoked) throws Exception {
		TBSCertList tbs = new TBSCertList();
		// 1 encodes a v2 CRL.
		tbs.setVersion(1);
		tbs.setSignature(sha256WithRsa());
		tbs.setIssuer(name(issuer));
		tbs.setThisUpdate(time(thisUpdate));
		// nextUpdate is optional. When it is null the field is left out.
		if (nextUpdate != null) {
			tbs.setNextUpdate(time(nextUpdate));
		}
		// revoked must not be null. An empty array leaves the revoked list out.
		if (revoked.length > 0) {
			RevokedCertificates rc = new RevokedCertificates();
			for (int i = 0; i < revoked.length; i++) {
				RevokedCertificatesElement e = new RevokedCertificatesElement();
				e.setUserCertificate(revoked[i]);
				// Every entry is dated a day before the call.
				e.setRevocationDate(time(days(-1)));
				rc.add(e);
			}
			tbs.setRevokedCertificates(rc);
		}
		CertificateList crl = new CertificateList();
		crl.setTbsCertList(tbs);
		crl.setSignatureAlgorithm(sha256WithRsa());
		crl.setSignature(new CommomBitString(sign(signer, tbs.getBytes())));
		return crl.getBytes();
	}

	/**
	 * An unsigned certificate built in memory with the SDK's certificate class, with a subject key
	 * id, an authority key id (when issuerKeyId is not null) and basic constraints.
	 */
	public static X509CertificateImpl built(String issuer, String subject, long serial, PublicKey key,
			byte[] keyId, byte[] issuerKeyId, boolean ca, Date notBefore, Date notAfter) throws Exception {
		X509CertificateImpl cert = new X509CertificateImpl();
		cert.setSerialNumber(BigInteger.valueOf(serial));
		cert.setIssuer(new X500Principal(issuer));
		cert.setSubject(new X500Principal(subject));
		cert.setPublicKey(key);
		cert.setNotBefore(notBefore);
		cert.setNotAfter(notAfter);
		X509Extensions exts = new X509Extensions();
		exts.addExtension(new X509SubjectKeyIdentifierExtension(keyId, false));
		if (issuerKeyId != null) {
			exts.addExtension(new X509AuthorityKeyIdentifierExtension(issuerKeyId, false));
		}
		exts.addExtension(new X509BasicConstraintsExtension(ca, null, true));
		cert.setExtensions(exts);
		return cert;
	}

	/**
	 * Starts an HTTP server on loopback that serves the CRL at /root.crl and counts the requests.
	 */
	public static HttpServer serveCrl(final byte[] crl, final AtomicInteger requests) throws IOException {
		// Port 0 binds a free port on loopback. A backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/root.crl", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.incrementAndGet();
				// A positive length sends a fixed Content-Length body.
				exchange.sendResponseHeaders(200, crl.length);
				OutputStream out = exchange.getResponseBody();
				out.write(crl);
				// Closing the body stream ends the exchange.
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static URI crlUri(HttpServer server) {
		// The port is read back from the bound socket because 0 was asked for. The path must match
		// the context "/root.crl".
		return URI.create("http://localhost:" + server.getAddress().getPort() + "/root.crl");
	}
}
