package com.chat.base.endpoint.entity;

import com.xinbida.wukongim.entity.WKChannel;

import java.util.List;

/**
 * A request to the contact picker: how many may be picked (-1 for any), whether several may be,
 * whether groups are offered, the channels already picked, and where the picked channels go.
 */
public class ChannelSelectRequest {
    public interface IChannelSelectBack {
        void onBack(List<WKChannel> channels);
    }

    public final int maxCount;
    public final boolean multiple;
    public final boolean showGroups;
    public final List<WKChannel> selected;
    public final IChannelSelectBack back;

    public ChannelSelectRequest(int maxCount, boolean multiple, boolean showGroups, List<WKChannel> selected,
                                IChannelSelectBack back) {
        this.maxCount = maxCount;
        this.multiple = multiple;
        this.showGroups = showGroups;
        this.selected = selected;
        this.back = back;
    }
}
