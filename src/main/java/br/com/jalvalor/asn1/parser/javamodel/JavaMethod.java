package br.com.jalvalor.asn1.parser.javamodel;

/**
 * A method of a generated class or interface. Its signature (a JavaMethodSignature) writes the
 * return type and name; an interface method is written without a body.
 */
public class JavaMethod extends JavaConstructor {

    /**
     * A method with a body, since noBody is false.
     */
    JavaMethod(JavaClass jc, JavaMethodSignature signature, int accessType, JavaClass[] exceptions) {
        super(jc, signature, accessType, exceptions, false);
    }

    /**
     * With noBody true only the signature is written, as for an interface method.
     */
    JavaMethod(JavaClass jc, JavaMethodSignature signature, int accessType, JavaClass[] exceptions, boolean noBody) {
        super(jc, signature, accessType, exceptions, noBody);
    }
}
