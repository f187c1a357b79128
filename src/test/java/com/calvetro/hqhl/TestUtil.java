/*
 * Test helpers that drive the app through Robolectric. startApp and start build an activity
 * through its full setup, and next opens whatever screen an activity asked for last. The other
 * helpers prepare the fake device before a screen starts: memory figures, files on external
 * storage, installed packages with storage stats, and media-store entries. waitUntil then runs the
 * main looper while background work finishes, so results posted from worker threads reach the
 * views.
 */
package com.calvetro.hqhl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the host does and follows it from screen to screen. */
public final class TestUtil {
    /**
     * One GiB in bytes; the long literal keeps the product from overflowing int.
     */
    public static final long GIB = 1024L * 1024 * 1024;

    /** The manifest's launcher activity, created as the host does. */
    public static Activity startApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the launcher intent declared in the manifest, so the test starts whatever activity
        // the manifest names.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, and setup() runs create, start and
        // resume.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the given activity asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Fails when the activity has started nothing since the last call, because the intent or
        // its component is then null.
        return (T) start(shadowOf(from).getNextStartedActivity());
    }

    public static void setMemory(long total, long available) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        // Replaces the memory figures that ActivityManager.getMemoryInfo reports for the rest of
        // the test.
        shadowOf(am).setMemoryInfo(info);
    }

    /** A file of the given size under external storage. */
    public static File file(String path, int size) throws IOException {
        // The path is relative to external storage; missing parent folders are created, and the
        // file is filled with zero bytes.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** An installed app; with sizes, the storage stats the device reports for it. */
    public static void installApp(String packageName, long... cacheDataCode) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is the last part of the package name, so "com.example.notes" shows as "notes".
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        shadowOf(context.getPackageManager()).installPackage(info);
        // Without sizes the package is installed but no storage stats are registered for it.
        if (cacheDataCode.length == 0) return;
        // StorageStats has no public constructor, so it is built and filled through reflection.
        // The sizes must come as cache, data, code, and fewer than three throws an index error.
        StorageStats stats = StorageStats.class.getDeclaredConstructor().newInstance();
        ReflectionHelpers.setField(stats, "cacheBytes", cacheDataCode[0]);
        ReflectionHelpers.setField(stats, "dataBytes", cacheDataCode[1]);
        ReflectionHelpers.setField(stats, "codeBytes", cacheDataCode[2]);
        StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        // Registered for the default volume and the current user, the same key that
        // AppSizeUtils.init queries.
        shadowOf(manager).addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    /** A file added to the device's media store, as a camera or a download would. */
    public static File media(Uri collection, String relativePath, String name, byte[] data) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        // The insert returns the new record's Uri, and the bytes are written through the resolver,
        // not as a plain file.
        Uri uri = resolver.insert(collection, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(data);
        }
        // Reads back the file path the media store assigned, because the caller only gave a
        // relative path and a name.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        }
    }

    /** Runs the main looper while background tasks work, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 40 seconds and fails the test; the condition is checked every 50ms.
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main thread so far, so work handed back from background
            // threads takes effect before the check.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("condition not reached in time");
    }
}
