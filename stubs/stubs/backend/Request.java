// Stand-in for the app's backend server: one parsed request. The client puts parameters in the
// query string (GET, and the URL of uploads and reports) or in a POST body without a Content-Type,
// so both are read as a form; multipart bodies give file parts.
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class Request {
    final String path;
    final String remoteAddress;
    /** Plain parameters first, then the ones opened from "ed", which win on the same name. */
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    /** True when an "ed" was sent but no known key opened it. */
    boolean sealed;
    /** True when a plain "s" was sent that is no live session (for example after a restart). */
    boolean staleToken;
    /** The user whose session key opened "ed", or whose plain "s" was sent; null for guests. */
    Account user;
    String token;
    /** The session key that opened "ed", or the key of the plain "s" session. */
    String key;
    /** The body as sent, for the call rooms' JSON messages. */
    String text;

    Request(String path, String remoteAddress) {
        this.path = path;
        this.remoteAddress = remoteAddress;
    }

    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    long getLong(String name, long fallback) {
        try {
            return Long.parseLong(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Splits "k=v&k=v" and URL-decodes each value once; a value that is not valid stays raw. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(key, decode(value));
        }
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Reads multipart/form-data. The client's uploader ends its last part with one CRLF more than
     * the delimiter needs ("\r\n" after the file, then "\r\n--boundary--"), so that CRLF is dropped
     * from the last part.
     */
    void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headerStart = at + delimiter.length;
            if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
            if (next < 0) break;
            int dataEnd = next;
            int afterNext = next + 4 + boundary.length();
            boolean last = afterNext + 1 < body.length && body[afterNext] == '-' && body[afterNext + 1] == '-';
            if (last && dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            String name = headerValue(headers, "name");
            if (name != null) {
                byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
                String fileName = headerValue(headers, "filename");
                if (fileName == null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                }
            }
            at = next + 2;
        }
    }

    private static String headerValue(String headers, String field) {
        String marker = " " + field + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + field + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) return null;
        int start = i + marker.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
