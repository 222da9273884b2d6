/*
 * Points Constants.ALLBOOKROOTPATH at a temporary folder before each test, then checks how Utils
 * measures a partial archive (file name is the book id plus the extension given, size in MB to two
 * places) and how it picks a book folder and decides that a package is missing.
 */
package com.rentalio.kitaboo.constants.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentalio.kitaboo.constants.Constants;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryBookRoot() {
        // The trailing slash matters: expected paths below are the root followed directly by "12"
        // or "978-1".
        Constants.ALLBOOKROOTPATH = folder.getRoot().getAbsolutePath() + "/";
    }

    /** On resume the shelf shows the size still to download: total minus the partial archive in MB. */
    @Test
    public void partialArchiveSizeIsInMegabytesRoundedToTwoPlaces() throws Exception {
        // No archive yet gives 0.
        assertEquals(0, Utils.getDownloadedZipFileSize("12", "978-1", ".zip"), 0);
        RandomAccessFile archive = new RandomAccessFile(new File(folder.getRoot(), "12.zip"), "rw");
        // 1234567 bytes / 1048576 = 1.1773... MB, which rounds to 1.18; setLength sizes the file
        // without writing data.
        archive.setLength(1234567);
        archive.close();
        assertEquals(1.18, Utils.getDownloadedZipFileSize("12", "978-1", ".zip"), 0);
        // The extension is part of the name, so 12.tar does not exist and gives 0.
        assertEquals(0, Utils.getDownloadedZipFileSize("12", "978-1", ".tar"), 0);
    }

    /** A book folder named after the ISBN wins over the book id; an EPUB needs its container file. */
    @Test
    public void bookFolderAndMissingPackage() throws Exception {
        // Neither folder exists, so the path falls back to the book id.
        assertEquals(Constants.ALLBOOKROOTPATH + "12", Utils.getBookFolderPathCompat("12", "978-1"));
        assertTrue(Utils.isPhysicalPackageMissing(12, "978-1", true, false));

        // Creates 978-1 and its META-INF folder in one call.
        File book = folder.newFolder("978-1", "META-INF");
        assertEquals(Constants.ALLBOOKROOTPATH + "978-1", Utils.getBookFolderPathCompat("12", "978-1"));
        // The ISBN folder exists, but without container.xml the package still counts as missing.
        assertTrue(Utils.isPhysicalPackageMissing(12, "978-1", true, false));
        assertTrue(new File(book, "container.xml").createNewFile());
        assertFalse(Utils.isPhysicalPackageMissing(12, "978-1", true, false));
        // The ISBN comes first here and the book id second, the other way round from the calls
        // above.
        assertTrue(Utils.checkPhysicalZipFile("978-1", "12"));
    }
}
