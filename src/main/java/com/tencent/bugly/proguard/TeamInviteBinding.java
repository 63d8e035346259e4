package com.tencent.bugly.proguard;

/** A plugin the factory builds under this name; it does no work of its own (see CommonPlugin). */
public class TeamInviteBinding extends CommonPlugin {
}
