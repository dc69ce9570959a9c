/*
 * Stores orders in the eltator_order_table SQLite table through the database from
 * MyDatabaseHelper. Every DAO method catches exceptions and only prints them, so a failure shows
 * up as nothing written, an empty or partial list, or null, never as a thrown error. add, update
 * and queryFirst handle all four data columns. query reads only id, order_id and pay_params, and
 * replace writes only order_id and pay_params.
 */
package com.eltator.gamesdk.sql.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltator.gamesdk.sql.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDaoImpl implements OrderDao {

    MyDatabaseHelper myDatabaseHelper;

    public OrderDaoImpl(Context context) {
        myDatabaseHelper = MyDatabaseHelper.getInstance(context);
    }

    @Override
    public void add(Order order) {
        try {

            SQLiteDatabase sqLiteDatabase = myDatabaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("order_id", order.getOrderId());
            contentValues.put("pay_params", order.getPayParams());
            contentValues.put("type", order.getType());
            contentValues.put("is_report_fail", order.getIsReportFail());
            // A failed insert returns -1 rather than throwing, so it does not reach the catch
            // block.
            sqLiteDatabase.insert("eltator_order_table", null, contentValues);
            contentValues.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void delete(String orderId, int isReportFail) {
        try {
            SQLiteDatabase sqLiteDatabase = myDatabaseHelper.getWritableDatabase();
            // Only rows matching both order_id and the flag are deleted; the int is passed as
            // text, e.g. 1 becomes "1", since selection arguments are strings.
            sqLiteDatabase.delete("eltator_order_table", "order_id=? and is_report_fail=?", new String[]{orderId, isReportFail + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Order> query() {
        List<Order> list = new ArrayList<Order>();
        try {
            SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
            // All columns and all rows, in no specified order.
            Cursor cursor = db.query("eltator_order_table", null, null, null, null, null, null);
            if (cursor != null) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Order order = new Order();
                    // Only id, order_id and pay_params are read here; type and is_report_fail are
                    // not set.
                    order.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    order.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                    order.setPayParams(cursor.getString(cursor.getColumnIndex("pay_params")));
                    list.add(order);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * selection is used as the raw WHERE clause, and selectionArgs supplies its '?' arguments.
     * Returns the first matching row with all five columns, or null if nothing matches or on
     * error.
     */
    public Order queryFirst(String selection, String[] selectionArgs) {
        try {
            SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
            // With a null selection every row matches, and the first row the cursor returns is
            // used.
            Cursor cursor = db.query("eltator_order_table", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Order order = new Order();
                    order.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    order.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                    order.setPayParams(cursor.getString(cursor.getColumnIndex("pay_params")));
                    order.setType(cursor.getString(cursor.getColumnIndex("type")));
                    order.setIsReportFail(cursor.getInt(cursor.getColumnIndex("is_report_fail")));
                    // Closed before returning so the cursor is not left open on the match path.
                    cursor.close();
                    return order;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void replace(Order order) {
        SQLiteDatabase db=null;
        try {
            db = myDatabaseHelper.getWritableDatabase();
            // The delete and insert form one transaction, so an exception before
            // setTransactionSuccessful rolls back the delete and the old rows remain.
            db.beginTransaction();
            // Clears every row, so after a commit the table holds just this one order, with only
            // order_id and pay_params set.
            db.delete("eltator_order_table", null, null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("order_id", order.getOrderId());
            contentValues.put("pay_params", order.getPayParams());
            db.insert("eltator_order_table", null, contentValues);
            db.setTransactionSuccessful();
            contentValues.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(db != null) {
                    // Commits if setTransactionSuccessful was reached, otherwise rolls back;
                    // exceptions from ending the transaction are dropped.
                    db.endTransaction();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void update(Order order) {
        try {
            SQLiteDatabase sqLiteDatabase = myDatabaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("order_id", order.getOrderId());
            contentValues.put("pay_params", order.getPayParams());
            contentValues.put("type", order.getType());
            contentValues.put("is_report_fail", order.getIsReportFail());

            // Rows are matched by order_id alone, so every row with that id gets all four values,
            // whatever its is_report_fail.
            sqLiteDatabase.update("eltator_order_table", contentValues, "order_id=?", new String[]{String.valueOf(order.getOrderId())});
            contentValues.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
