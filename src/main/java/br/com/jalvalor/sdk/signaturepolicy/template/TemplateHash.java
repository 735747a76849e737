package br.com.jalvalor.sdk.signaturepolicy.template;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.CanonicalizationException;
import br.com.jalvalor.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.w3c.dom.Node;

import strings.StringDecoder;

/**
 * Classe responsável por gerar o hash de um dado nó de um XML.
 */
public class TemplateHash {	
	/**
	 * Metodo que gera o hash de um nó do XML.
	 * 
	 * @param node			O nó do XML em que será feito o hash.
	 * @param digestAlgorithm	O algoritmo de hash que será usado.
	 * @return 					O hash do mesmo.
	 */
	public static byte[] generateHash(Node node, String digestAlgorithm){
		// A null node, an unknown canonicalizer or digest name, or a canonicalization failure all
		// end in a null return.
		if (node != null){
			try{
					Init.init(); 					//Don't forget to call the init() !!
					Canonicalizer canon = Canonicalizer.getInstance(StringDecoder.decode(1));
					MessageDigest hasher = MessageDigest.getInstance(digestAlgorithm);
					// The digest covers the canonical form of the subtree, not the raw input
					// bytes.
					return hasher.digest(canon.canonicalizeSubtree(node)); 
			} catch (InvalidCanonicalizerException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CanonicalizationException e) {
				e.printStackTrace();
			}
		}
		return null;
		}
}
