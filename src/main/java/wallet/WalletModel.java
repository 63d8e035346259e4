/*
 * Sends wallet requests through the inherited request and createService calls on WalletService,
 * and turns the JSON the server returns into wallet entities before passing them to the caller's
 * SimpleCallback. Most public methods wrap the caller's callback in an anonymous SimpleCallback.
 * Its onSuccess goes through dispatchObject or dispatchList to deliverObject or deliverList, which
 * check the response, parse it with parseObject or parseList, and only then call onSuccess.
 * Transport failures are passed on unchanged. A few methods hand the caller's callback straight to
 * request, so that caller gets the unparsed result. Parse failures are logged and written to a
 * file by saveErrorLog, and a static map gives callers the same UUID for a key until removeUuid
 * clears it.
 */
package wallet;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletClaimResult;
import com.chat.uikit.wallet.entity.WalletLedgerItem;
import com.chat.uikit.wallet.entity.WalletManualChannel;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.chat.uikit.wallet.entity.WalletRedPacket;
import com.chat.uikit.wallet.entity.WalletTransfer;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import app.net.SimpleCallback;

import app.util3.MediaSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.bootstrap.AppBootstrap;

/**
 * 钱包接口 Model：请求钱包服务，并把响应解析为对应实体后回调。
 */
public class WalletModel extends WKBaseModel {

    /**
     * Shared by every thread and by the single instance. A ConcurrentHashMap rejects null keys and
     * values, so passing a null key to getOrCreateUuid or removeUuid throws NullPointerException.
     */
    private static final java.util.Map uuidCache = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * 获取并缓存一个 UUID。
     */
    public static String getOrCreateUuid(String key) {
        java.util.Map cache = uuidCache;
        // The first call for a key finds nothing, so it creates and stores a UUID. Later calls
        // with that key return the stored string until removeUuid(key) drops it, and after that
        // the next call stores a new one.
        String uuid = (String) cache.get(key); // get = 读取已存
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            cache.put(key, uuid); // put = 写入新值
        }
        return uuid;
    }

    /**
     * 生成新的随机 UUID，不缓存。
     */
    public static String randomUuid() {
        // Because nothing is stored, two calls never return the same value. acceptTransfer and
        // refundTransfer use this, so each of their requests carries a new key.
        return UUID.randomUUID().toString();
    }

    /**
     * Holder idiom: the JVM runs the static initializer the first time getInstance touches this
     * class, and class initialization is thread-safe, so the instance is built once without
     * explicit locking.
     */
    private abstract static class InstanceHolder {
        private static final WalletModel instance = new WalletModel();

        static WalletModel instance() {
            return instance;
        }
    }

    /**
     * 移除缓存的 UUID。
     */
    public static void removeUuid(String key) {
        // Removing a key that is absent does nothing, and the next getOrCreateUuid for a removed
        // key returns a different UUID.
        uuidCache.remove(key);
    }

    /**
     * Every call returns the same WalletModel, so all callers share one model.
     */
    public static WalletModel getInstance() {
        return InstanceHolder.instance();
    }

    /**
     * Returns null in each of four cases: the response is null, the key read from StringDecoder is
     * absent, the array under that key is null, or parsing throws. deliverList turns any of these
     * into a failure. An empty array parses to an empty list and is reported as a success.
     */
    private List parseList(JSONObject response, Class itemClazz) {
        String listKey = StringDecoder._se_v1("").intern();
        if (response == null) return null;
        // Serialized before the try block so that the catch block can log and save the full
        // response text.
        String json = response.toJSONString();
        try {
            if (!response.containsKey(listKey)) return null;
            if (response.getJSONArray(listKey) == null) return null;
            // The array is serialized again and parsed by fastjson into instances of itemClazz.
            // The parsed items are then copied into a new ArrayList, so the caller receives a
            // plain ArrayList.
            List parsed = JSON.parseArray(response.getJSONArray(listKey).toJSONString(), itemClazz);
            if (parsed == null) return null;
            List copy = new ArrayList();
            copy.addAll(parsed);
            return copy;
        } catch (Exception e) {
            // The log line joins the entity's simple class name, the exception message and at most
            // 500 characters of the response. The untruncated JSON goes to saveErrorLog.
            String msg = StringDecoder._se_v1("").intern() + itemClazz.getSimpleName() + StringDecoder._se_v1("").intern() + e.getMessage() + StringDecoder._se_v1("").intern() + truncateLog(json);
            Log.e(StringDecoder._se_v1("").intern(), msg, e);
            saveErrorLog(itemClazz, json, e);
            return null;
        }
    }

    /**
     * Unlike parseList, this parses the whole response object into clazz rather than one field of
     * it.
     */
    private Object parseObject(JSONObject response, Class clazz) {
        String separator = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (response == null) return null;
        String json = response.toJSONString();
        try {
            Object result = JSON.parseObject(json, clazz);
            // A null result from fastjson is logged and saved with a synthetic RuntimeException.
            // It is still returned as null, so deliverObject reports the default failure message.
            if (result == null) {
                String error = StringDecoder._se_v1("").intern() + clazz.getSimpleName() + separator + truncateLog(json);
                Log.e(tag, error);
                saveErrorLog(clazz, json, new RuntimeException(StringDecoder._se_v1("").intern()));
                return result;
            }
            return result;
        } catch (Exception e) {
            // Exceptions thrown during parsing are logged with the stack trace and saved, and null
            // is returned instead of the exception being rethrown.
            Log.e(tag, StringDecoder._se_v1("").intern() + clazz.getSimpleName() + StringDecoder._se_v1("").intern() + e.getMessage() + separator + truncateLog(json), e);
            saveErrorLog(clazz, json, e);
            return null;
        }
    }

    /**
     * Keeps at most 500 characters and adds a suffix only when it cuts. A 1200-character response
     * gives its first 500 characters plus the suffix, while a string of exactly 500 characters is
     * returned unchanged. A null input gives a fixed placeholder.
     */
    private static String truncateLog(String json) {
        if (json == null) return StringDecoder._se_v1("").intern();
        return json.length() > 500 ? json.substring(0, 500) + StringDecoder._se_v1("").intern() : json;
    }

    /**
     * 把解析失败的信息写入文件：优先外部存储，其次应用私有目录，都失败时只打日志。
     */
    private void saveErrorLog(Class clazz, String json, Exception e) {
        // The same directory name is used both under the external app subdirectory and under the
        // private files directory, so both locations hold the same file names.
        String dirName = StringDecoder._se_v1("").intern();
        String fieldSep = StringDecoder._se_v1("").intern();
        String lineSep = StringDecoder._se_v1("").intern();
        try {
            // Formatted with the device's default locale. The date format comes from
            // StringDecoder, so the exact shape of the timestamp cannot be seen here.
            String timestamp = new java.text.SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date());
            // The name combines the entity's simple class name, the formatted timestamp and the
            // current time in milliseconds. Two failures for the same class in the same second
            // therefore still get different names unless they fall in the same millisecond.
            String fileName = StringDecoder._se_v1("").intern() + clazz.getSimpleName() + fieldSep + timestamp + fieldSep + System.currentTimeMillis() + StringDecoder._se_v1("").intern();
            String content = new StringBuilder().append(StringDecoder._se_v1("").intern())
                    .append(timestamp).append(lineSep)
                    .append(StringDecoder._se_v1("").intern())
                    .append(clazz.getName()).append(lineSep)
                    .append("").append(e.toString()).append(lineSep)
                    .append("").append(json != null ? json : "").append(lineSep)
                    .toString();

            // Set only when writeFile returns true. It decides whether the fallback location and
            // the final log line run.
            boolean saved = false;
            try {
                // External storage is tried only when its state string equals the expected value.
                // Any exception, including one from MediaSaver, is swallowed and leaves saved
                // false, so the private directory is tried next.
                if (android.os.Environment.getExternalStorageState().equals(StringDecoder._se_v1("").intern())) {
                    String extDir = MediaSaver.getInstance().getAppSubDirectory(dirName);
                    saved = writeFile(extDir, fileName, content);
                }
            } catch (Exception ignored) {
            }
            // Fallback location: a subdirectory of the app's private files directory with the same
            // name.
            if (!saved) {
                try {
                    Context ctx = AppBootstrap.getInstance().getContext();
                    // If the bootstrap has no context yet, this step is skipped, and only the log
                    // line below records the failure.
                    if (ctx != null) {
                        saved = writeFile(new File(ctx.getFilesDir(), dirName).getAbsolutePath(), fileName, content);
                    }
                } catch (Exception ignored) {
                }
            }
            // Reached only when both locations failed or were skipped. The file name is logged so
            // the failure still leaves a trace.
            if (!saved) {
                Log.e("", "" + fileName);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the directory tree if it is missing and writes the content using the platform
     * default charset. Returns true only when opening, writing and closing all succeed. Any
     * exception returns false, which lets saveErrorLog move on to its next location.
     */
    private boolean writeFile(String dir, String fileName, String content) {
        try {
            File dirFile = new File(dir);
            // The result of mkdirs is not checked. If the directory still does not exist, the
            // FileOutputStream constructor throws and the method returns false.
            if (!dirFile.exists()) dirFile.mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(dirFile, fileName));
            fos.write(content.getBytes());
            fos.close();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Static bridge that the anonymous callbacks use to reach the private deliverObject on the
     * given model.
     */
    static void dispatchObject(WalletModel model, JSONObject response, Class clazz, SimpleCallback callback) {
        model.deliverObject(response, clazz, callback);
    }

    /**
     * Static bridge to deliverList, the list counterpart of dispatchObject.
     */
    static void dispatchList(WalletModel model, JSONObject response, Class clazz, SimpleCallback callback) {
        model.deliverList(response, clazz, callback);
    }

    /**
     * Checks run in a fixed order. A null response fails with code 500 and the default message,
     * and is also written to an error file. A non-empty server message fails with code 500 and
     * that message, and no file is written. A failed parse fails with code 500 and the default
     * message. Only a parsed entity reaches onSuccess.
     */
    private void deliverObject(JSONObject response, Class clazz, SimpleCallback callback) {
        String defaultMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (response == null) {
            Log.e(tag, StringDecoder._se_v1("").intern() + clazz.getSimpleName() + StringDecoder._se_v1("").intern());
            RuntimeException exception = new RuntimeException(StringDecoder._se_v1("").intern());
            saveErrorLog(clazz, StringDecoder._se_v1("").intern(), exception);
            callback.onFailure(500, defaultMessage);
            return;
        }
        String messageKey = StringDecoder._se_v1("").intern();
        // A null or empty message value counts as no error, so parsing goes ahead. A non-empty
        // value stops the call before parsing, even if the rest of the response would parse.
        if (response.containsKey(messageKey)) {
            String errorMsg = response.getString(messageKey);
            if (errorMsg != null && !errorMsg.isEmpty()) {
                Log.e(tag, StringDecoder._se_v1("").intern() + clazz.getSimpleName() + StringDecoder._se_v1("").intern() + errorMsg + StringDecoder._se_v1("").intern() + truncateLog(response.toJSONString()));
                callback.onFailure(500, errorMsg);
                return;
            }
        }
        // parseObject has already logged and saved any parse problem, so a null here only needs to
        // be reported to the caller.
        Object parsed = parseObject(response, clazz);
        if (parsed == null) {
            callback.onFailure(500, defaultMessage);
            return;
        }
        callback.onSuccess(parsed);
    }

    /**
     * Mirrors deliverObject step for step, except that parseList reads an array field. An empty
     * array reaches onSuccess as an empty list, not as a failure.
     */
    private void deliverList(JSONObject response, Class clazz, SimpleCallback callback) {
        String defaultMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (response == null) {
            Log.e(tag, StringDecoder._se_v1("").intern() + clazz.getSimpleName() + StringDecoder._se_v1("").intern());
            RuntimeException exception = new RuntimeException(StringDecoder._se_v1("").intern());
            saveErrorLog(clazz, StringDecoder._se_v1("").intern(), exception);
            callback.onFailure(500, defaultMessage);
            return;
        }
        String messageKey = StringDecoder._se_v1("").intern();
        // Same rule as in deliverObject: only a non-empty message is treated as a server error.
        if (response.containsKey(messageKey)) {
            String errorMsg = response.getString(messageKey);
            if (errorMsg != null && !errorMsg.isEmpty()) {
                Log.e(tag, StringDecoder._se_v1("").intern() + clazz.getSimpleName() + StringDecoder._se_v1("").intern() + errorMsg + StringDecoder._se_v1("").intern() + truncateLog(response.toJSONString()));
                callback.onFailure(500, errorMsg);
                return;
            }
        }
        List parsed = parseList(response, clazz);
        if (parsed == null) {
            callback.onFailure(500, defaultMessage);
            return;
        }
        callback.onSuccess(parsed);
    }

    /**
     * 按 key, value 交替组装 JSONObject；落单的最后一项被忽略。
     */
    private JSONObject params(Object... items) {
        JSONObject json = new JSONObject();
        // The condition i + 1 < length stops before a key that has no value. With five items, i
        // takes the values 0 and 2, two pairs are stored and items[4] is dropped. With no items
        // the result is an empty object. Keys go through String.valueOf, so a null key is stored
        // as "null". A repeated key overwrites its earlier value.
        for (int i = 0; i + 1 < items.length; i += 2) {
            json.put(String.valueOf(items[i]), items[i + 1]);
        }
        return json;
    }

    /**
     * 获取我的钱包
     */
    public void getWalletAccount(final SimpleCallback callback) {
        request(createService(WalletService.class).getWalletAccount(), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                // Assumes request delivers a JSONObject on success; any other type throws
                // ClassCastException here before dispatch.
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletAccount.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                // Transport failures keep the code and message that request supplied. Only
                // failures found by deliverObject use the fixed code 500.
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 手动充值详情
     */
    public void getManualRecharge(final String rechargeId, final SimpleCallback callback) {
        // The ID goes to the service method as an argument, and the response is parsed as one
        // WalletManualRecharge.
        request(createService(WalletService.class).getManualRecharge(rechargeId), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletManualRecharge.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 我的提现收款方列表
     */
    public void getWithdrawAccounts(final SimpleCallback callback) {
        // The response must hold an array field, which parseList turns into WalletWithdrawAccount
        // items.
        request(createService(WalletService.class).getWithdrawAccounts(), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchList(WalletModel.this, response, WalletWithdrawAccount.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 修改提现收款方
     */
    public void updateWithdrawAccount(final String accountId, final String chainType,
                 final String chainNative, final String chainCode,
                 final String walletAddress, final boolean makeDefault,
                 final String remark, final SimpleCallback callback) {
        // accountId is passed to the service separately and is not part of the body. makeDefault
        // is autoboxed and stored as a JSON boolean.
        JSONObject body = params(StringDecoder._se_v1("").intern(), chainType,
                StringDecoder._se_v1("").intern(), chainNative,
                StringDecoder._se_v1("").intern(), chainCode,
                StringDecoder._se_v1("").intern(), walletAddress,
                StringDecoder._se_v1("").intern(), makeDefault,
                StringDecoder._se_v1("").intern(), remark);
        request(createService(WalletService.class).updateWithdrawAccount(accountId, body), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletWithdrawAccount.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 新增提现收款方
     */
    public void addWithdrawAccount(final String assetType, final String chainType, final String chainNative,
                 final String chainCode, final String walletAddress,
                 final boolean makeDefault, final String remark, final SimpleCallback callback) {
        // Same body fields as updateWithdrawAccount plus the asset type. No account ID is sent,
        // and the created account comes back as one WalletWithdrawAccount.
        JSONObject body = params(StringDecoder._se_v1("").intern(), assetType,
                StringDecoder._se_v1("").intern(), chainType,
                StringDecoder._se_v1("").intern(), chainNative,
                StringDecoder._se_v1("").intern(), chainCode,
                StringDecoder._se_v1("").intern(), walletAddress,
                StringDecoder._se_v1("").intern(), makeDefault,
                StringDecoder._se_v1("").intern(), remark);
        request(createService(WalletService.class).addWithdrawAccount(body), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletWithdrawAccount.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 提交三个字段，结果原样交给调用方
     */
    public void submitTriple(final String first, final String second, final String third, final SimpleCallback callback) {
        // Three string pairs, with keys from StringDecoder.
        JSONObject body = params(StringDecoder._se_v1("").intern(), first,
                StringDecoder._se_v1("").intern(), second,
                StringDecoder._se_v1("").intern(), third);
        // No dispatch: the caller's callback receives whatever request delivers, and deliverObject
        // does none of its checks.
        request(createService(WalletService.class).submitTriple(body), callback);
    }

    /**
     * 发送单个红包（数量固定为 1）
     */
    public void sendSingleRedPacket(final String targetUserId, final long amountCent,
                 final String password, final String emojiLabel,
                 final String idempotencyKey, final SimpleCallback callback) {
        // Six pairs. The second value is a fixed string from StringDecoder, not a parameter, and
        // the fourth is the literal 1. amountCent is stored as a JSON number.
        JSONObject body = params(StringDecoder._se_v1("").intern(), targetUserId,
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), amountCent,
                StringDecoder._se_v1("").intern(), 1,
                StringDecoder._se_v1("").intern(), password,
                StringDecoder._se_v1("").intern(), emojiLabel);
        // The idempotency key is passed next to the body. A caller that wants a retry to reuse the
        // same key can take it from getOrCreateUuid and later clear it with removeUuid.
        request(createService(WalletService.class).sendSingleRedPacket(body, idempotencyKey), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletRedPacket.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 流水
     */
    public void getLedger(final int page, final SimpleCallback callback) {
        // The page size is fixed at 20, and the page number is passed as given without checking
        // its range.
        request(createService(WalletService.class).getLedger(page, 20), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchList(WalletModel.this, response, WalletLedgerItem.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 发送红包
     */
    public void sendRedPacket(final String targetId, final String packetType, final long amountCent,
                 final int mode, final String password, final String emojiLabel,
                 final String idempotencyKey, final SimpleCallback callback) {
        // Unlike sendSingleRedPacket, the packet type and the mode come from the caller instead of
        // being fixed.
        JSONObject body = params(StringDecoder._se_v1("").intern(), targetId,
                StringDecoder._se_v1("").intern(), packetType,
                StringDecoder._se_v1("").intern(), amountCent,
                StringDecoder._se_v1("").intern(), mode,
                StringDecoder._se_v1("").intern(), password,
                StringDecoder._se_v1("").intern(), emojiLabel);
        request(createService(WalletService.class).sendRedPacket(body, idempotencyKey), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletRedPacket.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 个人转账
     */
    public void createTransfer(final String targetUserId, final long amountCent,
                    final String password, final String emojiLabel,
                    final String idempotencyKey, final SimpleCallback callback) {
        // Four pairs: target, amount, password and emoji label. The created transfer is parsed as
        // a WalletTransfer.
        JSONObject body = params(StringDecoder._se_v1("").intern(), targetUserId,
                StringDecoder._se_v1("").intern(), amountCent,
                StringDecoder._se_v1("").intern(), password,
                StringDecoder._se_v1("").intern(), emojiLabel);
        request(createService(WalletService.class).createTransfer(body, idempotencyKey), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletTransfer.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 提交两个字段，结果原样交给调用方
     */
    public void submitPair(final String first, final String second, final SimpleCallback callback) {
        // Two pairs. As with submitTriple, the result reaches the caller unparsed.
        request(createService(WalletService.class).submitPair(params(StringDecoder._se_v1("").intern(), first,
                StringDecoder._se_v1("").intern(), second)), callback);
    }

    public void cancelById(final String id, final SimpleCallback callback) {
        // Sends an empty JSON object as the body. The ID goes to the service separately, and the
        // result is not parsed.
        request(createService(WalletService.class).cancelById(id, params()), callback);
    }

    public void confirmById(final String id, final SimpleCallback callback) {
        // Same shape as cancelById: an empty body, the ID passed separately, and the result not
        // parsed.
        request(createService(WalletService.class).confirmById(id, params()), callback);
    }

    public void updateById(final String id, final String value, final SimpleCallback callback) {
        // One pair holds the value. The result goes straight to the caller.
        request(createService(WalletService.class).updateById(id,
                params(StringDecoder._se_v1("").intern(), value)), callback);
    }

    public void submitValue(final String value, final SimpleCallback callback) {
        // A single-pair body, and the result goes straight to the caller.
        request(createService(WalletService.class).submitValue(params(StringDecoder._se_v1("").intern(), value)), callback);
    }

    /**
     * 更新手动充值
     */
    public void updateManualRecharge(final String rechargeId, final String first,
                 final String second, final SimpleCallback callback) {
        // Two pairs go in the body with the recharge ID passed separately, and the updated record
        // is parsed as a WalletManualRecharge.
        request(createService(WalletService.class).updateManualRecharge(rechargeId,
                params(StringDecoder._se_v1("").intern(), first,
                        StringDecoder._se_v1("").intern(), second)),
                new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletManualRecharge.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 创建手动充值
     */
    public void createManualRecharge(final String channelId, final long amountCent,
                 final String idempotencyKey, final SimpleCallback callback) {
        // Two pairs: the channel and the amount. The idempotency key goes beside the body, and the
        // created record is parsed as a WalletManualRecharge.
        JSONObject body = params(StringDecoder._se_v1("").intern(), channelId,
                StringDecoder._se_v1("").intern(), amountCent);
        request(createService(WalletService.class).createManualRecharge(body, idempotencyKey), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletManualRecharge.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 红包详情
     */
    public void getRedPacket(final String packetId, final SimpleCallback callback) {
        // The packet ID is passed to the service, and the response is parsed as one
        // WalletRedPacket.
        request(createService(WalletService.class).getRedPacket(packetId), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletRedPacket.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 领取红包
     */
    public void claimRedPacket(final String packetId, final String idempotencyKey, final SimpleCallback callback) {
        // The packet ID goes in the body and the caller's idempotency key beside it. The result is
        // parsed as a WalletClaimResult, not as a WalletRedPacket.
        request(createService(WalletService.class).claimRedPacket(params(StringDecoder._se_v1("").intern(), packetId), idempotencyKey),
                new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletClaimResult.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 提交提现
     */
    public void createWithdraw(final String accountId, final long amountCent, final String password,
                 final String idempotencyKey, final SimpleCallback callback) {
        // Three pairs: the account, the amount and the password. The caller's idempotency key is
        // sent beside the body.
        JSONObject body = params(StringDecoder._se_v1("").intern(), accountId,
                StringDecoder._se_v1("").intern(), amountCent,
                StringDecoder._se_v1("").intern(), password);
        request(createService(WalletService.class).createWithdraw(body, idempotencyKey), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletWithdraw.class, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 提现详情
     */
    public void getWithdraw(final String withdrawId, final SimpleCallback callback) {
        // The response is parsed as one WalletWithdraw, the same type that createWithdraw returns.
        request(createService(WalletService.class).getWithdraw(withdrawId), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletWithdraw.class, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 充值详情
     */
    public void getRecharge(final String rechargeId, final SimpleCallback callback) {
        // The response is parsed as one WalletRecharge.
        request(createService(WalletService.class).getRecharge(rechargeId), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletRecharge.class, callback);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 转账详情
     */
    public void getTransfer(final String transferId, final SimpleCallback callback) {
        // The response is parsed as one WalletTransfer, the same type that acceptTransfer and
        // refundTransfer return.
        request(createService(WalletService.class).getTransfer(transferId), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletTransfer.class, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 对转账执行操作，每次生成新的随机 UUID
     */
    public void acceptTransfer(final String transferId, final SimpleCallback callback) {
        // randomUuid runs on every call, so calling acceptTransfer twice for the same transfer
        // sends two different keys.
        request(createService(WalletService.class).acceptTransfer(params(StringDecoder._se_v1("").intern(), transferId), randomUuid()),
                new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletTransfer.class, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 对转账执行操作，每次生成新的随机 UUID
     */
    public void refundTransfer(final String transferId, final SimpleCallback callback) {
        // Same as acceptTransfer: a new random key is made on each call, and the transfer ID goes
        // in the body.
        request(createService(WalletService.class).refundTransfer(params(StringDecoder._se_v1("").intern(), transferId), randomUuid()),
                new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchObject(WalletModel.this, response, WalletTransfer.class, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 充值列表
     */
    public void getRecharges(final int page, final SimpleCallback callback) {
        // The page size is fixed at 20, and the array field is parsed into WalletRecharge items.
        request(createService(WalletService.class).getRecharges(page, 20), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchList(WalletModel.this, response, WalletRecharge.class, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 提现列表
     */
    public void getWithdraws(final String mode, final int page, final SimpleCallback callback) {
        // The mode string is passed through as given, with the page size fixed at 20, and items
        // are parsed as WalletWithdraw.
        request(createService(WalletService.class).getWithdraws(mode, page, 20), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchList(WalletModel.this, response, WalletWithdraw.class, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    public void requestEmpty(final SimpleCallback callback) {
        // Sends an empty JSON object as the body and hands the unparsed result to the caller.
        request(createService(WalletService.class).requestEmpty(params()), callback);
    }

    /**
     * 获取手动充值渠道列表
     */
    public void getManualChannels(final SimpleCallback callback) {
        // Takes no arguments, and the array field is parsed into WalletManualChannel items.
        request(createService(WalletService.class).getManualChannels(), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchList(WalletModel.this, response, WalletManualChannel.class, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 手动充值列表
     */
    public void getManualRecharges(final String assetType, final int page, final SimpleCallback callback ) {
        // The asset type and page go to the service with the page size fixed at 20, and items are
        // parsed as WalletManualRecharge.
        request(createService(WalletService.class).getManualRecharges(assetType, page ,20), new SimpleCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                WalletModel.dispatchList(WalletModel.this, response, WalletManualRecharge.class, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
