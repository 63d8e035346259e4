package com.tencent.bugly.crashreport.common.strategy;

/** The crash strategy the report server hands out: what may be reported, and where. */
public class StrategyBean {
}
