package cn.ralvonex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import cn.ralvonex.jni.EncryptJni;

/**
 * The password token and the stored blobs go through the native stand-in (keys from the
 * environment set in the pom) and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataCodecTest {

    @Test
    public void passwordTokenAndStoredDataComeBack() throws Exception {
        String token = DataCodec.encryptToHex("secret-1");
        assertEquals(token, DataCodec.encryptToHex("secret-1"));
        assertNotEquals("secret-1", token);
        assertEquals("secret-1", DataCodec.decryptFromHex(token));

        HashMap<String, String> user = new HashMap<String, String>();
        user.put("userName", "ann");
        byte[] key = EncryptJni.getUserkey().getBytes();
        assertEquals(user, DataCodec.decryptObject(key, DataCodec.encryptObject(key, user)));

        // The caches: gzip, then the native call on write; the same call, then gunzip on read.
        byte[] stored = EncryptJni.encrypt(DataCodec.compress("{\"page\":1}".getBytes()));
        assertEquals("{\"page\":1}", DataCodec.decompressToString(EncryptJni.encrypt(stored)));
    }
}
