/*
 * Converts SSE event data by type; null skips its stats.
 */
package com.tencent.bugly.sse;

public interface ISseContentParser {
    String parser(String type, String content);
}
