/*
 * Holds one record as a map from field name to string value. set overwrites an existing field, and
 * get returns null for a field never set.
 */
package com.taobao.dp.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 从内容提供者读到的一行：按列名保存的值。
 */
public class TDMessage {
    private final Map<String, String> mFields = new HashMap<String, String>();

    public TDMessage() {
    }

    public String get(String field) {
        return mFields.get(field);
    }

    public void set(String field, String value) {
        mFields.put(field, value);
    }
}
