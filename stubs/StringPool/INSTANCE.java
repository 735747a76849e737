// Stand-in for the product's hidden string table: returns the key as decimal text.
package StringPool;

public final class INSTANCE {
    public static String get(int key) {
        return String.valueOf(key);
    }
}
