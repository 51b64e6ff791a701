package cn.ralvonex.api;

import static org.junit.Assert.assertEquals;

import cn.ralvonex.model.UserAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginResultParserTest {

    @Test
    public void loginReplyBecomesAccountWithSentPassword() throws Exception {
        UserAccount account = (UserAccount) new LoginResultParser("ABCD").parse(
                new JSONObject("{\"userName\":\"ann\",\"loginId\":7,\"key\":\"k1\",\"cookie\":\"sid=1\"}"));
        assertEquals("ann", account.getUserName());
        assertEquals(7, account.getUserId());
        assertEquals("k1", account.getKey());
        assertEquals("sid=1", account.getCookie());
        assertEquals("ABCD", account.getPassword());
    }
}
