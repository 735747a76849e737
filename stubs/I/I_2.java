// Stand-in for the product's hidden string table: returns the key as decimal text.
package I;

public final class I_2 {
    public static String I(int key) {
        return String.valueOf(key);
    }
}
