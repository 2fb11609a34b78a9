/*
 * Loads named animations from a JSON config and turns them into view animation sets or
 * frame-by-frame drawables. fetchConfig must run first: it reads config.json from the target
 * package's assets when that package is this app or is installed, and otherwise from a folder
 * under CdnConfig.secondaryKey, downloading and unzipping it when absent. The text is kept in
 * configJson, which the lookups reparse to find entries in the AnimationSets.Animation array by
 * name. Frame images come from package assets or from the same local folder, where missing ones
 * are fetched one by one. AnimationSpec and the static checks read the local files without
 * building any animation.
 */
package app.billing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BaseInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.CdnConfig;
import app.account.ChatDataHelper;

public final class AnimationLoader2 {
  private final Context context;
  private final String targetPackage;
  private final Resources resources;
  /**
   * Set only by fetchConfig, so loadViewAnimation, loadDrawable and getAnimationNames depend on
   * fetchConfig having run on this instance first.
   */
  private String configJson;
  /**
   * The index of each key is the type code passed to addAnimation (0 translate, 1 scale, 2 rotate,
   * 3 alpha), so this order must match that method's switch.
   */
  private static final String[] transformTypes = new String[] {
    "Translate", "Scale", "Rotate", "Alpha"
  };

  public AnimationLoader2(Context context, String packagePath) {
    this.context = context;
    this.targetPackage = packagePath;
    this.resources = context.getResources();
  }

  /**
   * Returns null when no entry has this name or when its JSON is malformed. The set is built with
   * false, so each child keeps its own interpolator instead of sharing one.
   */
  public final AnimationSet loadViewAnimation(String animName) {
    final JSONObject node = findAnimationObject(animName);
    if (node == null) {
      return null;
    }
    try {
      final JSONObject viewDef = node.getJSONObject("ViewAnimation");
      final AnimationSet animSet = new AnimationSet(false);
      if (viewDef != null) {
        // A transform key may hold one object or an array of them; optJSONArray gives null for a
        // single object, which is then read directly. For example "Alpha": [{...}, {...}] adds two
        // alpha animations to the set.
        for (int t = 0; t < 4; t++) {
          if (viewDef.has(transformTypes[t])) {
            final JSONArray subArray = viewDef.optJSONArray(transformTypes[t]);
            if (subArray == null) {
              addAnimation(t, viewDef.getJSONObject(transformTypes[t]), animSet);
            } else {
              for (int i = 0; i < subArray.length(); i++) {
                addAnimation(t, subArray.getJSONObject(i), animSet);
              }
            }
          }
        }
      }
      return animSet;
    } catch (JSONException e) {
      e.getMessage();
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Names come back in config order; throws if configJson does not parse or lacks
   * AnimationSets.Animation.
   */
  public final String[] getAnimationNames() throws JSONException {
    final JSONObject root = new JSONObject(configJson);
    final JSONArray list = root.getJSONObject("AnimationSets").getJSONArray("Animation");
    final String[] names = new String[list.length()];
    for (int i = 0; i < list.length(); i++) {
      names[i] = list.getJSONObject(i).getString("name");
    }
    return names;
  }

  /**
   * If no entry matches, node is null and the exception from the next line is caught like any
   * other failure, so the caller simply gets null.
   */
  public final AnimationDrawable loadDrawable(String animName) {
    final JSONObject node = findAnimationObject(animName);
    try {
      return buildDrawableAnimation(node.getJSONObject("DrawableAnimation"));
    } catch (Exception e) {
      e.getMessage();
      e.printStackTrace();
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Any exception on the asset path, such as a package context that cannot be created or an absent
   * config.json asset, falls back to the local file and then the download, as in the first branch.
   * The result can be "" when every source fails.
   */
  public final String fetchConfig() {
    final Context ctx = this.context;
    final String pkg = this.targetPackage;
    String json = null;
    try {
      if (!ctx.getPackageName().equals(pkg) && !ChatDataHelper.isPackageInstalled(ctx, pkg)) {
        final String local = simpleName(pkg);
        json = readLocalConfig(local);
        // readLocalConfig returns "" rather than null for a missing file, so the length check is
        // what triggers the download.
        if (json == null || json.length() == 0) {
          json = downloadConfig(local);
        }
      } else {
        json = readAssetConfig(pkg, ctx.getPackageName().equals(pkg));
      }
    } catch (Exception e) {
      e.printStackTrace();
      final String local = simpleName(pkg);
      json = readLocalConfig(local);
      if (json == null || json.length() == 0) {
        json = downloadConfig(local);
      }
    }
    this.configJson = json;
    return json;
  }

  static String simpleName(String packagePath) {
    return lastSegment(packagePath);
  }

  /**
   * Takes the text after the last dot: "com.example.pack" gives "pack", while a name without a dot
   * gives "", which makes the folder CdnConfig.secondaryKey itself.
   */
  private static String lastSegment(String path) {
    final int idx = path.lastIndexOf(".");
    if (idx > -1) {
      return path.substring(idx + 1);
    }
    return "";
  }

  /**
   * Values are read with getString and then parsed, so org.json accepts either JSON numbers or
   * numeric strings here. startOffset and dur, both in milliseconds, are required for every type.
   */
  private static void addAnimation(int type, JSONObject param, AnimationSet animSet) throws org.json.JSONException {
    Animation anim = null;
    switch (type) {
    case 0: {
      final float fromX = Float.valueOf(param.getString("fromX"));
      final float fromY = Float.valueOf(param.getString("fromY"));
      final float toX = Float.valueOf(param.getString("toX"));
      final float toY = Float.valueOf(param.getString("toY"));
      // Type 1 is Animation.RELATIVE_TO_SELF, so coordinates are fractions of the view's own size:
      // fromX 0 to toX 1 slides by one full width.
      anim = new TranslateAnimation(1, fromX, 1, toX, 1, fromY, 1, toY);
      break;
    }
    case 1: {
      final float fromX = Float.valueOf(param.getString("fromX"));
      final float fromY = Float.valueOf(param.getString("fromY"));
      final float toX = Float.valueOf(param.getString("toX"));
      final float toY = Float.valueOf(param.getString("toY"));
      final float centerX = Float.valueOf(param.getString("centerX"));
      final float centerY = Float.valueOf(param.getString("centerY"));
      // Scale factors are absolute, while the pivot is a fraction of the view's size, so centerX
      // 0.5 scales about the horizontal middle.
      anim = new ScaleAnimation(fromX, toX, fromY, toY, 1, centerX, 1, centerY);
      break;
    }
    case 2: {
      final float fromDeg = Float.valueOf(param.getString("fromDegree"));
      final float toDeg = Float.valueOf(param.getString("toDegree"));
      // Without centerX or centerY the pivot defaults to 0, the view's top-left corner.
      final float pivotX = param.has("centerX") ? Float.valueOf(param.getString("centerX")) : 0.0f;
      final float pivotY = param.has("centerY") ? Float.valueOf(param.getString("centerY")) : 0.0f;
      anim = new RotateAnimation(fromDeg, toDeg, 1, pivotX, 1, pivotY);
      break;
    }
    case 3: {
      final float startAlpha = Float.valueOf(param.getString("startAlpha"));
      final float toAlpha = Float.valueOf(param.getString("toAlpha"));
      anim = new AlphaAnimation(startAlpha, toAlpha);
      break;
    }
    }
    if (anim == null) {
      return;
    }
    final int offset = Integer.valueOf(param.getString("startOffset"));
    anim.setStartOffset(offset);
    final int dur = Integer.valueOf(param.getString("dur"));
    anim.setDuration(dur);

    // An unknown name, or "cycle" without InterpolatorArg, leaves the animation's default
    // interpolator. With InterpolatorArg "2", the cycle interpolator repeats the motion twice
    // within dur.
    final String interpRaw = param.has("Interpolator") ? param.getString("Interpolator") : null;
    final String interpArg = param.has("InterpolatorArg") ? param.getString("InterpolatorArg") : null;
    BaseInterpolator interp = null;
    if (interpRaw != null) {
      if (interpRaw.equals("accelerate")) {
        interp = new AccelerateInterpolator();
      } else if (interpRaw.equals("decelerate")) {
        interp = new DecelerateInterpolator();
      } else if (interpRaw.equals("linear")) {
        interp = new LinearInterpolator();
      } else if (interpRaw.equals("acc_dec")) {
        interp = new AccelerateDecelerateInterpolator();
      } else if (interpRaw.equals("cycle") && interpArg != null) {
        final float cycles = Float.valueOf(interpArg);
        interp = new CycleInterpolator(cycles);
      }
    }
    if (interp != null) {
      anim.setInterpolator(interp);
    }
    animSet.addAnimation(anim);
  }

  /**
   * Builds a fresh loader and fetches the config, which may download it, then wraps each Animation
   * entry in an AnimationSpec. An empty or malformed config makes the JSON parse throw, and null
   * is returned.
   */
  public static ArrayList<AnimationSpec> loadAnimationSpecs(Context context, String packagePath) {
    final String local = simpleName(packagePath);
    final AnimationLoader2 loader = new AnimationLoader2(context, packagePath);
    final String json = loader.fetchConfig();
    try {
      final JSONObject root = new JSONObject(json);
      final JSONArray list = root.getJSONObject("AnimationSets").getJSONArray("Animation");
      final ArrayList specs = new ArrayList(list.length());
      for (int i = 0; i < list.length(); i++) {
        specs.add(new AnimationSpec(packagePath, list.getJSONObject(i)));
      }
      return specs;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Lines are joined without line breaks; JSON treats newlines only as whitespace, so the parse
   * result is unchanged.
   */
  private String readAssetConfig(String packagePath, boolean useOwnAssets) throws PackageManager.NameNotFoundException, IOException {
    final Context ctx = this.context;
    final AssetManager assets = useOwnAssets
      ? ctx.getAssets()
      : ctx.createPackageContext(packagePath, 2).getAssets();
    final InputStream stream = assets.open("config.json");
    final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    final StringBuilder sb = new StringBuilder();
    String line;
    while ((line = reader.readLine()) != null) {
      sb.append(line);
    }
    reader.close();
    stream.close();
    return sb.toString();
  }

  /**
   * Saves the zip as secondaryKey/dirName/config.zip, extracts its first entry as config.json next
   * to it, and returns readLocalConfig's result. Any failure returns "", and an unknown host is
   * skipped without a stack trace.
   */
  private static String downloadConfig(String dirName) {
    final String url = CdnConfig.videoHost + dirName + "/config.zip";
    HttpURLConnection conn = null;
    try {
      final File dir = new File(CdnConfig.secondaryKey + dirName + "/");
      if (!dir.exists() || !dir.isDirectory()) {
        // mkdir creates only the last folder, so CdnConfig.secondaryKey must already exist as a
        // directory.
        dir.mkdir();
      }
      final URL downloadUrl = new URL(url);
      conn = (HttpURLConnection) downloadUrl.openConnection();
      conn.setInstanceFollowRedirects(true);
      // Connection attempts give up after 15 seconds.
      conn.setConnectTimeout(15000);
      final InputStream in = conn.getInputStream();

      final File zipFile = new File(CdnConfig.secondaryKey + dirName + "/config.zip");
      final OutputStream out = new FileOutputStream(zipFile);
      try {
        final byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
          out.write(buf, 0, len);
        }
      } finally {
        try { in.close(); } catch (Exception ignored) { }
        out.close();
      }

      // only the first entry of the archive is extracted as config.json
      final byte[] extractBuf = new byte[512];
      // The archive is reopened from disk, so the download stream above must be fully written and
      // closed before this point.
      final ZipFile zip = new ZipFile(CdnConfig.secondaryKey + dirName + "/config.zip");
      try {
        final Enumeration entries = zip.entries();
        if (entries.hasMoreElements()) {
          final ZipEntry entry = (ZipEntry) entries.nextElement();
          final File outFile = new File(CdnConfig.secondaryKey + dirName + "/config.json");
          if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
          }
          final OutputStream entryOut = new FileOutputStream(outFile);
          try {
            final InputStream entryIn = zip.getInputStream(entry);
            int n;
            while ((n = entryIn.read(extractBuf)) > 0) {
              entryOut.write(extractBuf, 0, n);
            }
            entryIn.close();
          } finally {
            entryOut.close();
          }
        }
      } finally {
        zip.close();
      }
      // Reads back the extracted file, so the caller gets exactly what later offline calls will
      // read.
      return readLocalConfig(dirName);
    } catch (UnknownHostException ignored) {
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
    return "";
  }

  /**
   * Returns "" for a missing file or a read error, never null.
   */
  private static String readLocalConfig(String dirName) {
    final String path = CdnConfig.secondaryKey + dirName + "/config.json";
    final File configFile = new File(path);
    if (!configFile.exists()) {
      return "";
    }
    try {
      final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
      final StringBuilder sb = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }
      reader.close();
      return sb.toString();
    } catch (IOException e) {
      return "";
    }
  }

  /**
   * Linear search in which the first entry with the name wins if names repeat; null on no match or
   * on a parse failure.
   */
  private JSONObject findAnimationObject(String animName) {
    try {
      final JSONObject root = new JSONObject(configJson);
      final JSONArray list = root.getJSONObject("AnimationSets").getJSONArray("Animation");
      for (int i = 0; i < list.length(); i++) {
        final JSONObject item = list.getJSONObject(i);
        if (item.getString("name").equals(animName)) {
          return item;
        }
      }
    } catch (JSONException e) {
      e.getMessage();
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Needs file, number, repeat, startOffset and a Duration.dur array with at least number entries.
   * Source selection matches fetchConfig: a local folder for packages that are neither this app
   * nor installed, assets otherwise.
   */
  private AnimationDrawable buildDrawableAnimation(JSONObject cfg) throws PackageManager.NameNotFoundException, JSONException {
    if (cfg == null) {
      return null;
    }
    final AnimationDrawable drawAnim = new AnimationDrawable();
    final String fileBase = cfg.getString("file");
    final int frameCount = Integer.valueOf(cfg.getString("number"));
    final int loopCount = Integer.valueOf(cfg.getString("repeat"));
    final int durationCount = cfg.getJSONObject("Duration").getJSONArray("dur").length();
    // Keeps each durations[i] read below in range; extra durations are ignored, and a negative
    // count is rejected.
    if (frameCount < 0 || frameCount > durationCount) {
      throw new JSONException("Frame count does not match durations: " + frameCount);
    }
    // Example: number 3 and repeat 2 add six frames; the first shows for startOffset ms, the rest
    // for durations[1], durations[2], durations[0], durations[1], durations[2].
    final int[] durations = new int[frameCount];
    for (int i = 0; i < frameCount; i++) {
      durations[i] = Integer.valueOf(cfg.getJSONObject("Duration").getJSONArray("dur").getString(i));
    }
    final int startOffset = Integer.valueOf(cfg.getString("startOffset"));
    final Drawable[] frames = new Drawable[frameCount];

    final Context ctx = this.context;
    final String pkg = this.targetPackage;

    if (!pkg.equals(ctx.getPackageName()) && !ChatDataHelper.isPackageInstalled(ctx, pkg)) {
      // local file mode: missing frames are downloaded first
      boolean missingFile = false;
      final String pkgDir = lastSegment(pkg);
      final File pkgFolder = new File(CdnConfig.secondaryKey + pkgDir);
      final byte[] buf = new byte[4096];

      for (int i = 0; i < frameCount; i++) {
        // Frame files are numbered from 1, so fileBase "f" gives f1, f2, f3.
        final String frameName = fileBase + (i + 1);
        final String relPath = pkgDir + "/" + frameName;
        final File frameFile = new File(CdnConfig.secondaryKey + relPath);
        // A frame name that resolves outside the package folder, for example through "..", makes
        // the whole animation null.
        if (!isWithin(pkgFolder, frameFile)) {
          return null;
        }
        // Existing non-empty files are reused; only missing or empty ones are downloaded.
        if (frameFile.exists() && frameFile.length() != 0L) {
          continue;
        }
        try {
          final String frameUrl = CdnConfig.videoHost + pkgDir + "/anim/" + frameName;
          final URL u = new URL(frameUrl);
          final HttpURLConnection conn = (HttpURLConnection) u.openConnection();
          try {
            conn.setConnectTimeout(15000);
            final InputStream in = conn.getInputStream();
            try {
              frameFile.createNewFile();
              final OutputStream out = new FileOutputStream(frameFile);
              try {
                int n;
                while ((n = in.read(buf)) != -1) {
                  out.write(buf, 0, n);
                }
              } finally {
                out.close();
              }
            } finally {
              try { in.close(); } catch (Exception ignored) { }
            }
          } finally {
            conn.disconnect();
          }
        } catch (Exception e2) {
          e2.printStackTrace();
          // Deleting the partial file makes a later call retry it. The loop still tries the
          // remaining frames before the method gives up.
          try { frameFile.delete(); } catch (Exception ignored) { }
          missingFile = true;
        }
      }
      if (missingFile) {
        return null;
      }
      // Bitmaps are decoded only on the first pass and reused on later passes, so repeat adds
      // frames without reading the files again. A repeat of 0 yields an empty drawable.
      for (int loop = 0; loop < loopCount; loop++) {
        for (int i = 0; i < frameCount; i++) {
          if (loop == 0) {
            try {
              final File frameFile = new File(CdnConfig.secondaryKey + pkgDir + "/" + fileBase + (i + 1));
              final InputStream in = new FileInputStream(frameFile);
              final Bitmap bm = BitmapFactory.decodeStream(in);
              try { in.close(); } catch (Exception ignored) { }
              if (bm == null) {
                return null;
              }
              frames[i] = new BitmapDrawable(this.resources, bm);
            } catch (IOException e) {
              e.getMessage();
              e.printStackTrace();
              return null;
            }
          }
          // Only the very first frame uses startOffset as its display time; on later passes frame
          // 0 uses durations[0].
          if (loop == 0 && i == 0) {
            drawAnim.addFrame(frames[i], startOffset);
          } else {
            drawAnim.addFrame(frames[i], durations[i]);
          }
        }
      }
      return drawAnim;
    }

    // asset mode
    final AssetManager assets;
    // Frames come from the anim/ folder of this app's assets or of the other package's assets.
    if (pkg.equals(ctx.getPackageName())) {
      assets = ctx.getAssets();
    } else {
      assets = ctx.createPackageContext(pkg, 2).getAssets();
    }
    for (int loop = 0; loop < loopCount; loop++) {
      for (int i = 0; i < frameCount; i++) {
        try {
          if (loop == 0) {
            final String frameName = fileBase + (i + 1);
            final InputStream in = assets.open("anim/" + frameName);
            final Bitmap bm = BitmapFactory.decodeStream(in);
            try { in.close(); } catch (Exception ignored) { }
            frames[i] = new BitmapDrawable(this.resources, bm);
          }
          if (loop == 0 && i == 0) {
            drawAnim.addFrame(frames[i], startOffset);
          } else {
            drawAnim.addFrame(frames[i], durations[i]);
          }
        } catch (IOException e) {
          e.getMessage();
          e.printStackTrace();
          return null;
        }
      }
    }
    return drawAnim;
  }

  /**
   * Both paths are canonical, which resolves ".." and links. The trailing separator stops "/a/b"
   * from matching "/a/bc/x". An I/O error counts as outside.
   */
  private static boolean isWithin(File dir, File file) {
    try {
      final String base = dir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Checks only that config.json exists as a file, not its contents or the frames.
   */
  public static boolean hasLocalConfig(String packagePath) {
    final String local = simpleName(packagePath);
    final File dir = new File(CdnConfig.secondaryKey + local);
    final File configFile = new File(dir, "config.json");
    return configFile.exists() && configFile.isFile();
  }

  /**
   * True only when the local config parses and, for each animation, a file named after it exists
   * in the app's private files directory and all its frame files exist. Any missing file, an empty
   * config or malformed JSON gives false.
   */
  public static boolean isAnimationReady(Context context, String packagePath) {
    if (!hasLocalConfig(packagePath)) {
      return false;
    }
    final String local = simpleName(packagePath);
    final String json = readLocalConfig(local);
    if (TextUtils.isEmpty(json)) {
      return false;
    }
    try {
      final JSONObject root = new JSONObject(json);
      final JSONArray list = root.getJSONObject("AnimationSets").getJSONArray("Animation");
      for (int i = 0; i < list.length(); i++) {
        final AnimationSpec spec = new AnimationSpec(packagePath, list.getJSONObject(i));
        if (!context.getFileStreamPath(spec.name).exists()) {
          return false;
        }
        for (int f = 0; f < spec.frameCount; f++) {
          final File frame = spec.frameFile(f);
          if (!frame.exists() || !frame.isFile()) {
            return false;
          }
        }
      }
      return true;
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Describes one animation's DrawableAnimation entry, so frames can be checked or fetched without
   * decoding bitmaps. Its frame paths and URLs follow the same naming scheme as
   * buildDrawableAnimation.
   */
  public static final class AnimationSpec {
    public final String name;
    public final int frameCount;
    private final String packageSimpleName;
    private final String fileBase;
    public final int[] durations;

    public AnimationSpec(String packagePath, JSONObject animNode) throws JSONException {
      this.packageSimpleName = simpleName(packagePath);
      this.name = animNode.getString("name");
      // getInt also accepts a numeric string, matching the string parsing used elsewhere for the
      // same keys.
      this.frameCount = animNode.getJSONObject("DrawableAnimation").getInt("number");
      this.fileBase = animNode.getJSONObject("DrawableAnimation").getString("file");
      final JSONArray durations = animNode.getJSONObject("DrawableAnimation").getJSONObject("Duration").getJSONArray("dur");
      // Sized by the config's dur array, which may hold more entries than frameCount.
      this.durations = new int[durations.length()];
      for (int i = 0; i < durations.length(); i++) {
        this.durations[i] = durations.getInt(i);
      }
    }

    public final String getPackageSimpleName() {
      return this.packageSimpleName;
    }

    public static void ensureDirectory(String packagePath) {
      // mkdir creates only this last folder, so secondaryKey must already exist.
      final File dir = new File(CdnConfig.secondaryKey, simpleName(packagePath));
      if (!dir.exists()) {
        dir.mkdir();
      }
    }

    /**
     * The index is zero-based and the file name one-based: index 0 maps to fileBase + "1".
     */
    public final String frameUrl(int index) {
      return CdnConfig.videoHost + this.packageSimpleName + "/anim/" + this.fileBase + (index + 1);
    }

    public final File frameFile(int index) {
      final String relPath = this.packageSimpleName + "/" + this.fileBase + (index + 1);
      return new File(CdnConfig.secondaryKey + relPath);
    }

  }
}
