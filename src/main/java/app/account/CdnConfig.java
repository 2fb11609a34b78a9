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

}
