package com.chat.base.net;

/**
 * The base library's name for the common-headers interceptor: the same as {@link app.net.HeaderInterceptor}.
 */
public class HeaderInterceptor extends app.net.HeaderInterceptor {
}
