package com.tencent.android.tpush.common;

/** {@link StringUtils} under the name one channel uses. */
public class StringUtil extends StringUtils {
}
