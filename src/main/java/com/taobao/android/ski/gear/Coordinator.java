/*
 * Deprecated alias of com.taobao.android.task.Coordinator; its nested TaggedRunnable stays
 * abstract and only forwards the tag to the parent constructor.
 */
package com.taobao.android.ski.gear;

import javax.annotation.NonNullByDefault;

/**
 * 已废弃，请直接使用 com.taobao.android.task.Coordinator
 */
@Deprecated
@NonNullByDefault
public class Coordinator extends com.taobao.android.task.Coordinator {

    @Deprecated
    public static abstract class TaggedRunnable extends
            com.taobao.android.task.Coordinator.TaggedRunnable {

        public TaggedRunnable(String tag) {
            super(tag);
        }
    }

}
