package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralSubtrees;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class X509SubTrees {
	private List subTrees = new ArrayList();

	public X509SubTrees() {
	}

	/**
	 * Cria uma lista de sub-arvores a partir de um GeneralSubtrees
	 * 
	 * @param subLsTrees
	 * @throws X509Exception
	 */
	public X509SubTrees(GeneralSubtrees subLsTrees) throws X509Exception {
		// Stops at the first element that getInstance rejects, throwing its exception.
		for (int i = 0; i < subLsTrees.size(); i++)
			this.addSubTree(X509SubTree.getInstance(subLsTrees.get(i)));
	}

	/**
	 * Adiciona uma nova sub-arvore
	 * 
	 * @param subTree
	 */
	public void addSubTree(X509SubTree subTree) {
		subTrees.add(subTree);
	}

	/**
	 * Adiciona novas sub-arvores sem remover as anteriores
	 * 
	 * @param lsSubTrees
	 */
	public void add(X509SubTrees lsSubTrees) {
		subTrees.addAll(lsSubTrees.subTrees);
	}

	/**
	 * Remove uma sub-arvore
	 * 
	 * @param subTree
	 */
	public void removeSubTree(X509SubTree subTree) {
		// Uses X509SubTree.equals, which throws on elements of another class.
		subTrees.remove(subTree);
	}

	/**
	 * Retorna true se a sub-arvore esta incluida na lista
	 * 
	 * @param subTree
	 */
	public boolean contains(X509SubTree subTree) {
		return subTrees.contains(subTree);
	}

	/**
	 * Retorna tamanho da lista
	 */
	public int size() {
		return subTrees.size();
	}

	/**
	 * Remove todas as sub-arvores
	 */
	public void clear() {
		subTrees.clear();
	}

	/**
	 * Recupera uma sub-arvore de acordo com a posição nesta lista
	 * 
	 * @param index
	 */
	public X509SubTree getSubTree(int index) {
		return (X509SubTree) subTrees.get(index);
	}

	/**
	 * Recupera todas as sub-arvores
	 */
	public X509SubTree[] getSubTrees() {
		X509SubTree[] subTrees = new X509SubTree[this.subTrees.size()];
		this.subTrees.toArray(subTrees);
		return subTrees;
	}

	public void toString(StringBuffer s, String indent) {
		s.append(StringTable.decode(2032) + indent + StringTable.decode(9911));
		Iterator i = subTrees.iterator();
		while (i.hasNext()) {
			((X509SubTree) i.next()).toString(s, indent + StringTable.decode(8593));
			s.append(StringTable.decode(2032));
		}
		s.append(indent + StringTable.decode(2270));
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		toString(s, "");
		return s.toString();
	}

	public boolean check(Principal subject, X509GeneralNameList altName) {
		return check(subject, altName, true);
	}

	/**
	 * When the list is empty the result is the value of and: true under "all must match", false
	 * under "any must match".
	 */
	public boolean check(Principal subject, X509GeneralNameList altName, boolean and) {
		Iterator i = subTrees.iterator();
		while (i.hasNext()) {
			X509SubTree subTree = (X509SubTree) i.next();
			// with and, all subTrees must match; otherwise one match is enough
			boolean match = subTree.check(subject, altName);
			if (and && !match)
				return false;
			if (!and && match)
				return true;
		}
		return and;
	}

	public GeneralSubtrees getGeneralSubtrees() throws X509Exception {
		GeneralSubtrees subTrees = new GeneralSubtrees();
		Iterator i = this.subTrees.iterator();
		while (i.hasNext()) {
			X509SubTree subTree = (X509SubTree) i.next();
			subTrees.add(subTree.getGeneralSubtree());
		}
		return subTrees;
	}
}
