package br.com.jalvalor.sdk.signaturepolicy.template;

import br.com.jalvalor.misc.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import strings.StringDecoder;

/**
 * Classe que serve para receber um XML e tentar interpretá-lo como um modelo de validação.
 *
 */
public class SignatureTemplateByteArray {

	/**
	 * Stays null until open() validates the template; a failed or skipped open() never overwrites
	 * it.
	 */
	private SignatureTemplate signatureTemplate;
	private byte[] encoded;

	public SignatureTemplateByteArray(byte[] encoded){
		this.encoded = encoded;
	}

	public void finalize() throws Throwable {
		super.finalize();
	}

	public byte[] getEncoded() {
		return encoded;
	}

	public SignatureTemplate getSignatureTemplate() {
		return signatureTemplate;
	}
	/**
	 * Returns the first-child value of each element child in document order; text and comment
	 * nodes between elements are skipped.
	 */
	private ArrayList collectChildValues(Node node) {

		ArrayList innerArrayList = new ArrayList(); // set array list

		NodeList elements = node.getChildNodes(); // Getting all values of this filter
		for (int i = 0; i < elements.getLength(); i++) {
			Node child = elements.item(i); // Getting a specific value.
			if(child.getNodeType() == Node.ELEMENT_NODE){

				String value = child.getFirstChild().getNodeValue();

				innerArrayList.add(value);	
			}
		}

		return innerArrayList;
	}
	/**
	 * Metodo que interpreta o XML associado.
	 *
	 */
	public void open() throws InvalidSignatureException {
		Document doc;

		try {
			Node templateSignatureNode = null;

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The features are set before the builder is created, since a builder takes the
			// factory settings at creation.
			DocumentBuilder builder = factory.newDocumentBuilder();
			ByteArrayInputStream input = new ByteArrayInputStream (encoded);
			doc = builder.parse(input); // parse the XML now
			// getElementsByTagName searches the whole document at any depth, so nested matches
			// count too.
			NodeList nodes=doc.getElementsByTagName(StringDecoder.decode(10413));
			if(nodes.getLength() != 1) // Check that there is exactly one template root element
					return;
			
			HashMap innerFilters = new HashMap();
			Node templateRootTag = nodes.item(0); // getting template tag
			
			String digestAlgorithm = "";
			String signatureTemplateBase64 = "";
			String certHash = "";
			
			// A repeated name overwrites the earlier value; filters from every signature element
			// merge into innerFilters, but only the last one is hashed.
			NodeList nodes2=templateRootTag.getChildNodes();
			for(int i = 0; i < nodes2.getLength(); i++) // reads all children nodes from template tag 
			{
				Node n = nodes2.item(i);
				if(n.getNodeType() == Node.ELEMENT_NODE){
					if (n.getNodeName().equals(StringDecoder.decode(10431)))
						digestAlgorithm = n.getFirstChild().getNodeValue();
					if (n.getNodeName().equals(StringDecoder.decode(10451)))
						signatureTemplateBase64 = n.getFirstChild().getNodeValue();
					if (n.getNodeName().equals(StringDecoder.decode(10468)))
						certHash = n.getFirstChild().getNodeValue();
					if (n.getNodeName().equals(StringDecoder.decode(10476))){
							templateSignatureNode = n; // getting template signature node
							NodeList nodesFields = n.getChildNodes();
							for(int j = 0; j < nodesFields.getLength(); j++){// looping through filter fields
								Node n2 = nodesFields.item(j);
								if(n2.getNodeType() == Node.ELEMENT_NODE){
									final String filterTag = n2.getNodeName();
									ArrayList innerArrayList = collectChildValues(n2); // puts all subnodes in the array list
									
									boolean allowChildren = false;
									// allowChildren stays false without attributes;
									// Boolean.valueOf gives true only for "true" in any case.
									if (n2.getAttributes().getLength() > 0)
										allowChildren = Boolean.valueOf(n2.getAttributes().getNamedItem(StringDecoder.decode(10492)).getNodeValue()).booleanValue();
									
									// puts in the hash table filters names and values
									innerFilters.put(filterTag, new TemplateItem(filterTag, innerArrayList, allowChildren));
								}
							}
						}
					}
				}
			
			/* Check is the signature of the XML matches the signature inside the XML */
			if (templateSignatureNode != null ){
			// Hashing runs after the loop, so element order in the XML does not matter. A null
			// hash compares unequal and leads to the exception.
			final byte[] hash = TemplateHash.generateHash(templateSignatureNode, digestAlgorithm); // gets the hash from the template signature node and the digest algorithm from the template
		
			if (MessageDigest.isEqual(Base64.base64Decode(signatureTemplateBase64.getBytes()), hash)){
				// if signature is right  ...
				signatureTemplate = new SignatureTemplate(innerFilters, digestAlgorithm, signatureTemplateBase64, certHash);
			}
			else{ // throws exception
				throw new InvalidSignatureException(StringDecoder.decode(10501));
			}

		}
		}
		catch(IOException ioe) {
			// Parse and read errors are only printed; open() returns normally and only a digest
			// mismatch throws.
			ioe.printStackTrace();
		}
		catch(ParserConfigurationException pce) {
			pce.printStackTrace();
		}
		catch(SAXException saxe) {
			saxe.printStackTrace();
		}
	}//open

}
