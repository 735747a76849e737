// Stand-in for the product's hidden string table: returns the key as decimal text.
package strings;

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
    public static String StringDecoder(int key) {
        return String.valueOf(key);
    }
}
