/*
 * Owns the SQLite database of callers: onCreate builds the calls table the first time the database
 * is opened, and addCallItem stores one CallItem as one row.
 */
package com.ralverex.fakecallsms;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public MySQLiteHelper(Context context) {
        super(context, "CallDB1", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calls (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, image TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addCallItem(CallItem callItem) {
        // Opening the writable database runs onCreate on first use, so the table exists before the
        // insert below.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", callItem.name);
        values.put("number", callItem.number);
        values.put("image", callItem.image);
        values.put("type", callItem.type);
        // The id column is left out so AUTOINCREMENT assigns it.
        db.insert("calls", null, values);
        db.close();
    }
}
