/*
 * Checks the request parameters CommonManager builds for login and for the alarm list, by reading
 * them back from RequestParams.toString into a map.
 */
package com.ixronor.lianqin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.User;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class CommonManagerTest {

    private static Map<String, String> fields(RequestParams rp) {
        Map<String, String> map = new HashMap<>();
        // Each key=value pair is split at its first '=' only, so a value holding '=' stays whole.
        // Values are compared as written, without URL decoding.
        for (String pair : rp.toString().split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv[1]);
        }
        return map;
    }

    @After
    public void logout() {
        // MApp.me is static, so a user set by one test would otherwise reach the next.
        MApp.me = null;
    }

    @Test
    public void loginSendsAccountWithCodeOrPassword() {
        Map<String, String> code = fields(CommonManager.the().getLoginRp("13800138000", "1234"));
        assertEquals("13800138000", code.get("account"));
        assertEquals("1234", code.get("code"));
        assertFalse(code.containsKey("accessToken"));

        Map<String, String> password = fields(CommonManager.the().getLoginPassword("13800138000", "secret1"));
        assertEquals("secret1", password.get("password"));
        assertFalse(password.containsKey("code"));
    }

    @Test
    public void listCarriesTokenPersonAndPage() {
        // The list request takes its accessToken from the logged-in user, here one holding t1.
        MApp.me = new User();
        MApp.me.setAccessToken("t1");
        Map<String, String> list = fields(CommonManager.the().getPersonAlarmListRp(7, "NOT", 2));
        assertEquals("t1", list.get("accessToken"));
        assertEquals("7", list.get("personId"));
        assertEquals("NOT", list.get("type"));
        assertEquals("2", list.get("start"));
    }
}
