/*
 * Checks file copying and unzipping in the game's private files directory. fluxCopyFile reads a
 * path under assets/ from the app's assets and any other path from the file system. A missing
 * source returns false without creating the destination. Unzip results are checked through the
 * callback the game receives.
 */
package com.jalvifen.donuts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class FilesTest extends GameTestBase {

    private File file(String name) {
        return new File(game.getFilesDir(), name);
    }

    @Test
    public void copiesFromTheAssetsAndFromTheFileSystem() throws IOException {
        assertTrue(FluxBridge.fluxCopyFile("assets/levels/level1.txt", file("level1.txt").getPath()));
        assertEquals("Level 1: three donuts\n", new String(Files.readAllBytes(file("level1.txt").toPath())));
        assertTrue(FluxBridge.fluxCopyFile(file("level1.txt").getPath(), file("copy.txt").getPath()));
        assertArrayEquals(Files.readAllBytes(file("level1.txt").toPath()), Files.readAllBytes(file("copy.txt").toPath()));
    }

    @Test
    public void aMissingSourceCopiesNothing() {
        assertFalse(FluxBridge.fluxCopyFile("assets/levels/missing.txt", file("a.txt").getPath()));
        assertFalse(FluxBridge.fluxCopyFile(file("missing.txt").getPath(), file("b.txt").getPath()));
        assertFalse(file("a.txt").exists() || file("b.txt").exists());
    }

    private void unzip(File zip, File dest) {
        // Running the executor inline makes the background work finish inside FluxBridge.unzip;
        // idle(0) then runs onPostExecute, which is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FluxBridge.unzip(zip.getPath(), dest.getPath());
        idle(0);
    }

    @Test
    public void unzipExtractsEveryEntryAndTellsTheGame() throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file("pack.zip")))) {
            // A name ending in / makes a directory entry, covering the mkdirs branch, and the
            // second entry covers the file copy.
            zip.putNextEntry(new ZipEntry("maps/empty/"));
            zip.putNextEntry(new ZipEntry("maps/one.txt"));
            zip.write("map one".getBytes());
        }
        unzip(file("pack.zip"), file("out"));
        assertEquals(asList("unzipCallback(" + file("out") + ", true)"), calls());
        assertTrue(file("out/maps/empty").isDirectory());
        assertEquals("map one", new String(Files.readAllBytes(file("out/maps/one.txt").toPath())));
    }

    @Test
    public void aMissingOrBrokenZipReportsFailure() throws IOException {
        // Bytes that are not a zip make ZipFile fail to open, and missing.zip is never created;
        // both cases end in the false callback.
        Files.write(file("broken.zip").toPath(), "not a zip".getBytes());
        unzip(file("missing.zip"), file("a"));
        unzip(file("broken.zip"), file("b"));
        assertEquals(asList("unzipCallback(" + file("a") + ", false)", "unzipCallback(" + file("b") + ", false)"), calls());
    }
}
