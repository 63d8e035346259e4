// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.entity;

import java.util.List;

/** The members that a message mentions. */
public class WKMentionInfo {
    public List<String> uids;
}
