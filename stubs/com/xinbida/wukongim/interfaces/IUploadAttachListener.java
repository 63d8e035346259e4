// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.entity.WKMsg;

/** The upload hook: uploads the attachment of a media message before it is sent. */
public interface IUploadAttachListener {
    void onUploadAttach(WKMsg msg, IUploadAttacResultListener listener);
}
