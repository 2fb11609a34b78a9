// Stand-in for the app's backend server: its side of the "ed" envelope. The server makes its own
// 512-bit RSA key pair (public exponent 65537, as the client code fixes) and its own bootstrap key.
// The login blob is the bootstrap key encrypted with the private key (PKCS#1 v1.5 type 1), which is
// what the client's Cipher.init(2, publicKey) turns back into the bootstrap key. The session key in
// the login answer is made the same way. Requests are ed = URLEncode(Base64(RC4(key, inner))).
package stubs.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Envelope {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final KeyPair pair;
    final String bootstrapKey;
    final String loginBlob;

    Envelope() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(new RSAKeyGenParameterSpec(512, RSAKeyGenParameterSpec.F4), RANDOM);
            pair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        bootstrapKey = newKey();
        loginBlob = sealKey(bootstrapKey);
    }

    /** Keys are plain ASCII, so the client's new String(bytes) reads them back in any charset. */
    static String newKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        return sb.toString();
    }

    String modulus() {
        return ((RSAPublicKey) pair.getPublic()).getModulus().toString();
    }

    String exponent() {
        return ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString();
    }

    /** X.509 form of the public key, Base64; the login answer's "pk". */
    String publicKeyText() {
        return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    /** Base64 (standard alphabet, padded, unwrapped) of the key encrypted with the private key. */
    String sealKey(String key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
            return Base64.getEncoder().encodeToString(cipher.doFinal(key.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] rc4(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.ISO_8859_1), "RC4"));
            byte[] out = cipher.update(data);
            return out == null ? new byte[0] : out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens an already URL-decoded ed value with one key. Returns the inner "k=v&..." text, or null
     * when this key does not give one: every inner string the client builds carries "vts=" and no
     * control characters, which text deciphered with a wrong key practically never does.
     */
    static String open(String ed, String key) {
        if (ed == null || ed.isEmpty() || key == null || key.isEmpty()) return null;
        byte[] sealed;
        try {
            // Line breaks from a wrapping encoder are dropped; a '+' turned into ' ' is restored.
            String text = ed.replace("\r", "").replace("\n", "").replace(' ', '+')
                    .replace('-', '+').replace('_', '/');
            sealed = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String inner = new String(rc4(sealed, key), StandardCharsets.ISO_8859_1);
        for (int i = 0; i < inner.length(); i++) {
            if (inner.charAt(i) < 0x20) return null;
        }
        return inner.startsWith("vts=") || inner.contains("&vts=") ? inner : null;
    }

    /** Like open without the "vts" check: any printable ASCII form text; for the caller's own key only. */
    static String openAscii(String ed, String key) {
        if (ed == null || ed.isEmpty() || key == null || key.isEmpty()) return null;
        try {
            String inner = new String(rc4(Base64.getDecoder().decode(ed.replace(' ', '+')), key), StandardCharsets.ISO_8859_1);
            return inner.contains("=") && inner.chars().allMatch(c -> c >= 0x20 && c < 0x7f) ? inner : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The second layer inside apz and sop gt=subm: decimal BigInteger of raw bytes. */
    static String bigIntegerText(String decimal) {
        if (decimal == null || decimal.isEmpty()) return "";
        try {
            return new String(new BigInteger(decimal).toByteArray(), StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
