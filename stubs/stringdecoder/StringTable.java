// Stand-in for the product's hidden string table: returns the key as decimal text.
package stringdecoder;

public final class StringTable {
    public static String get(int key) {
        return String.valueOf(key);
    }
    public static String lookup(int key) {
        return String.valueOf(key);
    }
}
