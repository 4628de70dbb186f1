/*
 * Maps Learn objects to rows of the SQLite LEARN table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, updates and loads. Writing goes through bindValues, which fills a
 * prepared statement from the entity's getters. Reading goes through readEntity, which copies
 * cursor columns back through the setters. After an insert, updateKeyAfterInsert copies the
 * generated row id into the entity. The nine Property ordinals, the CREATE TABLE column order, the
 * 1-based bind indexes and the cursor offsets all follow the same sequence from _id to COUNT_END,
 * so adding or moving a column means changing all four places together.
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

/** DAO for table "LEARN". */
public class LearnDao extends AbstractDao<Learn, Long> {

    public static final String TABLENAME = "LEARN";

    /** Properties of entity Learn. */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only Id passes true, and its column is _id
         * rather than an upper-case name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Flag = new Property(1, String.class, "flag", false, "FLAG");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Name_ = new Property(3, String.class, "name_", false, "NAME_");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Logo_url_normal = new Property(5, String.class, "logo_url_normal", false, "LOGO_URL_NORMAL");
        public final static Property Datetime = new Property(6, Long.class, "datetime", false, "DATETIME");
        public final static Property Count = new Property(7, Integer.class, "count", false, "COUNT");
        public final static Property Count_end = new Property(8, Integer.class, "count_end", false, "COUNT_END");
    }

    public LearnDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and fills it in whenever an
        // insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LEARN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"FLAG\" TEXT," +
                "\"USER_ID\" TEXT," +
                "\"NAME_\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"LOGO_URL_NORMAL\" TEXT," +
                "\"DATETIME\" INTEGER," +
                "\"COUNT\" INTEGER," +
                "\"COUNT_END\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEARN\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Learn entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Learn entity) {
        // Statements are reused, and a null field is skipped below rather than bound; without
        // clearing first, that slot would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(2, flag);
        }
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
        String name_ = entity.getName_();
        if (name_ != null) {
            stmt.bindString(4, name_);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String logo_url_normal = entity.getLogo_url_normal();
        if (logo_url_normal != null) {
            stmt.bindString(6, logo_url_normal);
        }
        Long datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindLong(7, datetime);
        }
        Integer count = entity.getCount();
        if (count != null) {
            // The Integer is widened to long for binding and read back with getInt, so stored
            // values stay within int range.
            stmt.bindLong(8, count);
        }
        Integer count_end = entity.getCount_end();
        if (count_end != null) {
            stmt.bindLong(9, count_end);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row, which lets them sit after
        // other columns in a joined query; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Learn readEntity(Cursor cursor, int offset) {
        Learn entity = new Learn();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Learn entity, int offset) {
        // Each column is tested with isNull first, because getLong or getInt on NULL would give 0
        // instead of null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFlag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName_(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogo_url_normal(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDatetime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCount_end(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Learn entity, long rowId) {
        // Example: inserting a Learn whose id is null makes SQLite assign a row id such as 7, and
        // the entity then reports getId() == 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Learn entity) {
        // Returns null for a null entity, whereas hasKey below requires a non-null entity.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(Learn entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
