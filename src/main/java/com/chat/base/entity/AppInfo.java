package com.chat.base.entity;

/**
 * An app's info, as the server returns it for an app id.
 */
public class AppInfo {
}
