package com.chat.uikit.view.voice;

import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

/**
 * Records the microphone into a voice file (AAC), and keeps the loudness levels sampled while it
 * records: {@link #getAmplitude()} gives the current level (0 to 1) and adds it to the waveform
 * that {@link #getWaveData()} returns, one byte (0 to 255) a sample.
 */
public class AudioRecordManager {
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    private static final float MAX_AMPLITUDE = 32767f;

    private MediaRecorder recorder;
    private final ByteArrayOutputStream wave = new ByteArrayOutputStream();

    private AudioRecordManager() {
    }

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    /** Starts recording into the file at path; false if the microphone cannot be had. */
    public synchronized boolean startRecord(String path) {
        stopRecord();
        wave.reset();
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(path);
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            return false;
        }
        recorder = r;
        return true;
    }

    public synchronized boolean isRecording() {
        return recorder != null;
    }

    /** Stops recording; the file keeps what was recorded. */
    public synchronized void stopRecord() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any audio came: the file stays empty
        }
        recorder.release();
        recorder = null;
    }

    /** The loudness now, 0 to 1 (0 when not recording); kept as a waveform sample. */
    public synchronized float getAmplitude() {
        if (recorder == null) return 0f;
        float level = Math.min(1f, recorder.getMaxAmplitude() / MAX_AMPLITUDE);
        wave.write((int) (level * 255));
        return level;
    }

    /** The levels sampled during the last recording. */
    public synchronized byte[] getWaveData() {
        return wave.toByteArray();
    }
}
