/*
 * Shared base for the app's Robolectric tests. Before each test it starts a fresh BackendServer
 * and points ApiClient, SendMail and SharedPref at it; after the test it stops the server and
 * every proxy made since. Tests drive screens with launch, type and click, then block in
 * waitUntil, which keeps running the main looper so that replies OkHttp delivers from its own
 * threads get handled. The login helpers chain these steps from the launcher to a role's home
 * screen, reading OTPs from the server's SMS log. post, get and postJson use the same base URL as
 * the app, and divert swaps that URL for a loopback proxy that fakes or forwards each call.
 */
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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Starts the backend stand-in for each test and drives the app's screens as a user would. */
public abstract class JobTestBase {

    /**
     * Created anew in startBackend for every test. Subclasses read its SMS log and change its
     * reported version through it.
     */
    protected BackendServer server;
    /**
     * Every proxy that divert starts is kept here so stopBackend can shut each one. Entries are
     * never removed during a test.
     */
    private final List<HttpServer> proxies = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // The HTTP and SMTP ports are read back from the server below rather than fixed, so the
        // app's URL and mail port follow whatever the server chose.
        server = BackendServer.start(0, 0);
        // The app reads this static for its calls. It ends with a slash, so paths are appended
        // without one.
        ApiClient.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        SendMail.MAIL_PORT = server.smtpPort();
        // Dropping the cached SharedPref instance and its context makes the next getInstance build
        // one for this test's application instead of reusing the previous test's.
        SharedPref.mInstance = null;
        SharedPref.mCtx = null;
        // Robolectric's MediaPlayer shadow needs media info for any data source it is given. This
        // answers every source with a 100 ms clip that prepares with no delay.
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
        // Stops every proxy that divert started in this test, with no grace delay.
        for (HttpServer proxy : proxies) {
            proxy.stop(0);
        }
    }

    protected interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds: replies come back from OkHttp's threads. */
    protected void waitUntil(String what, Condition condition) {
        // The deadline is ten seconds of wall-clock time. The main looper is idled on each pass,
        // so posted work runs even though looper time is not advanced.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs callbacks that OkHttp threads posted to the main thread, so the
            // condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            try {
                // The short sleep lets background threads make progress between checks instead of
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws an AssertionError naming what was awaited.
        fail("timed out waiting for " + what);
    }

    /** Waits until the app's calls in flight have answered and their replies have run. */
    protected void settle() {
        // The Retrofit call factory is cast to OkHttpClient to reach its dispatcher, whose running
        // and queued counts cover the calls made through that client.
        final Dispatcher d = ((OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        waitUntil("the replies", new Condition() {
            public boolean holds() {
                return d.runningCallsCount() + d.queuedCallsCount() == 0;
            }
        });
        // A last idle runs callbacks that were posted after the final call left the dispatcher.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app's LoadingDialog (a plain dialog with a spinner) shows. */
    protected boolean loading() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Comparing the exact class leaves out AlertDialog and every other Dialog subclass, so
            // only a plain Dialog counts as the loading spinner.
            if (d.isShowing() && d.getClass() == android.app.Dialog.class) {
                return true;
            }
        }
        return false;
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the given one started last, opened with its intent. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Reading the intent consumes it from the shadow's queue, so a later read sees the next
        // intent or null.
        Intent next = nextStarted(from);
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Launching with the started intent carries its extras over to the new screen.
        return launch(cls, next);
    }

    protected Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the screen starts the next one and opens it. */
    protected <T extends Activity> T awaitScreen(final Activity from, Class<T> cls) {
        // A one-element array carries the intent out of the anonymous Condition, because captured
        // locals must be effectively final.
        final Intent[] next = new Intent[1];
        waitUntil(cls.getSimpleName(), new Condition() {
            @Override
            public boolean holds() {
                // Each poll consumes an intent, so the one kept is the first one found.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return launch(cls, next[0]);
    }

    protected void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focusing the field and marking it as the activity's current focus matches what a tap
        // leaves behind, for code that reads the focused view.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs whatever the click posted to the main thread, such as a
        // started screen or a shown dialog, before the helper returns. Network replies still need
        // waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an app dialog (layout_success_dialog / layout_warning_dialog) and returns its title. */
    protected String awaitDialogTitle() {
        waitUntil("a dialog", new Condition() {
            @Override
            public boolean holds() {
                // Requiring a showing androidx AlertDialog that holds textTitle skips the plain
                // loading dialog.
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
        // A fresh launcher is used each time, so the intent followed is the one this tile started.
        LaunchingActivity launcher = launch(LaunchingActivity.class, new Intent());
        click(launcher, tileId);
        return follow(launcher, LoginActivity.class);
    }

    protected <T extends Activity> T loginStaff(int tileId, String user, String password, Class<T> home) {
        // The staff roles share one form: user id, password, then the button. The home class names
        // the screen expected after the server's reply.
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
        // awaitOtp blocks until the server has logged an SMS to this mobile. Its code then fills
        // the four OTP boxes, which presses verify.
        enterOtp(login, awaitOtp(mobile));
        return awaitScreen(login, dashboardActivity.class);
    }

    protected OrderInsertAgainstPO loginVendor(String vendorId, String mobile, String password) {
        // Vendor login takes two steps: the id and Next first, then mobile and password on the
        // section that follows.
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
                // smsTo is read again on each poll, so messages the server logs from its own
                // thread are seen.
                return !server.smsTo(mobile).isEmpty();
            }
        });
        // Taking the most recent SMS means that, after a resend, the code in the newest message is
        // returned.
        String message = server.smsTo(mobile).get(server.smsTo(mobile).size() - 1);
        // The first run of four digits is taken, so a message containing 4821 yields 4821. If
        // there is none, fail stops the test.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{4}").matcher(message);
        if (!m.find()) {
            fail("no OTP in " + message);
        }
        return m.group();
    }

    protected void enterOtp(LoginActivity login, String otp) {
        // otp needs at least four characters. Each box gets one, in order, before the verify
        // button is pressed.
        type(login, R.id.otp_edit_box1, otp.substring(0, 1));
        type(login, R.id.otp_edit_box2, otp.substring(1, 2));
        type(login, R.id.otp_edit_box3, otp.substring(2, 3));
        type(login, R.id.otp_edit_box4, otp.substring(3, 4));
        click(login, R.id.verify_otp_btn);
    }

    // ---- plain HTTP to the stand-in (setting up what another role did, driving its devices) ----

    protected String post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments come in key, value pairs. An odd count fails with an index error on the last
        // key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Only values are URL-encoded; keys go in raw. For example, post(p, "a", "1", "b", "x
            // y") sends a=1&b=x+y.
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        return request(path, "application/x-www-form-urlencoded", form.toString());
    }

    protected String postJson(String path, String json) throws Exception {
        return request(path, "application/json", json);
    }

    protected String get(String path) throws Exception {
        // A null body makes request send a plain GET with no Content-Type.
        return request(path, null, null);
    }

    /**
     * From here on the app's calls pass through a proxy to the stand-in, but calls to the given paths
     * (to every path when none is given) get this HTTP status and body instead; status 0 drops the
     * connection unanswered, as a network failure does. Returns each call as "path body", in order.
     */
    protected List<String> divert(final int status, final String body, String... paths) throws IOException {
        // This URL is built from the server's own port, not from BASE_URL, so a second divert
        // forwards straight to the server rather than through an earlier proxy.
        final String standIn = "http://127.0.0.1:" + server.port() + "/";
        // When no paths are given, the list is empty and every call gets the fixed answer.
        final List<String> diverted = Arrays.asList(paths);
        // The handler adds entries from the HttpServer's thread while the test reads them, hence
        // the synchronized list.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // The proxy binds to loopback on port 0, so the system picks a free port, which is read
        // back below.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Leading slashes are stripped and the query is left out, so paths match as they
                // were given, such as version_check.php.
                String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
                byte[] in = readAll(ex.getRequestBody());
                // Each call is recorded with its raw body before the handler decides, so both
                // answered and forwarded calls appear in order of arrival.
                calls.add(path + " " + new String(in, StandardCharsets.UTF_8));
                int code = status;
                byte[] out = body.getBytes(StandardCharsets.UTF_8);
                String type = "application/json";
                // A call is forwarded only when some paths were listed and this path is not one of
                // them; otherwise the fixed status and body stand.
                if (!diverted.isEmpty() && !diverted.contains(path)) {
                    String query = ex.getRequestURI().getRawQuery();
                    HttpURLConnection c = (HttpURLConnection) new URL(standIn + path + (query == null ? "" : "?" + query)).openConnection();
                    if (in.length > 0) {
                        // With output enabled, HttpURLConnection turns a GET into a POST, so calls
                        // with a body are forwarded as POSTs with their original Content-Type, and
                        // calls without one go as GETs.
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                        c.getOutputStream().write(in);
                    }
                    code = c.getResponseCode();
                    type = c.getContentType();
                    // Replies of 400 or more arrive only on the error stream; getInputStream would
                    // throw for them.
                    out = readAll(code < 400 ? c.getInputStream() : c.getErrorStream());
                }
                // Closing before any headers are sent drops the connection, which the app's client
                // sees as a failed call.
                if (code == 0) {
                    ex.close();
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", type);
                // A length of -1 tells HttpServer there is no body, while zero would mean a
                // chunked one, so an empty body is mapped to -1.
                ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        proxy.start();
        proxies.add(proxy);
        // From here on, BASE_URL points at the proxy, so the test's own post and get calls go
        // through it too.
        ApiClient.BASE_URL = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
        return calls;
    }

    /** The calls of a divert list made to the given path. */
    protected static int count(List<String> calls, String path) {
        int n = 0;
        // Iterating a synchronized list needs its lock held; otherwise a call added meanwhile can
        // break the loop.
        synchronized (calls) {
            for (String call : calls) {
                // Matching the path plus a space stops a path from counting calls to longer names
                // that start with it: "a" does not count "ab {}".
                n += call.startsWith(path + " ") ? 1 : 0;
            }
        }
        return n;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop. Each read fills at most
        // 4096 bytes.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private String request(String path, String type, String body) throws Exception {
        // Requests go to BASE_URL, which divert may have redirected to a proxy.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiClient.BASE_URL + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For a status of 400 or more, getInputStream throws, so a refused call fails the test
        // with that exception.
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }
}
