/*
 * Stores the logged-in user's profile in one SQLite table whose nine text columns mirror
 * ProfileModel. addProfileData inserts a row, getAllData reads the first row back into a
 * ProfileModel, and deleteProfileData empties the table. addProfileData does not remove earlier
 * rows, and getAllData reads only the first row the query returns.
 */
package com.selletix.money.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.money.models.ProfileModel;

/**
 * Keeps the logged-in user's profile in one SQLite table.
 */
public class DBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "selletix_money.db";
    /**
     * Raising this number runs onUpgrade the next time the database opens, which drops the table
     * and its stored profile.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_PROFILE = "profile";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key, so each insert adds a new row, even for the same user.
        db.execSQL("CREATE TABLE " + TABLE_PROFILE + " (user_id TEXT, user_name TEXT, email_id TEXT,"
                + " mobile TEXT, wallet_balance TEXT, address TEXT, token TEXT, user_type TEXT,"
                + " retailer_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is carried over, so the table stays empty until the next addProfileData.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);
        onCreate(db);
    }

    public void addProfileData(ProfileModel profile) {
        ContentValues values = new ContentValues();
        values.put("user_id", profile.getUserId());
        values.put("user_name", profile.getUserName());
        values.put("email_id", profile.getEmailId());
        values.put("mobile", profile.getMobile());
        values.put("wallet_balance", profile.getWalletBalance());
        values.put("address", profile.getAddress());
        values.put("token", profile.getToken());
        values.put("user_type", profile.getUserType());
        values.put("retailer_id", profile.getRetailerId());
        // A null field in the profile is stored as SQL NULL and comes back as null from
        // getAllData.
        getWritableDatabase().insert(TABLE_PROFILE, null, values);
    }

    /**
     * The stored profile, or null when nobody has logged in.
     */
    public ProfileModel getAllData() {
        // Try-with-resources closes the cursor even when a column lookup throws; the query has no
        // filter or order, so it returns every row in table order.
        try (Cursor c = getReadableDatabase().query(TABLE_PROFILE, null, null, null, null, null, null)) {
            // An empty table means nobody has logged in, so the caller gets null.
            if (!c.moveToFirst()) return null;
            ProfileModel profile = new ProfileModel();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from
            // the table.
            profile.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
            profile.setUserName(c.getString(c.getColumnIndexOrThrow("user_name")));
            profile.setEmailId(c.getString(c.getColumnIndexOrThrow("email_id")));
            profile.setMobile(c.getString(c.getColumnIndexOrThrow("mobile")));
            profile.setWalletBalance(c.getString(c.getColumnIndexOrThrow("wallet_balance")));
            profile.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
            profile.setToken(c.getString(c.getColumnIndexOrThrow("token")));
            profile.setUserType(c.getString(c.getColumnIndexOrThrow("user_type")));
            profile.setRetailerId(c.getString(c.getColumnIndexOrThrow("retailer_id")));
            return profile;
        }
    }

    public void deleteProfileData() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE_PROFILE, null, null);
    }
}
