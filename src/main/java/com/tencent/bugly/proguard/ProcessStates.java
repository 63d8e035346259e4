package com.tencent.bugly.proguard;

/** The stages of an ANR's handling and the attachments it gathers, as the native record keeps them (by ordinal). */
public class ProcessStates {
    public enum ProcessingState {
        START_PROCESSING,
        COLLECTING_PRIMARY,
        COLLECTING_PROCESS_INFO,
        SNAPSHOT_READY,
        ATTACHMENTS_READY,
        ERROR_STATE_FETCH,
        REPORTING
    }

    public enum AttachmentState {
        LOG_ATTACHED,
        DUMP_ATTACHED,
        STACK_ATTACHED,
        EXTRA_ATTACHED,
        ERROR_ATTACHED
    }
}
