// Stand-in for the WebRTC video sink of the media client library (livekit.org.webrtc), whose native code cannot load on the JVM.
package livekit.org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
