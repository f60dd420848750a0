/*
 * Holds byte sets for the unreserved URL characters (letters, digits and four specials) and
 * formats any other byte as a percent escape.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class UrlEncoding {
    public static final Set<Byte> URL_ALPHABET = bytes("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
    public static final Set<Byte> URL_SPECIAL = bytes("-._~");

    private static Set<Byte> bytes(String characters) {
        Set<Byte> set = new HashSet<>();
        for (byte b : characters.getBytes()) {
            set.add(b);
        }
        return set;
    }

    public static String percentEncode(byte b) {
        // Masking with 0xFF stops a negative byte from sign-extending, so (byte) -1 gives "%FF"
        // and not a long run of F digits.
        return String.format("%%%02X", b & 0xFF);
    }
}
