/*
 * Reads the city table of a bundled SQLite file in the app's databases directory and returns City
 * lists sorted by the first letter of their pinyin. Each query opens the database and copies each
 * row's name into a new City. It then closes the cursor and database and sorts with
 * CityComparator, so no connection is kept between calls.
 */
package com.garvorix.fangshui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.garvorix.fangshui.entity.City;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DBManager {
    private static final int BUFFER_SIZE = 1024;
    private static final String ASSETS_NAME = "china_cities.db";
    private static final String DB_NAME = "china_cities.db";
    private static final String TABLE_NAME = "city";
    private static final String NAME = "name";
    private static final String PINYIN = "pinyin";
    private static final String ID = "id";

    private Context mContext = null;
    private String DB_PATH;

    public DBManager(Context context) {
        this.mContext = context;
        // Environment.getDataDirectory() is normally "/data", so for package p the path becomes
        // "/data/data/p/databases/", to which DB_NAME is appended.
        DB_PATH = File.separator + "data" + Environment.getDataDirectory().getAbsolutePath() + File.separator
                + mContext.getPackageName() + File.separator + "databases" + File.separator;
    }


    public List<City> getAllCities() {
        // openOrCreateDatabase creates an empty file when none exists, so the city table must
        // already be present at this path for the query to return rows.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH+DB_NAME,null);
        Cursor cursor = database.rawQuery("select * from "+TABLE_NAME,null);
        List<City> list = new ArrayList<>();
        while (cursor.moveToNext()){
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            String pinyin = cursor.getString(cursor.getColumnIndex(PINYIN));
            String id = cursor.getString(cursor.getColumnIndex(ID));
            list.add(new City(name));
        }
        cursor.close();
        database.close();
        Collections.sort(list,new CityComparator());
        return list;
    }

    public List<City> searchCity(String keyword){
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH+DB_NAME,null);
        // The keyword is wrapped in % and bound to both placeholders, so "bei" matches any row
        // whose name or pinyin contains "bei"; a % or _ typed by the user still acts as a LIKE
        // wildcard.
        String pattern = "%"+keyword+"%";
        Cursor cursor = database.rawQuery("select * from "+TABLE_NAME+" where "+NAME+" like ? or "+PINYIN +" like ?",new String[]{pattern, pattern});
        List<City> list = new ArrayList<>();
        while (cursor.moveToNext()){
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            String pinyin = cursor.getString(cursor.getColumnIndex(PINYIN));
            String id = cursor.getString(cursor.getColumnIndex(ID));
            list.add(new City(name));
        }
        cursor.close();
        database.close();
        Collections.sort(list,new CityComparator());
        return list;
    }

    private class CityComparator implements Comparator<City>{
        @Override
        public int compare(City city, City t1) {
            // Only the first character is compared, so cities sharing an initial keep their query
            // order because Collections.sort is stable; each City's getPinyin must return a
            // non-empty string or substring throws.
            String s1 = city.getPinyin().substring(0 , 1);
            String s2 = t1.getPinyin().substring(0 , 1);
            return s1.compareTo(s2);
        }
    }
}
