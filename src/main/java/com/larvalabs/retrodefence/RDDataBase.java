package com.larvalabs.retrodefence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;

/**
 * The per-map high-score table: one row per map, the row id being the map's zero-based position
 * and the score kept as text in the second column.
 */
public class RDDataBase {

    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_GAME = "game";
    /**
     * Column names in table order; a caller's column count takes the first ones.
     */
    private static final String[] COLUMNS = {"_id", "score"};

    private Context context;
    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public RDDataBase(Context context) {
        this.context = context;
    }

    public RDDataBase open() {
        helper = new SQLiteOpenHelper(context, RetroDefence.SETTINGSDB_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_GAME + " (_id INTEGER PRIMARY KEY, score TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    /**
     * All rows of the table in row id order.
     */
    public Cursor fetchAllRows(String table, int columns) {
        return db.query(table, Arrays.copyOf(COLUMNS, columns), null, null, null, null, COLUMNS[0]);
    }

    /**
     * values[0] is the row id and values[1] the score.
     */
    public long createRow(String table, int columns, String[] values) {
        return db.insert(table, null, toContentValues(columns, values));
    }

    public boolean updateRow(String table, int columns, long rowId, String[] values) {
        return db.update(table, toContentValues(columns, values), COLUMNS[0] + " = ?",
                new String[] {String.valueOf(rowId)}) > 0;
    }

    private static ContentValues toContentValues(int columns, String[] values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        return row;
    }
}
