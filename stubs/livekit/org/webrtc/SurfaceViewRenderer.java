// Stand-in for the WebRTC surface renderer of the media client library (livekit.org.webrtc): a plain
// SurfaceView that takes the frames handed to it; no native drawing.
package livekit.org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private boolean mirror;
    private boolean hardwareScaler;
    private boolean released;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        this.hardwareScaler = enabled;
    }

    public void release() {
        released = true;
    }
}
