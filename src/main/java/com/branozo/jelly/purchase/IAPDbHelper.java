/*
 * Keeps purchase state in a SQLite file opened through SQLiteOpenHelper. The iap table holds only
 * order ids, and the bi table holds one IAPBIModel per order. getBIs selects the records whose
 * report for their current status is still waiting. updateBI writes a record back in full, so
 * setting the matching sync flag to 1 and calling updateBI drops that record from the next getBIs.
 * SQLiteOpenHelper creates the file and runs onCreate the first time either database getter is
 * called.
 */
package com.branozo.jelly.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local purchase store: pending IAP rows by order, and the BI record of each order with the
 * sync flags of its three reports.
 */
public class IAPDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "jelly_iap.db";
    private static final int DB_VERSION = 1;

    public static class IapModel {
        private final String order;

        IapModel(String order) {
            this.order = order;
        }

        public String getOrder() {
            return order;
        }
    }

    public IAPDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_id is the primary key in both tables, so each order has at most one row in each.
        db.execSQL("CREATE TABLE iap (order_id TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE bi (order_id TEXT PRIMARY KEY, tag TEXT, status TEXT, code INTEGER, message TEXT, "
                + "product TEXT, start_sync INTEGER, purchasing_sync INTEGER, result_sync INTEGER)");
    }

    /**
     * Runs only when a stored database has a version below DB_VERSION; it changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<IapModel> getIaps() {
        List<IapModel> list = new ArrayList<IapModel>();
        // An empty table gives an empty list; the cursor is closed once every row has been read.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT order_id FROM iap", null);
        while (cursor.moveToNext()) {
            list.add(new IapModel(cursor.getString(0)));
        }
        cursor.close();
        return list;
    }

    public void deleteIap(String order) {
        // An order with no row deletes nothing and raises no error.
        getWritableDatabase().delete("iap", "order_id = ?", new String[]{order});
    }

    /**
     * The records whose report for their stored status is not yet acknowledged: start_sync for
     * "start", purchasing_sync for "purchasing", result_sync for any other status.
     */
    public List<IAPBIModel> getBIs() {
        List<IAPBIModel> list = new ArrayList<IAPBIModel>();
        // Example: status "purchasing" with purchasing_sync 0 and result_sync 1 is returned, while
        // status "success" with result_sync 1 is not. A NULL status matches neither WHEN, so it
        // falls to the ELSE branch and result_sync decides.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT tag, status, code, message, order_id, product, start_sync, "
                + "purchasing_sync, result_sync FROM bi WHERE CASE status WHEN ? THEN start_sync = ? "
                + "WHEN ? THEN purchasing_sync = ? ELSE result_sync = ? END",
                new String[]{"start", "0", "purchasing", "0", "0"});
        while (cursor.moveToNext()) {
            // Column indexes follow the SELECT list, which is in the constructor's argument order,
            // so order_id is read at index 4.
            list.add(new IAPBIModel(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8)));
        }
        cursor.close();
        return list;
    }

    /**
     * Stores the record under its order, replacing the one stored before.
     */
    public void updateBI(IAPBIModel model) {
        ContentValues values = new ContentValues();
        values.put("order_id", model.get_order());
        values.put("tag", model.get_tag());
        values.put("status", model.get_status());
        values.put("code", model.get_code());
        values.put("message", model.get_message());
        values.put("product", model.get_product());
        values.put("start_sync", model.get_startSync());
        values.put("purchasing_sync", model.get_purchasingSync());
        values.put("result_sync", model.get_resultSync());
        // CONFLICT_REPLACE removes any row with the same order_id before inserting, so an order
        // keeps a single row and a new order adds one.
        getWritableDatabase().insertWithOnConflict("bi", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
