package com.chat.uikit.view.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The hold-to-talk button: pressing starts a recording into the file its listener names,
 * sliding up past the button asks to cancel (sliding back takes that back), and letting go
 * finishes or cancels it.
 */
public class RecordAudioView extends AppCompatTextView {

    public interface RecordAudioListener {
        boolean canStartRecord();

        /** Recording starts: returns the file to record into. */
        String onRecordStart();

        void onMoveToCancel();

        void onMoveBack();

        boolean onRecordFinish();

        boolean onRecordCancel();
    }

    private RecordAudioListener listener;
    private boolean recording;
    private boolean inCancelZone;

    public RecordAudioView(Context context) {
        super(context);
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordAudioListener(RecordAudioListener listener) {
        this.listener = listener;
    }

    /** Ends the recording as if let go where it started (the panel's time limit). */
    public void finishRecord() {
        if (!recording) return;
        recording = false;
        AudioRecordManager.getInstance().stopRecord();
        listener.onRecordFinish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!listener.canStartRecord()) return true;
                String path = listener.onRecordStart();
                if (TextUtils.isEmpty(path) || !AudioRecordManager.getInstance().startRecord(path)) {
                    listener.onRecordCancel();
                    return true;
                }
                recording = true;
                inCancelZone = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!recording) return true;
                boolean cancel = event.getY() < 0;
                if (cancel && !inCancelZone) listener.onMoveToCancel();
                else if (!cancel && inCancelZone) listener.onMoveBack();
                inCancelZone = cancel;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!recording) return true;
                recording = false;
                AudioRecordManager.getInstance().stopRecord();
                if (inCancelZone || event.getActionMasked() == MotionEvent.ACTION_CANCEL) listener.onRecordCancel();
                else listener.onRecordFinish();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
