package br.com.jalvalor.asn1.parser.javamodel;

/**
 * Helpers to set up a JavaProject.
 */
public class Tools {

    private Tools() {
    }

    /**
     * Maps an existing class, given by its qualified name, into the project as a built-in class of a
     * built-in package, so generated code can name and import it.
     */
    public static JavaClass importBuiltin(JavaProject p_project, String p_qualifiedName) {
        String qname = p_qualifiedName.trim();
        int dot = qname.lastIndexOf('.');
        String packageName = dot < 0 ? "" : qname.substring(0, dot);
        JavaPackage jp = p_project.getPackage(packageName);
        if (jp == null) {
            jp = p_project.createPackage(packageName, true);
        }
        return jp.createBuiltin(qname.substring(dot + 1));
    }
}
