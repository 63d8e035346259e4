package com.chat.uikit.sticker.entity;

import java.util.List;

/**
 * 贴纸包 DTO
 */
public class StickerPackage {
    /** 贴纸包唯一标识 */
    public String  package_id;

    /** 贴纸包名称 */
    public String  name;

    /** 贴纸包封面 URL */
    public String  cover_url;

    /** 是否为系统表情贴纸包 */
    public int     is_system;

    /** 贴纸包内贴纸数量 */
    public long    item_count;

    /** 是否已添加 */
    public boolean added;

    /**  贴纸包创建者 UID*/
    public String  creator_uid;

    /** 贴纸包创建时间 */
    public String  created_at;

    /** 贴纸列表 */
    public List<StickerItem> items;

}
