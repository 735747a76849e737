// Stand-in for the product's hidden string table: returns the key as decimal text.
package ErrorMessageTable;

public final class Decoder {
    public static String decode(int key) {
        return String.valueOf(key);
    }
}
