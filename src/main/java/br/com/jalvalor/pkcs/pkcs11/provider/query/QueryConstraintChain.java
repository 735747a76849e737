/*
 * Holds the items of an alias in the order they were added and turns them into object searches on
 * a token. filterKeys and filterCertificates each first keep only the items for their kind of
 * object, build a template from the items that give an attribute, query the token's object store
 * and then apply any index item to the combined result. getExpression writes the items back in the
 * form QueryConstraintChainParser reads. A chain changes only through addConstraint; select builds
 * new chains that share the same item objects.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.query;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.KeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.X509CertificateObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The items of a key store alias ("label:\"x\",id:0x01,type:private,index:0"), and the search of
 * the token objects they describe. An empty chain matches every key or certificate.
 */
public class QueryConstraintChain {

	/**
	 * Class codes searched when no type item fixes one. By QueryTypeConstraint's NAMES table they
	 * are public, private and secret keys, and they are searched in that order.
	 */
	private static final long[] KEY_CLASSES = { 2L, 3L, 4L };

	/**
	 * Items in insertion order; duplicates are kept, and getIndex relies on this order.
	 */
	private final List constraints = new ArrayList();

	public QueryConstraintChain() {
	}

	public void addConstraint(QueryConstraint constraint) {
		constraints.add(constraint);
	}

	/**
	 * Copies the items for keys (keys true) or for certificates into a new chain, keeping their
	 * order. For type:private,index:0 the key chain keeps both items, while the certificate chain
	 * keeps only index:0, because a private type does not apply to certificates.
	 */
	private QueryConstraintChain select(boolean keys) {
		QueryConstraintChain chain = new QueryConstraintChain();
		for (Iterator i = constraints.iterator(); i.hasNext();) {
			QueryConstraint c = (QueryConstraint) i.next();
			if (keys ? c.appliesToKeys() : c.appliesToCertificates()) {
				chain.addConstraint(c);
			}
		}
		return chain;
	}

	/**
	 * @return the items that apply to keys
	 */
	public QueryConstraintChain getKeyConstraintChain() {
		return select(true);
	}

	/**
	 * @return the items that apply to certificates
	 */
	public QueryConstraintChain getCertificateConstraintChain() {
		return select(false);
	}

	/**
	 * @return the attributes (TemplateAttribute) the items give an object made for the alias; the
	 *         type and index items give none
	 */
	public Set getFilledAttributes() {
		Set set = new HashSet();
		for (Iterator i = constraints.iterator(); i.hasNext();) {
			QueryConstraint c = (QueryConstraint) i.next();
			// Type and index items are left out, so this set holds only attributes an object made
			// for the alias would carry.
			if (c instanceof QueryTypeConstraint || c instanceof QueryIndexConstraint) {
				continue;
			}
			set.add(c.getAttribute());
		}
		return set;
	}

	/**
	 * When several index items are present, the last one wins because each match overwrites the
	 * previous one; returns null when there is none.
	 */
	private QueryIndexConstraint getIndex() {
		QueryIndexConstraint index = null;
		for (Iterator i = constraints.iterator(); i.hasNext();) {
			Object c = i.next();
			if (c instanceof QueryIndexConstraint) {
				index = (QueryIndexConstraint) c;
			}
		}
		return index;
	}

	/**
	 * Only items with a non-null attribute enter the template, which keeps index items out of the
	 * token search.
	 */
	private TemplateAttributeMap template() {
		TemplateAttributeMap map = new TemplateAttributeMap();
		for (Iterator i = constraints.iterator(); i.hasNext();) {
			TemplateAttribute attr = ((QueryConstraint) i.next()).getAttribute();
			if (attr != null) {
				map.addAttribute(attr);
			}
		}
		return map;
	}

	/**
	 * Example: 3 objects found and index:1 gives a list with only the second object. index:3 or
	 * higher gives an empty list, not an exception. Without an index item the list is returned
	 * unchanged.
	 */
	private List applyIndex(List found) {
		QueryIndexConstraint index = getIndex();
		if (index == null) {
			return found;
		}
		List one = new ArrayList();
		if (index.getIndex() < found.size()) {
			one.add(found.get(index.getIndex()));
		}
		return one;
	}

	/**
	 * @return the keys on the token the key items match
	 */
	public KeyObject[] filterKeys(Token token) throws CryptokiException {
		TemplateAttributeMap template = getKeyConstraintChain().template();
		List found = new ArrayList();
		long[] classes = KEY_CLASSES;
		// A type item that survives the key selection fixes CLASS, and then only that class is
		// searched. For example, type:secret gives {4}.
		TemplateAttribute cls = template.getAttribute(AttributeType.CLASS);
		if (cls != null) {
			classes = new long[] { ((Long) cls.getValue()).longValue() };
		}
		for (int c = 0; c < classes.length; c++) {
			// The same template object is reused, and each pass sets CLASS to the next code before
			// querying.
			template.addAttribute(AttributeType.CLASS, new Long(classes[c]));
			CryptokiObject[] objs = token.getObjectStore().getObjects(template);
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] instanceof KeyObject) {
					found.add(objs[i]);
				}
			}
		}
		// The index counts across all passes. With no type item, index:0 is the first public key
		// if the token has one, otherwise the first private key, and so on.
		found = applyIndex(found);
		return (KeyObject[]) found.toArray(new KeyObject[found.size()]);
	}

	/**
	 * @return the X.509 certificates on the token the certificate items match
	 */
	public X509CertificateObject[] filterCertificates(Token token) throws CryptokiException {
		TemplateAttributeMap template = getCertificateConstraintChain().template();
		// CLASS 1 and certificate type 0, which is X.509 in PKCS#11, are set after the items, so
		// the search returns only X.509 certificates.
		template.addAttribute(AttributeType.CLASS, new Long(1L));
		template.addAttribute(AttributeType.CERTIFICATE_TYPE, new Long(0L));
		CryptokiObject[] objs = token.getObjectStore().getObjects(template);
		List found = new ArrayList();
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof X509CertificateObject) {
				found.add(objs[i]);
			}
		}
		found = applyIndex(found);
		return (X509CertificateObject[]) found.toArray(new X509CertificateObject[found.size()]);
	}

	/**
	 * @return the alias the chain stands for; QueryConstraintChainParser reads it back
	 */
	public String getExpression() {
		// Items are joined by commas with no spaces. An empty chain gives an empty string, which
		// the parser turns back into an empty chain that matches everything.
		StringBuffer sb = new StringBuffer();
		for (Iterator i = constraints.iterator(); i.hasNext();) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(((QueryConstraint) i.next()).getExpression());
		}
		return sb.toString();
	}

	public String toString() {
		return "[QueryConstraintChain " + getExpression() + "]";
	}
}
