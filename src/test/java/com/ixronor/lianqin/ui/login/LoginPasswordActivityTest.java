package com.ixronor.lianqin.ui.login;

import static org.junit.Assert.assertEquals;

import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.app.MApp;

import org.junit.Test;

public class LoginPasswordActivityTest extends AppTestBase {

    @Test
    public void seededAccountLogsInAndLoadsTheWearer() {
        login();
        assertEquals(PHONE, MApp.me.getAccount());
        assertEquals(1, MApp.user.getPersonId().intValue());
    }
}
