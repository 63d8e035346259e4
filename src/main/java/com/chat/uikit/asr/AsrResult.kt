package com.chat.uikit.asr

/** The answer of a transcription request; the tree reads none of its fields. */
class AsrResult
