/*
 * Checks with Robolectric that files unpacked from a 7z asset take precedence over the packaged
 * assets when FileManager reads a game file. It also checks that unpacking an asset that does not
 * exist returns false instead of throwing.
 */
package com.alritra.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.hu.andun7z.AndUn7z;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileManagerTest {
    /** An archive written here, served as the asset resources.7z the way the game ships it. */
    private Context contextWithArchive(Context base) throws Exception {
        // Builds a one-entry 7z holding resources/src/frame.json, then wraps it as
        // assets/resources.7z inside a zip so an AssetManager can load it as an asset path.
        File archive = new File(base.getCacheDir(), "test.7z");
        SevenZOutputFile out = new SevenZOutputFile(archive);
        out.putArchiveEntry(out.createArchiveEntry(new File(base.getCacheDir(), "x"), "resources/src/frame.json"));
        out.write("{\"gameConfigPath\":\"patched.json\"}".getBytes("UTF-8"));
        out.closeArchiveEntry();
        out.close();
        File apk = new File(base.getCacheDir(), "assets.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/resources.7z"));
        zip.write(java.nio.file.Files.readAllBytes(archive.toPath()));
        zip.close();
        // A new AssetManager is given the zip through addAssetPath by reflection. The returned
        // wrapper serves it only from getAssets and leaves every other context call to the base.
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void extractedResourcesComeBeforeAssets() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FileManager fm = FileManager.getInstance();
        fm.setContext(app);
        // Before extraction the packaged frame.json is read, and it names src/game_config.json.
        assertTrue(fm.readFileFromAssets("src/frame.json").contains("src/game_config.json"));

        String filesPath = fm.getGameFilesPath(app);
        assertTrue(AndUn7z.extractAssets(contextWithArchive(app), "resources.7z", filesPath));
        assertTrue(new File(fm.getGameResourcesPath(app) + "src/frame.json").isFile());
        // After extraction the same path yields the archive's content, and a path found in neither
        // place yields an empty string.
        assertEquals("{\"gameConfigPath\":\"patched.json\"}", fm.readFileFromAssets("src/frame.json"));
        assertEquals("", fm.readFileFromAssets("src/none.json"));
    }

    @Test
    public void missingArchiveIsReportedNotThrown() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(AndUn7z.extractAssets(app, "libtuyoogame.so.7z", FileManager.getInstance().getGameFilesPath(app)));
    }
}
