// Stand-in for the product's hidden string table: returns the key as decimal text.
package StringDecoder;

public final class INSTANCE {
    public static String decode(int key) {
        return String.valueOf(key);
    }
}
