package com.chat.uikit.asr

/** A queued transcription job; the tree reads none of its fields. */
class AsrJob
