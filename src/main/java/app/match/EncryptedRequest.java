/*
 * Supports request bodies that are RC4-encrypted and then Base64- and URL-encoded.
 * encodeWithRsaKey derives its RC4 key from a fixed blob through RSA, so it works before any
 * session exists. encodeWithStoredKey uses the static session key instead. That key stays empty
 * until loadKey reads a non-empty "ed" from a response. So a request built with encodeWithRsaKey
 * has to be executed and loadKey called on it before encodeWithStoredKey returns anything but "".
 */
package app.match;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public abstract class EncryptedRequest extends ApiRequest {
    /**
     * This key is shared by every subclass instance and is also written by DirectLoginRequest
     * through a static import. An empty string means no session key.
     */
    static String key = "";

    /**
     * ENCRYPT_MODE (1) over ISO-8859-1 bytes. The ciphertext is kept as a one-char-per-byte String
     * so getBytes("iso-8859-1") restores it exactly.
     */
    private static String rc4Encrypt(String plaintext, String keyStr) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] keyBytes = keyStr.getBytes("iso-8859-1");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(1, new SecretKeySpec(keyBytes, "RC4"));
        return new String(cipher.update(plaintext.getBytes("iso-8859-1")), "iso-8859-1");
    }

    public static String getKey() {
        return key;
    }

    public static String encodeWithStoredKey(String plaintext) {
        try {
            // A null or empty key short-circuits to "" rather than encrypting with an empty key.
            if (key == null || key.length() == 0)
                return "";
            return URLEncoder.encode(Base64.encodeToString(rc4Encrypt(plaintext, key).getBytes("iso-8859-1"), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            return "";
        }
    }

    public static String encodeWithRsaKey(String plaintext) {
        byte[] keyBytes;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // DECRYPT_MODE (2) with the public key from CdnConfig.rsaModulus and exponent 65537.
            cipher.init(2, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(app.account.CdnConfig.rsaModulus("4806989335106421368291704758764862065553594443916015927383349214540550992293235126345771747466782734032349170305902614244604083194025523861400606479779547")), new BigInteger("65537"))));
            try {
                byte[] bytes = app.account.CdnConfig.loginBlob("GM1EgTO1kDsJLVK2tHf0EtAJwTloZG2vNKrdf46NMX5vVfnfdwL7VMyDqic3qxXDguYsTxlBNTJzub7qHrGIYw==").getBytes("iso-8859-1");
                // Decoding with offset 0 and the full length is the same as decoding the whole
                // array.
                keyBytes = cipher.doFinal(Base64.decode(bytes, 0, bytes.length, Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                byte[] bytes2 = "GM1EgTO1kDsJLVK2tHf0EtAJwTloZG2vNKrdf46NMX5vVfnfdwL7VMyDqic3qxXDguYsTxlBNTJzub7qHrGIYw==".getBytes();
                keyBytes = cipher.doFinal(Base64.decode(bytes2, 0, bytes2.length, Base64.DEFAULT));
            }
            // On any exception in the chain the method prints the trace and returns "". Callers
            // therefore post an empty value rather than failing.
            return URLEncoder.encode(Base64.encodeToString(rc4Encrypt(plaintext, new String(keyBytes)).getBytes("iso-8859-1"), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            return "";
        }
    }

    // Recovers the session key from the "ed" field of the response.
    public final void loadKey() {
        try {
            // Reads this.response, so this only makes sense after the request has been executed
            // and a response stored.
            String ed = response.getString("ed");
            if (ed == null || ed.length() == 0) {
                key = "";
                return;
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(2, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(app.account.CdnConfig.rsaModulus("4806989335106421368291704758764862065553594443916015927383349214540550992293235126345771747466782734032349170305902614244604083194025523861400606479779547")), new BigInteger("65537"))));
            try {
                byte[] edBytes = ed.getBytes("iso-8859-1");
                key = new String(cipher.doFinal(Base64.decode(edBytes, 0, edBytes.length, Base64.DEFAULT)));
            } catch (UnsupportedEncodingException e) {
                byte[] edBytes2 = ed.getBytes();
                key = new String(cipher.doFinal(Base64.decode(edBytes2, 0, edBytes2.length, Base64.DEFAULT)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed recovery leaves the key empty rather than holding a stale value.
            key = "";
        }
    }

    public EncryptedRequest(boolean z, boolean z2) {
        super(z, z2);
    }
}
