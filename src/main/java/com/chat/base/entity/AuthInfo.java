package com.chat.base.entity;

/**
 * An authorization code, as the server returns it for an app id.
 */
public class AuthInfo {
}
