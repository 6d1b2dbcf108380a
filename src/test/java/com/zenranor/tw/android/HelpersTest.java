/*
 * Robolectric tests for the helper code: restarting the app, the country code, storage space and
 * paths, removing the game's recordings from MediaStore, hashing and a plain login request. Most
 * tests start the launcher activity through Host, which grants the permissions it asks for, and
 * then check the results on Robolectric's shadows of the alarm manager, process, file system and
 * content providers.
 */
package com.zenranor.tw.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.cyrinor.sdk.constant.HttpConstant;
import com.cyrinor.sdk.http.HttpRequestCallback;
import com.cyrinor.sdk.http.HttpUtil;
import com.cyrinor.sdk.model.UserModel;
import com.cyrinor.sdk.util.DeviceUtil;
import com.cyrinor.sdk.util.MD5;
import com.talvirio.Util.RestartUtil;
import com.talvirio.reachability.AndroidUtil;
import com.talvirio.reachability.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Jobs 12 to 15: restart, country, storage and the public helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void restartSchedulesTheLaunchAndKillsTheProcess() {
        UnityPlayerActivity unity = Host.start();
        // Taken before the call so that the alarm time can be checked against a window: it must
        // fall one second after restart, between before + 1000 and the current time + 1000.
        long before = System.currentTimeMillis();
        RestartUtil.getInstance().restart("");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) unity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 1000 && alarm.triggerAtTime <= System.currentTimeMillis() + 1000);
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void countryIsTheDefaultLocalesRegion() {
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally to keep a failed assertion
        // from leaking zh_TW into other tests.
        Locale.setDefault(new Locale("zh", "TW"));
        try {
            assertEquals("TW", AndroidUtil.GetCountry());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void storageSpaceAndPaths() throws IOException {
        UnityPlayerActivity unity = Host.start();
        File external = Environment.getExternalStorageDirectory();
        // The arguments are block count, free blocks and available blocks; the expected values use
        // the available count, 384 here and 768 for the data directory.
        ShadowStatFs.registerStats(external, 1000, 500, 384);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 800, 768);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The result is in whole MiB by integer division: with 4096-byte blocks, 384 blocks are
        // 1,572,864 bytes, and dividing by 1,048,576 gives 1, not 1.5.
        assertEquals(384L * ShadowStatFs.BLOCK_SIZE / (1024 * 1024), StorageUtil.getFreeSpace());
        assertEquals(external.getPath(), StorageUtil.getExternalStorageDirectory());
        assertEquals(unity.getFilesDir().getPath(), StorageUtil.getInternalDataPath());

        File saved = new File(external, "game/cache/level/1.dat");
        File kept = new File(external, "game/save.dat");
        assertTrue(saved.getParentFile().mkdirs());
        new FileOutputStream(saved).close();
        new FileOutputStream(kept).close();
        // The path is taken under the external storage root and removed with everything below it,
        // so the nested cache file goes while save.dat, beside the cache folder, stays.
        StorageUtil.deletePath("/game/cache");
        assertFalse(saved.exists());
        assertTrue(kept.exists());

        // Once external storage is unmounted, free space falls back to the data directory (768
        // blocks) and the external path becomes an empty string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(768L * ShadowStatFs.BLOCK_SIZE / (1024 * 1024), StorageUtil.getFreeSpace());
        assertEquals("", StorageUtil.getExternalStorageDirectory());
    }

    /** MediaStore's video rows in a table, so that a delete's selection really picks rows. */
    public static class Videos extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // An in-memory database, so each provider instance starts from the same two rows and
            // leaves nothing on disk.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table video (_id integer primary key, _data text)");
            for (String path : new String[] {"/sdcard/werec.tv/1.mp4", "/sdcard/Movies/2.mp4"}) {
                ContentValues row = new ContentValues();
                row.put("_data", path);
                db.insert("video", null, row);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so any MediaStore uri, including the video one the test queries,
            // reads this one table.
            return db.query("video", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("video", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deleteMediaStoreVideoInfoDeletesOnlyTheGamesRecordings() {
        UnityPlayerActivity unity = Host.start();
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        StorageUtil.deleteMediaStoreVideoInfo(unity);
        List<String> left = new ArrayList<>();
        try (Cursor rows = unity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, null, null, null)) {
            while (rows.moveToNext()) {
                left.add(rows.getString(0));
            }
        }
        // Only the recording under werec.tv is removed; the video in Movies must survive.
        assertEquals(Arrays.asList("/sdcard/Movies/2.mp4"), left);
    }

    @Test
    public void publicHelpers() throws IOException {
        File file = File.createTempFile("md5", ".txt");
        // The same five UTF-8 bytes go to the file, so hashing the file must give the string's
        // digest.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes("UTF-8"));
        }
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5.md5("hello"));
        assertEquals(MD5.md5("hello"), MD5.md5(file));

        Host.phoneId("356938035643813");
        UnityPlayerActivity unity = Host.start();
        assertEquals("1000000000000001", new DeviceUtil().getMate(unity, "com.facebook.sdk.ApplicationId"));

        final List<UserModel> users = new ArrayList<>();
        // Params stay empty; the last assertion shows that the request itself adds the deviceID
        // field.
        Map<String, Object> params = new HashMap<>();
        HttpUtil.newInstance().httpGet(HttpConstant.XYO_URL_LOGIN, params, new HttpRequestCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel user) {
                users.add(user);
            }

            // Left empty, so a failed request shows up only as Host.await timing out after ten
            // seconds.
            @Override
            public void onFail(int errcode, String message) {
            }
        }.callbackOnUI(unity));
        Host.await(() -> !users.isEmpty());
        List<JSONObject> sent = Host.SERVER.received("/mob/login_anonymous");
        assertFalse(users.get(0).getUserid().isEmpty());
        // The last entry is read because SERVER is one static instance shared by every test.
        assertEquals(DeviceUtil.getDeviceId(unity), sent.get(sent.size() - 1).getString("deviceID"));

        // making a device id keeps the one stored
        String id = DeviceUtil.getDeviceId(unity);
        DeviceUtil.creatDeviceId(unity);
        assertEquals(id, DeviceUtil.getDeviceId(unity));
    }
}
