package br.com.jalvalor.asn1.parser.asn1model;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.SourceCreationConfiguration;
import br.com.jalvalor.asn1.parser.javamodel.Tools;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The asn1 module list. See <a href="Module.html">Module</a>.
 *
 * An iterator of modules can be got with <i>getModulesIterator</i>.
 * A module can be retrieved by <i>getModule</i>. Modules are kept in alphabetical order by
 * module name (identifier).
 *
 * A module is created via the method <i>createModule</i>.
 *
 * @see br.com.jalvalor.asn1.parser.asn1model.Module
 */
 
public class ModuleList {

	/**
	 * TreeMap keeps modules sorted by name, which fixes both the iteration and the generation
	 * order.
	 */
	private Map modules;
	
	public ModuleList () {
		modules = new TreeMap();
	}
	
	/**
	 * Creating a module with an existing name replaces the earlier module in the list.
	 */
	public Module createModule (String name) {
		Module m = new Module(this, name);
		modules.put(name, m);
		return m;
	}
	
	public Module getModule (String name) {
		return (Module)modules.get(name);
	}
	
	public void accept (ASN1ModelVisitor visitor) throws ASN1ModelVisitorException {
		visitor.visit (this);
	}


	public Iterator getModulesIterator() {
		return modules.values().iterator();
	}
	
	/**
	 * Create a new java project for the generated classes of this module list.
	 */
	public JavaProject createProject (SourceCreationConfiguration scc) throws IOException {
	    ASN1ModelConfiguration amc = ASN1ModelConfiguration.getInstance();
	    JavaProject jproj = new JavaProject (StringTable.get(151997)); //$NON-NLS-1$
		String[] toimport = scc.getImports();
		for (int i = 0; i < toimport.length; i++) {
		    Tools.importBuiltin (jproj, toimport[i]);
		}
	    for (Iterator it = modules.values().iterator(); it.hasNext();)
	        ((Module)it.next()).generatePackage (jproj);
        return jproj;
	}

	public void dump() {
		for (Iterator it = modules.values().iterator(); it.hasNext();)
			((Module)it.next()).dump();
	}	
}
