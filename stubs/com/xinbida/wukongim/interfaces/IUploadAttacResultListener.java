// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.msgmodel.WKMessageContent;

/** Told by the upload hook whether a message's attachment reached the file server. */
public interface IUploadAttacResultListener {
    void onUploadResult(boolean isSuccess, WKMessageContent messageContent);
}
