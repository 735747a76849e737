package br.com.jalvalor.sdk.xmldsig;

import strings.StringTable;

import br.com.jalvalor.sdk.xmldsig.xades.QualifyingProperties;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.ObjectContainer;
import br.com.jalvalor.xml.security.signature.XMLSignature;
import br.com.jalvalor.xml.security.transforms.Transform;
import org.apache.xml.security.transforms.TransformationException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.transforms.params.XPathContainer;
import org.apache.xml.security.utils.ElementProxy;
import br.com.jalvalor.xml.security.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EnvelopedXMLSignature extends SignType {

    static {
        Transform.init();
    }

    private XMLSignature signature;
    private Document document;


    /**
     * Construtor, que expoe o minimo necessario para assinar um documento com Assinatura Enveloped.
     *
     * @param document        Documento ja criado, que contem o elemento que sera assinado.
     * @param id              Indica o ID do elemento que sera assinado no documento.
     * @param signType        Tipo de Assinatura
     * @param prefixNameSpace Indica um prefixo, se necessário, para o NameSpace do XMLDSig
     * @throws XMLException
     * @throws XMLSignatureException
     */
    public EnvelopedXMLSignature(Document document, String id, String signType, String prefixNameSpace) throws XMLException, XMLSignatureException {
        this(document, id, signType, prefixNameSpace, false);
    }

    /**
     * Construtor, que expoe o minimo necessario para assinar um documento com Assinatura Enveloped.
     *
     * @param document        Documento ja criado, que contem o elemento que sera assinado.
     * @param id              Indica o ID do elemento que sera assinado no documento.
     * @param signType        Tipo de Assinatura
     * @param prefixNameSpace Indica um prefixo, se necessário, para o NameSpace do XMLDSig
     * @param insertBeforeID  Se for para inserir a assinatura junto ao elemento a ser assinado, e nao dentro dele
     * @throws XMLException
     * @throws XMLSignatureException
     */
    public EnvelopedXMLSignature(Document document, String id, String signType, String prefixNameSpace, boolean insertBeforeID) throws XMLException, XMLSignatureException {
        this(document, id, signType, prefixNameSpace, insertBeforeID, false);
    }

    /**
     * Construtor, que expoe o minimo necessario para assinar um documento com Assinatura Enveloped.
     *
     * @param document        Documento ja criado, que contem o elemento que sera assinado.
     * @param id              Indica o ID do elemento que sera assinado no documento.
     * @param signType        Tipo de Assinatura
     * @param prefixNameSpace Indica um prefixo, se necessário, para o NameSpace do XMLDSig
     * @param insertBeforeID  Se for para inserir a assinatura junto ao elemento a ser assinado, e nao dentro dele
     * @param insertXPathTransform Insere uma XPath Transform quando TRUE
     * @throws XMLException
     * @throws XMLSignatureException
     */
    public EnvelopedXMLSignature(Document document, String id, String signType, String prefixNameSpace, boolean insertBeforeID, boolean insertXPathTransform) throws XMLException, XMLSignatureException {
        this(document, Arrays.asList(new String[]{id}), signType, prefixNameSpace, insertBeforeID, insertXPathTransform);
    }

    /**
     * Construtor, que expoe o minimo necessario para assinar um documento com Assinatura Enveloped.
     *
     * @param document        Documento ja criado, que contem o elemento que sera assinado.
     * @param ids             Uma lista com os IDs dos elementos a serem assinados.
     * @param signType        Tipo de Assinatura
     * @param prefixNameSpace Indica um prefixo, se necessário, para o NameSpace do XMLDSig
     * @param insertBeforeID  Se for para inserir a assinatura junto ao elemento a ser assinado, e nao dentro dele
     * @param insertXPathTransform Insere uma XPath Transform quando TRUE
     * @throws XMLException
     * @throws XMLSignatureException
     */
    @SuppressWarnings("deprecation")
    public EnvelopedXMLSignature(Document document, List ids, String signType, String prefixNameSpace, boolean insertBeforeID, boolean insertXPathTransform) throws XMLException, XMLSignatureException {
        if (prefixNameSpace != null) {
            // An empty prefix together with the XPath transform is rejected before the default
            // prefix is changed.
            if (prefixNameSpace.length() == 0 && insertXPathTransform) {
                throw new XMLSignatureException(StringTable.get(105993));
            }
            try {
                // This sets a default prefix for the whole process, not just this instance. Later
                // signatures built in the same JVM pick up this prefix.
                ElementProxy.setDefaultPrefix(StringTable.get(103967), prefixNameSpace);
            } catch (XMLSecurityException e) {
                throw new XMLSignatureException(StringTable.get(106056), e);
            }
        }
        this.document = document;
        String signatureAlgorithm = XMLSigner.getSignatureAlgorithm(signType);
        String digestAlgorithm = XMLSigner.getDigestAlgorithm(signType);
        try {
            // The signature element must exist before it is placed in the tree below. The
            // references are added only after it has been attached to the document.
            signature = new XMLSignature(document, "", signatureAlgorithm, StringTable.get(95429));
            // Only the first id decides where the signature element is placed. Any further ids
            // only add references below. A null or empty first id places the signature under the
            // root element.
            if (ids != null && ids.size() > 0 && ids.get(0) != null && ((String) ids.get(0)).length() > 0) {
                // Insere a assinatura junto a um elemento ja' existente no documento.
                Node node = XMLUtil.getElementById(this.document.getDocumentElement(), (String) ids.get(0));
                if (node != null) {
                    // found node
                    if (insertBeforeID && node.getParentNode().getNodeType() != Node.DOCUMENT_NODE) {
                        // insere a assinatura logo depois do nó, no mesmo nivel
                        node.getParentNode().insertBefore(signature.getElement(), node.getNextSibling());
                    } else {
                        // isere a assinatura como filha do nó
                        node.appendChild(signature.getElement());
                    }
                } else {
                    String errorMessage = StringTable.get(106090) + (String) ids.get(0);
                    throw new XMLSignatureException(errorMessage);
                }
            } else {
                // Insere a assinatura no tag root
                this.document.getDocumentElement().appendChild(signature.getElement());
            }

            if (ids != null && ids.size() > 0) {
                for (Object id : ids) {
                    // A separate Transforms is built for every reference, so no transform element
                    // is shared between two references.
                    Transforms transforms = buildTransforms(document, prefixNameSpace, insertXPathTransform);
                    signature.addDocument(new URIPair("", (
                                    id != null && ((String) id).length() != 0) ? (StringTable.get(89857) + id) : ""),
                            transforms, digestAlgorithm);
                }
            } else {
                Transforms transforms = buildTransforms(document, prefixNameSpace, insertXPathTransform);
                signature.addDocument(new URIPair("", ""), transforms, digestAlgorithm);
            }
        } catch (DOMException e) {
            throw new XMLException(e.getMessage(), e);
        } catch (TransformationException e) {
            throw new XMLSignatureException(StringTable.get(106114), e);
        } catch (org.apache.xml.security.signature.XMLSignatureException e) {
            throw new XMLSignatureException(StringTable.get(105891), e);
        } catch (XMLSecurityException e) {
            throw new XMLSignatureException(StringTable.get(105921), e);
        }
    }

    /**
     * Constroi um conjunto de Transforms de acordo com as opcoes passadas
     *
     * @throws TransformationException
     */
    private Transforms buildTransforms(Document document, String prefixNameSpace, boolean insertXPathTransform) throws TransformationException {
        Transforms transforms = new Transforms(document);

        // The XPath transform replaces the first transform, not the second. The second transform
        // is always added last in both cases.
        if (!insertXPathTransform) {
            transforms.addTransform(StringTable.get(106151));
        } else {
            XPathContainer xpathCount = new XPathContainer(document);
            xpathCount.setXPath(StringTable.get(105176));
            transforms.addTransform(StringTable.get(105284), xpathCount.getElementPlusReturns());
        }
        transforms.addTransform(StringTable.get(95429));
        return transforms;
    }

    public void setElementToSign(Element elementToSign, String id, String signType) throws XMLSignatureException {
        String digestAlgorithm = XMLSigner.getDigestAlgorithm(signType);
        ObjectContainer object = new ObjectContainer(document);
        // elementToSign is moved under the object container, which takes it out of its current
        // parent.
        object.appendChild(elementToSign);
        object.setId(id);
        try {
            signature.appendObject(object);
            Transforms transforms = new Transforms(document);
            transforms.addTransform(StringTable.get(98460));
            // The object's id is also used as the reference URI, so each id must be unique within
            // the document. Otherwise the reference can resolve to another element.
            signature.addDocument(new URIPair(StringTable.get(89857) + id, StringTable.get(89857) + id), transforms, digestAlgorithm);
        } catch (org.apache.xml.security.signature.XMLSignatureException e) {
            throw new XMLSignatureException(StringTable.get(105891), e);
        } catch (TransformationException e) {
            throw new XMLSignatureException(StringTable.get(105921), e);
        }
    }

    @Override
    public void setQualifyingProperties(QualifyingProperties qp, String id, String signType) throws XMLSignatureException {
        String digestAlgorithm = XMLSigner.getDigestAlgorithm(signType);
        // Uses the first child of the document, which can be a comment or processing instruction
        // instead of the root element.
        Element elementToSign = (Element) qp.createElement(document.getFirstChild());
        ObjectContainer object = new ObjectContainer(document);
        object.appendChild(elementToSign);
        object.setId(id);
        try {
            signature.appendObject(object);
            Transforms transforms = new Transforms(document);
            transforms.addTransform(StringTable.get(98460));
            signature.addDocument(new URIPair(StringTable.get(89857) + id, StringTable.get(89857) + id), transforms, digestAlgorithm);
        } catch (org.apache.xml.security.signature.XMLSignatureException e) {
            throw new XMLSignatureException(StringTable.get(105891), e);
        } catch (TransformationException e) {
            throw new XMLSignatureException(StringTable.get(105921), e);
        }
    }

    public void setElementToSign(InputStream is, String id, String signType) throws XMLSignatureException {
        setElementToSign(is, id, false, signType);
    }

    public void setElementToSign(InputStream is, String id, boolean isTransformBase64Decode, String signType) throws XMLSignatureException {
        try {
            String digestAlgorithm = XMLSigner.getDigestAlgorithm(signType);
            byte[] buffer = new byte[65000];
            int len = is.read(buffer);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // A read that returns 0 also ends the loop, not only -1. The stream is read to its end
            // in chunks of up to 65000 bytes and is not closed here.
            while (len > 0) {
                bos.write(buffer, 0, len);
                len = is.read(buffer);
            }
            byte[] input = bos.toByteArray();
            ObjectContainer object = new ObjectContainer(document);
            object.setId(id);
            if (isTransformBase64Decode) {
                // converte em string e remove o prefixo
                String data = new String(input, StandardCharsets.UTF_8);
                // The prefix is dropped only when the data starts with it.
                String prefix = StringTable.get(105847);
                object.addText(data.startsWith(prefix) ? data.substring(prefix.length()) : data);
            } else {
                // In the default path the raw bytes are stored Base64-encoded, and the encoding
                // attribute records that.
                object.addBase64Text(input);
                object.setEncoding(StringTable.get(105329));
            }
            signature.appendObject(object);
            Transforms transforms = new Transforms(document);
            transforms.addTransform(StringTable.get(98460));
            signature.addDocument(new URIPair(StringTable.get(89857) + id, StringTable.get(89857) + id), transforms, digestAlgorithm);
        } catch (org.apache.xml.security.signature.XMLSignatureException e) {
            throw new XMLSignatureException(StringTable.get(105891), e);
        } catch (TransformationException e) {
            throw new XMLSignatureException(StringTable.get(105921), e);
        } catch (IOException e) {
            throw new XMLSignatureException(StringTable.get(105964), e);
        }
    }

    @Override
    public XMLSignature getXMLSignature() {
        return signature;
    }

    @Override
    public Document getDocument() {
        return document;
    }

    /**
     * Remove todas as assinaturas de todos os elementos de um arquivo XML.
     *
     * @param inputXMLstream Array de Bytes com o arquivo XML a ser alterado
     * @return Array de Bytes com o XML sem assinaturas
     * @throws org.apache.xml.security.signature.XMLSignatureException
     */
    public static byte[] removeSignatures(byte[] inputXMLstream) throws org.apache.xml.security.signature.XMLSignatureException {
        Document doc = null;
        try {
            // Cria documento
            doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(inputXMLstream));
        } catch (Exception e) {
            org.apache.xml.security.signature.XMLSignatureException bestExceptionEver = new org.apache.xml.security.signature.XMLSignatureException();
            bestExceptionEver.initCause(e);
            throw bestExceptionEver;
        }

        // Any parse failure is wrapped with the original exception as the cause and no message of
        // its own.
        return removeSignatures(doc);
    }

    /**
     * Remove todas as assinaturas de todos os elementos de um arquivo XML.
     *
     * @param document (XML Pre-carregado) a ser alterado
     * @return Array de Bytes com o XML sem assinaturas
     * @throws org.apache.xml.security.signature.XMLSignatureException
     */
    @SuppressWarnings("unused")
    public static byte[] removeSignatures(Document document) throws org.apache.xml.security.signature.XMLSignatureException {
        int i = 0;
        NodeList nl = null;
        Element nscontext = null;
        try {
            nscontext = XMLUtils.createDSctx(document, StringTable.get(104011), StringTable.get(103967));
            nl = XPathAPI.selectNodeList(document, StringTable.get(105819), nscontext);
        } catch (Exception e) {
            org.apache.xml.security.signature.XMLSignatureException bestExceptionEver = new org.apache.xml.security.signature.XMLSignatureException();
            bestExceptionEver.initCause(e);
            throw bestExceptionEver;
        }

        // root is assigned but never read.
        Node root = document.getFirstChild();
        for (i = 0; nl != null && i < nl.getLength(); i++) {
            Element signatureElement = (Element) nl.item(i);
            // Every node the query matched is removed. Nested signatures inside an already removed
            // one are detached along with it.
            signatureElement.getParentNode().removeChild(signatureElement);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XMLUtils.outputDOM(document, bos, true);
        return bos.toByteArray();
    }

    /**
     * Adiciona as assinaturas antes do fechamento do elemento root de um XML
     *
     * @param stream Array de Bytes com o XML
     * @param sigs   Array de String com as assinaturas
     * @return Array de bytes com o XML com as assinaturas
     */
    public static byte[] addSignatures(byte[] stream, String[] sigs) {
        // procura o node root
        Document doc = null;
        try {
            doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(stream));
        } catch (XMLException e) {
            // Returns null instead of throwing when the bytes are not parseable XML or the
            // document has no first child.
            return null;
        }
        // getFirstChild may be a comment or processing instruction placed before the root element,
        // and its name would then be used as the closing tag.
        Node n = doc.getFirstChild();
        if (n == null) {
            return null;
        }
        String endRoot = StringTable.get(97976) + n.getNodeName() + StringTable.get(80492);
        // Cuts the decoded text at the last occurrence of the closing tag of the root element.
        // Any trailing whitespace or newline after that tag is dropped.
        String xml = new String(stream);
        String doc_tmp = xml.substring(0, xml.lastIndexOf(endRoot));
        for (int i = 0; sigs != null && i < sigs.length; i++) {
            // Signatures are concatenated in array order. A null array leaves the document
            // unchanged apart from re-encoding.
            doc_tmp += sigs[i];
        }
        doc_tmp += endRoot;
        // Both the String decode and getBytes use the platform default charset.
        return doc_tmp.getBytes();
    }

    public static String[] getSignatures(byte[] document) throws org.apache.xml.security.signature.XMLSignatureException {
        int i = 0;
        NodeList nl = null;
        Element nscontext = null;
        try {
            Document doc = null;
            doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(document));
            nscontext = XMLUtils.createDSctx(doc, StringTable.get(104011), StringTable.get(103967));
            nl = org.apache.xpath.XPathAPI.selectNodeList(doc, StringTable.get(105819), nscontext);
        } catch (Exception e) {
            // Parse or query failures give null, while a document without signatures gives an
            // empty array. Callers must handle both.
            return null;
        }

        ArrayList<String> returnList = new ArrayList<String>();
        for (i = 0; nl != null && i < nl.getLength(); i++) {
            Element signatureElement = (Element) nl.item(i);
            try {
                String cleanSig = XMLUtil.getDocumentAsString(signatureElement,
                        true);
                // Drops the last two characters of each serialized signature, so every returned
                // string is two characters shorter than the serializer's output.
                returnList.add(cleanSig.substring(0, cleanSig.length() - 2));
            } catch (TransformerConfigurationException e) {

            } catch (TransformerException e) {
            }
        }
        return returnList.toArray(new String[0]);
    }

    /**
     * Verifica se o conteudo possui assinaturas digitais.
     *
     * @param doc Array de Bytes com o XML
     * @return true se o documento possui assinaturas, false caso contrario
     */
    public static boolean hasSignatures(byte[] doc) throws org.apache.xml.security.signature.XMLSignatureException {
        NodeList nl = null;
        Element nscontext = null;
        Document document = null;
        try {
            document = XMLUtil.loadXMLFile(new ByteArrayInputStream(doc));
            nscontext = XMLUtils.createDSctx(document, StringTable.get(104011), StringTable.get(103967));
            nl = org.apache.xpath.XPathAPI.selectNodeList(document, StringTable.get(105819), nscontext);
        } catch (Exception e) {
            // Any failure to parse or query is reported as "no signatures" instead of being
            // thrown.
            return false;
        }

        if (nl == null || nl.getLength() <= 0) {
            return false;
        }
        // Even when signatures are present, two root element names are excluded by a
        // case-insensitive comparison and report false.
        String rootName = document.getFirstChild().getNodeName();
        if (rootName.equalsIgnoreCase(StringTable.get(90455)) || rootName.equalsIgnoreCase(StringTable.get(105834))) {
            return false;
        }
        return true;
    }
}
