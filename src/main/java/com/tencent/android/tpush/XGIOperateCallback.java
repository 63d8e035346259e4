package com.tencent.android.tpush;

/** The result of a push-client operation (registration): data and a flag, or an error. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
