/*
 * Builds a login body as an ampersand-joined query string, encrypts it and posts it as the "ed"
 * parameter to the server URL with path "l". The RC4 key for that body comes from passing a fixed
 * Base64 blob through RSA with a built-in public key. The ciphertext is then Base64-encoded and
 * URL-encoded. Once a response exists, loadKey writes a session key into the static key shared
 * with EncryptedRequest, which decodeWithStoredKey here and encodeWithStoredKey there both read.
 */
package app.match;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.account.AppPrefs;
import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import android.util.Base64;
import app.billing.DeviceIdProvider;
import static app.match.EncryptedRequest.key;

public final class DirectLoginRequest extends ApiRequest {

    @Override
    protected final String getUrl() {
        return TextBuilder.build(new StringBuilder(), CdnConfig.serverUrl, "l");
    }

    /**
     * deviceId and ip are encoded unconditionally, so a null for either throws
     * NullPointerException out of the constructor. Only UnsupportedEncodingException is caught,
     * and in that case neither "ed" nor "A" is set.
     */
    public DirectLoginRequest(Context context, int i, String ip, String deviceId, String countryCode, boolean z, String email, int versionCode, String deviceInfo, String nickname, int gender, String sendToAll, String location, String status, String password, String senderId, long rnd) {
        super(false, false);

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("lt");
            sb.append("=");
            sb.append(i);
            sb.append("&");
            sb.append("h");
            sb.append("=");
            sb.append(URLEncoder.encode(deviceId, "UTF-8"));
            // Optional values are left out entirely when null or empty, so the server sees no "d"
            // key rather than an empty one.
            if (deviceInfo != null && deviceInfo.length() > 0) {
                sb.append("&");
                sb.append("d");
                sb.append("=");
                sb.append(URLEncoder.encode(deviceInfo, "UTF-8"));
            }
            sb.append("&");
            sb.append("pwd");
            sb.append("=");
            // The ip argument travels under the "pwd" key.
            sb.append(URLEncoder.encode(ip, "UTF-8"));
            sb.append("&");
            sb.append("type");
            sb.append("=");
            sb.append(0);
            sb.append("&");
            sb.append("vn");
            sb.append("=");
            sb.append(versionCode);
            sb.append("&");
            sb.append("rl");
            sb.append("=");
            sb.append(0);
            sb.append("&");
            sb.append("ts");
            sb.append("=");
            // The client clock in epoch milliseconds goes into every body, so no two builds
            // produce the same plaintext.
            sb.append(System.currentTimeMillis());
            if (email != null && email.length() > 0) {
                sb.append("&");
                sb.append("k");
                sb.append("=");
                sb.append(URLEncoder.encode(email, "UTF-8"));
            }
            sb.append("&");
            sb.append("lan");
            sb.append("=");
            sb.append(URLEncoder.encode(AppUtils.getLanguageCode(), "UTF-8"));
            // The flag only adds "rb=2"; when false the key is absent.
            if (z) {
                sb.append("&");
                sb.append("rb");
                sb.append("=");
                sb.append(2);
            }
            // A non-null nickname switches on the profile block, and everything through "devid" is
            // sent only then. An empty country code falls back to the default locale's country,
            // e.g. "US". The country is appended without URL encoding.
            if (nickname != null) {
                if (countryCode == null || countryCode.length() == 0) {
                    countryCode = Locale.getDefault().getCountry();
                }
                sb.append("&");
                sb.append("n");
                sb.append("=");
                sb.append(URLEncoder.encode(nickname, "UTF-8"));
                sb.append("&");
                sb.append("g");
                sb.append("=");
                sb.append(gender);
                sb.append("&");
                sb.append("c");
                sb.append("=");
                sb.append(countryCode);
                sb.append("&");
                sb.append("ii");
                sb.append("=");
                sb.append(0);
                // With no cached location, the literal "0.0,0.0" is sent, so "lc" is present in
                // every profile block.
                if (AppUtils.cachedLocation != null) {
                    sb.append("&");
                    sb.append("lc");
                    sb.append("=");
                    sb.append(AppUtils.cachedLocation.toString());
                } else {
                    sb.append("&");
                    sb.append("lc");
                    sb.append("=");
                    sb.append("0.0,0.0");
                }
                // These fields and the password are skipped only when null. An empty string still
                // sends the key with no value, e.g. "&l=".
                if (sendToAll != null) {
                    sb.append("&");
                    sb.append("l");
                    sb.append("=");
                    sb.append(URLEncoder.encode(sendToAll, "UTF-8"));
                }
                if (location != null) {
                    sb.append("&");
                    sb.append("rea");
                    sb.append("=");
                    sb.append(URLEncoder.encode(location, "UTF-8"));
                }
                if (status != null) {
                    sb.append("&");
                    sb.append("u");
                    sb.append("=");
                    sb.append(URLEncoder.encode(status, "UTF-8"));
                }
                if (password != null) {
                    sb.append("&");
                    sb.append("wd=");
                    sb.append(URLEncoder.encode(password, "UTF-8"));
                }
                int defaultFlag = AppPrefs.DEFAULT_FLAG;
                // The referrer saved under "referer" in the "rxs" preferences rides along as "f"
                // until ReportRequest.report succeeds and removes that entry.
                String stored = context.getSharedPreferences("rxs", 0).getString("referer", "");
                if (stored != null && stored.length() > 0) {
                    sb.append("&");
                    sb.append("f");
                    sb.append("=");
                    sb.append(URLEncoder.encode(stored, "UTF-8"));
                }
                sb.append("&devid=");
                sb.append(URLEncoder.encode(DeviceIdProvider.getDeviceId(context), "UTF-8"));
            }
            if (senderId != null && senderId.length() > 0) {
                sb.append("&");
                sb.append("em");
                sb.append("=");
                sb.append(URLEncoder.encode(senderId, "UTF-8"));
            }
            // A value of 0 means the "bir" field is omitted; any other value, including a negative
            // one, is sent as is.
            if (rnd != 0) {
                sb.append("&");
                sb.append("bir");
                sb.append("=");
                sb.append(rnd);
            }
            sb.append("&tz=");
            // The raw UTC offset is expressed in half-hour units with truncating division. For
            // example, UTC+5:30 is 19800000 / 1800000 = 11, and UTC-3 is -10800000 / 1800000 = -6.
            // Daylight saving is not included.
            sb.append(TimeZone.getDefault().getRawOffset() / 1800000);
            sb.append("&");
            AppUtils.appendCommonParams(context, sb);
            // The whole plaintext is encrypted at once. encodeWithRsaKey returns "" on any
            // failure, in which case "ed" is sent empty.
            this.http.putString("ed", encodeWithRsaKey(sb.toString()));
            this.http.putInt(1, "A");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cipher mode 1 is ENCRYPT_MODE. Key and plaintext are taken as ISO-8859-1 bytes, so any
     * character outside Latin-1 becomes '?'. The ciphertext is mapped back through ISO-8859-1, one
     * char per byte, so callers can turn it back into the exact bytes.
     */
    private static String rc4Encrypt(String plaintext, String keyStr) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] bytes = keyStr.getBytes("iso-8859-1");
        Cipher instance = Cipher.getInstance("RC4");
        instance.init(1, new SecretKeySpec(bytes, "RC4"));
        return new String(instance.update(plaintext.getBytes("iso-8859-1")), "iso-8859-1");
    }

    /**
     * RC4-encrypts with the shared session key, then Base64-encodes without line wraps and
     * URL-encodes the result. It returns "" when no key has been loaded or when any step throws.
     */
    public static String decodeWithStoredKey(String plaintext) {
        try {
            if (key == null || key.length() == 0) {
                return "";
            }
            return URLEncoder.encode(Base64.encodeToString(rc4Encrypt(plaintext, key).getBytes("iso-8859-1"), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            return "";
        }
    }

    public static String encodeWithRsaKey(String plaintext) {
        byte[] bytes;
        try {
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Cipher mode 2 is DECRYPT_MODE. It is used here with a public key built from the
            // modulus returned by CdnConfig.rsaModulus and exponent 65537, and it recovers the RC4
            // key from the blob.
            instance.init(2, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(CdnConfig.rsaModulus("4806989335106421368291704758764862065553594443916015927383349214540550992293235126345771747466782734032349170305902614244604083194025523861400606479779547")), new BigInteger("65537"))));
            try {
                bytes = instance.doFinal(Base64.decode(CdnConfig.loginBlob("GM1EgTO1kDsJLVK2tHf0EtAJwTloZG2vNKrdf46NMX5vVfnfdwL7VMyDqic3qxXDguYsTxlBNTJzub7qHrGIYw==").getBytes("iso-8859-1"), Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                // This fallback decodes the literal blob's default-charset bytes directly, without
                // going through CdnConfig.loginBlob.
                bytes = instance.doFinal(Base64.decode("GM1EgTO1kDsJLVK2tHf0EtAJwTloZG2vNKrdf46NMX5vVfnfdwL7VMyDqic3qxXDguYsTxlBNTJzub7qHrGIYw==".getBytes(), Base64.DEFAULT));
            }
            // The recovered key bytes become a String in the default charset, and rc4Encrypt then
            // reads it back as ISO-8859-1 bytes.
            return URLEncoder.encode(Base64.encodeToString(rc4Encrypt(plaintext, new String(bytes)).getBytes("iso-8859-1"), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            return "";
        }
    }

    // Recovers the session key from the "ed" field of the response.
    public final void loadKey() {
        try {
            // An absent or empty "ed" in the response clears the shared key, so later stored-key
            // encodes return "".
            String ed = this.response.getString("ed");
            if (ed == null || ed.length() == 0) {
                key = "";
                return;
            }
            // The same public-key RSA operation as the request side, applied to the Base64-decoded
            // response field.
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            instance.init(2, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(CdnConfig.rsaModulus("4806989335106421368291704758764862065553594443916015927383349214540550992293235126345771747466782734032349170305902614244604083194025523861400606479779547")), new BigInteger("65537"))));
            try {
                key = new String(instance.doFinal(Base64.decode(ed.getBytes("iso-8859-1"), Base64.DEFAULT)));
            } catch (UnsupportedEncodingException e) {
                key = new String(instance.doFinal(Base64.decode(ed.getBytes(), Base64.DEFAULT)));
            }
        } catch (Exception e) {
            // Any failure also clears the key, which leaves no half-loaded value behind.
            e.printStackTrace();
            key = "";
        }
    }
}
