// Stand-in for the product's hidden string table: returns the key as decimal text.
package StringDecoder;

public final class StringTable {
    public static String get(int key) {
        return String.valueOf(key);
    }
    public static String getString(int key) {
        return String.valueOf(key);
    }
    public static String lookup(int key) {
        return String.valueOf(key);
    }
    public static String decode(int key) {
        return String.valueOf(key);
    }
    public static String text(int key) {
        return String.valueOf(key);
    }
}
