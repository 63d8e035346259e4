package com.chat.uikit.robot.entity;

/** One command of a robot's menu, as the robot menu rows show it. */
public class WKRobotMenuEntity {
    public String robot_id;
    public String cmd;
    public String remark;
}
