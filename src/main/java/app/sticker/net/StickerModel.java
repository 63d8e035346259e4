/*
 * Singleton facade over the sticker endpoints. Every method except downloadSticker builds a
 * StickerApi with the base model's createService and passes the Observable and SimpleCallback to
 * request. downloadSticker goes through FileLoader and reports on StickerCallback instead. Request
 * bodies are built as fastjson objects, with null strings sent as empty strings.
 */
package app.sticker.net;

import apkmanager.stringen.v1.StringDecoder;

import app.net.SimpleCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.UrlHelper;
import com.chat.base.config.UserConfig;
import com.chat.base.net.ud.FileLoader;

import java.util.List;

public class StickerModel extends WKBaseModel {

    /**
     * Private, so the only instance is the one held by Holder.
     */
    private StickerModel() {}

    /**
     * The first call initializes Holder and so creates the instance; later calls return the same
     * object.
     */
    public static StickerModel getInstance() {
        return Holder.getInstance();
    }

    // Вспомогательный метод: возвращает пустую строку вместо null
    private static String emptyIfNull(String str) {
        return str != null ? str : "";
    }

    public void getStickerPackages(SimpleCallback callback) {
        // A new service is created on every call, and this class caches none.
        StickerApi api = createService(StickerApi.class);
        request(api.getStickerPackages(), callback);
    }

    public void getStickerItems(String packageId, SimpleCallback callback) {
        StickerApi api = createService(StickerApi.class);
        request(api.getStickerItems(packageId), callback);
    }

    /**
     * The URL joins the base URL, the current user's uid and stickerId; packageId is used directly
     * as the save path.
     */
    public void downloadSticker(String packageId, String stickerId, StickerCallback callback) {
        String uid = UserConfig.getInstance().getUid();
        String downloadUrl = UrlHelper.getBaseUrl() + StringDecoder._se_v1("").intern() + uid + StringDecoder._se_v1("").intern() + stickerId;
        String savePath = packageId;
        FileLoader.getInstance().download(downloadUrl, savePath, new FileLoader.DownloadListener() {
            @Override
            public void onError() {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) callback.onError();
            }
            @Override
            public void onSuccess(String path) {
                if (callback != null) callback.onSuccess(path);
            }
        });
    }

    public void deletePackage(String packageId, SimpleCallback callback) {
        StickerApi api = createService(StickerApi.class);
        request(api.deletePackage(packageId), callback);
    }

    public void getMyStickerPackages(SimpleCallback callback) {
        StickerApi api = createService(StickerApi.class);
        request(api.getMyStickerPackages(), callback);
    }

    public void deleteMyPackage(String packageId, SimpleCallback callback) {
        StickerApi api = createService(StickerApi.class);
        request(api.deleteMyPackage(packageId), callback);
    }

    public void addMyPackage(String packageId, SimpleCallback callback) {
        JSONObject body = new JSONObject();
        // A null packageId is sent as an empty string, not omitted and not as JSON null.
        body.put(StringDecoder._se_v1("").intern(), emptyIfNull(packageId));
        StickerApi api = createService(StickerApi.class);
        request(api.addMyPackage(body), callback);
    }

    /**
     * A null items list sends an empty array.
     */
    public void createPackage(String name, List<StickerItemRequest> items, SimpleCallback callback) {
        JSONObject body = new JSONObject();
        body.put(StringDecoder._se_v1("").intern(), emptyIfNull(name));
        JSONArray itemsArray = new JSONArray();
        if (items != null) {
            for (StickerItemRequest item : items) {
                JSONObject obj = new JSONObject();
                obj.put(StringDecoder._se_v1("").intern(), emptyIfNull(item.name));
                obj.put(StringDecoder._se_v1("").intern(), emptyIfNull(item.url));
                // Width and height are primitive ints, so they are always sent as numbers.
                obj.put(StringDecoder._se_v1("").intern(), item.width);
                obj.put(StringDecoder._se_v1("").intern(), item.height);
                itemsArray.add(obj);
            }
        }
        // The array is added even when empty, so the request always carries the field.
        body.put(StringDecoder._se_v1("").intern(), itemsArray);
        StickerApi api = createService(StickerApi.class);
        request(api.createPackage(body), callback);
    }

    public interface StickerCallback {
        void onSuccess(String path);
        void onError();
    }

    /**
     * Mutable holder whose four fields createPackage copies into one JSON object per item.
     */
    public static class StickerItemRequest {
        public String name;
        public String url;
        public int width;
        public int height;

        public StickerItemRequest(String name, String url, int width, int height) {
            this.name = name;
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Its static field is set when the class is first initialized, which class loading does once.
     */
    private abstract static class Holder {
        private static final StickerModel instance = new StickerModel();
        static StickerModel getInstance() { return instance; }
    }
}
