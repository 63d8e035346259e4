package com.chat.uikit.sticker.entity;

/**
 * 单个表情贴纸 DTO
 */
public class StickerItem {
    /** 贴纸唯一标识 */
    public String  item_id;

    /** 所属表情包 ID */
    public String  package_id;

    /** 贴纸 URL */
    public String  image_url;

    /** 贴纸类型 */
    public String  kind;

    /** 贴纸宽 */
    public int     width;

    /** 贴纸高 */
    public int     height;

    /** 贴纸排序 */
    public int     sort_order;
}
