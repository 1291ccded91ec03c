/*
 * Reads rows from a content provider into message objects and inserts a map of string values
 * through the same resolver. query2 copies every row's requested columns into a map and lets
 * MessageMapper fill a TDMessage from it. insert2 copies the map's entries into ContentValues.
 * Failures are caught in both methods, so callers get an empty or partial list, or false, rather
 * than an exception.
 */
package com.taobao.dp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taobao.dp.bean.TDMessage;
import com.taobao.dp.util.ErrorReporter;
import com.taobao.dp.util.MessageMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContentResolverHelper {
    /**
     * @param context
     * @param uri
     * @param fields  从指定的共享数据库对应的URI中返回所查询的字段值
     * @return
     */
    public static List query2(Context context, Uri uri, String[] fields) {
        List l = new ArrayList();
        Cursor cursor = null;
        TDMessage message;
        Map map;
        try {
            cursor = context.getContentResolver().query(uri, fields, // 要取那些列的值，为null取全部
                    null, // 查询条件，相当于where
                    null, // 查询条件值
                    null);// 排序
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        message = new TDMessage();
                        map = new HashMap();
                        // Each name in fields must be a column in the cursor; the same names
                        // become the map keys passed to MessageMapper.
                        for (int i = 0; i < fields.length; i++) {
                            map.put(fields[i], cursor.getString(cursor.getColumnIndex(fields[i])));
                        }
                        MessageMapper.populate(message, map);
                        l.add(message);
                    } while (cursor.moveToNext());
                    cursor.close();// 关闭结果集
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            ErrorReporter.report("err", "cusorErr");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return l;
    }

    public static boolean insert2(Context ctx, Uri uri, Map vl) {
        boolean rs = false;
        try {
            ContentValues values = new ContentValues();
            // An empty map returns false without calling the provider.
            if (vl.isEmpty()) {
                rs = false;
            } else {
                for (Iterator iterator = vl.entrySet().iterator(); iterator
                        .hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator
                            .next();
                    // Keys and values are cast to String; any other type throws
                    // ClassCastException, which is caught and gives false.
                    values.put((String) entry.getKey(), (String) entry.getValue());
                }
                ctx.getContentResolver().insert(uri, values);
                // true means only that insert returned without throwing; the returned Uri is
                // ignored.
                rs = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rs = false;
        }

        return rs;
    }
}
