package com.tencent.bugly.common.replay

import java.io.File

/**
 * A generated video.
 *
 * @property video The video file.
 * @property frameCount Number of frames in the video.
 * @property duration Total video duration.
 */
data class GeneratedVideo(
    val video: File,
    val frameCount: Int,
    val duration: Long,
)
