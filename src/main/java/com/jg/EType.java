package com.jg;

/** The kinds of check a {@link JgClassChecked} mark records. */
public enum EType {
    RECEIVERCHECK,
    INTENTCHECK,
    INTENTSCHEMECHECK
}
