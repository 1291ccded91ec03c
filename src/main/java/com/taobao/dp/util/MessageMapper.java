/*
 * Copies every column of a row into the message through TDMessage.set, one entry at a time in the
 * map's iteration order, so an empty row changes nothing.
 */
package com.taobao.dp.util;

import com.taobao.dp.bean.TDMessage;

import java.util.Map;

/**
 * 把查询到的一行（列名到值）填入{@link TDMessage}。
 */
public final class MessageMapper {

    private MessageMapper() {
    }

    public static void populate(TDMessage message, Map<String, String> row) {
        for (Map.Entry<String, String> e : row.entrySet()) {
            message.set(e.getKey(), e.getValue());
        }
    }
}
