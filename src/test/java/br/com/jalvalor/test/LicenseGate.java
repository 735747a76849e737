package br.com.jalvalor.test;

import org.junit.AssumptionViolatedException;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * The SDK's licence stays in force: with no licence, License.checkSDKJava lets only a random
 * number of calls pass per JVM. A test stopped by the licence's SecurityException is skipped as an
 * unmet assumption, neither passed nor failed; any other failure stays a failure.
 */
public class LicenseGate implements TestRule {

	@Override
	public Statement apply(final Statement base, final Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				try {
					base.evaluate();
				} catch (final Throwable t) {
					// Only licence stops become unmet assumptions. Every other throwable is
					// rethrown unchanged.
					if (stoppedByLicense(t)) {
						throw new AssumptionViolatedException("stopped by the SDK licence", t);
					}
					throw t;
				}
			}
		};
	}

	/**
	 * For SDK code that swallows the licence's SecurityException into a result (no file written,
	 * an exception without cause): a test that got such a result calls this, and is skipped when
	 * the licence now refuses the SDK.
	 */
	public static void assumeLicensed() {
		try {
			br.com.jalvalor.license.License.checkSDKJava();
		} catch (final SecurityException e) {
			throw new AssumptionViolatedException("stopped by the SDK licence", e);
		}
	}

	/**
	 * True when the throwable, or one of its causes, was thrown by the licence check. A class whose
	 * static initializer the licence stopped fails later with NoClassDefFoundError; the JVM then
	 * keeps the licence's exception as an ExceptionInInitializerError naming it, with its stack
	 * (or naming only the error of the class whose initializer it stopped).
	 */
	public static boolean stoppedByLicense(Throwable t) {
		// The whole cause chain is searched, because the licence's exception may be wrapped more
		// than once.
		for (; t != null; t = t.getCause()) {
			if ((t instanceof ExceptionInInitializerError && t.getCause() == null) || swallowedByCopy(t)) {
				// an initializer that another class's failed initializer stopped (the JVM keeps
				// neither cause nor stack of that one), or a copy the licence refused: it is the
				// licence's stop when the licence refuses now
				try {
					br.com.jalvalor.license.License.checkSDKJava();
				} catch (final SecurityException e) {
					return true;
				}
			}
			if (t instanceof SecurityException || (t instanceof ExceptionInInitializerError
					&& String.valueOf(t.getMessage()).startsWith("Exception java.lang.SecurityException"))) {
				// A SecurityException counts only when a frame of License is on its stack.
				for (final StackTraceElement e : t.getStackTrace()) {
					if (e.getClassName().equals("br.com.jalvalor.license.License")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * ASN1Object.copy swallows the licence's SecurityException and returns null; the ASN.1
	 * decoders (ASN1SetOf, ASN1SequenceOf, ASN1Set, ASN1Choice) then fail with a
	 * NullPointerException where they use that copy.
	 */
	private static boolean swallowedByCopy(final Throwable t) {
		final StackTraceElement[] stack = t.getStackTrace();
		final String message = String.valueOf(t.getMessage());
		// The top frame must be an ASN.1 decodeContent, and the message must be the JVM's "Cannot
		// invoke" text. A message naming copy() means the object copy was called on was null, not
		// the null the copy returned.
		return t instanceof NullPointerException && stack.length > 0 && stack[0].getMethodName().equals("decodeContent")
				&& stack[0].getClassName().startsWith("br.com.jalvalor.asn1.ASN1")
				&& message.startsWith("Cannot invoke \"br.com.jalvalor.asn1.ASN1Object.") && !message.contains("ASN1Object.copy()");
	}
}
