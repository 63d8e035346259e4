// Stand-in for the WebRTC renderer constants of the media client library (livekit.org.webrtc).
package livekit.org.webrtc;

public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
}
