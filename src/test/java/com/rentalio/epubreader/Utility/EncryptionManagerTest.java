/*
 * Round-trips assets of two sizes through EncryptionManager: encryptHeader with a name and the
 * light size gives bytes that are written to a file, and decryptHeader, given that path, the same
 * name and size, returns a file that must hold exactly the original bytes.
 */
package com.rentalio.epubreader.Utility;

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

/** An asset encrypted the way the book packages are (header only) decrypts to its own bytes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptionManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptedHeaderDecryptsBackToTheSameBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // one asset shorter than the 512-byte header, one longer
        for (int size : new int[] {100, 3000}) {
            byte[] plain = new byte[size];
            for (int i = 0; i < size; i++) {
                // i * 7 + 1 gives 1, 8, 15 and so on, wrapping in the byte cast, so no two
                // neighbouring bytes match and a shifted or untouched region shows up.
                plain[i] = (byte) (i * 7 + 1);
            }
            File encrypted = tmp.newFile();
            Files.write(encrypted.toPath(),
                    EncryptionManager.encryptHeader(plain, "cover.png", EncryptionManager.LIGHT_ENCRYPTION_SIZE));

            // The same name and size as when encrypting; the result is a separate file that is
            // read back whole.
            File decrypted = EncryptionManager.decryptHeader(context, encrypted.getPath(), "cover.png",
                    EncryptionManager.LIGHT_ENCRYPTION_SIZE);

            // Compares length as well as each byte, so a padded or cut result fails.
            assertArrayEquals(plain, Files.readAllBytes(decrypted.toPath()));
        }
    }
}
