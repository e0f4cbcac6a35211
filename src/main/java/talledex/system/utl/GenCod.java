/*
 * Encoding of stored credentials and derivation of the machine code. Deco turns a value into its
 * stored form (encode true) or back (encode false), so the settings file keeps no plain user or
 * password. getCodigo derives the machine code from an identifier and a type as a hex digest; it
 * holds no key and checks nothing.
 */
package talledex.system.utl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

public class GenCod {

    public static String Deco(String value, boolean encode) {
        if (encode)
            return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }

    public static String getCodigo(String text, byte tipo) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(tipo);
            return HexFormat.of().withUpperCase().formatHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
