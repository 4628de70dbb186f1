/*
 * greenDAO mapping between Key objects and the KEY table. Properties fixes each field's ordinal
 * and column name. The ordinal is also the position used by bindValues (ordinal plus one) and by
 * readEntity (offset plus ordinal), so all three must change together. createTable and dropTable
 * are static and are called by DaoMaster; the other overrides are hooks that AbstractDao calls on
 * insert, update and load.
 */
package com.brisaria.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "KEY". */
public class KeyDao extends AbstractDao<Key, Long> {

    public static final String TABLENAME = "KEY";

    /** Properties of entity Key. */
    public static class Properties {
        /**
         * Id maps to the primary key column "_id". SQLite treats an INTEGER PRIMARY KEY as the row
         * id, so an insert with a null id gets a fresh row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key1 = new Property(1, String.class, "key1", false, "KEY1");
        public final static Property Key2 = new Property(2, String.class, "key2", false, "KEY2");
        public final static Property Key3 = new Property(3, String.class, "key3", false, "KEY3");
        public final static Property State = new Property(4, String.class, "state", false, "STATE");
        public final static Property Logo_url = new Property(5, String.class, "logo_url", false, "LOGO_URL");
        public final static Property Datetime = new Property(6, Long.class, "datetime", false, "DATETIME");
        public final static Property Count = new Property(7, Integer.class, "count", false, "COUNT");
        public final static Property Count_end = new Property(8, Integer.class, "count_end", false, "COUNT_END");
    }

    public KeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing. DevOpenHelper
        // passes false because its onCreate runs on a database without these tables.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every name is double-quoted, which lets KEY, an SQLite keyword, serve as the table name.
        db.execSQL("CREATE TABLE " + constraint + "\"KEY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"KEY1\" TEXT," +
                "\"KEY2\" TEXT," +
                "\"KEY3\" TEXT," +
                "\"STATE\" TEXT," +
                "\"LOGO_URL\" TEXT," +
                "\"DATETIME\" INTEGER," +
                "\"COUNT\" INTEGER," +
                "\"COUNT_END\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEY\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Key entity) {
        // The plain SQLiteStatement is wrapped and sent through the same binding code, so both
        // overloads bind identically.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Key entity) {
        // Bindings are cleared first so that a reused statement keeps no value from the previous
        // entity; a null field is then skipped and stays NULL. For example, a Key with only key1
        // set binds index 2 alone, and its null id lets SQLite choose the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key1 = entity.getKey1();
        if (key1 != null) {
            stmt.bindString(2, key1);
        }
        String key2 = entity.getKey2();
        if (key2 != null) {
            stmt.bindString(3, key2);
        }
        String key3 = entity.getKey3();
        if (key3 != null) {
            stmt.bindString(4, key3);
        }
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(5, state);
        }
        String logo_url = entity.getLogo_url();
        if (logo_url != null) {
            stmt.bindString(6, logo_url);
        }
        Long datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindLong(7, datetime);
        }
        Integer count = entity.getCount();
        if (count != null) {
            // The Integer is unboxed and widened to long for bindLong; count_end below is handled
            // the same way.
            stmt.bindLong(8, count);
        }
        Integer count_end = entity.getCount_end();
        if (count_end != null) {
            stmt.bindLong(9, count_end);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0 because Id is ordinal 0. offset lets the base class read this
        // table's columns from a cursor where they do not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Key readEntity(Cursor cursor, int offset) {
        Key entity = new Key();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Key entity, int offset) {
        // Each column is tested with isNull first, so SQL NULL comes back as a null field rather
        // than as a number or empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKey3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogo_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDatetime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCount_end(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Key entity, long rowId) {
        // The new row id is written back into the entity, so a Key inserted with a null id can
        // afterwards be updated or deleted by that id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Key entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(Key entity) {
        // Unlike getKey this has no null check on the entity, so it must be given a non-null Key.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that Key objects may be updated and refreshed in
        // place.
        return true;
    }

}
