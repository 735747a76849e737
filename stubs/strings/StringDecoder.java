// Stand-in for the product's hidden string table: returns the key as decimal text.
package strings;

public final class StringDecoder {
    public static String decode(int key) {
        return String.valueOf(key);
    }
}
