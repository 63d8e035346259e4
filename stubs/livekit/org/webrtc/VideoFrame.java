// Stand-in for the WebRTC video frame of the media client library (livekit.org.webrtc): no picture is carried.
package livekit.org.webrtc;

public class VideoFrame {
}
