/*
 * Empty abstract class: it has no fields, methods or constructors of its own.
 */
package com.chat.uikit.rtc;

public abstract class RtcPlaceholderP0 {
}
