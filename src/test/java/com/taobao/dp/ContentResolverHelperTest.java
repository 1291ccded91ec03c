/*
 * Tests ContentResolverHelper's insert2 and query2 against a provider that keeps its rows in
 * memory, registered under the authority that the test URI names. Maps inserted through insert2
 * come back from query2 in insertion order as TDMessage objects, read by column name. The provider
 * must be set up before the first resolver call, or the content URI would not resolve.
 */
package com.taobao.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.taobao.dp.bean.TDMessage;
import com.taobao.dp.data.ContentResolverHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContentResolverHelperTest {

    /** A caller's provider: rows kept in memory. */
    public static class MessageProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order, and query ignores the selection, its arguments and the
         * sort order, so a query always returns every row.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the projection, so the projection must not be null.
            // A column that a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.getAsString(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned URI ends in the new row count, for example .../messages/1 and then
            // .../messages/2.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and always report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void insertedRowsComeBackAsMessages() {
        Robolectric.setupContentProvider(MessageProvider.class, "com.taobao.dp.test");
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.taobao.dp.test/messages");
        Map<String, String> row = new HashMap<>();
        row.put("title", "t1");
        row.put("body", "b1");
        assertTrue(ContentResolverHelper.insert2(context, uri, row));
        // The same map is reused, so the second row has title t2 but keeps body b1, which the last
        // assertion checks.
        row.put("title", "t2");
        assertTrue(ContentResolverHelper.insert2(context, uri, row));
        // An empty map adds no row and returns false, so the query sees two rows.
        assertFalse(ContentResolverHelper.insert2(context, uri, new HashMap<String, String>()));

        List<?> messages = ContentResolverHelper.query2(context, uri, new String[]{"title", "body"});
        assertEquals(2, messages.size());
        TDMessage second = (TDMessage) messages.get(1);
        assertEquals("t2", second.get("title"));
        assertEquals("b1", second.get("body"));
    }
}
