// Stand-in for the product's hidden string table: returns the key as decimal text.
package StringLookup;

public final class StringTable {
    public static String lookup(int key) {
        return String.valueOf(key);
    }
}
