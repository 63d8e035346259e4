/*
 * Lets Glide load a MediaModel by opening the file at its path. StreamFactory builds a ModelLoader
 * that accepts every MediaModel, keys the load by path and creates a ScheduledTask. loadData opens
 * the stream and hands it to Glide's callback, and the stream is kept in a field so cleanup can
 * close it afterwards.
 */
package loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import media.MediaModel;

/**
 * Opens a MediaModel's file for Glide, off the main thread.
 */
public class ScheduledTask implements DataFetcher<InputStream> {
    private final MediaModel model;
    private InputStream stream;

    ScheduledTask(MediaModel model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // A missing or unreadable file raises FileNotFoundException, an IOException, which is
            // reported through onLoadFailed. A null path throws NullPointerException, which this
            // catch does not handle.
            stream = new FileInputStream(model.path);
            callback.onDataReady(stream);
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * cancel is empty, so a cancel does not stop an open already under way; the stream is still
     * released in cleanup.
     */
    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL marks the data as read from the device. Under Glide's automatic disk cache
        // strategy, such source data is not written to the data cache.
        return DataSource.LOCAL;
    }

    public static class StreamFactory implements ModelLoaderFactory<MediaModel, InputStream> {
        @NonNull
        @Override
        public ModelLoader<MediaModel, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new ModelLoader<MediaModel, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(@NonNull MediaModel model, int width, int height, @NonNull Options options) {
                    // The cache key is the path alone, so two models with the same path share
                    // cached data whatever the file's current contents.
                    return new LoadData<>(new ObjectKey(model.path), new ScheduledTask(model));
                }

                @Override
                public boolean handles(@NonNull MediaModel model) {
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
