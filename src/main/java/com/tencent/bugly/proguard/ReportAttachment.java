package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;

/** The files sent with a crash report: one item for each attachment packet of the record. */
public class ReportAttachment {
    public final List<AttachmentItem> items = new ArrayList<>();

    public static class AttachmentItem {
        public byte code;
        public String message;
        public byte[] payload;
    }
}
