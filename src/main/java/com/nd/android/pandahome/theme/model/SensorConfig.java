/*
 * Plain mutable holder for the gravity-sensor settings; a new instance starts switched off, in
 * random order, with the 2100 ms interval and shake threshold 80.
 */
package com.nd.android.pandahome.theme.model;

/**
 * 重力场应用配置
 */
public class SensorConfig {
    public static final int DEFAULT_INTERVAL = 2100; // 切换时间2.1s
    public static final int DEFAULT_SHAKE_VALUE = 80; // 甩动阀值
    public static final int TYPE_RAND = 0;
    public static final int TYPE_ORDER = 1;
    public boolean on_off = false; // 是否开启重力场应用
    public int type = TYPE_RAND; // 切换方式
    public long interval = DEFAULT_INTERVAL; // 动画切换间隔
    public int shake_value = DEFAULT_SHAKE_VALUE; // 甩动阀值
}
