/*
 * Sample programs that each build one XAdES structure, write it into a fresh DOM document with
 * appendElement, and print the serialized XML; main2 through main9 then decode the document's
 * first child into a new, empty instance and print its fields to show the round trip. Only main is
 * the JVM entry point; main2 to main10 share its signature but run only when something calls them.
 * main6, main7 and main8 first register a license and the J128 provider, then load every file of a
 * directory through readCertificate or readCrl. main10 uses plain DOM calls instead of XAdES
 * types.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import Strings.StringDecoder;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.xmldsig.XMLSigner;
import br.com.jalvalor.sdk.xmldsig.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XadesSamples {
    /**
     * Loads a certificate file into one byte array, sized by the stream's available() count and
     * filled by a single read call, and passes those raw bytes to X509CertificateImpl to parse.
     */
    private static X509CertificateImpl readCertificate(File input)
            throws Exception {

        FileInputStream in = new FileInputStream(input);
        byte[] certificate = new byte[in.available()];
        in.read(certificate);
        in.close();

        return new X509CertificateImpl(certificate);
    }

    /**
     * Same loading steps as readCertificate, but the bytes are parsed as a CRL by X509CRLImpl.
     */
    private static X509CRLImpl readCrl(File input)
            throws Exception {

        FileInputStream in = new FileInputStream(input);
        byte[] crl = new byte[in.available()];
        in.read(crl);
        in.close();

        return new X509CRLImpl(crl);
    }

    public static void main(String[] args) throws Exception {

        // Builds the full QualifyingProperties tree bottom-up: signed properties hold a signature
        // part and a data-object part, and unsigned properties hold an unsigned signature part.
        QualifyingProperties qualifyingProperties =
                new QualifyingProperties();

        SignedProperties signedProperties = new SignedProperties();

        SignedSignatureProperties signedSignatureProperties =
                new SignedSignatureProperties();

        Document doc = XMLUtil.createXMLDocument();

        // Each SigningTime takes its own new Date(), so the three times can differ by a few
        // milliseconds.
        signedSignatureProperties.addProperty(new SigningTime(new Date()));

        signedProperties.setSignedSignatureProperties(signedSignatureProperties);

        SignedDataObjectProperties signedDataObjectProperties =
                new SignedDataObjectProperties();

        signedDataObjectProperties.addProperty(new SigningTime(new Date()));

        signedProperties.setSignedDataObjectProperties(signedDataObjectProperties);

        qualifyingProperties.setSignedProperties(signedProperties);

        UnsignedProperties unsignedProperties =
                new UnsignedProperties();

        UnsignedSignatureProperties unsignedSignatureProperties =
                new UnsignedSignatureProperties();

        unsignedSignatureProperties.addProperty(new SigningTime(new Date()));

        unsignedProperties.setUnsignedSignatureProperties(unsignedSignatureProperties);

        qualifyingProperties.setUnSignedProperties(unsignedProperties);

        // The whole tree, signed and unsigned parts, is written into doc here, and doc is not
        // rebuilt afterwards, so the three prints below show how the later calls change the same
        // document.
        qualifyingProperties.appendElement(doc);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        // Called between two prints of the same document so the output shows what removing the
        // unsigned part does to XML that was already appended.
        qualifyingProperties.removeUnSignedProperties();
        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        qualifyingProperties.appendUnsignedElement();
        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));
    }

    public static void main2(String[] args) throws Exception{
        String s = StringDecoder.decode(155156);
        // getBytes uses the platform default charset, so the digest computed below can differ
        // between systems with different default encodings.
        byte[] h = s.getBytes();

        java.security.MessageDigest digest =
                java.security.MessageDigest.getInstance(StringDecoder.decode(18547));

        byte[] digestValue = digest.digest(h);

        SigPolicyHash sigPolicyHash =
                new SigPolicyHash(StringDecoder.decode(155170),digestValue);

        Document doc = XMLUtil.createXMLDocument();

        sigPolicyHash.appendElement(doc);
        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        // The document was empty before appendElement, so its first child is the element just
        // written.
        Node docElement = doc.getFirstChild();

        // The no-argument instance starts empty and gets its method and digest only from
        // decodeElement.
        SigPolicyHash decodedhash = new SigPolicyHash();
        decodedhash.decodeElement(docElement);

        System.out.println(StringDecoder.decode(155209) + decodedhash.getDigestMethod());

        // Base64 output comes back as bytes and is turned into a String with the default charset
        // for printing.
        System.out.println(StringDecoder.decode(155221) + new String(Base64.base64Encode(decodedhash.getDigestValue())));
    }

    public static void main3(String[] args) throws Exception{
        String sigpolicy = StringDecoder.decode(155233);
        // The cast fixes at compile time which constructor the null qualifier goes to.
        SigPolicyId sigPolicyId =
                new SigPolicyId(sigpolicy, (Identifier.Qualifier) null);

        // Same input and algorithm as main2, so the policy hash here carries the same digest
        // bytes.
        String s = StringDecoder.decode(155156);
        byte[] h = s.getBytes();

        java.security.MessageDigest digest =
                java.security.MessageDigest.getInstance(StringDecoder.decode(18547));

        byte[] digestValue = digest.digest(h);

        SigPolicyHash sigPolicyHash =
                new SigPolicyHash(StringDecoder.decode(155170),digestValue);

        SigPolicyQualifier qualifier =
                new SigPolicyQualifier(StringDecoder.decode(155247));

        SigPolicyQualifiers qualifiers =
                new SigPolicyQualifiers();

        qualifiers.addQualifier(qualifier);

        // SignaturePolicyId groups the policy id, its hash and the qualifier list into one unit,
        // which SignaturePolicyIdentifier then wraps.
        SignaturePolicyId policyId =
                new SignaturePolicyId(sigPolicyId,sigPolicyHash,qualifiers);

        SignaturePolicyIdentifier policyIdentifier =
                new SignaturePolicyIdentifier();

        policyIdentifier.setSignaturePolicyId(policyId);

        Document doc = XMLUtil.createXMLDocument();

        policyIdentifier.appendElement(doc);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        Node docElement = doc.getFirstChild();
        SignaturePolicyIdentifier decodedPolicy =
                new SignaturePolicyIdentifier();

        decodedPolicy.decodeElement(docElement);

        // A decoded identifier holds either an implied policy or an explicit SignaturePolicyId;
        // only the explicit case has id, hash and qualifiers to print.
        if (decodedPolicy.isSignaturePolicyImplied()) {
            System.out.println(StringDecoder.decode(-27114));
        } else {
            SignaturePolicyId policy = decodedPolicy.getSignaturePolicyId();

            SigPolicyId id = policy.getSigPolicyId();
            System.out.println(StringDecoder.decode(155299) + id.getIdentifier().getId());

            SigPolicyHash hash = policy.getSigPolicyHash();
            System.out.println(StringDecoder.decode(155209) + hash.getDigestMethod());
            System.out.println(StringDecoder.decode(155221) + new String(Base64.base64Encode(hash.getDigestValue())));
            SigPolicyQualifier[] qtfs =
                    policy.getSigPolicyQualifiers().getQualifiers();

            // The qualifier array is checked for null, so a policy decoded without qualifiers
            // prints nothing here; each one present prints its index followed by its URI.
            if (qtfs != null) {
                for (int i = 0; i < qtfs.length; i++) {
                    System.out.println(StringDecoder.decode(155310) + i + StringDecoder.decode(155315) +
                            qtfs[i].getSPURI().getURI());
                }
            }
        }

    }

    public static void main4(String[] args) throws Exception{
        // Builds a commitment indication with a type id, one object reference and three
        // qualifiers, then decodes it back.
        CommitmentTypeIndication indication =
                new CommitmentTypeIndication();

        CommitmentTypeId commitmentid =
                new CommitmentTypeId(StringDecoder.decode(155319));

        indication.setCommitmentTypeId(commitmentid);

        ObjectReference objReference =
                new ObjectReference(StringDecoder.decode(155335));

        indication.setObjectReference(objReference);

        CommitmentTypeQualifiers commitmentQualifiers =
                new CommitmentTypeQualifiers();

        // The three qualifiers are added in this order and printed below with their indexes, so
        // the output shows whether decoding kept the order.
        commitmentQualifiers.addQualifier(new CommitmentTypeQualifier(StringDecoder.decode(155354)));
        commitmentQualifiers.addQualifier(new CommitmentTypeQualifier(StringDecoder.decode(155366)));
        commitmentQualifiers.addQualifier(new CommitmentTypeQualifier(StringDecoder.decode(155378)));

        indication.setCommitmentTypeQualifiers(commitmentQualifiers);

        Document doc = XMLUtil.createXMLDocument();

        indication.appendElement(doc);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        Node docElement = doc.getFirstChild();

        CommitmentTypeIndication decodeIndication =
                new CommitmentTypeIndication();

        decodeIndication.decodeElement(docElement);

        System.out.println(StringDecoder.decode(155390) + decodeIndication.getCommitmentTypeId().getCommitmentTypeId());
        // The two branches mirror the two things an indication can point at; the object built
        // above set only an ObjectReference.
        if (decodeIndication.getAllSignedDataObjects() != null) {
            System.out.println(StringDecoder.decode(-27209));
        } else {
            objReference = decodeIndication.getObjectReference();
            System.out.println(StringDecoder.decode(155409) + objReference.getReferenceURI());
        }

        CommitmentTypeQualifier[] all =
                decodeIndication.getCommitmentTypeQualifiers().getQualifiers();
        int i = 0;
        // The null check in the loop condition means a decoded indication with no qualifiers
        // prints no qualifier lines.
        while (all != null && i < all.length) {
            System.out.println(StringDecoder.decode(155427) + i + StringDecoder.decode(155315) +
                    all[i].getQualifier());
            i++;
        }
    }

    /**
     * Round-trips a TimeStamp with three HashDataInfo URIs and an XML timestamp.
     */
    public static void main5(String[] args) throws Exception{
        TimeStamp stp =
                new TimeStamp();

        stp.addHashDataInfo(new HashDataInfo(StringDecoder.decode(155438)));
        stp.addHashDataInfo(new HashDataInfo(StringDecoder.decode(155444)));
        stp.addHashDataInfo(new HashDataInfo(StringDecoder.decode(155450)));

        stp.setXMLTimeStamp(new XMLTimeStamp(StringDecoder.decode(155456)));

        Document doc = XMLUtil.createXMLDocument();

        stp.appendElement(doc);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        Node docElement = doc.getFirstChild();

        TimeStamp decode = new TimeStamp();

        decode.decodeElement(docElement);

        // The decoded list should hold the three URIs added above, printed with indexes 0 to 2.
        HashDataInfo[] hashes = decode.getHashDataInfoList();

        int i = 0;
        for (i = 0; i < hashes.length; i++) {
            System.out.println(StringDecoder.decode(155466) + i + StringDecoder.decode(155315) + hashes[i].getURI());
        }

        // The encapsulated form is checked first; its PKI bytes are printed as Base64, while the
        // XML form prints its timestamp value directly.
        if (decode.getEncapsulatedTimeStamp() != null) {
            System.out.println(StringDecoder.decode(155480) + new String(Base64.base64Encode(decode.getEncapsulatedTimeStamp().getPkiData())));
        } else if (decode.getXMLTimeStamp() != null) {
            System.out.println(StringDecoder.decode(155504) + decode.getXMLTimeStamp().getTimeStamp());
        }
    }

    public static void main6(String[] args) throws Exception{
        // The license and the J128 provider are registered before any certificate is read or
        // digested.
        br.com.jalvalor.license.License.addLicense(
            StringDecoder.decode(-24966), "LICENSE_KEY_PLACEHOLDER");

        java.security.Security.addProvider(new J128());

        SigningCertificate sigcert = new SigningCertificate();

        // File.listFiles gives no order guarantee, so the order of certificates in the output can
        // vary between systems.
        File[] arq = (new File(StringDecoder.decode(155519))).listFiles();

        for (int i = 0; i < arq.length; i++) {
            // Each certificate is added with whatever algorithm XMLSigner.getDigestAlgorithm
            // returns for a null argument, so every entry uses the same digest method.
            sigcert.addCertificate(readCertificate(arq[i]), XMLSigner.getDigestAlgorithm(null));
        }

        Document doc = XMLUtil.createXMLDocument();

        sigcert.appendElement(doc);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        Node docElement = doc.getFirstChild();

        SigningCertificate sigcert2 = new SigningCertificate();

        sigcert2.decodeElement(docElement);

        // The zero-length array argument makes toArray return a Cert[] sized to the list.
        Cert[] certs = (Cert[]) sigcert2.getCertList().toArray(new Cert[0]);

        System.out.println(StringDecoder.decode(155535) + certs.length);
        // For each decoded Cert this prints the digest method, the Base64 digest value, and the
        // issuer and serial number taken from its IssuerSerial.
        for (int i = 0; i < certs.length; i++) {
            Cert cert = certs[i];
            System.out.println(StringDecoder.decode(155553) + i + StringDecoder.decode(12195));
            System.out.println(StringDecoder.decode(155559) +
                    cert.getCertDigest().getDigestMethod());
            System.out.println(StringDecoder.decode(155577) +
                    new String(Base64.base64Encode(cert.getCertDigest().
                            getDigestValue())));

            System.out.println(StringDecoder.decode(155594) +
                    cert.getIssuerSerial().getIssuer());
            System.out.println(StringDecoder.decode(155614) +
                    cert.getIssuerSerial().getSerialNumber().toString());
        }
    }

    public static void main7(String[] args) throws Exception {
        br.com.jalvalor.license.License.addLicense(
            StringDecoder.decode(-24966), "LICENSE_KEY_PLACEHOLDER");

        java.security.Security.addProvider(new J128());

        CompleteCertificateRefs certRefs = new CompleteCertificateRefs();

        certRefs.setId(StringDecoder.decode(155636));

        File[] arq = (new File(StringDecoder.decode(155519))).listFiles();

        CertRefs refs = new CertRefs();

        for (int i = 0; i < arq.length; i++) {
            refs.addCertificate(readCertificate(arq[i]), XMLSigner.getDigestAlgorithm(null));
        }

        // All certificates go into one CertRefs, which is added to the container as a single
        // group.
        certRefs.addCertRefs(refs);

        Document doc = XMLUtil.createXMLDocument();

        certRefs.appendElement(doc);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        Node docElement = doc.getFirstChild();

        CompleteCertificateRefs certRefs2 = new CompleteCertificateRefs();
        certRefs2.decodeElement(docElement);

        System.out.println(StringDecoder.decode(155652) + certRefs2.getId());
        // The single CertRefs is wrapped in a one-element array, and only index 0 is read.
        CertRefs[] certRefs2rray = { certRefs2.getCertRefsList() };
        Cert[] certs = (Cert[]) certRefs2rray[0].getCertList().toArray(new Cert[0]);

        System.out.println(StringDecoder.decode(155535) + certs.length);
        for (int i = 0; i < certs.length; i++) {
            Cert cert = certs[i];
            System.out.println(StringDecoder.decode(155553) + i + StringDecoder.decode(12195));
            System.out.println(StringDecoder.decode(155559) +
                    cert.getCertDigest().getDigestMethod());
            System.out.println(StringDecoder.decode(155577) +
                    new String(Base64.base64Encode(cert.getCertDigest().
                            getDigestValue())));

            System.out.println(StringDecoder.decode(155594) +
                    cert.getIssuerSerial().getIssuer());
            System.out.println(StringDecoder.decode(155614) +
                    cert.getIssuerSerial().getSerialNumber().toString());
        }
    }

    public static void main8(String[] args) throws Exception{
        br.com.jalvalor.license.License.addLicense(
            StringDecoder.decode(-24966), "LICENSE_KEY_PLACEHOLDER");

        java.security.Security.addProvider(new J128());

        CompleteRevocationRefs crlRefs = new CompleteRevocationRefs();

        crlRefs.setId(StringDecoder.decode(155636));

        // The directory's files are read as CRLs rather than certificates; each one becomes a
        // CRLRef below.
        File[] arq = (new File(StringDecoder.decode(155657))).listFiles();

        CRLRefs ref = new CRLRefs();

        for (int i = 0; i < arq.length; i++) {
            // The second argument is a decoded prefix followed by the loop index, so the third
            // file gets the prefix plus "2"; the third argument is always null.
            ref.addCrl(readCrl(arq[i]),StringDecoder.decode(155672) + i, null);
        }

        crlRefs.setCRLRefs(ref);

        Document doc = XMLUtil.createXMLDocument();

        crlRefs.appendElement(doc);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        Node docElement = doc.getFirstChild();

        CompleteRevocationRefs crlRefs2 = new CompleteRevocationRefs();
        crlRefs2.decodeElement(docElement);

        System.out.println(StringDecoder.decode(155652) + crlRefs2.getId());
        CRLRefs crlrefs2rray = crlRefs2.getCRLRefs();
        // Same typed toArray step as for certificates, giving a CRLRef[] sized to the list.
        CRLRef[] certs = (CRLRef[]) crlrefs2rray.getCRLRefList().toArray(new CRLRef[0]);

        System.out.println(StringDecoder.decode(155677) + certs.length);
        // For each CRL this prints its digest method and Base64 value, then the issuer, CRL
        // number, issue time and URI from its CRLIdentifier.
        for (int i = 0; i < certs.length; i++) {
            CRLRef cert = certs[i];
            System.out.println(StringDecoder.decode(155694) + i + StringDecoder.decode(12195));
            System.out.println(StringDecoder.decode(155559) +
                    cert.getDigestAlgAndValue().getDigestMethod());
            System.out.println(StringDecoder.decode(155577) +
                    new String(Base64.base64Encode(
                            cert.getDigestAlgAndValue().
                            getDigestValue())));

            System.out.println(StringDecoder.decode(155699) +
                    cert.getCRLIdentifier().getIssuer());
            System.out.println(StringDecoder.decode(155711) +
                    cert.getCRLIdentifier().getCrlNumber().toString());
            System.out.println(StringDecoder.decode(155726) +
                    cert.getCRLIdentifier().getIssueTime());
            System.out.println(StringDecoder.decode(155741) +
                    cert.getCRLIdentifier().getURI());
        }
    }

    public static void main9(String[] args) throws Exception{
        // All four place fields come from decoded strings; the decoded copy is printed through the
        // four getters in the order city, state or province, country, postal code.
        SignatureProductionPlace prodPlace =
                new SignatureProductionPlace(StringDecoder.decode(155750),StringDecoder.decode(153258),
                StringDecoder.decode(155759),StringDecoder.decode(-26704));

        Document doc = XMLUtil.createXMLDocument();

        prodPlace.appendElement(doc);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        Node docElement = doc.getFirstChild();

        SignatureProductionPlace decodePlace = new SignatureProductionPlace();

        decodePlace.decodeElement(docElement);

        System.out.println(StringDecoder.decode(155768) + decodePlace.getCity());
        System.out.println(StringDecoder.decode(155775) + decodePlace.getStateOrProvince());
        System.out.println(StringDecoder.decode(155793) + decodePlace.getCountryName());
        System.out.println(StringDecoder.decode(155807) + decodePlace.getPostalCode());
    }

    public static void main10(String[] args) throws Exception {
        Document doc = XMLUtil.createXMLDocument();

        // Builds a small tree by hand with one root element and two child elements, each holding
        // one text node, without using any XAdES type.
        Element user = doc.createElement(StringDecoder.decode(149482));

        Element userName = doc.createElement(StringDecoder.decode(155820));
        userName.appendChild(doc.createTextNode(StringDecoder.decode(155832)));
        user.appendChild(userName);

        Element userPassword = doc.createElement(StringDecoder.decode(155840));
        userPassword.appendChild(doc.createTextNode(StringDecoder.decode(155852)));
        user.appendChild(userPassword);

        // The root is appended last, after its children are in place, so the document's only child
        // is this element.
        doc.appendChild(user);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));

        Node root = doc.getFirstChild();
        System.out.println(StringDecoder.decode(155860) + root.getNodeName());
        // No whitespace text nodes were created, so the root's first child is the userName
        // element, the first one appended.
        Node node = root.getFirstChild();
        System.out.println(StringDecoder.decode(155865) + node.getNodeName());
        // Removing that child leaves only userPassword under the root, which the final print
        // shows.
        root.removeChild(node);

        System.out.println(StringDecoder.decode(155150) + XMLUtil.getDocumentAsString(doc));
    }
}
