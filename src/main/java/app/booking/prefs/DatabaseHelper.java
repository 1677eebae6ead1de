/*
 * Keeps four server lists in one SQLite file so that screens can read them without a request. Each
 * insert method empties its table and writes the new rows inside one transaction. Each getter maps
 * rows back into model objects by column position. Splash-list rows of every type share one table,
 * which the discount, extra and banner getters filter by their type text. The tables have no keys,
 * so rows are stored exactly as given, duplicates included.
 */
package app.booking.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.booking.core.model.City;
import app.booking.core.model.ContactInfo;
import app.booking.core.model.SeatStatus;
import app.booking.core.model.SplashScreenItem;

/**
 * Local cache of the cities, the seat colours, the splash-list items (discount popups, bottom
 * banners) and the contact offices. Each insert replaces what its table held.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "BookingCache.db";
    /**
     * Raising this number makes onUpgrade drop and recreate all four tables, so the cached rows
     * are gone until the next inserts refill them.
     */
    private static final int DATABASE_VERSION = 1;

    /** Splash-list item types: 1 splash image, 2 discount popup, 3 gallery, 4 bottom banner. */
    private static final String TYPE_SPLASH = "1";
    /**
     * Compared as exact text with the stored type column, so only an item whose type is exactly
     * "2" counts as a discount.
     */
    private static final String TYPE_DISCOUNT = "2";
    private static final String TYPE_BANNER = "4";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file is first created; no column has a key or constraint.
        db.execSQL("CREATE TABLE cities (id INTEGER, name TEXT, order_by INTEGER)");
        db.execSQL("CREATE TABLE seat_statuses (id INTEGER, available TEXT, booked TEXT, ladies TEXT, selected TEXT)");
        db.execSQL("CREATE TABLE splash_items (id TEXT, type TEXT, details TEXT, start_date TEXT, end_date TEXT, duration TEXT, image_url TEXT)");
        db.execSQL("CREATE TABLE contacts (city TEXT, office TEXT, address TEXT, district TEXT, phone TEXT, remark TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops come before onCreate so that its CREATE statements do not fail on tables that
        // already exist.
        db.execSQL("DROP TABLE IF EXISTS cities");
        db.execSQL("DROP TABLE IF EXISTS seat_statuses");
        db.execSQL("DROP TABLE IF EXISTS splash_items");
        db.execSQL("DROP TABLE IF EXISTS contacts");
        onCreate(db);
    }

    public void insertCities(List<City> cities) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts commit together: if anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the previous rows stay.
        db.beginTransaction();
        try {
            // Empties the table first, so passing an empty list leaves no cities cached.
            db.delete("cities", null, null);
            for (City city : cities) {
                ContentValues values = new ContentValues();
                values.put("id", city.id);
                values.put("name", city.name);
                values.put("order_by", city.orderBy);
                db.insert("cities", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public String[] getSourceCityNames() {
        // Sorted by order_by, with the name breaking ties: two cities with order 1 come out
        // alphabetically, and both come before any city with order 2.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM cities ORDER BY order_by, name", null);
        // Sized from the row count, so an empty table gives an empty array, not null.
        String[] names = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            names[i] = cursor.getString(0);
        }
        cursor.close();
        return names;
    }

    /** The id of the city with this exact name, or 0 when none is cached. */
    public int getCityId(String name) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM cities WHERE name = ?", new String[]{name});
        // With duplicate names the first row found is used; a name with no row gives 0.
        int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return id;
    }

    public void insertSeatStatuses(List<SeatStatus> statuses) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Replaces all colour rows at once; getSeatStatuses returns whatever rows this leaves.
            db.delete("seat_statuses", null, null);
            for (SeatStatus status : statuses) {
                ContentValues values = new ContentValues();
                values.put("id", status.id);
                values.put("available", status.available);
                values.put("booked", status.booked);
                values.put("ladies", status.ladies);
                values.put("selected", status.selected);
                db.insert("seat_statuses", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<SeatStatus> getSeatStatuses() {
        List<SeatStatus> statuses = new ArrayList<>();
        // Columns are read by position, so the SELECT order must match the indexes passed to
        // getInt and getString below.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, available, booked, ladies, selected FROM seat_statuses", null);
        while (cursor.moveToNext()) {
            SeatStatus status = new SeatStatus();
            status.id = cursor.getInt(0);
            status.available = cursor.getString(1);
            status.booked = cursor.getString(2);
            status.ladies = cursor.getString(3);
            status.selected = cursor.getString(4);
            statuses.add(status);
        }
        cursor.close();
        return statuses;
    }

    /** Stores the splash list as read from the reply; each item keeps its own type. */
    public void insertSplashItems(List<SplashScreenItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clears rows of every type together, so a reply without banners also removes the
            // cached banners.
            db.delete("splash_items", null, null);
            for (SplashScreenItem item : items) {
                ContentValues values = new ContentValues();
                values.put("id", item.id);
                values.put("type", item.type);
                values.put("details", item.details);
                values.put("start_date", item.startDate);
                values.put("end_date", item.endDate);
                values.put("duration", item.duration);
                values.put("image_url", item.imageUrl);
                db.insert("splash_items", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<SplashScreenItem> getDiscounts() {
        return getSplashItems(TYPE_DISCOUNT);
    }

    /** The splash images that come with the discounts in the same list. */
    public List<SplashScreenItem> getDiscountExtras() {
        // Returns the type "1" items, the same type that TYPE_SPLASH names.
        return getSplashItems(TYPE_SPLASH);
    }

    public List<SplashScreenItem> getBanners() {
        return getSplashItems(TYPE_BANNER);
    }

    private List<SplashScreenItem> getSplashItems(String type) {
        List<SplashScreenItem> items = new ArrayList<>();
        // The type is bound as a parameter and compared as text; a type with no rows gives an
        // empty list.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, type, details, start_date, end_date, duration, image_url FROM splash_items WHERE type = ?",
                new String[]{type});
        while (cursor.moveToNext()) {
            SplashScreenItem item = new SplashScreenItem();
            item.id = cursor.getString(0);
            item.type = cursor.getString(1);
            item.details = cursor.getString(2);
            item.startDate = cursor.getString(3);
            item.endDate = cursor.getString(4);
            item.duration = cursor.getString(5);
            item.imageUrl = cursor.getString(6);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    public void insertContacts(List<ContactInfo> contacts) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Same delete-then-insert pattern as the other tables, so an empty list leaves no
            // contacts cached.
            db.delete("contacts", null, null);
            for (ContactInfo contact : contacts) {
                ContentValues values = new ContentValues();
                values.put("city", contact.city);
                values.put("office", contact.office);
                values.put("address", contact.address);
                values.put("district", contact.district);
                values.put("phone", contact.phone);
                values.put("remark", contact.remark);
                db.insert("contacts", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<ContactInfo> getContactList() {
        List<ContactInfo> contacts = new ArrayList<>();
        // No ORDER BY is given, so rows come back in whatever order SQLite scans them, not grouped
        // by city.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT city, office, address, district, phone, remark FROM contacts", null);
        while (cursor.moveToNext()) {
            ContactInfo contact = new ContactInfo();
            contact.city = cursor.getString(0);
            contact.office = cursor.getString(1);
            contact.address = cursor.getString(2);
            contact.district = cursor.getString(3);
            contact.phone = cursor.getString(4);
            contact.remark = cursor.getString(5);
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }
}
