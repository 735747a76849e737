// Stand-in for the product's hidden string table: returns the key as decimal text.
package Messages;

public final class StringTable {
    public static String get(int key) {
        return String.valueOf(key);
    }
}
