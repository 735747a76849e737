// Stand-in for the product's hidden string table: returns the key as decimal text.
package StringTable;

public final class TABLE {
    public static String lookup(int key) {
        return String.valueOf(key);
    }
}
