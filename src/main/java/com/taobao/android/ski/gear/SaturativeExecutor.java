package com.taobao.android.ski.gear;

import javax.annotation.NonNullByDefault;

/**
 * 已废弃，请直接使用 com.taobao.android.task.SaturativeExecutor
 */
@Deprecated
@NonNullByDefault
public class SaturativeExecutor extends com.taobao.android.task.SaturativeExecutor{
}
