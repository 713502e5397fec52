/*
 * A deprecated started service that requests the same JSON configuration on every start command
 * and stores its ScreenRecording value. The request runs on the io scheduler, and its result is
 * handled on the main thread, where stopSelf ends the service. The class also declares names for a
 * SQLite table and database. It has a helper, test, that opens that database and logs the package
 * names of rows whose deleted column is "0". The service cannot be bound.
 */
package com.telnobex.service.fetch_ad_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.IBinder;
import android.util.Log;

import com.telnobex.service.fetch_ad_service.bo.FetchADBO;
import com.telnobex.sp.SPManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * 接口请求广告信息 保存本地不同的页面取用
 */
@Deprecated
public class FetchAdService extends Service {

    /**
     * Table and column names used by the query in test; the selection filters on
     * COLUMN_USER_DELETED.
     */
    public static final String GAME_TABLE_NAME = "games";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PKG = "pkg";
    public static final String COLUMN_GAME_INFO = "game_info";
    public static final String COLUMN_USER_SET = "u";
    public static final String COLUMN_USER_DELETED = "d";

    /**
     * Passed to SQLiteOpenHelper in test; the helper's onCreate and onUpgrade only log, so no
     * schema is created or changed here.
     */
    public static final String DB_NAME = "game_db";
    public static final int DB_VERSION = 2;

    private static final String TAG = "FetchAdService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is only used through startService.
        return null;
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FetchAdService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command sends its own request, and whichever finishes first calls stopSelf.
        requestApi();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 读取数据库中未删除的游戏包名
     */
    private void test() {
        // An anonymous helper whose callbacks only log; opening a database file with a lower
        // version triggers onUpgrade, which leaves the tables as they are.
        SQLiteOpenHelper sqLiteOpenHelper = new SQLiteOpenHelper(this, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
                Log.d(TAG, "onCreate: ");
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
                Log.d(TAG, "onUpgrade: ");
            }
        };

        List<String> gameList = new ArrayList<>();
        // getWritableDatabase creates the database file if it does not exist, which calls the
        // helper's onCreate.
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        Cursor cursor = null;
        try {
            // Selects pkg and game_info from rows whose deleted column equals "0"; the query has
            // no ordering, grouping or having clause.
            cursor = sqLiteDatabase.query(GAME_TABLE_NAME,
                    new String[]{COLUMN_PKG, COLUMN_GAME_INFO},
                    COLUMN_USER_DELETED + " = ?",
                    new String[]{"0"},
                    null,
                    null,
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String pkg = cursor.getString(cursor.getColumnIndex(COLUMN_PKG));
                    // The game_info value is read but not kept; only package names go into the
                    // list.
                    cursor.getString(cursor.getColumnIndex(COLUMN_GAME_INFO));
                    gameList.add(pkg);
                }
            }
        } finally {
            // The finally block closes the cursor even if the query or a read throws, and the list
            // is logged either way, possibly empty.
            if (cursor != null) {
                cursor.close();
            }
            Log.d(TAG, "test: " + gameList);

        }
    }

    /**
     * 请求广告控制接口
     */
    private interface FetchADConfigService {

        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }

    /**
     * No OkHttpClient is set, so Retrofit uses its default client, without the logging interceptor
     * that FetchADJobService adds.
     */
    private void requestApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://config.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        FetchADConfigService service = retrofit.create(FetchADConfigService.class);
        Observable<FetchADBO> observable = service.getADConfig();
        // The work runs on an io thread and the results come back on the main thread, so onNext
        // and onError run there before stopSelf.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FetchADBO fetchADBO) {
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // Uses the same SPManager setter as FetchADJobService but stores
                        // ScreenRecording, so the value written last wins.
                        SPManager.INSTANCE.setFetchADTime(fetchADBO.getData().getScreenRecording());
                        stopSelf();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
