/*
 * Holds process-wide state shared by the screens: sign-in related values, per-tab loaded flags and
 * a database session opened lazily. onCreate captures the application context and starts the
 * TCAgent SDK. getDaoSession needs that context, so it must not run before onCreate. logout resets
 * the user-specific fields so that the screens load them again.
 */
package com.brisaria.activity;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tendcloud.tenddata.TCAgent;
import com.brisaria.db.DaoMaster;
import com.brisaria.db.DaoSession;
import com.brisaria.db.Key;
import com.brisaria.db.Learn;
import com.brisaria.domain.SingleChoice;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {
    public static Context context;
    public static String learn_what = "";
    public static Learn learn;//全局变量

    public static Key key = null;
    public static DaoSession daoSession = null;
    public static String what_icon_update = "";
    /**
     * Typed as Object, but MineFragment compares it with the string "my_nickname", so only an
     * equal String triggers the nickname reread.
     */
    public static Object what_text_update = "";
    public static int feiwamoney = 0;
    public static boolean check_update = false;
    public static Long vip_end_datetime = 0L;
    public static String event = "";
    /**
     * Cleared by logout so that the profile tab fetches user info again.
     */
    public static boolean tab4_isLoad = false;
    public static boolean tab3_isLoad = false;
    public static boolean tab2_isLoad = false;
    public static boolean tab1_isLoad = false;

    public static SingleChoice update_learn = null;
    public static List<Learn> learn_list = new ArrayList<>();

    private MainActivity tab;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        TCAgent.init(this);
    }

    /**
     * Opens the "feiti" database on the first call and reuses the session afterwards; once logout
     * sets it to null, the next call opens a new one.
     */
    public static DaoSession getDaoSession() {
        if (MyApp.daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "feiti", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            MyApp.daoSession = daoMaster.newSession();

        }
        return MyApp.daoSession;
    }

    /**
     * Clears only the Key table, and does nothing while no session has been opened.
     */
    public static void deleteAllTable() {
        if (MyApp.daoSession != null) {
            MyApp.daoSession.getKeyDao().deleteAll();
        }
    }

    public MainActivity getTab() {
        return tab;
    }

    public void setTab(MainActivity tab) {
        this.tab = tab;
    }
    /**
     * Resets the key, the session and the user values to their starting defaults; learn data and
     * the flags for tabs one to three keep their values.
     */
    public static void logout(){
        key = null;
        tab4_isLoad = false;


        daoSession = null;
        what_icon_update = "";
        what_text_update = "";
        feiwamoney = 0;
        check_update = false;
        vip_end_datetime = 0L;
    }
}
