package com.chat.base.entity;

import java.util.List;

/** The answer to a message search. */
public class GlobalSearch {
    public List<GlobalMessage> messages;
}
