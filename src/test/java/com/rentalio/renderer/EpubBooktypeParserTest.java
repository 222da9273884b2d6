/*
 * Checks which EBookType EpubBooktypeParser.bookParse reports for a book folder written by
 * TestEpubs.write, whose second argument chooses reflowable (false) or pre-paginated (true)
 * layout, going by the first two tests. A third case rewrites META-INF/container.xml so that the
 * rootfile element gives media-type before full-path, and the book must still be read as fixed
 * layout. A folder with no container file is reported as FIXEDKITABOO.
 */
package com.rentalio.renderer;

import static org.junit.Assert.assertEquals;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.epubreader.TestEpubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reader is chosen from the unpacked book: reflowable EPUB, fixed-layout EPUB or PDF book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpubBooktypeParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reflowableEpubIsReadAsReflowable() throws Exception {
        String path = TestEpubs.write(tmp.newFolder(), false, true).getPath();
        assertEquals(EBookType.REFLOWEPUB, new EpubBooktypeParser().bookParse(path));
    }

    @Test
    public void prePaginatedEpubIsReadAsFixedLayout() throws Exception {
        String path = TestEpubs.write(tmp.newFolder(), true, true).getPath();
        assertEquals(EBookType.FIXEDEPUB, new EpubBooktypeParser().bookParse(path));
    }

    @Test
    public void prePaginatedEpubWhoseRootfileNamesItsMediaTypeFirstIsReadAsFixedLayout() throws Exception {
        File root = TestEpubs.write(tmp.newFolder(), true, true);
        // Only the container file is replaced; the package document TestEpubs wrote stays
        // pre-paginated.
        Files.write(new File(root, "META-INF/container.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                + "<rootfiles><rootfile media-type=\"application/oebps-package+xml\" full-path=\"OEBPS/content.opf\"/></rootfiles>\n"
                + "</container>\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(EBookType.FIXEDEPUB, new EpubBooktypeParser().bookParse(root.getPath()));
    }

    @Test
    public void folderWithoutContainerIsTheFixedPdfBook() throws Exception {
        // An empty temporary folder, with no META-INF at all.
        assertEquals(EBookType.FIXEDKITABOO, new EpubBooktypeParser().bookParse(tmp.newFolder().getPath()));
    }
}
