package com.nd.android.pandahome.theme.model;

/**
 * Plain data holder; every field is public and may be null.
 */
public class EffectParameter {
	public String id;// 唯一识别码
	public String name;// 名字
	public String type;// 主题效果类型 普通、滚屏、滑屏等
	public String version;// 效果版本
	public String desc;// 描述
	public String className;// 高级效果动画类名
}
