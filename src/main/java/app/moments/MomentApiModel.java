/*
 * Singleton client for moment-feed HTTP calls. Most methods build a fastjson body where one is
 * needed, create a ChatApiService through the inherited createService and pass the call with its
 * SimpleCallback to the inherited request. Two methods take another path: uploadImage sends a file
 * through FileLoader to a URL built from the base URL, the current uid and the file name, and
 * downloadFile fetches a URL on its own thread with OkHttp and writes it into the app cache
 * directory. publishMoment and updateMoment share one media serialisation scheme.
 */
package app.moments;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.UrlHelper;
import com.chat.base.config.UserConfig;
import app.bootstrap.AppBootstrap;

import app.net.RetryInterceptor;
import app.net.SimpleCallback;

import chat.util.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MomentApiModel extends WKBaseModel {
    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private MomentApiModel() {
    }

    public static MomentApiModel getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The body holds the content, one JSON object per MomentMedia with kind, path, thumbnail and
     * duration, a parallel array of just the paths in the same order, the enable value and the id
     * list. For two media items both arrays get two entries. A null images or enableIds list
     * becomes an empty array, not a missing key.
     */
    public void publishMoment(String voucher, String content, java.util.List images, int enable, java.util.List enableIds, SimpleCallback callback) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put(StringDecoder.xorDecode("").intern(), content);
        com.alibaba.fastjson.JSONArray imageList = new com.alibaba.fastjson.JSONArray();
        com.alibaba.fastjson.JSONArray text = new com.alibaba.fastjson.JSONArray();
        if (images != null) {
            Iterator img = images.iterator();
            while (img.hasNext()) {
                com.chat.uikit.moments.entity.MomentMedia media = (com.chat.uikit.moments.entity.MomentMedia) img.next();
                com.alibaba.fastjson.JSONObject mediaObj = new com.alibaba.fastjson.JSONObject();
                mediaObj.put(StringDecoder.xorDecode("").intern(), media.kind);
                mediaObj.put(StringDecoder.xorDecode("").intern(), media.path);
                // A missing thumbnail is sent as an empty string, so the key is present for every
                // item.
                mediaObj.put(StringDecoder.xorDecode("").intern(), media.thumb_path != null ? media.thumb_path : "");
                mediaObj.put(StringDecoder.xorDecode("").intern(), media.duration);
                imageList.add(mediaObj);
                text.add(media.path);
            }
        }

        body.put(StringDecoder.xorDecode("").intern(), imageList);
        body.put(StringDecoder.xorDecode("").intern(), text);
        body.put(StringDecoder.xorDecode("").intern(), enable);
        com.alibaba.fastjson.JSONArray enableIdList = new com.alibaba.fastjson.JSONArray();
        if (enableIds != null) {
            enableIdList.addAll(enableIds);
        }

        body.put(StringDecoder.xorDecode("").intern(), enableIdList);
        this.request(this.createService(ChatApiService.class).publishMoment(voucher, body), callback);
    }

    /**
     * The upload URL is the base URL, a decoded segment, the current uid, another decoded segment
     * and fileName, and it is passed to FileLoader both as the target and as the last argument.
     * Results are forwarded only when callback is non-null, and onSuccess passes on the path
     * FileLoader reports.
     */
    public void uploadImage(String filePath, final String fileName, final app.moments.MomentApiModel.TextCallback callback) {
        String uid = UserConfig.getInstance().getUid();
        String url = UrlHelper.getBaseUrl() + StringDecoder.xorDecode("").intern() + uid + StringDecoder.xorDecode("").intern() + fileName;
        com.chat.base.net.ud.FileLoader.getInstance().upload(url, filePath, url, new com.chat.base.net.ud.FileLoader.DownloadListener() {
            @Override
            public void onSuccess(String path) {
                if (callback != null) {
                    callback.onSuccess(path);
                }

            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }

            }
        });
    }

    /**
     * Null content or contentKey are sent as empty strings; reasonKey is sent as given.
     */
    public void submitReport(String voucher, String reasonKey, String content, String contentKey, SimpleCallback callback) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put(StringDecoder.xorDecode("").intern(), reasonKey);
        body.put(StringDecoder.xorDecode("").intern(), content != null ? content : "");
        body.put(StringDecoder.xorDecode("").intern(), contentKey != null ? contentKey : "");
        this.request(this.createService(ChatApiService.class).submitReport(voucher, body), callback);
    }

    public void loadMomentList(SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadMomentList(), callback);
    }

    public void loadTopic(String baseUrl, String topicId, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadTopic(baseUrl, topicId), callback);
    }

    public void deleteMoment(String voucher, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).deleteMoment(voucher), callback);
    }

    /**
     * Runs on a new thread and calls back on that same thread, not the main thread, so callers
     * must post UI work themselves. Any failure, including a non-success status or a missing body,
     * ends in onError with the exception message or a decoded default text.
     */
    public void downloadFile(final String url, final app.moments.MomentApiModel.DownloadCallback callback) {
        (new Thread(() -> {
            String defaultError = StringDecoder.xorDecode("").intern();
            try {
                String realUrl = MediaUtils.resolveUrl(url);
                // A fresh client is built per call: RetryInterceptor runs first, then an
                // interceptor that adds the current token as a header, using an empty string when
                // no token is set. Timeouts are 60 seconds to connect and 300 seconds to read.
                OkHttpClient client = (new OkHttpClient.Builder()).addInterceptor(new RetryInterceptor()).addInterceptor((Interceptor) (new Interceptor() {
                    @NonNull
                    @Override
                    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        String token = UserConfig.getInstance().getToken();
                        if (token == null) {
                            token = "";
                        }

                        builder.addHeader(StringDecoder.xorDecode("").intern(), token);
                        return chain.proceed(builder.build());
                    }
                })).connectTimeout(60L, TimeUnit.SECONDS).readTimeout(300L, TimeUnit.SECONDS).build();
                Request httpRequest = (new Request.Builder()).url(realUrl).build();
                Response response = client.newCall(httpRequest).execute();
                // The response is closed before the error is reported, so its connection is
                // released.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    if (response != null) {
                        response.close();
                    }

                    callback.onError(defaultError);
                    return;
                }

                // The cache file name joins a decoded prefix, the current time in milliseconds, a
                // decoded separator and the absolute hash of the original url, not the resolved
                // one; a hash of -42 gives 42. Math.abs of Integer.MIN_VALUE stays negative, so a
                // minus sign can still appear.
                String cacheName = StringDecoder.xorDecode("").intern() + System.currentTimeMillis() + StringDecoder.xorDecode("").intern() + Math.abs(url.hashCode());
                File file = new File(AppBootstrap.getInstance().getContext().getCacheDir(), cacheName);
                // Try-with-resources closes both streams; the loop copies 8 KB at a time until
                // read returns -1 at end of stream.
                try (InputStream inputStream = response.body().byteStream();
                     FileOutputStream outputStream = new FileOutputStream(file)) {
                    int len;
                    byte[] buffer = new byte[8192];
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                }

                response.close();
                // Called only after the file is fully written and its streams closed.
                callback.onDownloaded(file);
            } catch (Exception e) {
                String message = e.getMessage();
                callback.onError(message != null ? message : defaultError);
            }
        })).start();
    }

    public void likeMoment(String voucher, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).likeMoment(voucher), callback);
    }

    public void loadComments(String messageId, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadComments(messageId), callback);
    }

    public void loadReplies(String commentId, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadReplies(commentId), callback);
    }

    public void loadPage(int page, int pageSize, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadPage(page, pageSize), callback);
    }

    public void loadFriends(int page, int pageSize, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadFriends(page, pageSize), callback);
    }

    public void loadCategories(SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadCategories(), callback);
    }

    public void loadBanners(SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadBanners(), callback);
    }

    /**
     * Uses the shared search endpoint with the keyword as the third argument and null as the
     * fourth; searchUsers swaps those two.
     */
    public void searchMoments(String keyword, int page, int pageSize, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).search(page, pageSize, keyword, (String) null), callback);
    }

    public void loadProfile(String userId, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadProfile(userId), callback);
    }

    /**
     * The body holds the isPublic flag and the users list; a null list is sent as an empty array.
     */
    public void setVisibility(boolean isPublic, java.util.List users, SimpleCallback callback) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put(StringDecoder.xorDecode("").intern(), isPublic);
        com.alibaba.fastjson.JSONArray userList = new com.alibaba.fastjson.JSONArray();
        if (users != null) {
            userList.addAll(users);
        }

        body.put(StringDecoder.xorDecode("").intern(), userList);
        this.request(this.createService(ChatApiService.class).setVisibility(body), callback);
    }

    /**
     * Same media serialisation as publishMoment, but the voucher goes into the body instead of a
     * separate argument, and no content text is sent.
     */
    public void updateMoment(String voucher, java.util.List images, int enable, java.util.List enableIds, SimpleCallback callback) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put(StringDecoder.xorDecode("").intern(), voucher);
        com.alibaba.fastjson.JSONArray imageList = new com.alibaba.fastjson.JSONArray();
        com.alibaba.fastjson.JSONArray pathList = new com.alibaba.fastjson.JSONArray();
        if (images != null) {
            Iterator img = images.iterator();
            while (img.hasNext()) {
                com.chat.uikit.moments.entity.MomentMedia media = (com.chat.uikit.moments.entity.MomentMedia) img.next();
                com.alibaba.fastjson.JSONObject mediaObj = new com.alibaba.fastjson.JSONObject();
                mediaObj.put(StringDecoder.xorDecode("").intern(), media.kind);
                mediaObj.put(StringDecoder.xorDecode("").intern(), media.path);
                mediaObj.put(StringDecoder.xorDecode("").intern(), media.thumb_path != null ? media.thumb_path : "");
                mediaObj.put(StringDecoder.xorDecode("").intern(), media.duration);
                imageList.add(mediaObj);
                pathList.add(media.path);
            }
        }

        body.put(StringDecoder.xorDecode("").intern(), imageList);
        body.put(StringDecoder.xorDecode("").intern(), pathList);
        body.put(StringDecoder.xorDecode("").intern(), enable);
        com.alibaba.fastjson.JSONArray enableIdList = new com.alibaba.fastjson.JSONArray();
        if (enableIds != null) {
            enableIdList.addAll(enableIds);
        }

        body.put(StringDecoder.xorDecode("").intern(), enableIdList);
        this.request(this.createService(ChatApiService.class).updateMoment(body), callback);
    }

    public void searchUsers(String keyword, int page, int pageSize, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).search(page, pageSize, (String) null, keyword), callback);
    }

    /**
     * Sends the voucher inside a JSON body, whereas likeMoment and deleteMoment pass it straight
     * to the service call.
     */
    public void reportMoment(String voucher, SimpleCallback callback) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put(StringDecoder.xorDecode("").intern(), voucher);
        this.request(this.createService(ChatApiService.class).reportMoment(body), callback);
    }

    public void loadSettings(String scope, SimpleCallback callback) {
        this.request(this.createService(ChatApiService.class).loadSettings(scope), callback);
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static abstract class InstanceHolder {
        private static final MomentApiModel INSTANCE = new MomentApiModel();

        static MomentApiModel getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Receives downloadFile's result on the download thread: either the written cache file or an
     * error message.
     */
    public interface DownloadCallback {
        void onDownloaded(File file);

        void onError(String error);
    }

    /**
     * Result of uploadImage: the path FileLoader returns on success, or an error signal without
     * details.
     */
    public interface TextCallback {
        void onSuccess(String text);
        void onError();
    }
}
