/*
 * End-to-end tests of the launcher, the role login screens, OTP entry, the vendor's first password
 * change, the saved session, logout and the update offer, all run against the backend that
 * JobTestBase starts. Each test drives screens through the base helpers and checks views, field
 * errors, dialog titles, started intents, the server's SMS log and the stored user id. The failure
 * tests call divert so that chosen calls are dropped or answered with an error status. Tests that
 * loop over the staff roles clear the app's "RDC" preferences at the end of each pass, so the next
 * login starts from an empty store.
 */
package com.example.csoulution;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobTestBase {

    /**
     * These are the login screen's section containers. assertOnlySection expects exactly the given
     * one VISIBLE and every other one GONE, not INVISIBLE.
     */
    private static final int[] SECTIONS = {R.id.driverlogin, R.id.qalogin, R.id.vendoridlg, R.id.vendorlogin, R.id.relativeotp};

    // ---- helpers ----

    /** Drawer "logout" -> Yes; the app then shows LaunchingActivity. */
    private void logout(Activity home) {
        // Runs the drawer's logout item; the Yes button of the confirmation dialog it leaves as
        // the latest is then pressed.
        drawer(home, R.id.logout);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean launcher = false;
        // Every started intent is drained and any one of them may be the launcher, so the order of
        // intents does not matter and the queue ends empty.
        for (Intent next = nextStarted(home); next != null; next = nextStarted(home)) {
            launcher |= next.getComponent() != null && LaunchingActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue("logout shows LaunchingActivity", launcher);
        // Logout must also clear the stored user id.
        assertNull(SharedPref.getInstance(home).LoggedInUserId());
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private String drawerName(Activity home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The signed-in name is read from the drawer header's first view.
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.two)).getText().toString();
    }

    private void drawer(Activity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Runs the item's action as a tap on that drawer entry would, without opening the drawer.
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOnlySection(LoginActivity login, int shown) {
        for (int id : SECTIONS) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, login.findViewById(id).getVisibility());
        }
    }

    private void clickDialogButton() {
        // buttonAction is the single button of the app's success and warning dialogs.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitVersionReply() {
        waitUntil("the version reply", new Condition() {
            @Override
            public boolean holds() {
                // The condition holds once the latest dialog has closed with no titled dialog
                // shown after it, or once a titled app dialog has become the latest.
                return !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog().findViewById(R.id.textTitle) != null;
            }
        });
    }

    // ---- role picker, update, the logins and the session ----

    @Test
    public void eachTileOpensItsOwnLoginSection() {
        // These three arrays run in parallel by index. The material officer and admin tiles share
        // the QA section, and the vendor tile opens on the id step first.
        int[] tiles = {R.id.driver, R.id.qualitytester, R.id.mo, R.id.adminicon, R.id.vendor};
        String[] welcome = {"Welcome\nDriver", "Welcome\nQA Tester", "Welcome\nMaterial\nOfficer", "Welcome\nAdmin", "Welcome\nVendor"};
        int[] section = {R.id.driverlogin, R.id.qalogin, R.id.qalogin, R.id.qalogin, R.id.vendoridlg};
        for (int i = 0; i < tiles.length; i++) {
            // Each pass starts from a fresh launcher, so earlier tiles leave nothing behind.
            LoginActivity login = loginScreen(tiles[i]);
            assertEquals(welcome[i], text(login, R.id.welcomeline));
            assertOnlySection(login, section[i]);
        }
    }

    @Test
    public void newerVersionOffersUpdateThatDownloadsTheApk() throws Exception {
        launch(LaunchingActivity.class, new Intent());
        awaitVersionReply();
        // With the server's default version, the launcher shows no update dialog.
        assertFalse("no dialog for the current version", ShadowDialog.getLatestDialog().isShowing());

        // Makes the server report a newer version.
        server.setVersion("9.6");
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage up front makes the update button download at once;
        // updateWithoutPermissionAsksForIt covers the ungranted case.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        final LaunchingActivity launcher = launch(LaunchingActivity.class, new Intent());
        assertEquals("New Version Available 9.6 Please Update", awaitDialogTitle());
        clickDialogButton();
        final Intent[] install = new Intent[1];
        waitUntil("the installer", new Condition() {
            @Override
            public boolean holds() {
                install[0] = nextStarted(launcher);
                return install[0] != null;
            }
        });
        // The installer is opened with an ACTION_VIEW intent typed as an Android package.
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(launcher.getExternalFilesDir(null), "V9.6.apk");
        // The downloaded file is read as a zip archive; its first entry's first line must name the
        // version that was offered.
        ZipInputStream zip = new ZipInputStream(new FileInputStream(apk));
        zip.getNextEntry();
        assertEquals("version 9.6", new BufferedReader(new InputStreamReader(zip)).readLine());
    }

    @Test
    public void driverLogsInWithTheSmsOtp() {
        LoginActivity login = loginScreen(R.id.driver);
        type(login, R.id.editTextEmail, "9800000011");
        click(login, R.id.cirLoginButton);
        String otp = awaitOtp("9800000011");
        // After the OTP is sent, the OTP section replaces the mobile-entry section.
        assertEquals(View.VISIBLE, login.findViewById(R.id.relativeotp).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.driverlogin).getVisibility());
        // The driver's number is shown with a space after the country code; the vendor line
        // further down has none.
        assertEquals("OTP has been sent to +91 9800000011", text(login, R.id.otpline));
        enterOtp(login, otp);
        dashboardActivity home = awaitScreen(login, dashboardActivity.class);
        assertEquals("Dinesh Patil", drawerName(home));
    }

    @Test
    public void firstTimeVendorChangesPasswordThenLogsIn() {
        LoginActivity login = loginScreen(R.id.vendor);
        // This vendor and password lead through an OTP to PasswordChange rather than to the home
        // screen.
        type(login, R.id.vendorid, "V1002");
        click(login, R.id.vendornext);
        type(login, R.id.vendorponumber, "9700000102");
        type(login, R.id.editTextPassword1, "Welcome1");
        click(login, R.id.vendorsubmit);
        String otp = awaitOtp("9700000102");
        assertEquals("OTP has been sent to +919700000102", text(login, R.id.otpline));
        enterOtp(login, otp);
        PasswordChange change = follow(login, PasswordChange.class);
        // A second instance built from the same intent tests cancel, so change itself stays open
        // for the checks below.
        PasswordChange leaving = launch(PasswordChange.class, change.getIntent());
        click(leaving, R.id.button_cancel_user_data);
        assertTrue(leaving.isFinishing());

        // Each row holds the current, new and confirm passwords and the expected field error. The
        // third row keeps the current password as the new one.
        String[][] refused = {
                {"Welcome1", "Abcdefg1", "Abcdefg1", "New Password Must Contains [A-a-&] 8 char!"},
                {"Welcome1", "Newpass@123", "Newpass@124", "Confirm Password Not Match"},
                {"Newpass@123", "Newpass@123", "Newpass@123", "Not to be same as older password"}};
        // These refusals come from local checks, so they are asserted straight after the click
        // with no wait. Each error is cleared afterwards so that the next row's assertion reads a
        // fresh one.
        for (String[] r : refused) {
            type(change, R.id.cpass, r[0]);
            type(change, R.id.newpass, r[1]);
            type(change, R.id.confirmpss, r[2]);
            click(change, R.id.button_save_user_data);
            // Only the confirm mismatch is reported on the confirm field; the other refusals land
            // on the new-password field.
            int field = r[3].startsWith("Confirm") ? R.id.confirmpss : R.id.newpass;
            assertEquals(r[3], String.valueOf(error(change, field)));
            ((EditText) change.findViewById(field)).setError(null);
        }

        // the current password must be the vendor's own
        type(change, R.id.cpass, "Welcome9");
        type(change, R.id.newpass, "Newpass@123");
        type(change, R.id.confirmpss, "Newpass@123");
        click(change, R.id.button_save_user_data);
        // A wrong current password is refused only after the server replies, hence the wait.
        waitUntil("the refusal", new Condition() {
            @Override
            public boolean holds() {
                return error(change, R.id.cpass) != null;
            }
        });
        assertEquals("Current Password is wrong !", String.valueOf(error(change, R.id.cpass)));

        // New and confirm still hold the accepted values, so only the current password needs
        // retyping.
        type(change, R.id.cpass, "Welcome1");
        click(change, R.id.button_save_user_data);
        assertEquals("Password Change Successfully", awaitDialogTitle());
        clickDialogButton();
        LoginActivity again = follow(change, LoginActivity.class);
        // After the change, the login screen reopens on the vendor id step.
        assertOnlySection(again, R.id.vendoridlg);

        type(again, R.id.vendorid, "V1002");
        click(again, R.id.vendornext);
        type(again, R.id.vendorponumber, "9700000102");
        type(again, R.id.editTextPassword1, "Newpass@123");
        click(again, R.id.vendorsubmit);
        OrderInsertAgainstPO home = awaitScreen(again, OrderInsertAgainstPO.class);
        assertEquals("bluestone@vendor.local", drawerName(home));
        // One SMS in total proves the login with the new password went straight to the home screen
        // with no second OTP.
        assertEquals(1, server.smsTo("9700000102").size());
    }

    @Test
    public void staffLogInToTheirHomes() {
        QaHomeScreen qa = loginStaff(R.id.qualitytester, "9000000002", "qatest1", QaHomeScreen.class);
        assertEquals("Quentin Qa", drawerName(qa));
        // Logging out between roles stops the next login screen from reopening the saved session.
        logout(qa);
        MaterialOfficer mo = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        assertEquals("Mohan Officer", drawerName(mo));
        logout(mo);
        QutesterActivity admin = loginStaff(R.id.adminicon, "9000000001", "admin123", QutesterActivity.class);
        assertEquals("Asha Admin", drawerName(admin));
    }

    @Test
    public void sessionReopensHomeThenLogoutAndShare() {
        loginStaff(R.id.qualitytester, "9000000002", "qatest1", QaHomeScreen.class);
        // With a session saved, opening the login screen for the same role starts the home screen
        // at once.
        LoginActivity login = loginScreen(R.id.qualitytester);
        Intent next = nextStarted(login);
        assertEquals(QaHomeScreen.class.getName(), next.getComponent().getClassName());
        // the home finishes in onCreate, so Android runs no onStart/onResume after it
        QaHomeScreen home = Robolectric.buildActivity(QaHomeScreen.class, next).create().get();
        assertEquals("Quentin Qa", drawerName(home));

        drawer(home, R.id.nav_share);
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the real intent as its EXTRA_INTENT, and the text of that intent
        // carries the download link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("app01/appdownload.php"));

        logout(home);
        LoginActivity fresh = loginScreen(R.id.qualitytester);
        // After logout, the same login screen starts nothing.
        assertNull(nextStarted(fresh));
    }

    // ---- the rules these rest on ----

    @Test
    public void updateWithoutPermissionAsksForIt() {
        server.setVersion("9.6");
        LaunchingActivity launcher = launch(LaunchingActivity.class, new Intent());
        // No permission is granted here, so the update button asks for it.
        awaitDialogTitle();
        clickDialogButton();
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        // Request code 200 is what the launcher uses for storage; the home-screen test below
        // answers the same code.
        assertEquals(200, asked.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Answering with both permissions denied shows a toast instead of downloading.
        launcher.onRequestPermissionsResult(200, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please Give Permission from Setting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyHomeOffersTheUpdate() {
        server.setVersion("9.6");
        // Each home is reached through its own login helper while the server reports a newer
        // version.
        offersUpdateThenLogout(loginDriver("9800000011"));
        offersUpdateThenLogout(loginVendor("V1001", "9700000101", "Vendor@123"));
        offersUpdateThenLogout(loginStaff(R.id.qualitytester, "9000000002", "qatest1", QaHomeScreen.class));
        offersUpdateThenLogout(loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class));
        offersUpdateThenLogout(loginStaff(R.id.adminicon, "9000000001", "admin123", QutesterActivity.class));
    }

    private void offersUpdateThenLogout(final Activity home) {
        waitUntil("the update offer in " + home.getClass().getSimpleName(), new Condition() {
            @Override
            public boolean holds() {
                NavigationView nav = home.findViewById(R.id.nav_view);
                // The update menu item becomes visible only after the version reply, so the test
                // waits for it.
                return nav.getMenu().findItem(R.id.update).isVisible();
            }
        });
        // The offer is also shown as a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        logout(home);
    }

    @Test
    public void launcherAndLoginsReportAnUnreachableOrFailingServer() throws Exception {
        // Status 0 drops every call unanswered. The test waits only for the launcher's loading
        // dialog to close.
        divert(0, "");
        launch(LaunchingActivity.class, new Intent());
        waitUntil("the launcher free", notLoading());

        // A new proxy answers every call with 500 and an empty body.
        divert(500, "");
        LoginActivity driver = loginScreen(R.id.driver);
        // Waits until no plain loading dialog shows before typing.
        waitUntil("the launcher free", notLoading());
        type(driver, R.id.editTextEmail, "9800000011");
        click(driver, R.id.cirLoginButton);
        // Driver and vendor report a 500 under the same title.
        assertEquals("Connection Timeout!", awaitDialogTitle());
        clickDialogButton();

        LoginActivity vendor = loginScreen(R.id.vendor);
        type(vendor, R.id.vendorid, "V1001");
        click(vendor, R.id.vendornext);
        type(vendor, R.id.vendorponumber, "9700000101");
        type(vendor, R.id.editTextPassword1, "Vendor@123");
        click(vendor, R.id.vendorsubmit);
        assertEquals("Connection Timeout!", awaitDialogTitle());
        clickDialogButton();

        LoginActivity staff = loginScreen(R.id.mo);
        type(staff, R.id.qauserid, "9000000003");
        type(staff, R.id.editTextPassword, "mo1234");
        click(staff, R.id.qabutton);
        // The staff screen reports a 500 as wrong credentials and stores no user.
        assertEquals("Wrong Username and Password", awaitDialogTitle());
        assertNull(SharedPref.getInstance(staff).LoggedInUserId());
    }

    /**
     * Each row holds a tile, user id, password and expected home class for the staff roles,
     * unpacked by the overload below.
     */
    private static final Object[][] STAFF = {{R.id.qualitytester, "9000000002", "qatest1", QaHomeScreen.class},
            {R.id.mo, "9000000003", "mo1234", MaterialOfficer.class},
            {R.id.adminicon, "9000000001", "admin123", QutesterActivity.class}};

    @SuppressWarnings("unchecked")
    private Activity loginStaff(Object[] staff) {
        return loginStaff((Integer) staff[0], (String) staff[1], (String) staff[2], (Class<? extends Activity>) staff[3]);
    }

    @Test
    public void homesSurviveAFailedVersionCheckAndAnInterruptedPermissionAsk() throws Exception {
        // Saves the server URL so it can be restored after each pass's divert.
        String standIn = ApiClient.BASE_URL;
        for (Object[] staff : STAFF) {
            Activity home = loginStaff(staff);
            // Only the version check fails; every other call is forwarded to the server.
            divert(500, "", "version_check.php");
            // Relaunches the home with an empty intent so its start-up calls go through the proxy.
            home = launch(home.getClass(), new Intent());
            // settle lets the failed version reply run before the permission answer.
            settle();
            // An empty permission answer, as an interrupted request gives, must still show the
            // toast rather than fail.
            home.onRequestPermissionsResult(200, new String[0], new int[0]);
            assertEquals("Please Give Permission from Setting", ShadowToast.getTextOfLatestToast());
            ApiClient.BASE_URL = standIn;
            RuntimeEnvironment.getApplication().getSharedPreferences("RDC", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    @Test
    public void idleStaffHomesReloadOnceAfterTwoMinutes() {
        for (Object[] staff : STAFF) {
            Activity home = loginStaff(staff);
            // Advances the main looper's clock by two minutes, so delayed work posted by the home
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            // The home restarts itself once, with an intent for its own class.
            assertEquals(home.getClass().getName(), nextStarted(home).getComponent().getClassName());
            assertNull("reloaded twice", nextStarted(home));
            RuntimeEnvironment.getApplication().getSharedPreferences("RDC", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    private Condition notLoading() {
        return new Condition() {
            @Override
            public boolean holds() {
                return !loading();
            }
        };
    }

    @Test
    public void driverLoginErrorsAndResend() {
        LoginActivity login = loginScreen(R.id.driver);
        // Nine digits are refused by a local field check, so no call is made.
        type(login, R.id.editTextEmail, "980000001");
        click(login, R.id.cirLoginButton);
        assertEquals("Please enter Mobile Number", String.valueOf(error(login, R.id.editTextEmail)));

        // An unknown number is refused by the server's reply.
        type(login, R.id.editTextEmail, "9800000099");
        click(login, R.id.cirLoginButton);
        assertEquals("Invalid Mobile Number", awaitDialogTitle());
        clickDialogButton();

        type(login, R.id.editTextEmail, "9800000012");
        click(login, R.id.cirLoginButton);
        String otp = awaitOtp("9800000012");
        // Pressing resend hides the resend link until the wait below is over.
        click(login, R.id.textView3);
        assertEquals(View.GONE, login.findViewById(R.id.textView3).getVisibility());
        waitUntil("the resent SMS", new Condition() {
            @Override
            public boolean holds() {
                return server.smsTo("9800000012").size() == 2;
            }
        });
        // The resent message carries the same code as the first.
        assertEquals(otp, awaitOtp("9800000012"));
        // After thirty seconds of looper time, the resend link shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, login.findViewById(R.id.textView3).getVisibility());

        // The wrong code is chosen so that it always differs from the real one.
        String wrong = otp.equals("1234") ? "4321" : "1234";
        enterOtp(login, wrong);
        assertEquals("OTP mismatch", awaitDialogTitle());
        // A mismatched OTP starts no screen.
        assertNull(nextStarted(login));
    }

    @Test
    public void vendorWrongPasswordIsRefused() {
        LoginActivity login = loginScreen(R.id.vendor);
        type(login, R.id.vendorid, "V1001");
        click(login, R.id.vendornext);
        type(login, R.id.vendorponumber, "9700000101");
        type(login, R.id.editTextPassword1, "Vendor@999");
        click(login, R.id.vendorsubmit);
        assertEquals("Invalid Mobile Number or password", awaitDialogTitle());
        assertNull(nextStarted(login));
        // No SMS is sent, so the password is checked before any OTP goes out.
        assertTrue(server.smsTo("9700000101").isEmpty());
    }

    @Test
    public void staffRoleAndPasswordChecks() {
        LoginActivity login = loginScreen(R.id.adminicon);
        // QA credentials on the admin tile are refused even though the password is right, so the
        // role is checked as well.
        type(login, R.id.qauserid, "9000000002");
        type(login, R.id.editTextPassword, "qatest1");
        click(login, R.id.qabutton);
        // This title has double spaces, unlike the one shown for a failing server.
        assertEquals("Wrong  Username  and Password", awaitDialogTitle());
        clickDialogButton();

        type(login, R.id.editTextPassword, "qatest9");
        click(login, R.id.qabutton);
        assertEquals("Wrong  Username  and Password", awaitDialogTitle());
        clickDialogButton();

        // Five characters are refused by a local check with a field error, so nothing is sent and
        // no user is stored.
        type(login, R.id.editTextPassword, "qates");
        click(login, R.id.qabutton);
        assertEquals("password must longer than 6", String.valueOf(error(login, R.id.editTextPassword)));
        assertNull(nextStarted(login));
        assertNull(SharedPref.getInstance(login).LoggedInUserId());
    }

    @Test
    public void homeFromAnotherDayLogsOut() {
        loginStaff(R.id.qualitytester, "9000000002", "qatest1", QaHomeScreen.class);
        Context app = RuntimeEnvironment.getApplication();
        // Writes an earlier day into the stored login time.
        app.getSharedPreferences("logintime", Context.MODE_PRIVATE).edit().putString("time", "2000-01-01").commit();
        LoginActivity login = loginScreen(R.id.qualitytester);
        Intent next = nextStarted(login);
        // The session still reopens the home from the login screen.
        assertEquals(QaHomeScreen.class.getName(), next.getComponent().getClassName());
        // the home finishes in onCreate, so Android runs no onStart/onResume after it
        QaHomeScreen home = Robolectric.buildActivity(QaHomeScreen.class, next).create().get();
        // The home sees the login is from another day and finishes, returning to the launcher and
        // clearing the user id.
        assertTrue(home.isFinishing());
        assertEquals(LaunchingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertNull(SharedPref.getInstance(home).LoggedInUserId());
    }
}
