// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.entity;

/** A member of a group channel. */
public class WKChannelMember {
    public String channelID;
    public byte channelType;
    public String memberUID;
    public String memberName;
    public String memberRemark;
    public String remark;
    public int role;
    public int status;
}
