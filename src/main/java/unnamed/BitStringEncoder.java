/*
 * Encodes a long into a string using RadixEncoder with a fixed two-entry symbol table.
 */
package unnamed;

public class BitStringEncoder {
    private static final String[] symbols = new String[2];

    static {
        symbols[0] = "";
        symbols[1] = "";
    }

    public static String encode(long l) {
        return RadixEncoder.encode(l, symbols);
    }
}
