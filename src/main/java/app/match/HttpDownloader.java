/*
 * Static helpers that fetch resources by HTTP GET, with 20-second connect and read timeouts and
 * redirects followed. fetchBytes reads a whole response into memory, and fetchPluginBytes maps a
 * prefixed name to one of three hosts before calling it. downloadToFile, reached through
 * downloadAsset and downloadAssetAs, streams a sprite-host asset straight into its destination
 * file. downloadFile instead writes to a ".tmp" file and renames it only after the whole body is
 * written. Depending on the method, failures come back as false, as null or as a thrown exception.
 */
package app.match;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.account.CdnConfig;
import app.async.MiscUtils;
import app.async.TextBuilder;

public final class HttpDownloader {
    /**
     * Returns true once the whole body is written and closed. An IOException at any step returns
     * false and leaves whatever was already written in targetFile.
     */
    private static boolean downloadToFile(File targetFile, String assetName) {
        HttpURLConnection connection = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(assetName).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            in = new BufferedInputStream(connection.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = in.read(buffer);
                // read returns -1 at end of stream; a result of 0 also ends the loop here.
                if (bytesRead <= 0) {
                    break;
                }
                out.write(buffer, 0, bytesRead);
            }
            in.close();
            connection.disconnect();
            // out is flushed and closed before true is returned, so the file is complete when the
            // caller sees success. The closes in finally then have no further effect.
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static byte[] fetchPluginBytes(String gashaName) {
        String baseUrl;
        try {
            // The name needs at least one character before its first '_'. That part picks the
            // host, and the rest is appended as the path. Example: "hi-plugin_a/b.png" fetches
            // CdnConfig.imageHost plus "a/b.png". "_x", "plain" and unknown prefixes return null.
            if (gashaName.indexOf("_") <= 0) {
                return null;
            }
            String[] gashaParts = null;
            int idx = gashaName.indexOf("_");
            if (idx != -1) {
                gashaParts = new String[]{gashaName.substring(0, idx), gashaName.substring(idx + 1)};
            }
            if (gashaParts[0].equals("moca-icon")) {
                baseUrl = CdnConfig.filterImageHost;
                try {
                    return fetchBytes(baseUrl + gashaParts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (gashaParts[0].equals("hi-plugin")) {
                baseUrl = CdnConfig.imageHost;
                try {
                    return fetchBytes(baseUrl + gashaParts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (gashaParts[0].equals("pluginroid")) {
                baseUrl = CdnConfig.host("https://plugins.example/");
                return fetchBytes(baseUrl + gashaParts[1]);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the full response body, or null when it is empty. Any failure, checked IOExceptions
     * included, is rethrown unchecked through rethrowUnchecked, so callers must catch Exception
     * rather than IOException.
     */
    public static byte[] fetchBytes(String assetName) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(assetName).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            in = connection.getInputStream();
            BufferedInputStream bin = new BufferedInputStream(in, 8190);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[128];
            while (true) {
                int readed = bin.read(buffer);
                if (readed != -1) {
                    bos.write(buffer, 0, readed);
                } else {
                    break;
                }
            }
            byte[] resData = bos.toByteArray();
            try {
                bin.close();
            } catch (Exception e) {
            }
            return (resData == null || resData.length <= 0) ? null : resData;
        } catch (Exception e) {
            e.printStackTrace();
            throw rethrowUnchecked(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void downloadFile(String targetPath, String targetName, String DownTarget) throws IOException {
        HttpURLConnection conn = null;
        InputStream in = null;
        // The temporary file sits in the same directory as the target, named targetName plus
        // ".tmp", so the final step is a rename within one directory.
        File tempFile = new File(targetPath, MiscUtils.concatTwo(targetName, ".tmp"));
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) new URL(DownTarget).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            conn.setDoInput(true);
            in = conn.getInputStream();
            BufferedInputStream bin = new BufferedInputStream(in, 4096);
            fos = new FileOutputStream(tempFile);
            byte[] buffer = new byte[4096];
            while (true) {
                int readed = bin.read(buffer, 0, 4096);
                if (readed == -1) {
                    break;
                }
                fos.write(buffer, 0, readed);
            }
            try {
                bin.close();
                fos.close();
            } catch (Exception e) {
            }
            tempFile.renameTo(new File(targetPath, targetName));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partial temporary file is removed and the original exception is
            // rethrown to the caller.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches CdnConfig.spriteHost plus assetName into targetPath under the same name.
     */
    public static boolean downloadAsset(String targetPath, String assetName) {
        return downloadToFile(new File(targetPath, assetName), TextBuilder.appendToString(new StringBuilder(), CdnConfig.spriteHost, assetName));
    }

    /**
     * Fetches the same URL as downloadAsset but stores the file under saveAs.
     */
    public static boolean downloadAssetAs(String targetPath, String assetName, String saveAs) {
        return downloadToFile(new File(targetPath, saveAs), TextBuilder.appendToString(new StringBuilder(), CdnConfig.spriteHost, assetName));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception passes
        // through unwrapped and this method never returns.
        throw (T) thrown;
    }
}
