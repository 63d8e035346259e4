package com.tencent.android.tpush.channel.impl;

/**
 * The channel for the brand whose devices {@code ChannelUtils.isBrandHonor()} finds: the reflective
 * vendor channel, registered with the app's tag and ticket.
 */
public class HonorPushRegister extends ReflectivePushChannel {
}
