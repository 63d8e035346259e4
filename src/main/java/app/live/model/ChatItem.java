/*
 * Holds one row of a multi-type list; getItemType returns the type passed to the constructor,
 * which a multi-item adapter uses to pick the row layout, and selected starts false.
 */
package app.live.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ChatItem implements MultiItemEntity {
    public String content;
    public String avatarUrl;
    public boolean pinned;
    public boolean muted;
    public long startTime;
    public long endTime;
    public boolean selected=false;
    public List children;
    public int itemType;
    public ChatItem(int itemType){
        this.itemType=itemType;
    }
    @Override
    public int getItemType() {
        return itemType;
    }

}
