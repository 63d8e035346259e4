package com.tencent.tpns.baseapi.core.hex;

/** The push server's regions: the marker an end point carries and the domain it stands for. */
public class EndpointRegistry {
    public enum ServerRegion {
        DEFAULT_REGION("", ""),
        SECOND_REGION("", ""),
        THIRD_REGION("", "");

        private final String marker;
        private final String domain;

        ServerRegion(String marker, String domain) {
            this.marker = marker;
            this.domain = domain;
        }

        public String getMarker() {
            return marker;
        }

        public String getDomain() {
            return domain;
        }
    }
}
