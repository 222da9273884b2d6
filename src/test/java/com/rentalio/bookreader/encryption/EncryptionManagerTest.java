/*
 * Round-trips 3000 patterned bytes through EncryptionManager's header encryption at
 * LIGHT_ENCRYPTION_SIZE, then checks that both decrypt paths, to a byte array and to a file, give
 * back the original bytes. The same resource name and size are passed to every call.
 */
package com.rentalio.bookreader.encryption;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A header-encrypted resource, as the web link players read it, decrypts to its own bytes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptionManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptedHeaderDecryptsBackToTheSameBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] plain = new byte[3000];
        for (int i = 0; i < plain.length; i++) {
            // The cast keeps the low eight bits of i * 7 + 1, so the bytes vary along the whole
            // array; a header left as it is or zeroed would not match.
            plain[i] = (byte) (i * 7 + 1);
        }
        // The encrypted bytes go into a temporary file because both decrypt methods read from a
        // path.
        File encrypted = tmp.newFile();
        Files.write(encrypted.toPath(),
                EncryptionManager.encryptHeader(plain, "page.html", EncryptionManager.LIGHT_ENCRYPTION_SIZE));

        assertArrayEquals(plain, EncryptionManager.decryptHeaderToByte(context, encrypted.getPath(), "page.html",
                EncryptionManager.LIGHT_ENCRYPTION_SIZE));
        // The file path is checked separately from the byte path, by reading back the file it
        // returns.
        File decrypted = EncryptionManager.decryptHeader(context, encrypted.getPath(), "page.html",
                EncryptionManager.LIGHT_ENCRYPTION_SIZE);
        assertArrayEquals(plain, Files.readAllBytes(decrypted.toPath()));
    }
}
