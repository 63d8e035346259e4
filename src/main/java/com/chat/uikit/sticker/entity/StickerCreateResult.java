package com.chat.uikit.sticker.entity;

/**
 * 贴纸创建结果
 */
public class StickerCreateResult {
    /** 贴纸包 ID */
    public String  package_id;

}
