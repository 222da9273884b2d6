/*
 * Decodes a stored key string on request by passing its UTF-8 bytes to
 * EncryptionManager.decryptForkey with a fixed password and the argument 512, then reading the
 * result back as UTF-8 text.
 */
package com.rentalio.security;

import com.rentalio.bookreader.encryption.EncryptionManager;

import java.nio.charset.Charset;

public class RentalioSecurity {



    private String key = "PHuXG7V9JMi9uuGxB5d0i/vtGJXe0d+/0q3ZP4aEYDEpeaRav8eaXQJIHwOV4rHWw+u9v9Z2DxVwAReQEeUhPS0jjtePlDb1RvCVo37adVeCTR6VJEmsAjzdUy7MnFM7T1FdQwYASXrbgKTzkgakTVhIcSAk8XIhlUIG08fceFqDmY1OSxH2DqxSdbu1p2Jm";

    public String getKey() {
        byte[] value = null;
        try {
            value = EncryptionManager.decryptForkey(key.getBytes("UTF-8"), "YOUR_KEY_PASSWORD", 512);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed decryption is only printed, which leaves value null, so callers get null
        // instead of an exception.
        return value == null ? null : new String(value, Charset.forName("UTF-8"));

    }
}
