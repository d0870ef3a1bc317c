package unnamed;

public class RadixEncoder {

    /**
     * Writes the number's digits in the radix symbols.length, most significant first, each digit
     * as its symbol.
     */
    public static String encode(long value, String[] symbols) {
        int radix = symbols.length;
        StringBuilder builder = new StringBuilder();
        do {
            builder.insert(0, symbols[(int) Long.remainderUnsigned(value, radix)]);
            value = Long.divideUnsigned(value, radix);
        } while (value != 0);
        return builder.toString();
    }
}
