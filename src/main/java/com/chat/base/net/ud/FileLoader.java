package com.chat.base.net.ud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.UrlHelper;
import com.chat.base.net.entity.UploadFileUrl;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.HttpClientProvider;
import app.net.SimpleCallback;
import app.net.UploadUrlApi;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads files to the file server over the shared HTTP client: asks the server where a chat
 * file goes (the answer is kept for the channel and file), then posts the file there as the
 * multipart part "file"; the server answers with the stored file's "path". Progress goes to
 * {@link ProgressManager} under the key the caller gives. Listeners are called on the main thread.
 */
public class FileLoader {

    public interface DownloadListener {
        void onSuccess(String url);

        void onError();
    }

    /** Told where to upload localPath: the upload URL, empty when the server gave none. */
    public interface UploadUrlListener {
        void onResult(String url, String localPath);
    }

    private static final FileLoader INSTANCE = new FileLoader();

    private final Map<String, String> uploadUrls = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WKBaseModel model = new WKBaseModel();

    private FileLoader() {
    }

    public static FileLoader getInstance() {
        return INSTANCE;
    }

    /** The upload URL the server gave before for this channel's file, or null. */
    public String getCachedUploadUrl(String channelID, byte channelType, String localPath) {
        return uploadUrls.get(cacheKey(channelID, channelType, localPath));
    }

    /** Asks the server where this channel's file is to be uploaded. */
    public void requestUploadUrl(String channelID, byte channelType, String localPath, UploadUrlListener listener) {
        String address = UrlHelper.getBaseUrl() + "file/upload?channel_id=" + encode(channelID)
                + "&channel_type=" + channelType + "&name=" + encode(new File(localPath).getName());
        model.request(WKBaseModel.createService(UploadUrlApi.class).fetchUploadUrl(address), new SimpleCallback<UploadFileUrl>() {
            @Override
            public void onSuccess(UploadFileUrl result) {
                String url = result == null || result.url == null ? "" : result.url;
                if (!TextUtils.isEmpty(url)) {
                    uploadUrls.put(cacheKey(channelID, channelType, localPath), url);
                }
                listener.onResult(url, localPath);
            }

            @Override
            public void onFailure(int status, String errJson) {
                listener.onResult("", localPath);
            }
        });
    }

    /** Posts the file at localPath to url; key names the upload for {@link ProgressManager}. */
    public void upload(String url, String localPath, String key, DownloadListener listener) {
        executor.execute(() -> {
            String path = null;
            try {
                File file = new File(localPath);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), new ProgressBody(file, key))
                        .build();
                Request request = new Request.Builder().url(url).post(body).build();
                try (Response response = HttpClientProvider.getInstance().getClient().newCall(request).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject json = JSON.parseObject(response.body().string());
                        path = json == null ? null : json.getString("path");
                    }
                }
            } catch (Exception ignored) {
            }
            String result = path;
            mainHandler.post(() -> {
                if (TextUtils.isEmpty(result)) {
                    ProgressManager.Companion.getInstance().onFail(key, null);
                    listener.onError();
                } else {
                    ProgressManager.Companion.getInstance().onSuccess(key, result);
                    listener.onSuccess(result);
                }
            });
        });
    }

    /** Fetches url into the file at savePath (its folders made as needed); the listener gets the saved path. */
    public void download(String url, String savePath, DownloadListener listener) {
        executor.execute(() -> {
            boolean saved = false;
            try {
                File file = new File(savePath);
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) parent.mkdirs();
                Request request = new Request.Builder().url(url).build();
                try (Response response = HttpClientProvider.getInstance().getClient().newCall(request).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            sink.writeAll(response.body().source());
                        }
                        saved = true;
                    }
                }
            } catch (Exception ignored) {
            }
            boolean ok = saved;
            mainHandler.post(() -> {
                if (ok) {
                    listener.onSuccess(savePath);
                } else {
                    listener.onError();
                }
            });
        });
    }

    private static String cacheKey(String channelID, byte channelType, String localPath) {
        return channelType + ":" + channelID + ":" + localPath;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /** The file as a request body that reports how much of it was written. */
    private final class ProgressBody extends RequestBody {
        private final File file;
        private final String key;

        ProgressBody(File file, String key) {
            this.file = file;
            this.key = key;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            int lastPercent = -1;
            try (Source source = Okio.source(file)) {
                long read;
                while ((read = source.read(sink.getBuffer(), 8192)) != -1) {
                    sink.flush();
                    written += read;
                    int percent = total == 0 ? 100 : (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(() -> ProgressManager.Companion.getInstance().seekProgress(key, percent));
                    }
                }
            }
        }
    }
}
