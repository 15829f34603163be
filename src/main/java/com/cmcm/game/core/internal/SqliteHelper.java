/*
 * Opens the SDK database file cm_game_sdk.db at schema version 1. Subclasses supply onCreate, and
 * a version change does nothing because onUpgrade is empty.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SqliteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cm_game_sdk.db";

    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
