/*
 * SQLite store for letters in table letter_box, with an in-memory count of stored rows kept
 * alongside. insert adds a row and gives the letter its row id, the load methods read rows back in
 * _id order as Letter objects, and deleteLetters removes rows by those ids. Reads never delete, so
 * callers load, upload and then delete, and the count is adjusted by insert and deleteLetters
 * rather than queried each time.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 鉴于信件的唯一性，因此增加uuid唯一索引。<br>
 * 信件表仅负责存储信件的作用，交给外部做删除、装载而避免占用过多的内存。
 */
public final class LetterDatabase extends SqliteHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // uuid is UNIQUE, so inserting a letter whose uuid is already stored fails; _id uses
        // AUTOINCREMENT, so ordering by _id gives insertion order.
        String sql = "CREATE TABLE IF NOT EXISTS letter_box " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uuid TEXT NOT NULL UNIQUE, " +
                "action INTEGER, " +
                "post_time INTEGER, " +
                "uid INTEGER, " +
                "payload TEXT, " +
                "at_once INTEGER DEFAULT 0)";
        db.execSQL(sql);
    }

    public LetterDatabase(Context context) {
        super(context.getApplicationContext());
    }

    // 为了减少数据库查询放在内存中的一层cache，初始化时从数据库读取
    private int pendingCount = -1;

    boolean insert(Letter letter) {
        boolean r = false;
        if (letter != null) {
            // ensure pending count init first.
            int count = getCount();
            // The count is read before the insert: reading after would include the new row and the
            // increment below would count it twice. e.g. with 5 stored rows, count is 5 and
            // pendingCount becomes 6.
            try {
                long id = getWritableDatabase()
                        .insert("letter_box", null,
                                letter.toContentValues());
                // SQLiteDatabase.insert returns -1 instead of throwing on failure, such as a
                // duplicate uuid; turning that into an exception routes it to the catch, which
                // logs and returns false with pendingCount unchanged.
                if (id == -1) {
                    throw new SQLiteException();
                } else {
                    // Stores the row id on the letter; deleteLetters later matches rows by it.
                    letter.setId(id);
                }
            } catch (Exception e) {
                Logger.logErrorWithCause("CM-database",
                        "insert " + letter.toString() + " failed", e);
                return false;
            }
            pendingCount = ++count;
            Logger.logDebug("CM-database", "insert letter-->"
                    + letter.toString());
            r = true;
        }
        return r;
    }

    /**
     * 获取当前的正在投递中的信件数量。<br>
     * 为了降低频繁的to-disk开销，采用了惰性缓存的方式从数据库获取当前信件数的方式。
     *
     * @return 数据库中未取出的信件的数量
     */
    int getCount() {
        // -1 is the not-loaded marker; a failed query caches 0, since queryCount returns 0 on
        // error.
        if (pendingCount < 0) {
            pendingCount = queryCount();
        }
        return pendingCount;
    }

    private int queryCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            String table = "letter_box";
            String[] projection = { "count(1)" };
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            // count(1) over the whole table yields a single row holding the row count.
            cursor = getReadableDatabase().query(table, projection, selection,
                    selectionArgs, groupBy, having, orderBy);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            // On any error the count stays 0 and is returned as such.
            Logger.logErrorWithCause("CM-database", "count error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.logDebug("CM-database", "count-->" + count);
        return count;
    }

    List<Letter> loadLetters(int limit) {
        // A negative limit returns an empty list without querying; 0 means no limit, so
        // loadLetters(0) reads every row.
        if (limit < 0) {
            return Collections.emptyList();
        }
        String selection = null;
        String orderBy = "_id";
        String sLimit = limit == 0 ? null : String.valueOf(limit);
        return queryLetters(selection, orderBy, sLimit);
    }

    List<Letter> loadBefore(long before, int limit) {
        // Strictly earlier post_time; e.g. before = 1000 keeps a letter posted at 999 but not one
        // at 1000.
        String selection = "post_time < " + before;
        String orderBy = "_id";
        String sLimit = limit == 0 ? null : String.valueOf(limit);
        return queryLetters(selection, orderBy, sLimit);
    }

    List<Letter> loadFrom(long sid, int limit) {
        // Inclusive: sid itself is returned if it exists, e.g. sid 4 with limit 2 yields ids 4 and
        // 5 when both are present.
        String selection = "_id >= " + sid;
        String orderBy = "_id";
        String sLimit = limit == 0 ? null : String.valueOf(limit);
        return queryLetters(selection, orderBy, sLimit);
    }

    private List<Letter> queryLetters(String selection, String orderBy,
            String limit) {
        List<Letter> letters = new ArrayList<Letter>();
        Cursor cursor = null;
        try {
            String table = "letter_box";
            // A null projection selects every column, which the getColumnIndexOrThrow lookups
            // below rely on.
            String[] projection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            cursor = getReadableDatabase().query(table, projection, selection,
                    selectionArgs, groupBy, having, orderBy, limit);
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String uuid = cursor.getString(cursor
                            .getColumnIndexOrThrow("uuid"));
                    long action = cursor.getLong(cursor
                            .getColumnIndexOrThrow("action"));
                    long time = cursor.getLong(cursor
                            .getColumnIndexOrThrow("post_time"));
                    long uid = cursor.getLong(cursor
                            .getColumnIndexOrThrow("uid"));
                    String payload = cursor.getString(cursor
                            .getColumnIndexOrThrow("payload"));
                    // at_once is stored as an integer; any non-zero value reads back as true.
                    boolean atOnce = cursor.getInt(cursor
                            .getColumnIndexOrThrow("at_once")) != 0;
                    Letter letter = Letter.create(id, uuid, action, time, uid,
                            payload, atOnce);
                    letters.add(letter);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Rows read before the error stay in the returned list, so a failure can yield a
            // partial result rather than an exception.
            Logger.logError("CM-database", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return letters;
    }

    /**
     * 外部手动释放已使用过的信件的空间，连带信件获取数更新一并处理。
     * <p/>
     * 为了减少数据库开销，删除数一致时此处没有再去查询，而是继续信任pending-count的数量。
     *
     * @param letters
     *            待删除的信件序列
     * @return true -- 删除完成
     */
    boolean deleteLetters(List<Letter> letters) {
        boolean result = false;
        // Null or empty input returns false without touching the database.
        if (letters != null && !letters.isEmpty()) {
            try {
                int deleted = 0;
                String selection;
                String[] selectionArgs = null;
                String[] ids = new String[letters.size()];
                for (int i = 0; i < letters.size(); i++) {
                    ids[i] = String.valueOf(letters.get(i).getId());
                }
                // e.g. letters with ids 4 and 7 give "_id IN (4,7)".
                selection = "_id IN (" + TextUtils.join(",", ids) + ")";
                deleted = getWritableDatabase().delete("letter_box",
                        selection, selectionArgs);
                if (deleted != letters.size()) {
                    // 如果有多余的正在上传的其他信件，则deleted的数量可能不同于letters.size()
                    // 这种情况下直接重新获取信件数量
                    pendingCount = queryCount();
                } else {
                    pendingCount -= deleted;
                }
                // True means the statement ran, even if it removed no rows.
                result = true;
            } catch (Exception e) {
                Logger.logErrorWithCause("CM-database", "delete letters failed", e);
            }
        }
        return result;
    }
}
