/*
 * Maps plain classes onto SQLite tables by reflection. A class's simple name is its table, and
 * each non-static, non-synthetic field is a column of the same name, read and written as a String.
 * createDb must run first, because every other method uses the single static database it opens.
 * The helper's onCreate creates just the StepData table.
 */
package com.jalvonex.student.pedometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 计步数据库：一个类对应一张同名的表，类的 String 字段对应同名的列
 */
public class DbUtils {

	private static final int DB_VERSION = 1;
	private static SQLiteDatabase db;

	/**
	 * 打开（必要时创建）数据库；重复调用时沿用已打开的库
	 */
	public static void createDb(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		// A second call with the same name keeps the open database; a different name closes the
		// old one first, since only one database is held at a time.
		if (db != null && db.isOpen() && path.equals(db.getPath())) {
			return;
		}
		if (db != null) {
			db.close();
		}
		db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				database.execSQL("CREATE TABLE StepData (today TEXT, step TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * 查询 field 列等于 value[0] 的所有行；没有时返回空表
	 */
	public static <T> List<T> getQueryByWhere(Class<T> cla, String field, String[] value) {
		List<T> list = new ArrayList<T>();
		// value fills the single ? placeholder, so it must hold exactly one element; passing null
		// as the column list returns every column.
		Cursor cursor = db.query(cla.getSimpleName(), null, field + " = ?", value, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Each row needs a no-argument constructor. Any reflection failure, or a field
				// with no matching column, is rethrown as IllegalStateException after the cursor
				// is closed.
				T item = cla.getDeclaredConstructor().newInstance();
				for (Field f : columns(cla)) {
					f.set(item, cursor.getString(cursor.getColumnIndexOrThrow(f.getName())));
				}
				list.add(item);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public static void insert(Object item) {
		db.insert(item.getClass().getSimpleName(), null, toValues(item));
	}

	/**
	 * 用 item 的字段更新 field 列等于 value[0] 的行
	 */
	public static void update(Object item, String field, String[] value) {
		db.update(item.getClass().getSimpleName(), toValues(item), field + " = ?", value);
	}

	private static ContentValues toValues(Object item) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(item.getClass())) {
				// The cast makes every column field a String, so a field of any other type throws
				// ClassCastException here.
				values.put(f.getName(), (String) f.get(item));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static List<Field> columns(Class<?> cla) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : cla.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
