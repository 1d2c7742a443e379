/*
 * Checks that SQLiteTool can store, change, read back and delete a coupon row in the database it
 * opens when given true. The row is written inside a batch, read through a raw query with a bound
 * argument, and then deleted.
 */
package com.jalridex.SQLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SQLiteToolTest {

    /**
     * The bundled database takes a coupon the way GetCouponTask upserts it: "null" becomes SQL NULL,
     * hit and isSubmitInfo start at '0', an update by idx changes the row, and delete removes it.
     */
    @Test
    public void bundledDatabaseTakesCouponsAsTheTasksWriteThem() {
        SQLiteTool tool = new SQLiteTool(RuntimeEnvironment.getApplication(), true);
        // The select below runs only after endBatch, so it reads what the batch wrote.
        tool.beginBatch();
        // [limit] is bracketed because LIMIT is an SQL keyword. The string "null" is checked below
        // to come back as SQL NULL.
        tool.insert("coupon", "idx,type,title,[limit],cd", Arrays.asList("7", "1", "Pizza", "null", "0.5"));
        tool.update("coupon", "remain", Collections.singletonList("3"), "idx = ?", Collections.singletonList("7"));
        tool.endBatch();

        // The insert leaves out hit and isSubmitInfo, so their '0' can only come from the table
        // itself.
        Cursor cursor = tool.selectRawQuery("select title,[limit],remain,hit,isSubmitInfo from coupon where idx = ?", Collections.singletonList("7"));
        assertTrue(cursor.moveToNext());
        assertEquals("Pizza", cursor.getString(0));
        assertNull(cursor.getString(1));
        assertEquals("3", cursor.getString(2));
        assertEquals("0", cursor.getString(3));
        assertEquals("0", cursor.getString(4));
        cursor.close();

        // Unlike the update, the condition is written inline with no arguments. The empty select
        // afterwards shows that no coupon row is left.
        tool.delete("coupon", "idx = 7", null);
        cursor = tool.selectRawQuery("select idx from coupon", null);
        assertFalse(cursor.moveToNext());
        cursor.close();
        tool.close();
    }
}
