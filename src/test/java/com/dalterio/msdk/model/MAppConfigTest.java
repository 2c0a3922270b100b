/*
 * Robolectric tests of MAppConfig.initConfig, which reads assets/sjoys_app.ini into an AppBean and
 * writes fields into the sjoy_pref preferences. The default application context yields the same
 * four values as the INI constant. withIni builds a context whose resources come from a temporary
 * APK holding only the given INI text, so a test can feed other INI contents. AppGallery is
 * registered as a content provider to supply channel JSON that initConfig can take as md_id.
 */
package com.dalterio.msdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dalterio.msdk.model.bean.AppBean;
import com.dalterio.msdk.platform.DataCollectApi;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MAppConfigTest {
    /**
     * A complete INI with the values the application's own asset also yields; tests append keys
     * such as autoRegisterVisitor or debug to it.
     */
    private static final String INI = "app_id=1001\ncch_id=185\nmd_id=3001\nsdkversion=6.4.2\n";
    private Application app;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The tests read this preferences file directly to see what initConfig persisted.
        pref = app.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void loadsTheIniAndStoresIt() {
        AppBean bean = MAppConfig.initConfig(app);
        assertEquals("1001", bean.getApp_id());
        assertEquals("185", bean.getCch_id());
        assertEquals("3001", bean.getMd_id());
        assertEquals("6.4.2", bean.getSdk_version());
        assertEquals("3001", pref.getString("md_id", ""));
        // The stored value is android_ plus sdkversion plus a suffix. The _B here comes from the
        // application's own INI, and the next test traces the other suffixes.
        assertEquals("android_6.4.2_B", pref.getString("sdknodeversion", ""));
        assertEquals("4f2c9d7e1b8a6035", pref.getString("a_key", ""));
    }

    @Test
    public void missingRequiredKeyReturnsNullAndKeepsStoredValues() throws Exception {
        MAppConfig.initConfig(app);
        // This INI has no md_id, so initConfig returns null and a toast names the missing key. The
        // values stored by the first call stay as 1001 and 185 rather than becoming 2002 and 9.
        assertNull(MAppConfig.initConfig(withIni("app_id=2002\ncch_id=9\nsdkversion=6.4.2\nautoRegisterVisitor=1\n")));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("md_id"));
        assertEquals("1001", pref.getString("app_id", ""));
        assertEquals("185", pref.getString("cch_id", ""));
    }

    @Test
    public void autoRegisterVisitorPicksTheNodeVersionSuffix() throws Exception {
        // autoRegisterVisitor=0 gives _A and 7 gives _C. With the key absent the suffix is _C, but
        // debug=1 without the key gives _A.
        MAppConfig.initConfig(withIni(INI + "autoRegisterVisitor=0\n"));
        assertEquals("android_6.4.2_A", pref.getString("sdknodeversion", ""));
        MAppConfig.initConfig(withIni(INI + "autoRegisterVisitor=7\n"));
        assertEquals("android_6.4.2_C", pref.getString("sdknodeversion", ""));
        MAppConfig.initConfig(withIni(INI));
        assertEquals("android_6.4.2_C", pref.getString("sdknodeversion", ""));
        MAppConfig.initConfig(withIni(INI + "debug=1\n"));
        assertEquals("android_6.4.2_A", pref.getString("sdknodeversion", ""));
    }

    @Test
    public void numericAppGalleryChannelReplacesMdId() {
        // The numeric channel 1234 replaces the INI's md_id 3001, and getTrackId returns the whole
        // JSON. Channel "0" leaves 3001 in place.
        AppGallery.source = "{\"channel\":\"1234\"}";
        // Robolectric registers AppGallery under this authority, so queries to it reach query()
        // below.
        Robolectric.setupContentProvider(AppGallery.class, "com.huawei.appmarket.commondata");
        assertEquals("1234", MAppConfig.initConfig(app).getMd_id());
        assertEquals(AppGallery.source, DataCollectApi.getTrackId(app));
        AppGallery.source = "{\"channel\":\"0\"}";
        assertEquals("3001", MAppConfig.initConfig(app).getMd_id());
    }

    /** A context whose assets hold only the given sjoys_app.ini. */
    private Context withIni(String ini) throws Exception {
        // The zip imitates an APK holding a single assets/ entry, and a fresh AssetManager loads
        // it through its no-argument constructor and addAssetPath.
        File apk = File.createTempFile("ini", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/sjoys_app.ini"));
            zip.write(ini.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        assets.addAssetPath(apk.getPath());
        // Display metrics and configuration are taken from the app, so only the assets differ.
        Resources resources = new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration());
        // Only getResources is overridden, so getSharedPreferences still reaches the app and
        // writes land in the same sjoy_pref file the tests read.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** The AppGallery provider: column 4 holds the install source. */
    public static class AppGallery extends ContentProvider {
        /**
         * Static so that each test can set it even though Robolectric creates the provider
         * instance itself.
         */
        static String source;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Four placeholder columns come first so that source sits at index 4.
            MatrixCursor cursor = new MatrixCursor(new String[]{"a", "b", "c", "d", "source"});
            cursor.addRow(new Object[]{"", "", "", "", source});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
