/*
 * Looks for source data in the disk cache and starts loading it. startNext walks each pair of
 * cache key and registered resource class, builds a DataCacheKey, and asks the disk cache for a
 * file. For each file found, it tries the file's model loaders in order until one yields load data
 * with a source encoder, and that fetcher then loads with this object as its callback. Indexes
 * persist in fields, so a later startNext resumes at the next loader or pair. onDataReady and
 * onLoadFailed forward to the ResultCallback with the disk-cache source.
 */
package app.resource;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.util.List;

final class DataCacheGenerator implements DataFetcherGenerator,
        DataFetcher.DataCallback<Object> {

    private final DecodeHelper<?> helper;
    private final ResultCallback callback;

    /**
     * Starts at -1 so the first increment in startNext selects class 0.
     */
    private int sourceIndex = -1;
    private List<ModelLoader<File, ?>> modelLoaders;
    private int modelLoaderIndex;
    /**
     * Volatile so cancel() sees the load data most recently set by startNext.
     */
    private volatile ModelLoader.LoadData<?> loadData;
    private File cacheFile;
    private Key currentKey;
    private DataCacheKey cacheKey;

    DataCacheGenerator(DecodeHelper<?> helper, ResultCallback cb) {
        this.helper = helper;
        this.callback = cb;
    }

    @Override
    public final boolean startNext() {
        List<Key> cacheKeys = helper.getCacheKeys();
        if (cacheKeys.isEmpty()) {
            return false;
        }
        List<Class<?>> resourceClasses = helper.getRegisteredResourceClasses();
        // With no resource classes, a File target just means there is nothing to load here, while
        // any other target has no load path and throws.
        if (resourceClasses.isEmpty()) {
            if (File.class.equals(helper.getResourceClass())) {
                return false;
            }
            throw new IllegalStateException("Failed to find any load path from "
                    + helper.getModelClass() + " to " + helper.getResourceClass());
        }
        while (true) {
            if (modelLoaders != null && modelLoaderIndex < modelLoaders.size()) {
                loadData = null;
                boolean success = false;

                // modelLoaderIndex advances before each check, so every loader is tried once and a
                // later call resumes at the next one.
                while (!success && modelLoaderIndex < modelLoaders.size()) {
                    ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
                    loadData = modelLoader.buildLoadData(cacheFile,
                            helper.getWidth(), helper.getHeight(), helper.getOptions());
                    // A loader counts only if it returns load data and the helper has a source
                    // encoder for the fetcher's data class.
                    success = loadData != null&& helper.getSourceEncoder(loadData.fetcher.getDataClass()) != null;
                    if (success) {
                        loadData.fetcher.loadData(helper.getPriority(), this);
                    }
                }

                if (success) {
                    return true;
                }
            } else {
                // Resource classes advance first, then keys; with 2 keys and 3 classes the pairs
                // run (0,0), (0,1), (0,2), (1,0), and so on, and false comes after (1,2).
                sourceIndex++;
                if (sourceIndex >= resourceClasses.size()) {
                    keyIndex++;
                    if (keyIndex >= cacheKeys.size()) {
                        return false;
                    }
                    sourceIndex = 0;
                }
                Key sourceId = cacheKeys.get(keyIndex);
                Class<?> resourceClass = resourceClasses.get(sourceIndex);
                Transformation transformation = helper.getTransformation(resourceClass);
                cacheKey =
                        new DataCacheKey(helper.getArrayPool(), sourceId, helper.getSignature(), helper.getWidth(),
                                helper.getHeight(), transformation,resourceClass, helper.getOptions());
                cacheFile = helper.getDiskCache().get(cacheKey);
                // On a miss, modelLoaders stays exhausted, so the loop moves on to the next pair.
                if (cacheFile != null) {
                    currentKey = sourceId;
                    modelLoaders = helper.getModelLoaders(cacheFile);
                    modelLoaderIndex = 0;
                }
            }
        }
    }

    @Override
    public final void onLoadFailed(Exception e) {
        // The failure carries the full disk cache key and the fetcher that last started loading.
        callback.onDataFetchFailed(cacheKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }

    @Override
    public final void cancel() {
        final ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public final void onDataReady(Object data) {
        // currentKey is the source key whose cache file was found, and cacheKey the full disk
        // cache key built for it.
        callback.onDataFetcherReady(currentKey, data, loadData.fetcher,
                DataSource.RESOURCE_DISK_CACHE, cacheKey);
    }

    /**
     * Index into the cache keys; unlike sourceIndex it starts at 0.
     */
    private int keyIndex;
}
