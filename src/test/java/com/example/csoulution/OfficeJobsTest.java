/*
 * Robolectric tests that drive the material officer's and the admin's screens against the test
 * server held by the base class, and check what each screen lists, counts, opens and sends. The
 * set-up helpers post to the server's PHP endpoints to create deliveries in a chosen state:
 * dispatched, moisture-checked, weighed out or rejected. The view helpers then lay lists out at a
 * phone size, flatten each row to its text, wait for adapter counts and advance the paused main
 * looper so that network replies and timed polls run. Tests share the server's data, the app's
 * SharedPreferences and the static ApiClient.BASE_URL, which the failure tests save before calling
 * divert and put back afterwards.
 */
package com.example.csoulution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The material officer's and the admin's screens. */
@RunWith(RobolectricTestRunner.class)
public class OfficeJobsTest extends JobTestBase {

    // ---- set-up of what others did: a vendor's dispatch, QA's moisture, the weighbridge ----

    private String dispatch(String poid, String vehicle, String driverid) throws Exception {
        // Builds the JSON by string concatenation, with vendor 101 and net 25000 fixed, an empty
        // second challan and net2 of 0; the challan number is taken from the vehicle, so
        // MH14CD5678 gives CH-MH14CD5678.
        String reply = postJson("inserttransaction.php", "{\"poid\":\"" + poid + "\",\"vehicleno\":\"" + vehicle
                + "\",\"driverid\":\"" + driverid + "\",\"vendorid\":\"101\",\"challanno\":\"CH-" + vehicle
                + "\",\"net\":\"25000\",\"challanno2\":\"\",\"net2\":\"0\"}");
        // Reads the new id from the raw reply with a regex, not a JSON parser; it must be all
        // digits in quotes, so "createdid":"17" gives 17. If it is missing, the assert fails and
        // shows the whole reply.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"createdid\":\"(\\d+)\"").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /** Moisture by QA, tag read, gross then tare: the transaction is complete. */
    private void weighOut(String orderid, String tag) throws Exception {
        // Steps run in the order the weighing needs: moisture 4 first, then the tag read at PUNE,
        // the receipt id, gross 40000 with last 0, and finally tare 15000 with last 1. Gross minus
        // tare gives 40000 - 15000 = 25000, the same as the dispatched net.
        post("updatemoisture.php", "oid", orderid, "moisture", "4");
        server.tap("PUNE", tag);
        post("getreceiptid.php", "oid", orderid, "loction", "PUNE");
        post("getweight.php", "oid", orderid, "weight", "40000", "last", "0");
        post("getweight.php", "oid", orderid, "weight", "15000", "last", "1");
    }

    // ---- reading and driving the screens ----

    /** The texts of each row the list shows, laid out on a phone-sized screen. */
    private List<String> rows(RecyclerView rv) {
        // Runs pending main-looper work first, so an adapter update posted by a reply is in place
        // before the layout.
        idle();
        // A RecyclerView only creates and binds its child rows in measure and layout, and nothing
        // draws them here, so without these two calls getChildCount is 0. The 1080 by 4000 px box
        // is large enough for every row these tests expect; a row below it would not be bound or
        // read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        // Children come in display order, so index i matches the adapter position while the list
        // is at its top.
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(texts(rv.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Walks the view tree depth first. A TextView, which includes EditText and Button, gives its
     * text plus one space; a ViewGroup joins its children's texts; any other view gives "". A row
     * with "MH14CD5678" and "Moisture Pending" becomes "MH14CD5678 Moisture Pending ", which is
     * why the tests use startsWith and contains.
     */
    private String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * Waits on the adapter's item count rather than on the children, because the adapter is filled
     * after an asynchronous reply. The count must match exactly: a list that never reaches it, or
     * goes past it, keeps the wait going until waitUntil gives up.
     */
    private List<String> awaitRows(final Activity a, final int id, final int count) {
        waitUntil(count + " rows", new Condition() {
            @Override
            public boolean holds() {
                RecyclerView rv = a.findViewById(id);
                return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
            }
        });
        // Only after the wait does the list get laid out and read, so the returned rows belong to
        // the awaited data.
        return rows((RecyclerView) a.findViewById(id));
    }

    /**
     * Lays the list out first so that the child at position exists; without this, getChildAt would
     * give null before any layout. The position is a child index, not an adapter position.
     */
    private void clickRow(Activity a, int id, int position) {
        rows((RecyclerView) a.findViewById(id));
        ((RecyclerView) a.findViewById(id)).getChildAt(position).performClick();
        idle();
    }

    /**
     * Fires the menu item's handler as a tap in the drawer would, without opening the drawer; idle
     * then lets the handler's startActivity be recorded.
     */
    private void drawer(Activity a, int item) {
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Selecting by id runs the bottom bar's listener as a tap does; all tabs reuse one list, so
     * callers tell that a tab switched by awaiting its own row count.
     */
    private void tab(Activity a, int item) {
        ((BottomNavigationView) a.findViewById(R.id.bottomnavigation)).setSelectedItemId(item);
        idle();
    }

    /**
     * Compares class names; when nothing was started, null is compared with the expected name, so
     * the failure message shows the missing screen.
     */
    private void assertOpens(Activity a, Class<?> screen) {
        Intent next = nextStarted(a);
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /**
     * A null adapter gives an empty list, because the null check is part of the loop condition.
     * Each item goes through String.valueOf, so the list prints as "[Select Location, PUNE,
     * NAGPUR]".
     */
    private List<String> items(Adapter adapter) {
        List<String> l = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            l.add(String.valueOf(adapter.getItem(i)));
        }
        return l;
    }

    /**
     * The label must be one of the adapter's items, or the assert fails and names it. The spinner
     * is given a phone-sized box of 1080 by 144 px before the selection is made.
     */
    private void pick(Spinner spinner, String label) {
        int i = items(spinner.getAdapter()).indexOf(label);
        assertTrue(label, i >= 0);
        spinner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY));
        spinner.setSelection(i, false);   // as a tap does: the listener gets the shown label
        idle();
    }

    /**
     * Runs every task due on the main looper now, without moving its clock.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a 1 s poll run once and its reply arrive. */
    private void poll(String what, Condition condition) {
        // Moves the paused main-looper clock on by 1 s so that a poll posted with a 1 s delay
        // fires, then waits for its reply; a poll with a longer delay would not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(what, condition);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the message of the newest dialog only, so a dialog left open from an earlier check
     * does not hide a new one.
     */
    private String dialogMessage() {
        awaitDialogTitle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText().toString();
    }

    // ---- material officer home ----

    @Test
    public void materialOfficerHomeListsTheSiteTransactionsAndOpensThem() throws Exception {
        // Five deliveries: one left without moisture, one with moisture 3, one weighed out, one
        // rejected through update.php and one for another site. The home screen should list only
        // the first two as active.
        dispatch("5001", "MH14CD5678", "12");
        String checked = dispatch("5002", "MH12EF9012", "11");
        post("updatemoisture.php", "oid", checked, "moisture", "3");
        weighOut(dispatch("5004", "MH12AB1234", "11"), "E2000017A1");
        post("update.php", "o_id", dispatch("5001", "MH12XY0002", "12"));
        dispatch("5003", "MH40ZZ0001", "13");   // another site's delivery

        // The active rows appear in dispatch order: the unchecked one shows that moisture is
        // pending, and the checked one shows its value with a percent sign.
        MaterialOfficer home = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        List<String> active = awaitRows(home, R.id.completerecycler, 2);
        assertTrue(active.get(0), active.get(0).startsWith("MH14CD5678") && active.get(0).contains("Moisture Pending"));
        assertTrue(active.get(1), active.get(1).startsWith("MH12EF9012") && active.get(1).contains("Moisture : 3 %"));


        // The complete tab holds only the weighed-out delivery, with its net of 25000.
        tab(home, R.id.nav_complete);
        List<String> complete = awaitRows(home, R.id.completerecycler, 1);
        assertTrue(complete.get(0), complete.get(0).startsWith("MH12AB1234") && complete.get(0).contains("Net : 25000"));
        // The rejected delivery appears under cancel marked Rejected, and the other site's
        // delivery does not appear in any tab.
        tab(home, R.id.nav_cancel);
        List<String> denied = awaitRows(home, R.id.completerecycler, 1);
        assertTrue(denied.get(0), denied.get(0).startsWith("MH12XY0002") && denied.get(0).contains("Rejected"));

        // Each drawer item, and the btnSpeak button, starts a screen of its own.
        drawer(home, R.id.maptm);
        assertOpens(home, MapTM.class);
        drawer(home, R.id.waybridge);
        assertOpens(home, WeyBridge.class);
        drawer(home, R.id.spares);
        assertOpens(home, ExpenseMain.class);
        click(home, R.id.btnSpeak);
        assertOpens(home, ActivityImportPO.class);

        // Goes back to the active tab before clicking rows, since row 0 of the other tabs is a
        // different delivery.
        tab(home, R.id.nav_active);
        awaitRows(home, R.id.completerecycler, 2);
        // A row still waiting for moisture opens vehicletest, and a checked row opens
        // DriverAcceptScreen, which carries the order id returned by dispatch.
        clickRow(home, R.id.completerecycler, 0);
        assertEquals("MH14CD5678", text(follow(home, vehicletest.class), R.id.vehiclenumber));
        clickRow(home, R.id.completerecycler, 1);
        DriverAcceptScreen weigh = follow(home, DriverAcceptScreen.class);
        assertEquals(checked, weigh.getIntent().getStringExtra("orderid"));
        assertEquals("MH12EF9012", text(weigh, R.id.vehiclenumber));
    }

    // ---- admin home ----

    @Test
    public void adminHomeShowsSitesCountersTabsAndLinks() throws Exception {
        // Two active deliveries and one rejected one at the stored site give the counters 2
        // pending, 0 complete and 1 denied.
        dispatch("5001", "MH14CD5678", "12");
        dispatch("5002", "MH12XY0001", "11");
        post("update.php", "o_id", dispatch("5001", "MH12XY0002", "12"));

        // The site spinner gets its adapter only after the site list reply arrives, so the test
        // waits for it before reading the items.
        final QutesterActivity home = loginStaff(R.id.adminicon, "9000000001", "admin123", QutesterActivity.class);
        waitUntil("the site list", new Condition() {
            @Override
            public boolean holds() {
                return ((Spinner) home.findViewById(R.id.spinnerpo)).getAdapter() != null;
            }
        });
        // The first item is the prompt, and the sites follow it.
        assertEquals("[Select Location, PUNE, NAGPUR]", items(((Spinner) home.findViewById(R.id.spinnerpo)).getAdapter()).toString());
        List<String> active = awaitRows(home, R.id.completerecycler, 2);
        assertEquals("2", text(home, R.id.pending));
        assertEquals("0", text(home, R.id.complete));
        assertEquals("1", text(home, R.id.denied));
        assertTrue(active.get(0), active.get(0).startsWith("MH14CD5678"));

        ((View) home.findViewById(R.id.cancell).getParent()).performClick();
        List<String> denied = awaitRows(home, R.id.completerecycler, 1);
        assertTrue(denied.get(0), denied.get(0).startsWith("MH12XY0002"));
        ((View) home.findViewById(R.id.comp).getParent()).performClick();
        // The complete tab has no rows, so the screen shows the noorder view instead.
        awaitRows(home, R.id.completerecycler, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.noorder).getVisibility());
        ((View) home.findViewById(R.id.pend).getParent()).performClick();
        awaitRows(home, R.id.completerecycler, 2);

        // Each admin drawer item opens its own screen.
        drawer(home, R.id.address);
        assertOpens(home, LocationUpdate.class);
        drawer(home, R.id.nav_message);
        assertOpens(home, UserManagement.class);
        drawer(home, R.id.waybridge);
        assertOpens(home, WeyBridge.class);
        drawer(home, R.id.spares);
        assertOpens(home, ExpenseMain.class);
        drawer(home, R.id.ActivePO);
        assertOpens(home, ActivityImportPO.class);
    }

    /**
     * Puts one delivery at PUNE and two at NAGPUR, so that the row count shows which site is
     * loaded.
     */
    @Test
    public void pickingAnotherSiteSwitchesTheStoredSiteAndReloads() throws Exception {
        dispatch("5001", "MH14CD5678", "12");
        dispatch("5003", "MH40ZZ0001", "13");
        dispatch("5003", "MH40ZZ0002", "13");

        final QutesterActivity home = loginStaff(R.id.adminicon, "9000000001", "admin123", QutesterActivity.class);
        awaitRows(home, R.id.completerecycler, 1);
        final Spinner sites = home.findViewById(R.id.spinnerpo);
        waitUntil("the site list", new Condition() {
            @Override
            public boolean holds() {
                return sites.getAdapter() != null;
            }
        });
        // Choosing the site that is already stored neither finishes the screen nor starts a new
        // one.
        pick(sites, "PUNE");   // the site already stored: nothing changes
        assertFalse(home.isFinishing());
        assertNull(nextStarted(home));

        // Choosing another site stores its code under rdcsitecode in the rdcsitename preferences,
        // finishes the screen and starts a fresh QutesterActivity, which then counts the two
        // NAGPUR deliveries.
        pick(sites, "NAGPUR");
        assertTrue(home.isFinishing());
        assertEquals("NAGPUR", home.getSharedPreferences("rdcsitename", Context.MODE_PRIVATE).getString("rdcsitecode", ""));
        QutesterActivity nagpur = follow(home, QutesterActivity.class);
        List<String> active = awaitRows(nagpur, R.id.completerecycler, 2);
        assertEquals("2", text(nagpur, R.id.pending));
        assertTrue(active.get(0), active.get(0).startsWith("MH40ZZ0001"));
    }

    /**
     * Logs in first, then makes both of the home screen's loads fail with status 0 and an empty
     * body before relaunching it directly.
     */
    @Test
    public void adminHomeReportsFailedLoadsAndItsTabsStillOpen() throws Exception {
        loginStaff(R.id.adminicon, "9000000001", "admin123", QutesterActivity.class);
        divert(0, "", "materialofficer.php", "location_list.php");
        QutesterActivity home = launch(QutesterActivity.class, new Intent());
        // After the failures, the loading state must be cleared and a toast shown. Every counter
        // tab must still open and show the noorder view.
        settle();
        assertFalse(loading());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        for (int tab : new int[]{R.id.cancell, R.id.comp, R.id.pend}) {
            ((View) home.findViewById(tab).getParent()).performClick();
            assertEquals(View.VISIBLE, home.findViewById(R.id.noorder).getVisibility());
        }
    }

    // ---- user management ----

    private Activity userManagement() {
        // Reaches user management the way an admin does: log in, then use the drawer item.
        QutesterActivity home = loginStaff(R.id.adminicon, "9000000001", "admin123", QutesterActivity.class);
        drawer(home, R.id.nav_message);
        return follow(home, UserManagement.class);
    }

    /** Opens the add-user form and waits for its roles and sites. */
    private View openForm(Activity users) {
        // The form is a dialog, so its root view is reached through the save button. The role and
        // site spinners load separately, and both adapters must be set before a pick can succeed.
        click(users, R.id.useraddbtn);
        final View form = ShadowDialog.getLatestDialog().findViewById(R.id.button_save_user_data).getRootView();
        waitUntil("roles and sites", new Condition() {
            @Override
            public boolean holds() {
                return ((Spinner) form.findViewById(R.id.role)).getAdapter() != null
                        && ((Spinner) form.findViewById(R.id.location)).getAdapter() != null;
            }
        });
        return form;
    }

    /**
     * Sets all five fields on every call and then taps save, so each check in the tests changes
     * one field and keeps the rest valid.
     */
    private void fill(View form, String name, String mobile, String email, String pass, String confirm) {
        ((EditText) form.findViewById(R.id.userName)).setText(name);
        ((EditText) form.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(pass);
        ((EditText) form.findViewById(R.id.confirmpassword)).setText(confirm);
        form.findViewById(R.id.button_save_user_data).performClick();
        idle();
    }

    /**
     * Returns null when the field has no error set.
     */
    private String error(View form, int id) {
        CharSequence e = ((EditText) form.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * The list opens on the vendors tab with two rows; the QA and material officer tabs each hold
     * one user.
     */
    @Test
    public void userManagementListsUsersAndAddsOneWhoCanLogIn() throws Exception {
        Activity users = userManagement();
        List<String> vendors = awaitRows(users, R.id.completerecycler, 2);
        assertTrue(vendors.toString(), vendors.get(0).contains("Sunrise Aggregates") && vendors.get(0).contains("Vendor ID : 101"));
        tab(users, R.id.nav_qa);
        assertTrue(awaitRows(users, R.id.completerecycler, 1).get(0).startsWith("Quentin Qa 9000000002 QA TESTER"));
        tab(users, R.id.nav_mo);
        assertTrue(awaitRows(users, R.id.completerecycler, 1).get(0).startsWith("Mohan Officer"));

        View form = openForm(users);
        Spinner roles = form.findViewById(R.id.role);
        // The role spinner lists its prompt and then four roles.
        assertEquals("[Select Role, ADMIN, QA TESTER, MATERIALOFFICER, DRIVER]", items(roles.getAdapter()).toString());
        assertEquals("[Select Location, PUNE, NAGPUR]", items(((Spinner) form.findViewById(R.id.location)).getAdapter()).toString());
        // A complete, valid form saves with a success message, and the screen is then started
        // again.
        pick(roles, "MATERIALOFFICER");
        pick((Spinner) form.findViewById(R.id.location), "PUNE");
        fill(form, "Meera Officer", "9000000077", "meera@plant.local", "Store#2025", "Store#2025");
        assertEquals("user inserted successfully", dialogMessage());

        Activity again = follow(users, UserManagement.class);
        tab(again, R.id.nav_mo);
        // The new material officer is listed second, after the existing one.
        List<String> mos = awaitRows(again, R.id.completerecycler, 2);
        assertTrue(mos.toString(), mos.get(1).startsWith("Meera Officer 9000000077 MATERIALOFFICER"));

        // Clears the RDC preferences, so the next login starts with nothing stored from the admin
        // session.
        RuntimeEnvironment.getApplication().getSharedPreferences("RDC", Context.MODE_PRIVATE).edit().clear().commit();
        MaterialOfficer home = loginStaff(R.id.mo, "9000000077", "Store#2025", MaterialOfficer.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The drawer header shows the new user's name, which shows that the new password logged
        // in.
        assertEquals("Meera Officer", ((TextView) nav.getHeaderView(0).findViewById(R.id.two)).getText().toString());
    }

    @Test
    public void addUserFormRefusesEachBadField() throws Exception {
        View form = openForm(userManagement());
        // Each save has exactly one bad field. Here it is the mobile number, which has 9 digits
        // instead of 10.
        fill(form, "Meera", "900000007", "meera@plant.local", "Store#2025", "Store#2025");
        assertEquals(" Mobile Number Invalid !", error(form, R.id.mobile));
        fill(form, "Meera", "9000000077", "meera@plant.local", "Store#2025", "Store#2025");
        // With no site picked, the form reports the site first, and once a site is picked it
        // reports the missing role.
        assertEquals("Select RDC site ", dialogMessage());
        // The dialog is dismissed before the next save.
        ShadowDialog.getLatestDialog().dismiss();
        pick((Spinner) form.findViewById(R.id.location), "PUNE");
        fill(form, "Meera", "9000000077", "meera@plant.local", "Store#2025", "Store#2025");
        assertEquals("Select User Role ", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        pick((Spinner) form.findViewById(R.id.role), "QA TESTER");
        // "m@pl" fails the email check. Mismatched passwords set their error on the password
        // field, not on the confirm field.
        fill(form, "Meera", "9000000077", "m@pl", "Store#2025", "Store#2025");
        assertEquals("invalid Email !", error(form, R.id.email));
        fill(form, "Meera", "9000000077", "meera@plant.local", "Store#2025", "Store#2026");
        assertEquals("Confirm Password Missmatch !", error(form, R.id.password));
        fill(form, "", "9000000077", "meera@plant.local", "Store#2025", "Store#2025");
        assertEquals("Enter user name!", error(form, R.id.userName));
        // A password without upper case or a symbol is refused with the rule shown on the password
        // field.
        fill(form, "Meera", "9000000077", "meera@plant.local", "store2025", "store2025");
        assertEquals("Password Must Contains [A-a-&]!", error(form, R.id.password));
        // No refused save reached the server, because no QA TESTER at PUNE has the new mobile
        // number; the space in the role is sent as %20.
        assertFalse(get("users_list.php?role=QA%20TESTER&location=PUNE").contains("9000000077"));
    }

    @Test
    public void userScreensReportFailedCallsAndANewFormStartsWithoutEarlierPicks() throws Exception {
        Activity users = userManagement();
        awaitRows(users, R.id.completerecycler, 2);
        // Saves the base URL so that it can be restored once the failing user list is no longer
        // needed.
        String standIn = ApiClient.BASE_URL;
        // Every tab's load fails with status 500, and each one must leave the loading state
        // cleared.
        divert(500, "", "users_list.php");
        for (int item : new int[]{R.id.nav_qa, R.id.nav_mo, R.id.nav_venodr}) {
            tab(users, item);
            settle();
            assertFalse(loading());
        }

        // Restores the URL read before the divert call, so the form's later loads reach the server
        // again.
        ApiClient.BASE_URL = standIn;
        // Picks a role and a site, then cancels, so that the next form can be checked for starting
        // with no picks.
        View form = openForm(users);
        pick((Spinner) form.findViewById(R.id.role), "QA TESTER");
        pick((Spinner) form.findViewById(R.id.location), "PUNE");
        form.findViewById(R.id.button_cancel_user_data).performClick();
        form = openForm(users);
        // The new form reports the missing site and then the missing role, which shows that the
        // earlier picks were not carried over.
        fill(form, "Meera", "9000000077", "meera@plant.local", "Store#2025", "Store#2025");
        assertEquals("Select RDC site ", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        pick((Spinner) form.findViewById(R.id.location), "PUNE");
        fill(form, "Meera", "9000000077", "meera@plant.local", "Store#2025", "Store#2025");
        assertEquals("Select User Role ", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        pick((Spinner) form.findViewById(R.id.role), "QA TESTER");
        // A failed save with status 500 shows the failure dialog and clears the loading state.
        divert(500, "", "addnewuser.php");
        fill(form, "Meera", "9000000077", "meera@plant.local", "Store#2025", "Store#2025");
        assertEquals("Something went wrong", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(loading());

        form.findViewById(R.id.button_cancel_user_data).performClick();
        // Cancels the form, then opens a new one with both of its list loads failing; the form
        // reports the failure and does not keep loading.
        divert(0, "", "location_list.php", "roles.php");
        click(users, R.id.useraddbtn);
        settle();
        assertFalse(loading());
        assertEquals("Something went wrong", dialogMessage());
    }

    // ---- transit mixer tag mapping ----

    @Test
    public void mapTmMapsTheReadTagToTheTypedMixer() throws Exception {
        // The mixer list loads into the auto-complete field with a prompt as its first item.
        MaterialOfficer home = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        drawer(home, R.id.maptm);
        final MapTM map = follow(home, MapTM.class);
        final AutoCompleteTextView tm = map.findViewById(R.id.tmnumber);
        waitUntil("the mixers", new Condition() {
            @Override
            public boolean holds() {
                return tm.getAdapter() != null;
            }
        });
        assertEquals("[Select Vehicle, MH12TM0001, MH12TM0002]", items(tm.getAdapter()).toString());

        // The tag read at PUNE shows up on the next 1 s poll once a mixer is typed in.
        server.tap("PUNE", "E20000TM77");
        tm.setText("MH12TM0001");
        poll("the read tag", new Condition() {
            @Override
            public boolean holds() {
                return text(map, R.id.rfidno).equals("E20000TM77");
            }
        });
        ((RadioButton) map.findViewById(R.id.tmrfid1)).setChecked(true);
        click(map, R.id.btnmap);
        assertEquals("Fastag E20000TM77 mapped to MH12TM0001", awaitDialogTitle());
        assertTrue(post("map_rfid.php", "vehiclenumber", "MH12TM0001", "location", "PUNE").contains("\"rfid1\":\"E20000TM77\""));

        ShadowDialog.getLatestDialog().dismiss();
        // A mixer number missing from the list is refused, and the server keeps rfid1 empty for
        // it.
        tm.setText("MH12TM0099");
        poll("the read tag", new Condition() {
            @Override
            public boolean holds() {
                return text(map, R.id.rfidno).equals("E20000TM77");
            }
        });
        click(map, R.id.btnmap);
        assertEquals("Please Enter Correct Details ", awaitDialogTitle());
        assertTrue(post("map_rfid.php", "vehiclenumber", "MH12TM0099", "location", "PUNE").contains("\"rfid1\":\"\""));
    }

    @Test
    public void mapTmReportsFailedCallsAndStopsPollingWhenLeft() throws Exception {
        MaterialOfficer home = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        String standIn = ApiClient.BASE_URL;
        // The mixer list load fails with status 0, and the screen asks the user to try again.
        divert(0, "", "gettm.php");
        drawer(home, R.id.maptm);
        follow(home, MapTM.class);
        settle();
        assertEquals("Please Try again !", awaitDialogTitle());

        // Restores the saved URL and opens the screen again for the polling part of the test.
        ApiClient.BASE_URL = standIn;
        drawer(home, R.id.maptm);
        final MapTM map = follow(home, MapTM.class);
        server.tap("PUNE", "E20000TM77");
        ((AutoCompleteTextView) map.findViewById(R.id.tmnumber)).setText("MH12TM0001");
        poll("the read tag", new Condition() {
            @Override
            public boolean holds() {
                return text(map, R.id.rfidno).equals("E20000TM77");
            }
        });
        // From here on, both the poll and the save fail with status 500, and divert gives back the
        // list of calls made.
        List<String> calls = divert(500, "", "map_rfid.php", "insertvehicle2.php");
        // Lets one failing poll run before the map button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        ((RadioButton) map.findViewById(R.id.tmrfid1)).setChecked(true);
        click(map, R.id.btnmap);
        settle();
        // A failed save starts MapTM again.
        assertOpens(map, MapTM.class);   // reopened to try again
        // Counts the polls so far, then moves the clock on 3 s; an unchanged count shows that the
        // screen that was left stopped polling.
        int polls = count(calls, "map_rfid.php");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(polls, count(calls, "map_rfid.php"));
    }

    // ---- weighbridge monitor ----

    @Test
    public void weighbridgeShowsStatusAndLiveWeight() throws Exception {
        MaterialOfficer home = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        drawer(home, R.id.waybridge);
        final WeyBridge wb = follow(home, WeyBridge.class);
        // The screen shows the stored site, PUNE, and its first poll shows zero weight together
        // with the device states.
        assertEquals("PUNE", text(wb, R.id.orderid));
        poll("the status", new Condition() {
            @Override
            public boolean holds() {
                return text(wb, R.id.totalprice).equals("00.0000 kg");
            }
        });
        assertEquals("Not Active", text(wb, R.id.weighttype));
        assertEquals("ON", text(wb, R.id.itemcounter));
        assertEquals("All Ok ", text(wb, R.id.partycontactno));
        assertEquals("All Ok ", text(wb, R.id.Camera));

        // A weight and a tag set on the server reach the screen on the next poll.
        server.setWeight("PUNE", 24500);
        server.tap("PUNE", "E2000017A1");
        poll("the weight", new Condition() {
            @Override
            public boolean holds() {
                return text(wb, R.id.totalprice).equals("24500 kg");
            }
        });
        assertEquals("E2000017A1", text(wb, R.id.Reading));
        // A changed weight shows up on a later poll, so the weight is read live rather than once.
        server.setWeight("PUNE", 24620);
        poll("the new weight", new Condition() {
            @Override
            public boolean holds() {
                return text(wb, R.id.totalprice).equals("24620 kg");
            }
        });

        // After the screen is finished, calls are recorded while the clock moves on 3 s, and none
        // of them may be to getweighbridgestat.php.
        wb.finish();
        List<String> calls = divert(500, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals("polled after the screen was left", 0, count(calls, "getweighbridgestat.php"));
    }

    // ---- site location ----

    @Test
    public void siteLocationShowsTheStoredOneAndSendsTheDevicePosition() throws Exception {
        QutesterActivity home = loginStaff(R.id.adminicon, "9000000001", "admin123", QutesterActivity.class);
        drawer(home, R.id.address);
        final LocationUpdate screen = follow(home, LocationUpdate.class);
        // The screen first shows the latitude and longitude stored for the site.
        waitUntil("the stored location", new Condition() {
            @Override
            public boolean holds() {
                return text(screen, R.id.lat).equals("18.5204");
            }
        });
        assertEquals("73.8567", text(screen, R.id.longi));

        // Grants the permission, turns on the GPS provider and feeds it a position with the
        // current time before the update button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.61);
        here.setLongitude(73.72);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        click(screen, R.id.button_update_location);

        // Keeps asking the server until the site's latitude is 18.61. holds cannot throw checked
        // exceptions, so a failed post is rethrown unchecked.
        waitUntil("the site's new location", new Condition() {
            @Override
            public boolean holds() {
                try {
                    return post("getlatlong.php", "Sitename", "PUNE").contains("\"latitude\":\"18.61\"");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Opening the screen again shows the new values.
        drawer(home, R.id.address);
        final LocationUpdate again = follow(home, LocationUpdate.class);
        waitUntil("the new location shown", new Condition() {
            @Override
            public boolean holds() {
                return text(again, R.id.lat).equals("18.61") && text(again, R.id.longi).equals("73.72");
            }
        });
    }

    // ---- PO import ----

    @Test
    public void importPoImportsAndListsVendorsThatOpenMapPo() throws Exception {
        // The btnSpeak button on the home screen opens the import screen, which lists two vendors.
        MaterialOfficer home = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        click(home, R.id.btnSpeak);
        ActivityImportPO screen = follow(home, ActivityImportPO.class);
        List<String> vendors = awaitRows(screen, R.id.vendorrecycler, 2);
        assertTrue(vendors.toString(), vendors.get(0).startsWith("Sunrise Aggregates V1001"));
        assertTrue(vendors.toString(), vendors.get(1).startsWith("Bluestone Cement V1002"));

        // The import reports one PO line in a toast, and the unmapped list then holds V2002.
        click(screen, R.id.importbtn);
        waitUntil("the import", new Condition() {
            @Override
            public boolean holds() {
                return "1 PO lines imported".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(post("unmapedlilst.php", "location", "PUNE").contains("V2002"));

        // The first vendor row opens MapPO with its vendor id, and the screen's spinner lists its
        // prompt and that id.
        clickRow(screen, R.id.vendorrecycler, 0);
        final MapPO map = follow(screen, MapPO.class);
        assertEquals("V1001", map.getIntent().getStringExtra("vendorid"));
        waitUntil("the vendor", new Condition() {
            @Override
            public boolean holds() {
                return ((AdapterView<?>) map.findViewById(R.id.spinnerpo)).getAdapter() != null;
            }
        });
        assertEquals("[Select Vendor ID, V1001]", items(((Spinner) map.findViewById(R.id.spinnerpo)).getAdapter()).toString());
    }
}
