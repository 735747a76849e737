package br.com.jalvalor.pkix.attrcert2.extns;

/**
 * Decides whether an object (a name, a host, a URL, ...) is covered by a target of the AC
 * targeting extension. {@link TargetChecker} is the default implementation.
 */
public interface TargetMatcher {

	/**
	 * @return true if the object matches the target
	 */
	boolean checkTarget(Target target, Object object);
}
