/*
 * Static guard helpers: assertTrue throws DebugError, an Error, when its condition is false, while
 * checkParam throws IllegalArgumentException for rejected arguments. Both overloads optionally
 * carry a message and return quietly when the condition holds.
 */
package br.com.jalvalor.debug;

public class Debug {
    public static void assertTrue(boolean p_statement) {
        if (!p_statement) {
            throw new DebugError();
        }
    }
    public static void assertTrue(boolean p_statement, String p_message) {
        if (!p_statement) {
            throw new DebugError(p_message);
        }
    }

    public static void checkParam(boolean p_statement, String p_message) {
        if (!p_statement) {
            throw new IllegalArgumentException(p_message);
        }
    }

    public static void checkParam(boolean p_statement) {
        if (!p_statement) {
            throw new IllegalArgumentException();
        }
    }
}
