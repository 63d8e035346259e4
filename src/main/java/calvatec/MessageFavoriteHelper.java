package calvatec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.UrlHelper;
import com.chat.base.config.UserConfig;
import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.chat.uikit.favorite.entity.FavoriteAddResult;
import app.bootstrap.AppBootstrap;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKImageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import app.net.SimpleCallback;

import app.ids.StringRes;

import app.util3.ToastHelper;

import favorite.FavoriteApi;

import java.util.HashMap;

public abstract class MessageFavoriteHelper {

    /**
     * 从 map 中读取消息信息并收藏
     */
    @SuppressWarnings("unchecked")
    public static void addFavoriteFromMap(Object map) {
        if (!(map instanceof HashMap)) return;
        HashMap<String, Object> data = (HashMap<String, Object>) map;

        String messageID = toStr(data.get(StringDecoder._se_v1("").intern()));
        if (TextUtils.isEmpty(messageID)) return;

        int contentType = toInt(data.get(StringDecoder._se_v1("").intern()), 2);
        String authorUID = toStr(data.get(StringDecoder._se_v1("").intern()));
        String authorName = toStr(data.get(StringDecoder._se_v1("").intern()));
        String channelID = toStr(data.get(StringDecoder._se_v1("").intern()));
        int channelType = toInt(data.get(StringDecoder._se_v1("").intern()), 0);

        // 从 JSONObject 中取值，可能为 null
        String fileCoverUrl = "";
        Object value = data.get(StringDecoder._se_v1("").intern());
        if (value instanceof JSONObject) {
            fileCoverUrl = ((JSONObject) value).getString(StringDecoder._se_v1("").intern());
        }

        // channelID 为空或 channelType 为 0 时，尝试从本地消息查询
        if (TextUtils.isEmpty(channelID) || channelType == 0) {
            WKMsg wkMsg = null;
            try {
                wkMsg = WKIM.getInstance().getMsgManager().getWithMessageID(messageID);
                if (wkMsg == null) {
                    wkMsg = WKIM.getInstance().getMsgManager().getWithClientMsgNO(messageID);
                }
            } catch (Exception e) {
                // ignore
            }
            if (wkMsg != null) {
                channelID = nullToEmpty(wkMsg.channelID);
                channelType = wkMsg.channelType;
                if (TextUtils.isEmpty(authorUID) && wkMsg.getFrom() != null) {
                    authorUID = nullToEmpty(wkMsg.getFrom().channelID);
                    authorName = nullToEmpty(wkMsg.getFrom().channelName);
                }
            } else if (TextUtils.isEmpty(channelID)) {
                String selfUID = UserConfig.getInstance().getUid();
                if (!TextUtils.isEmpty(selfUID)) {
                    channelID = selfUID;
                }
            }
        }

        addFavorite(messageID, channelID, channelType, contentType, authorUID, authorName,
                "", fileCoverUrl, "", "", 0);
    }

    private static int toInt(Object obj, int defValue) {
        if (obj == null) return defValue;
        if (obj instanceof Number) return ((Number) obj).intValue();
        try {
            return Integer.parseInt(String.valueOf(obj));
        } catch (Exception e) {
            return defValue;
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String toStr(Object obj) {
        if (obj == null) return "";
        return String.valueOf(obj);
    }

    public static void addFavoriteFromMsg(WKMsg msg, String contentText) {
        if (msg == null) return;
        String messageID = msg.messageID;
        if (TextUtils.isEmpty(messageID)) {
            messageID = msg.clientMsgNO;
        }
        if (TextUtils.isEmpty(messageID)) return;

        String channelID = nullToEmpty(msg.channelID);
        int channelType = msg.channelType;
        int contentType = msg.type;

        // 从 WKMsg 提取发送者信息
        String authorUID = "";
        String authorName = "";
        if (msg.getFrom() != null) {
            authorUID = nullToEmpty(msg.getFrom().channelID);
            authorName = nullToEmpty(msg.getFrom().channelName);
        }
        // fromUID 作为兜底
        if (TextUtils.isEmpty(authorUID)) {
            authorUID = nullToEmpty(msg.fromUID);
        }

        // 提取消息内容中的摘要与文件信息
        String summary = "";
        String fileCoverUrl = "";
        String fileUrl = "";
        String fileName = "";
        long fileSize = 0;
        try {
            if (msg.baseContentMsgModel instanceof WKTextContent) {
                summary = nullToEmpty(((WKTextContent) msg.baseContentMsgModel).content);
            } else if (msg.baseContentMsgModel instanceof WKImageContent) {
                fileCoverUrl = UrlHelper.resolveUrl(nullToEmpty(((WKImageContent) msg.baseContentMsgModel).url));
            } else if (msg.baseContentMsgModel instanceof WKFileContent) {
                WKFileContent fileContent = (WKFileContent) msg.baseContentMsgModel;
                fileUrl = UrlHelper.resolveUrl(nullToEmpty(fileContent.url));
                fileName = nullToEmpty(fileContent.name);
                fileSize = fileContent.size;
                summary = fileName;
            } else if (msg.baseContentMsgModel instanceof WKVideoContent) {
                WKVideoContent videoContent = (WKVideoContent) msg.baseContentMsgModel;
                fileUrl = UrlHelper.resolveUrl(nullToEmpty(videoContent.url));
                fileName = MediaDownloadManager.videoFileName(nullToEmpty(msg.clientMsgNO));
                fileSize = MediaDownloadManager.messageVideoSize(msg);
                fileCoverUrl = UrlHelper.resolveUrl(nullToEmpty(videoContent.cover));
                summary = nullToEmpty(videoContent.getDisplayContent());
            } else if (msg.baseContentMsgModel != null) {
                summary = nullToEmpty(msg.baseContentMsgModel.getDisplayContent());
            }
        } catch (Exception e) {
            // 保留出错前已提取的字段
        }

        // 未传入文本内容时使用提取的摘要
        addFavorite(messageID, channelID, channelType, contentType,
                authorUID, authorName, TextUtils.isEmpty(contentText) ? summary : contentText,
                fileCoverUrl, fileUrl, fileName, fileSize);
    }

    private static void addFavorite(String messageID, String channelID, int channelType, int contentType,
                                    String authorUID, String authorName, String summary,
                                    String fileCoverUrl, String fileUrl, String fileName, long fileSize) {
        FavoriteApi.getInstance().addFavorite(messageID, channelID, channelType, contentType, authorUID, authorName, summary,
                fileCoverUrl, fileUrl, fileName, fileSize, new SimpleCallback<FavoriteAddResult>() {
            @Override
            public void onSuccess(FavoriteAddResult result) {
                ToastHelper.getInstance().showSuccess(AppBootstrap.getInstance().getContext().getString(StringRes.favorite_success));
            }

            @Override
            public void onFailure(int code, String msg) {
                String text = TextUtils.isEmpty(msg) ? AppBootstrap.getInstance().getContext().getString(StringRes.favorite_failed) : msg;
                ToastHelper.getInstance().showError(text);
            }
        });
    }
}
