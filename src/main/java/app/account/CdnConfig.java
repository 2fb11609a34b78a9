package app.account;

import app.async.TextBuilder;

public final class CdnConfig {
    public static String serverUrl = "https://hs.service.example/";
    public static String filterImageHost = "images.cdn.example/filters:quality(50)/ma/";
    public static String imageHost = "media.cdn.example/";
    public static String videoHost = "video.cdn.example/";
    public static String s3Host = "storage.cdn.example/";
    /**
     * Built once when the class loads, so later changes to s3Host do not reach spriteHost.
     */
    public static String spriteHost = TextBuilder.build(new StringBuilder(), s3Host, "sp/ma/");
    public static String primaryKey;
    public static String secondaryKey;

    /**
     * The one setting that points the app at another server. Null (the default) keeps the hosts,
     * RSA modulus and login blob the code names; useServer sets them for every request at once.
     */
    public static String server;
    private static String rsaModulus;
    private static String loginBlob;

    /**
     * Points every host the code names (backend, match API, CDN, lookups) at base, e.g.
     * "http://127.0.0.1:8080/", keeping each URL's path, and makes the "ed" envelope use the
     * server's RSA modulus and login blob. Call it after the application has started, since
     * its onCreate puts "https://" before the CDN hosts.
     */
    public static void useServer(String base, String modulus, String blob) {
        server = base;
        rsaModulus = modulus;
        loginBlob = blob;
        serverUrl = base;
        filterImageHost = base + "filters:quality(50)/ma/";
        imageHost = base;
        videoHost = base;
        s3Host = base;
        spriteHost = base + "sp/ma/";
    }

    /** url itself, or with scheme and host swapped for the server's when one is set. */
    public static String host(String url) {
        if (server == null) return url;
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return path < 0 ? server : server + url.substring(path + 1);
    }

    /** The code's own modulus unless useServer set the server's. */
    public static String rsaModulus(String own) {
        return rsaModulus == null ? own : rsaModulus;
    }

    /** The code's own login blob unless useServer set the server's. */
    public static String loginBlob(String own) {
        return loginBlob == null ? own : loginBlob;
    }

}
