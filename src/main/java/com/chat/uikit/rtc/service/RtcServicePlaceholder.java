package com.chat.uikit.rtc.service;

public abstract class RtcServicePlaceholder {
}
