package com.example.csoulution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** Starts the backend stand-in for each test and drives the app's screens as a user would. */
public abstract class JobTestBase {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0, 0);
        ApiClient.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        SendMail.MAIL_PORT = server.smtpPort();
        SharedPref.mInstance = null;
        SharedPref.mCtx = null;
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds: replies come back from OkHttp's threads. */
    protected void waitUntil(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the given one started last, opened with its intent. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next);
    }

    protected Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the screen starts the next one and opens it. */
    protected <T extends Activity> T awaitScreen(final Activity from, Class<T> cls) {
        final Intent[] next = new Intent[1];
        waitUntil(cls.getSimpleName(), new Condition() {
            @Override
            public boolean holds() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return launch(cls, next[0]);
    }

    protected void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an app dialog (layout_success_dialog / layout_warning_dialog) and returns its title. */
    protected String awaitDialogTitle() {
        waitUntil("a dialog", new Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.textTitle) != null;
            }
        });
        android.widget.TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.textTitle);
        return title.getText().toString();
    }

    // ---- the role logins, from the launcher as a new user goes ----

    protected LoginActivity loginScreen(int tileId) {
        LaunchingActivity launcher = launch(LaunchingActivity.class, new Intent());
        click(launcher, tileId);
        return follow(launcher, LoginActivity.class);
    }

    protected <T extends Activity> T loginStaff(int tileId, String user, String password, Class<T> home) {
        LoginActivity login = loginScreen(tileId);
        type(login, R.id.qauserid, user);
        type(login, R.id.editTextPassword, password);
        click(login, R.id.qabutton);
        return awaitScreen(login, home);
    }

    /** Driver login: mobile, then the OTP the SMS gateway stand-in received. */
    protected dashboardActivity loginDriver(String mobile) {
        LoginActivity login = loginScreen(R.id.driver);
        type(login, R.id.editTextEmail, mobile);
        click(login, R.id.cirLoginButton);
        enterOtp(login, awaitOtp(mobile));
        return awaitScreen(login, dashboardActivity.class);
    }

    protected OrderInsertAgainstPO loginVendor(String vendorId, String mobile, String password) {
        LoginActivity login = loginScreen(R.id.vendor);
        type(login, R.id.vendorid, vendorId);
        click(login, R.id.vendornext);
        type(login, R.id.vendorponumber, mobile);
        type(login, R.id.editTextPassword1, password);
        click(login, R.id.vendorsubmit);
        return awaitScreen(login, OrderInsertAgainstPO.class);
    }

    protected String awaitOtp(final String mobile) {
        waitUntil("an SMS to " + mobile, new Condition() {
            @Override
            public boolean holds() {
                return !server.smsTo(mobile).isEmpty();
            }
        });
        String message = server.smsTo(mobile).get(server.smsTo(mobile).size() - 1);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{4}").matcher(message);
        if (!m.find()) {
            fail("no OTP in " + message);
        }
        return m.group();
    }

    protected void enterOtp(LoginActivity login, String otp) {
        type(login, R.id.otp_edit_box1, otp.substring(0, 1));
        type(login, R.id.otp_edit_box2, otp.substring(1, 2));
        type(login, R.id.otp_edit_box3, otp.substring(2, 3));
        type(login, R.id.otp_edit_box4, otp.substring(3, 4));
        click(login, R.id.verify_otp_btn);
    }

    // ---- plain HTTP to the stand-in (setting up what another role did, driving its devices) ----

    protected String post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        return request(path, "application/x-www-form-urlencoded", form.toString());
    }

    protected String postJson(String path, String json) throws Exception {
        return request(path, "application/json", json);
    }

    protected String get(String path) throws Exception {
        return request(path, null, null);
    }

    private String request(String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiClient.BASE_URL + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
