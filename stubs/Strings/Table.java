// Stand-in for the product's hidden string table: returns the key as decimal text.
package Strings;

public final class Table {
    public static String get(int key) {
        return String.valueOf(key);
    }
}
