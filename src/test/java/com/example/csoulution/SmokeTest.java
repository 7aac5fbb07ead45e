package com.example.csoulution;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends JobTestBase {

    @Test
    public void qaTileOpensQaLogin() {
        LoginActivity login = loginScreen(R.id.qualitytester);
        assertEquals(View.VISIBLE, login.findViewById(R.id.qalogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.driverlogin).getVisibility());
        QaHomeScreen home = loginStaff(R.id.qualitytester, "9000000002", "qatest1", QaHomeScreen.class);
    }
}
