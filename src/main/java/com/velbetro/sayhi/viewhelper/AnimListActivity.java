/*
 * Shows a four-column grid of the animations in one package, named by the intent extra
 * "app.him.dt", and lets the user send, view, save or share a clicked one. AnimViewModel downloads
 * each animation's cover image and frame files on AccountManager.executor. It publishes the
 * finished AnimationLoader2 through a LiveData that is cached per package in a static map, and
 * reports progress as {done, total}. When a load fails, it posts the package name to a static
 * signal. The activity and LoadingDialog observe the same view model instance, so the dialog shows
 * progress while the grid waits for data. GifEncoderDialog turns one animation's frames into a GIF
 * in the share directory and asks for permission before saving it.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.async.TextBuilder;
import app.chat.GlideRequestManager;
import app.telvidex.school.R;
import app.billing.ActivityFinisher;
import app.billing.AnimationLoader2;
import app.billing.AppUtils;
import app.billing.GifEncoder;
import app.gif.AnimLoadObserver;
import app.gif.DelayedTask;
import app.gif.FileResultObserver;
import app.gif.ForwardResultCallback;
import app.gif.ShareOptionListener;
import app.matchapi.BackgroundTask;
import app.message.ForwardCallback;
import app.resource.CacheStrategy;
import profile.ui.ValueObserver;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import callback.ResultCallback;

import layout.ContentViewHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;

public class AnimListActivity extends SwipeActionBarActivity {

    public static final int NO_FLAGS = 0;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarTransparent(this, false);
        // The window is left without FLAG_TRANSLUCENT_STATUS, whatever the helper call above set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ContentViewHelper.setContentLayout(R.layout.activity_anim_list, this, true);
        final Intent intent = getIntent();
        // Without a non-empty package name, nothing can be loaded, so the activity finishes and
        // returns before any view model work starts.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("app.him.dt"))) {
            ActivityFinisher.finish(this, false);
            return;
        }
        // The title comes from a second extra and may be null.
        final String title = getIntent().getStringExtra("app.him.dt2");
        setTitle(title);
        final String signature = intent.getStringExtra("app.him.dt");

        final RecyclerView recyclerView = findViewById(R.id.rv_anim);
        // The four columns match itemSize in AnimAdapter, which is a quarter of the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new GridItemDecoration());

        final AnimViewModel viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(AnimViewModel.class);
        // The signal is a static LiveData, and a new observer at once receives its last value;
        // writing "" first means that value is not a package name posted by an earlier failed
        // load.
        viewModel.reset();
        viewModel.getSignal().observe(this, new ActionObserver(1, this, signature));
        // onItemClicked later casts the listener back to GifSelectedCallback and reads the
        // activity and signature from its fragment and helper fields.
        GifSelectedCallback itemClickResultCallback = new GifSelectedCallback(this
                , signature);
        // animationsFor hands back the shared LiveData and starts a background load only the first
        // time a package is asked for.
        viewModel.animationsFor(signature).observe(this, new AnimListObserver(this, recyclerView, itemClickResultCallback));

        // Because the dialog is hosted by this activity, it takes its view model from the
        // activity's store and so sees the same load.
        LoadingDialog.show(this, signature, title, false);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow finishes the activity the same way a missing extra does.
        if (item.getItemId() == android.R.id.home) {
            ActivityFinisher.finish(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * this is gridview with 4 columns
     */
    final static class AnimAdapter extends RecyclerView.Adapter<ImageHolder> {
        private final AnimListActivity activity;
        private final AnimationLoader2 loader;
        private final String[] names;
        private final Listener listener;
        private final int itemSize;
        private final boolean isModernApi;
        /**
         * Filled from executor threads and read on the UI thread, so every access locks the map
         * itself.
         */
        private final HashMap<String, AnimationDrawable> drawableCache = new HashMap<>(50);
        /**
         * Names whose load has been scheduled; it is only touched on the UI thread. A name stays
         * here after a successful load, because the cache lookup then answers first.
         */
        private final HashSet<String> pending = new HashSet<>();

        public AnimAdapter(@NonNull AnimListActivity activity, AnimationLoader2 loader, Listener listener) {
            super();
            this.activity = activity;
            this.loader = loader;
            String[] names = null;
            try {
                names = loader.getAnimationNames();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When the names can't be read (a JSON error or null), the adapter falls back to an
            // empty array and shows zero items.
            this.names = names == null ? new String[0] : names;
            this.listener = listener;
            // Cell height, for example 1080 px / 4 = 270 px, so cells come out roughly square.
            itemSize = AppUtils.getScreenWidth(activity) / 4;
            // On API 26 and above, cells play AnimationDrawables built by the loader; older
            // devices load the file with Glide instead.
            isModernApi = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
            setHasStableIds(true);
        }

        // Offers send, view, save and share for the clicked animation.
        public static void onItemClicked(AnimAdapter adapter, ImageHolder holder) {
            // getAdapterPosition is -1 (NO_POSITION) while the holder is not bound to an item, and
            // such clicks are ignored.
            int position = holder.getAdapterPosition();
            if (position >= 0) {
                Listener listener = adapter.listener;
                if (listener != null) {
                    String name = adapter.names[position];
                    String[] items = new String[4];
                    // The listener must be the GifSelectedCallback built in onCreate.
                    GifSelectedCallback callback = (GifSelectedCallback) listener;
                    AnimListActivity activity = (AnimListActivity) callback.fragment;
                    String signature = (String) callback.helper;
                    int flags = AnimListActivity.NO_FLAGS;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The item order 0 to 3 is send, view, save, share, and the index the dialog
                    // reports to ShareOptionListener follows it.
                    items[0] = activity.getString(R.string.send);
                    items[1] = activity.getString(R.string.show_view);
                    items[2] = activity.getString(R.string.save);
                    items[3] = activity.getString(R.string.share);
                    builder.setItems(items, new ShareOptionListener(activity, name, signature));
                    builder.show();
                }
            }
        }

        @Override
        public final int getItemCount() {
            return names.length;
        }

        public interface Listener {
        }

        @Override
        public final long getItemId(int position) {
            // Stable ids are the hash code of the animation name.
            return names[position].hashCode();
        }

        @Override
        public final void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            final String gifName = names[position];
            if (isModernApi) {
                AnimationDrawable drawable;
                synchronized (drawableCache) {
                    drawable = drawableCache.get(gifName);
                }
                // On a cache miss, the load is scheduled at most once per name while it is
                // pending, and the cell is given a null drawable meanwhile, which clears any image
                // left from a recycled holder.
                if (drawable == null) {
                    boolean absent = pending.add(gifName);
                    if (absent) {
                        AccountManager.executor.execute(() -> {
                            try {
                                AnimationDrawable d = loader.loadDrawable(gifName);
                                if (d != null) {
                                    synchronized (drawableCache) {
                                        drawableCache.put(gifName, d);
                                    }
                                    // Posted back with the position captured at bind time, once
                                    // the drawable is in the cache.
                                    activity.runOnUiThread(new NotifyItemRunnable(AnimAdapter.this, position));
                                } else {
                                    // When the load yields null or throws, the name is dropped
                                    // from pending so a later bind tries again.
                                    activity.runOnUiThread(() -> pending.remove(gifName));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                activity.runOnUiThread(() -> pending.remove(gifName));
                            }
                        });
                    }
                } else {
                    // One cached drawable instance is reused across rebinds, so it is only started
                    // if not already running.
                    if (!drawable.isRunning()) {
                        drawable.start();
                    }
                }
                holder.image.setImageDrawable(drawable);
            } else {
                // The frame source is a file of that name in the app's private files directory.
                File f = activity.getFileStreamPath(gifName);
                ((GlideRequestManager) Glide.with(activity)).loadFile(f)
                        .transition(CacheStrategy.DEFAULT_STRATEGY).into(holder.image);
            }
        }

        @NonNull
        @Override
        public final ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView iv = new ImageView(activity);
            iv.setBackgroundResource(R.drawable.bkg_lv_selected);
            // -1 is MATCH_PARENT, so the cell fills its column width and is itemSize tall.
            iv.setLayoutParams(new ViewGroup.LayoutParams(-1, itemSize));

            ImageHolder holder = new ImageHolder(iv);
            // Clicks go through DispatchClickListener with this adapter and holder, which reach
            // onItemClicked's arguments.
            iv.setOnClickListener(new DispatchClickListener(0, this, holder));
            return holder;
        }
    }

    final static class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ImageHolder(ImageView itemView) {
            super(itemView);
            // The item view is the ImageView itself, with no wrapping layout.
            image = itemView;
        }
    }

    /**
     * Every cell gets a 1 px inset on each side, giving a 2 px gap between neighbours. onDraw
     * strokes a rectangle half a pixel outside each visible child, which lands in that gap.
     */
    private static final class GridItemDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();

        public GridItemDecoration() {
            paint.setColor(0x0);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(1, 1, 1, 1);
        }

        @Override
        public final void onDraw(@NonNull Canvas canvas,
                            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                float left = child.getLeft() - 0.5f;
                float top = child.getTop() - 0.5f;
                float right = child.getRight() + 0.5f;
                float bottom = child.getBottom() + 0.5f;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public static final class AnimViewModel extends AndroidViewModel {
        /**
         * Holds a package name after a failed or unusable load, or "" after reset. It is shared by
         * every instance, like the two maps below.
         */
        private static final MutableLiveData<String> signal = new MutableLiveData<>();
        /**
         * Progress per package as {done, total}; LoadingDialog looks its entry up by package name.
         */
        public static final HashMap<String, LiveData<int[]>> progressMap = new HashMap<>(20);

        /**
         * Set in onCleared; load checks it after each file, so a running load stops after the file
         * in progress.
         */
        private boolean cancelled = false;
        /**
         * One result LiveData per package, whose presence means a load was started. Failures and
         * cancellation remove the entry, so the next animationsFor call starts over.
         */
        public static final HashMap<String, LiveData<AnimationLoader2>> cache = new HashMap<>(20);

        @WorkerThread
        public static void load(AnimViewModel viewModel, Context context
                , String packageSimpleName, MutableLiveData<AnimationLoader2> results,
                                 MutableLiveData<int[]> progressLiveData) {
            // Fast path: when the files are already in place, only the config is fetched and the
            // loader is posted.
            if (AnimationLoader2.isAnimationReady(context, packageSimpleName)) {
                AnimationLoader2 loader = new AnimationLoader2(viewModel.getApplication(), packageSimpleName);
                loader.fetchConfig();
                results.postValue(loader);
                return;
            }
            //特定のエフェクトの中のすべてのステッカーを取得する
            ArrayList<AnimationLoader2.AnimationSpec> animationSpecList = AnimationLoader2.loadAnimationSpecs(viewModel.getApplication(), packageSimpleName);
            // A null spec list counts as a failed load.
            if (animationSpecList == null) {
                removeCached(packageSimpleName);
                signal.postValue(packageSimpleName);
                return;
            }
            AnimationLoader2.AnimationSpec.ensureDirectory(packageSimpleName);
            // Each spec counts one cover image plus its frames; for example, specs with 10 and 5
            // frames give 11 + 6 = 17.
            int total = 0;
            for (AnimationLoader2.AnimationSpec spec : animationSpecList) {
                total += spec.frameCount + 1;
            }
            progressLiveData.postValue(new int[]{0, total});

            boolean removeAll = false;

            int done = 0;

            for (AnimationLoader2.AnimationSpec spec : animationSpecList) {
                if (!context.getFileStreamPath(spec.name).exists()) {
                    boolean ok = false;
                    try {
                        AppUtils.downloadScaledImage(context, spec.getPackageSimpleName(), spec.name);
                        ok = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    done++;
                    progressLiveData.postValue(new int[]{done, total});
                    // A failed file does not stop the loop; the remaining files are still tried,
                    // and the whole package is reported as failed at the end.
                    if (!ok) {
                        removeAll = true;
                    }
                    if (viewModel.cancelled) {
                        removeCached(packageSimpleName);
                        return;
                    }
                }

                for (int i = 0; i < spec.frameCount; i++) {
                    File f = spec.frameFile(i);

                    // Frames already on disk are skipped but still count towards done.
                    if (!f.exists()) {
                        String url = spec.frameUrl(i);
                        HttpURLConnection connection = null;
                        BufferedInputStream input = null;
                        OutputStream output = null;

                        // Downloading to a timestamped temp file and renaming afterwards keeps a
                        // partial download from ever sitting at f's path, where the exists() check
                        // would take it as complete.
                        File tmp = new File(f.getParentFile(), "tmp" + System.currentTimeMillis() + "_" + f.getName());

                        boolean success = false;
                        try {
                            connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.setConnectTimeout(15000);
                            input = new BufferedInputStream(connection.getInputStream());

                            tmp.createNewFile();
                            output = new FileOutputStream(tmp);

                            int count;
                            byte[] data = new byte[1024];
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }
                            try {
                                input.close();
                            } catch (Exception e) {
                            }
                            output.close();

                            connection.disconnect();
                            // A frame counts as downloaded only if the rename onto the final path
                            // succeeds.
                            success = tmp.renameTo(f);

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // These closes repeat the ones above for the paths where an exception
                            // skipped them.
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException e) {
                                }
                            }
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (IOException e) {
                                }
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                        f.getName();
                        if (!success) {
                            removeAll = true;
                        }
                    }
                    done++;
                    progressLiveData.postValue(new int[]{done, total});
                    if (viewModel.cancelled) {
                        removeCached(packageSimpleName);
                        return;
                    }
                } //next frame
            }
            // Any failed file fails the whole package: the cache entry goes and the package name
            // is posted to the signal. Otherwise the loader is built the same way as on the fast
            // path.
            if (removeAll) {
                removeCached(packageSimpleName);
                signal.postValue(packageSimpleName);
            } else {
                AnimationLoader2 loader = new AnimationLoader2(viewModel.getApplication(), packageSimpleName);
                loader.fetchConfig();
                results.postValue(loader);
            }
        }


        /**
         * setValue may only be called on the main thread; from other threads, postValue applies
         * the "" later.
         */
        public static void reset() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                signal.setValue("");
            } else {
                signal.postValue("");
            }
        }

        private static void removeCached(String packageSimpleName) {
            synchronized (cache) {
                cache.remove(packageSimpleName);
            }
        }

        public static MutableLiveData getSignal() {
            return signal;
        }

        public AnimViewModel(@NonNull Application application) {
            super(application);
        }

        @Override
        protected final void onCleared() {
            cancelled = true;
        }


        @NonNull
        public final LiveData<AnimationLoader2> animationsFor(String packageSimpleName) {
            synchronized (cache) {
                if (cache.containsKey(packageSimpleName)) {
                    return cache.get(packageSimpleName);
                }
                final Application application = getApplication();

                final MutableLiveData<AnimationLoader2> liveData = new MutableLiveData<>();
                final MutableLiveData<int[]> progressLiveData = new MutableLiveData<>();
                // Progress is registered before the task starts, so LoadingDialog can find it
                // right after this returns.
                progressMap.put(packageSimpleName, progressLiveData);
                cache.put(packageSimpleName, liveData);
                // The task is given this view model, so its cancelled flag governs the download.
                AccountManager.executor.execute(new BackgroundTask(this, application, packageSimpleName, liveData, progressLiveData));

                return liveData;
            }
        }

    }

    public static class LoadingDialog extends DialogFragment {
        public static final int DEFAULT_FLAGS = NO_FLAGS;

        /**
         * Opens the loading dialog for a package; failures from show, such as after the host's
         * state is saved, are only printed.
         */
        public static void show(@NonNull FragmentActivity activity,
                                String packageSimpleName, String name, boolean gif) {
            LoadingDialog d = new LoadingDialog();
            Bundle arg = new Bundle();
            // "pkg" and "n" are read back in onViewCreated to select the package and the animation name.
            arg.putString("pkg", packageSimpleName);
            arg.putString("n", name);
            // The flag is stored under "showListAct" and passed on to AnimLoadObserver.
            arg.putBoolean("showListAct", gif);
            d.setArguments(arg);
            try {
                d.show(activity.getSupportFragmentManager(), LoadingDialog.class.getName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_load_anim, container, false);
        }

        @Override
        public final void onViewCreated(final View view, final Bundle savedInstanceState) {
            final String packageSimpleName = getArguments().getString("pkg");
            final String name = getArguments().getString("n");

            final boolean gif = getArguments().getBoolean("showListAct", false);
            // Inside AnimListActivity, the activity's store yields the activity's own view model.
            // Elsewhere the dialog's store is used, and clearing it when the dialog is destroyed
            // sets cancelled and stops the load.
            final AnimViewModel viewModel = new ViewModelProvider(getActivity() instanceof AnimListActivity ? getActivity().getViewModelStore() : getViewModelStore()
                    , new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(AnimViewModel.class);
            // Same reset as in the activity, so this new signal observer does not first receive an
            // old package name.
            viewModel.reset();
            viewModel.getSignal().observe(getViewLifecycleOwner(), new ActionObserver(2, this, packageSimpleName));
            viewModel.animationsFor(packageSimpleName).observe(getViewLifecycleOwner(), new AnimLoadObserver(this, gif, packageSimpleName, name));

            LiveData<int[]> liveData = (LiveData<int[]>) AnimViewModel.progressMap.get(packageSimpleName);
            if (liveData != null) {
                final TextView textView = view.findViewById(R.id.tv_msg);
                // Progress pairs are rendered into the dialog's message view.
                liveData.observe(getViewLifecycleOwner(), new ValueObserver(textView, 2));
            }

        }

        @Override
        public final void onCancel(@NonNull DialogInterface dialog) {
            FragmentActivity activity = getActivity();
            if (activity instanceof AnimListActivity) {
                ActivityFinisher.finish(activity, false);
            }
        }
    }


    public static class GifEncoderDialog extends DialogFragment {
        public static final int DEFAULT_FLAGS = NO_FLAGS;
        /**
         * Receives the encoded GIF file; it stays null if encoding finds nothing or fails.
         */
        private MutableLiveData<File> fileLiveData = new MutableLiveData<>();

        @Override
        public final void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Context context = getContext();
            // Encoding runs on the executor; its result arrives through fileLiveData, which
            // onViewCreated observes.
            AccountManager.executor.execute(new DelayedTask(0, this, context));
        }

        /**
         * Runs off the main thread and looks up the spec whose name matches "n". Any failure
         * returns without posting, so observers never get a file.
         */
        public static void encodeAnimation(GifEncoderDialog dialog, Context context) {
            String packageSimpleName = dialog.getArguments().getString("pkg");
            String name = dialog.getArguments().getString("n");

            ArrayList<AnimationLoader2.AnimationSpec> animationSpecList = AnimationLoader2.loadAnimationSpecs(context, packageSimpleName);
            if (animationSpecList == null) return;
            for (AnimationLoader2.AnimationSpec spec : animationSpecList) {
                if (!spec.name.equals(name)) continue;

                final File folder = AppUtils.getShareDir(context);
                folder.mkdirs();

                final String gifName = spec.name;
                // The file name is the MD5 hex of the animation name plus ".gif", so an existing
                // GIF for that name is reused instead of encoded again.
                final String md5 = AppUtils.md5Hex(gifName) + ".gif";

                final File f1 = new File(folder, md5);
                if (!f1.exists() || !f1.isFile()) {

                    // Encoding goes to a name-plus-timestamp file in the CdnConfig.secondaryKey
                    // directory and is renamed into the share folder only once finish succeeds.
                    File fin = new File(CdnConfig.secondaryKey
                            , TextBuilder
                            .newBuilder(gifName).append(System.currentTimeMillis()).toString());
                    GifEncoder e = new GifEncoder();
                    try {
                        e.start(new BufferedOutputStream(new FileOutputStream(fin)));
                        for (int i = 0; i < spec.frameCount; i++) {
                            Bitmap bm = BitmapFactory.decodeFile(spec.frameFile(i).getAbsolutePath());
                            e.addFrame(bm);
                            e.setFrameDelay(spec.durations[i]);
                            // Each bitmap is recycled right after it is added, so only one frame's
                            // pixels are held at a time.
                            bm.recycle();
                        }
                        boolean finished = e.finish();
                        if (!finished) return;
                        final boolean rename = fin.renameTo(f1);
                        if (!rename) return;
                    } catch (FileNotFoundException err) {
                        err.printStackTrace();
                        return;
                    }
                }
                dialog.fileLiveData.postValue(new File(AppUtils.getShareDir(context), md5));
                break;
            }
        }

        /**
         * Gets the permission result: if granted, the file is saved on the executor by
         * GifSaveRunnable; if denied, the dialog closes. With no file yet, nothing happens.
         */
        public static void handleResult(final GifEncoderDialog dialog
                , final ResultCallback resultCallback, Boolean isGranted) {

            File f = dialog.fileLiveData.getValue();
            if (f != null) {
                if (isGranted) {
                    FragmentActivity activity = dialog.getActivity();
                    String fileName = f.getName();
                    int flags = NO_FLAGS;
                    AccountManager.executor.execute(new app.billing.GifSaveRunnable(fileName
                            , activity, resultCallback, f, 2));
                } else {
                    dialog.dismiss();
                }
            }
        }

        /**
         * Opens the encoder dialog for one animation of a package; playType is stored under "t".
         */
        public static void showEncoder(AnimListActivity activity, String packageSimpleName
                , String name, int playType) {
            // The keys "pkg", "n" and "t" are the ones read back by encodeAnimation and
            // onViewCreated.
            Bundle b = new Bundle();
            b.putString("pkg", packageSimpleName);
            b.putString("n", name);
            b.putInt("t", playType);
            GifEncoderDialog gifEncoderDialog = new GifEncoderDialog();
            gifEncoderDialog.setArguments(b);
            gifEncoderDialog.show(activity.getSupportFragmentManager(), "gifEncoder");
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_load_anim, container, false);
        }

        @Override
        public final void onViewCreated(final View view, final Bundle savedInstanceState) {
            // playType is passed to FileResultObserver, which acts once the file arrives.
            final int playType = getArguments().getInt("t");

            final ForwardCallback forwardCallback = new ForwardCallback(this);
            final ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
            // The launcher is registered here, before the fragment is started, as the activity
            // result API requires.
            final ActivityResultLauncher activityResultLauncher = registerForActivityResult(contract, new ForwardResultCallback(this, forwardCallback));
            // When the encoded file is posted, FileResultObserver receives the launcher and
            // callback it needs to request permission and finish the chosen action.
            fileLiveData.observe(getViewLifecycleOwner(), new FileResultObserver(this, playType, forwardCallback, activityResultLauncher));

        }


    }


}
