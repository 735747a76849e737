/*
 * Holds one ASN.1 module's symbol tables and turns them into a generated Java package. Imported
 * symbols, named types and defined values are each kept in a HashMap keyed by name, and OIDs in a
 * name-sorted map. generatePackage is the entry point. It creates the package in the given
 * project, then the visitor interface and its implementing class, then asks each named type for
 * its Java class. Next it adds visitor methods for every named type and asks each defined value
 * for its field. The package, visitor types and constants class are created once and cached, so
 * the first JavaProject passed in decides where they live.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaInterface;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethodSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaPackage;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A module in the ASN.1 modules list. See <a href="ModuleList.html">ModuleList</a>.
 * A module is obtained from <a href="ModuleList.html">ModuleList</a> by the method <i>createModule</i>.
 * The <i>getIdentifier</i> method returns the module name.
 * The <i>isDefaultTaggingExplicit</i> method returns if the default tagging for the module is explicit
 * or implicit.
 * 
 * Imported symbols can be add by <i>addImportedSymbol</i>. A symbol can be requested by <i>getImportedSymbol</i>.
 * To test if a symbol has been imported, use <i>hasImportedSymbol</i>.
 *	
 * Named types are added with <i>addNamedType</i>, and recovered with <i>getNamedType</i>.
 * The module has a list with all named types. 
 * Named types are defined with its name (see <a href="ASNNamedType.html">ASNNamedType</a>), and all named types
 * in a module must have different names. To test if a named type is defined, use <i>hasNamedType</i>
 *
 * Defined values are added with <i>addDefinedValue</i>, and recovered with <i>getDefinedValue</i>.
 * The module has a list with all defined values. To test if a defined value is defined,
 * use <i>hasDefinedValue</i>.
 * @see br.com.jalvalor.asn1.parser.asn1model.ModuleList
 * @see br.com.jalvalor.asn1.parser.asn1model.ASNNamedType
 */
 
public class Module {
	
	private String identifier;
	/**
	 * True means explicit default tagging, as read by isDefaultTaggingExplicit; the constructor
	 * starts it at true.
	 */
	private boolean defaultTagging;
	
    /**
     * Each map is keyed by the entry's getName(). Adding a second entry with the same name
     * replaces the first, so the last one added is kept.
     */
    private Map  importedSymbols;
    private Map  namedTypes;
    private Map  definedValues;
    
    private ModuleList moduleList;
    /**
     * A TreeMap, so getOIDIterator and printOIDs visit OID names in ascending String order.
     */
    private Map oids;
    /**
     * Stays null until generatePackage runs; generatePackage and getPackage test it so the package
     * is only created once.
     */
    private JavaPackage javaPackage;
    /**
     * Created on the first call to getConstantsClass and returned unchanged afterwards.
     */
    private JavaCreatedClass constantsClass;
    /**
     * Both are set by createVisitorInterface; fillVisitorInterface needs them to be non-null.
     */
    private JavaInterface visitorInterface;
    private JavaCreatedClass visitorClass;
    
    /**
     * An opaque slot for callers; this class only stores it and hands it back.
     */
    private Object context = null;

	/**
	 * Maps a type-name key, taken from StringTable, to the fully qualified name of a model class
	 * in this package; getBuiltinType instantiates these classes reflectively.
	 */
	private static final Map builtinTypes = new HashMap();
	static {
		builtinTypes.put (StringTable.get(228300), "br.com.jalvalor.asn1.parser.asn1model.ASNGeneralizedTime"); //$NON-NLS-1$
		builtinTypes.put (StringTable.get(228316), "br.com.jalvalor.asn1.parser.asn1model.ASNUTCTime"); //$NON-NLS-1$
		builtinTypes.put (StringTable.get(228324), "br.com.jalvalor.asn1.parser.asn1model.ASNTeletexString"); //$NON-NLS-1$
		builtinTypes.put (StringTable.get(228338), "br.com.jalvalor.asn1.parser.asn1model.ASNIA5String"); //$NON-NLS-1$
		builtinTypes.put (StringTable.get(228348), "br.com.jalvalor.asn1.parser.asn1model.ASNPrintableString"); //$NON-NLS-1$
		builtinTypes.put (StringTable.get(228364), "br.com.jalvalor.asn1.parser.asn1model.ASNNumericString"); //$NON-NLS-1$
		builtinTypes.put (StringTable.get(228378), "br.com.jalvalor.asn1.parser.asn1model.ASNVisibleString"); //$NON-NLS-1$
		builtinTypes.put (StringTable.get(228392), "br.com.jalvalor.asn1.parser.asn1model.ASNBMPString"); //$NON-NLS-1$
		builtinTypes.put (StringTable.get(228402), "br.com.jalvalor.asn1.parser.asn1model.ASNUTF8String"); //$NON-NLS-1$
	}
	/**
	 * Returns a new instance on every call, made through the class's no-argument constructor. It
	 * returns null when the name has no entry. It also returns null when loading, instantiating or
	 * casting to ASNType fails, after printing the stack trace.
	 */
	public static ASNType getBuiltinType (String name) {
		Class cls;
		String className = (String)builtinTypes.get(name);
		if (className == null)
			return null;
		try {
			cls = Class.forName(className);
			return (ASNType)cls.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public Module (ModuleList moduleList, String identifier) {
		this.identifier = identifier;
		this.moduleList = moduleList;
		defaultTagging = true;
		importedSymbols = new HashMap();
		namedTypes = new HashMap();
		definedValues = new HashMap();
		// A sorted map rather than a HashMap, so OIDs come out ordered by name.
		oids = new TreeMap();
	}
	
	/**
	 * Lazily builds the whole package through generatePackage on first use. Later calls ignore
	 * near and return the cached package.
	 */
	public JavaPackage getPackage (JavaProject near) {
        if (javaPackage != null)
            return javaPackage;
        generatePackage (near);	    
	    return javaPackage;
	}
	
    /**
     * On the first call this makes sure the package exists. It then reuses any class of the
     * derived name already in the package, and only otherwise creates a new one.
     */
    public JavaCreatedClass getConstantsClass (JavaProject near) {
        String base = identifierToName (identifier);
        if (constantsClass == null) {
            getPackage (near);
            String name = base + StringTable.get(228840); //$NON-NLS-1$
            constantsClass = (JavaCreatedClass)javaPackage.getClass (name);
            if (constantsClass == null)
                constantsClass = javaPackage.createClass (name);
        }
        return constantsClass;
    }

	/**
	 * Drops every hyphen and upper-cases the first character and each character that follows a run
	 * of hyphens; all other characters are kept as they are. For example, "my-module--x" becomes
	 * "MyModuleX", a trailing hyphen is simply dropped, and "" gives "".
	 */
	public static String identifierToName (String id) {
	    StringBuffer sb = new StringBuffer (id.length());
	    final int len = id.length();
	    boolean upper = true;
	    char c;	    
	    for (int i = 0; i < len; i++) {
	        c = id.charAt(i);
	        if (c == '-')
	            upper = true;
	        else {
	            if (upper) {
	                c = Character.toUpperCase (c);
	                upper = false;
	            }
	            sb.append(c);
	        }
	    }
	    return sb.toString();
	}
	
	/**
	 * The order matters. The visitor interface and class must exist before fillVisitorInterface
	 * uses them, and named types get their classes before defined values get their fields.
	 * Progress is printed to standard output.
	 */
	public void generatePackage (JavaProject near) {
	    if (javaPackage != null)
	        return;
	    javaPackage = near.createPackage (ASN1ModelConfiguration.getInstance().getPackageName(identifier));
	    createVisitorInterface (javaPackage);
	    ASNNamedType named;
	    JavaClass jc;
	    for (Iterator it = namedTypes.values().iterator(); it.hasNext();)
	        jc = (named = (ASNNamedType)it.next()).getJavaClass(near);
	    fillVisitorInterface (javaPackage);
	    // values
	    ASNValue value;
	    System.out.println (StringTable.get(228763) + identifier + StringTable.get(228792) + definedValues.size()); //$NON-NLS-1$
	    for (Iterator it = definedValues.values().iterator(); it.hasNext();) {
	        System.out.println (StringTable.get(228800) + (value = (ASNValue)it.next())); //$NON-NLS-1$
	        // Asks each defined value for its field, after all named types have been handled.
	        value.getField(near);
	    }
	    System.out.println (StringTable.get(228810)); //$NON-NLS-1$
	    System.out.println (StringTable.get(228832)); //$NON-NLS-1$
	}
	
	/**
	 * Names both types from the module identifier plus a fixed suffix each; the class implements
	 * the interface. Calling this again replaces the stored references.
	 */
	public void createVisitorInterface (JavaPackage jp) {
        String near = identifierToName(this.identifier);
        visitorInterface = jp.createInterface (near + StringTable.get(228739), null); //$NON-NLS-1$
        visitorClass = jp.createClass (near + StringTable.get(228747), null, new JavaClass[] {visitorInterface}); //$NON-NLS-1$
	}
	
	public JavaInterface getVisitorInterface () {
	    return visitorInterface;
	}
	
	/**
	 * For each named type it builds a one-parameter method signature typed by that type's class.
	 * It adds that method to the visitor interface and to the visitor class, and the named type
	 * fills in the visitor-class body. A second signature takes a visitor-interface parameter and
	 * is added to the named type's own class with a single fixed line. Every created method
	 * declares e in its exception list. createVisitorInterface must have run first.
	 */
	public void fillVisitorInterface (JavaPackage jp) {
	    JavaProject jproj = jp.getProject();
	    ASNNamedType named;
	    JavaCreatedClass jc;
	    Iterator it;
	    // Looked up once per call, by package and class name in the project, and shared as the
	    // exception list of every method created below.
	    JavaClass e = jproj.getPackage(StringTable.get(227486)).getClass(StringTable.get(228673)); //$NON-NLS-1$
	    it = namedTypes.values().iterator();
	    while (it.hasNext()) {
	        named = (ASNNamedType)it.next();
	        jc = (JavaCreatedClass)named.getJavaClass(jproj);
	        // A fresh signature is built for each named type because addParameter changes the
	        // signature it is called on.
	        JavaMethodSignature jms = new JavaMethodSignature (StringTable.get(228690), null); //$NON-NLS-1$
	        jms.addParameter (new JavaParameter (jc, StringTable.get(228696))); //$NON-NLS-1$
	        visitorInterface.createMethod (jms, 0, new JavaClass[] {e});
	        named.fillVisitMethod (jproj, visitorClass.createMethod(jms, 0, new JavaClass[] {e}), StringTable.get(228696), null); //$NON-NLS-1$
	        jms = new JavaMethodSignature (StringTable.get(228703), null); //$NON-NLS-1$
	        jms.addParameter (new JavaParameter (visitorInterface, StringTable.get(228710))); //$NON-NLS-1$
	        jc.createMethod(jms, 0, new JavaClass[] {e}).addLine(StringTable.get(228718)); //$NON-NLS-1$
	    }
	}

	public String getIdentifier () {
		return identifier;
	}
	
	public ModuleList getModuleList() {
		return moduleList;
	}
	
	public void setDefaultTagging (boolean def) {
		defaultTagging = def;
	}
	
	public boolean isDefaultTaggingExplicit() {
		return defaultTagging;
	}
	
	public void addImportedSymbol (ImportedSymbol is) {
		importedSymbols.put (is.getName(), is);
	}

	public ImportedSymbol getImportedSymbol (String name) {
		return (ImportedSymbol)(importedSymbols.get(name));
	}
	
	public boolean hasImportedSymbol (String name) {
		return importedSymbols.containsKey(name);
	}

	/**
	 * Sets the type's back-reference to this module before storing it. A type with the same name
	 * as an earlier one replaces it.
	 */
	public void addNamedType (ASNNamedType nt) {
        System.out.println (StringTable.get(228635) + identifier + StringTable.get(228664) + nt); //$NON-NLS-1$
		nt.setModule (this);
		namedTypes.put(nt.getName(),nt);
	}
	
	public ASNNamedType getNamedType (String name) {
		return (ASNNamedType)(namedTypes.get(name));
	}
	
	public boolean hasNamedType (String name) {
	    return namedTypes.containsKey (name);
	}

	public void addDefinedValue (ASNValue dv) {
        System.out.println (StringTable.get(228600) + dv + StringTable.get(228623) + this); //$NON-NLS-1$
		dv.setModule (this);
		definedValues.put(dv.getName(),dv);
	}
	
	public ASNValue getDefinedValue (String name) {
		return (ASNValue)(definedValues.get(name));
	}
	
	public boolean hasDefinedValue (String name) {
	    return definedValues.containsKey (name);
	}

	/**
	 * Prints a header, then three sections (imports, named types, defined values), each closed by
	 * the same string with its entries indented by indentstr. Entries within a section come in
	 * HashMap order, which is not defined.
	 */
	public void dump () {
		System.out.println (StringTable.get(228428) + identifier + StringTable.get(228448) + defaultTagging); //$NON-NLS-1$
		String indentstr = StringTable.get(121717); //$NON-NLS-1$
		System.out.println (StringTable.get(228475)); //$NON-NLS-1$
        for (Iterator it = importedSymbols.values().iterator(); it.hasNext();)
            System.out.println (indentstr + ((ImportedSymbol)it.next()).toString(indentstr));
        System.out.println (StringTable.get(228496)); //$NON-NLS-1$

        System.out.println (StringTable.get(228500)); //$NON-NLS-1$
        for (Iterator it = namedTypes.values().iterator(); it.hasNext();)
            System.out.println (indentstr + ((ASNNamedType)it.next()).toStringDeep(indentstr));
        System.out.println (StringTable.get(228496)); //$NON-NLS-1$
        System.out.println (StringTable.get(228516)); //$NON-NLS-1$
        for (Iterator it = definedValues.values().iterator(); it.hasNext();)
            System.out.println (indentstr + ((ASNValue)it.next()).toString());
        System.out.println (StringTable.get(228496)); //$NON-NLS-1$
        
		System.out.println (StringTable.get(2270)); //$NON-NLS-1$
	}
	
	/**
	 * A second expression under the same name overwrites the first.
	 */
	public void addOID (String name, String expr) {
	    oids.put (name, expr);
	}
	
	/**
	 * Writes a header line, then one line per OID with its name and expression, in ascending name
	 * order.
	 */
	public void printOIDs (PrintWriter pw) {
        pw.println (StringTable.get(2266) + identifier + StringTable.get(2270)); //$NON-NLS-1$
		for (Iterator it = oids.keySet().iterator(); it.hasNext();) {
		    String nome = (String)it.next();
		    pw.println (nome + StringTable.get(1705) + oids.get(nome) + StringTable.get(228425)); //$NON-NLS-1$
		}
	}
	    
	public String toString () {
		return StringTable.get(228413) + identifier + StringTable.get(2270); //$NON-NLS-1$
	}
	
	public Object getContext() {
		return context;
	}
	
	public void setContext(Object context) {
		this.context = context;
	}

	/**
	 * Live iterators over the maps. Adding a type or value while one of them is in use makes it
	 * throw ConcurrentModificationException.
	 */
	public Iterator getNamedTypesIterator() {
	    return namedTypes.values().iterator();
	}
	
	public Iterator getDefinedValuesIterator() {
	    return definedValues.values().iterator();
	}

	/**
	 * Yields OID names in sorted order; getOID maps each name to its stored expression.
	 */
	public Iterator getOIDIterator() {
	    return oids.keySet().iterator();
	}
	
	public String getOID (String oidname) {
	    return (String)oids.get(oidname);
	}
	
}
