/*
 * Drives the driver and staff screens under Robolectric against the server that ApiClient reaches.
 * It seeds state by posting straight to endpoints, such as dispatches, moisture, tag taps and
 * weighings, and then checks what each screen shows. Replies and the weighbridge poll arrive on
 * the main looper, so the tests advance it with settle, waitUntil and pollUntil, the last in
 * two-second steps. divert makes named endpoints fail and returns a call list that count later
 * searches. Resetting ApiClient.BASE_URL to its earlier value restores normal replies.
 */
package com.example.csoulution;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** The driver's dashboard, the driver's location, the weighment on DriverAcceptScreen, and the weighment rules. */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest extends JobTestBase {

    /**
     * This is the exact text, including its double space, that capture returns when a tare is
     * refused; any change to the app's wording must be copied here.
     */
    private static final String OOPS = "Oops ! Invalid Tare Data OR  Minimum 30% Net Require";

    @Test
    public void dashboardShowsCountersListsAndOpensOrders() throws Exception {
        dashboardActivity dash = driverHome();
        waitUntil("the empty active list", visible(dash, R.id.noorder));

        // Three dispatches give one order per dashboard tab: CH-201 stays active, CH-202 is
        // rejected and CH-203 is weighed to completion.
        String active = dispatch("5002", "MH14CD5678", "CH-201");
        String rejected = dispatch("5001", "MH12EF9012", "CH-202");
        // Posting update.php with picked and denied both "false" puts this order on the Rejected
        // tab, as the later assertions confirm.
        post("update.php", "o_id", rejected, "c_id", "1", "lastaction", "2025-07-10 10:00", "picked", "false", "denied", "false");
        String done = dispatch("5001", "MH12AB1234", "CH-203");
        post("updatemoisture.php", "moisture", "4", "oid", done, "vehiclecond", "0", "userid", "2");
        // The tag tap at PUNE comes before getreceiptid.php, whose message field is the ticket
        // that both weighings quote.
        server.tap("PUNE", "E2000017A1");
        String ticket = field(post("getreceiptid.php", "vehicleno", "MH12AB1234", "oid", done, "loction", "PUNE"), "message");
        // last "0" records 30000 as gross and last "1" records 12000 as tare, which gives the
        // 18000 net checked on the complete tab.
        weigh(done, ticket, "30000", "0");
        weigh(done, ticket, "12000", "1");

        // A fresh dashboard is needed because the first one loaded its lists before these orders
        // existed.
        dash = refresh(dash);
        waitUntil("the active list", adapterSet(dash));
        // One order in each state gives a count of one on every counter, and the title reads item
        // then PO number in brackets.
        assertEquals("1", text(dash, R.id.pending));
        assertEquals("1", text(dash, R.id.complete));
        assertEquals("1", text(dash, R.id.denied));
        assertEquals(View.GONE, dash.findViewById(R.id.noorder).getVisibility());
        assertEquals("CRUSHED SAND (4500001001)", rowText(dash, R.id.rowtitle));

        tab(dash, R.id.comp);
        assertEquals("Gross : 30000  Tare : 12000  Net : 18000 KG", rowText(dash, R.id.rowdetail));
        // A completed row opens OrderDetails, whose party mobile, address and item line all come
        // from order_info.php.
        row(dash).performClick();
        final OrderDetails details = follow(dash, OrderDetails.class);
        waitUntil("the order lines", new Condition() {
            public boolean holds() {
                return ((RecyclerView) details.findViewById(R.id.orderdetailsrecycler)).getAdapter() != null;
            }
        });
        assertEquals("9700000101", text(details, R.id.partycontact));
        assertEquals("PUNE", text(details, R.id.partyAddress));
        assertEquals("GGBS  PO 4500001001 line 1", rowText(details, R.id.orderitem));

        tab(dash, R.id.cancell);
        assertEquals("Rejected", rowText(dash, R.id.rowdetail));
        assertEquals("GGBS (4500001001)", rowText(dash, R.id.rowtitle));

        tab(dash, R.id.pend);
        // A pending row opens DriverAcceptScreen with the dispatch's fields, and the id returned
        // by the first dispatch arrives as the orderid extra.
        row(dash).performClick();
        DriverAcceptScreen accept = follow(dash, DriverAcceptScreen.class);
        assertEquals("CRUSHED SAND", text(accept, R.id.materialname));
        assertEquals("MH14CD5678", text(accept, R.id.vehiclenumber));
        assertEquals("CH-201", text(accept, R.id.challanno));
        assertEquals("PUNE", text(accept, R.id.location));
        assertEquals("sunrise@vendor.local", text(accept, R.id.vendoremail));
        assertEquals(active, accept.getIntent().getStringExtra("orderid"));
    }

    @Test
    public void driverAsksForLocationThenSendsItEveryTenSeconds() throws Exception {
        dashboardActivity asking = driverHome();
        Application app = RuntimeEnvironment.getApplication();
        // Permission, an enabled GPS provider and a last known fix all have to be in place before
        // the grant callback, because the dashboard that starts next reads the position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(18.52, 73.85));
        // Request code 1 with a granted result makes the dashboard start again instead of showing
        // the settings toast.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});   // the driver allows it
        assertFalse(ShadowToast.showedToast("Please Give Permission from Setting"));
        dashboardActivity dash = follow(asking, dashboardActivity.class);
        // One second after the restart, the first position is stored for driver 11 in the form
        // "Lati:<lat>Longi:<lng>".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("Lati:18.52Longi:73.85", server.addressOf("11"));

        // The first send came at 1 s. Nine seconds later, at 10 s, the old position is still
        // stored, and one second after that, at 11 s, the new one arrives, which pins the period
        // at ten seconds.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(18.6, 73.9));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        settle();
        assertEquals("Lati:18.52Longi:73.85", server.addressOf("11"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("Lati:18.6Longi:73.9", server.addressOf("11"));
        assertTrue("each round leaves its tracker listening", shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // a dashboard that was left sends nothing more
        List<String> calls = divert(200, "{\"status\":\"1\"}", "update_address.php");
        // After the dashboard is left through onLogonclick, thirty seconds of looper time produce
        // no update_address.php call.
        dash.onLogonclick(null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(0, count(calls, "update_address.php"));
    }

    @Test
    public void dashboardAndOrderLinesReportAFailedLoadOnce() throws Exception {
        driverHome();
        // Granting location up front keeps each relaunched dashboard from asking for permission
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // driver_data.php fails with status 0 and then with 500; each time the loading state must
        // clear, one generic toast must appear and the screen must not start itself again.
        for (int status : new int[]{0, 500}) {
            divert(status, "", "driver_data.php");
            dashboardActivity dash = launch(dashboardActivity.class, new Intent());
            settle();
            assertFalse(loading());
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            assertNull("reloaded itself", nextStarted(dash));
        }
        // order_info.php failing shows its own "sorry" toast and likewise must not restart
        // OrderDetails.
        divert(500, "", "order_info.php");
        OrderDetails details = launch(OrderDetails.class, new Intent().putExtra("order_id", "1001"));
        settle();
        assertFalse(loading());
        assertEquals("sorry", ShadowToast.getTextOfLatestToast());
        assertNull("reloaded itself", nextStarted(details));
    }

    @Test
    public void weighmentFromArrivalToCompleteTransaction() throws Exception {
        String id = dispatch("5001", "MH14CD5678", "CH-301");
        dashboardActivity dash = driverHome();
        final DriverAcceptScreen accept = openFirstRow(dash);

        // The capture area stays hidden until arrival is confirmed, and while no moisture is
        // recorded the indicator shows an mm:ss countdown.
        pollUntil("the confirm box", visible(accept, R.id.confirmbox));
        assertEquals(View.GONE, accept.findViewById(R.id.LParent).getVisibility());
        pollUntil("the moisture countdown", indicatorMatches(accept, "\\d+:\\d+ Left"));
        click(accept, R.id.confirmbtn);
        waitUntil("the capture area", visible(accept, R.id.LParent));
        // Confirming arrival sets reachplant to yes for the driver on the server.
        assertTrue(post("driver_data.php", "id", "11").contains("\"reachplant\":\"yes\""));

        // Each missing precondition has its own indicator text: no tag mapped to the vehicle, then
        // a mapped tag not yet tapped. Capture stays hidden until a tag is read and a live weight
        // is showing.
        post("updatemoisture.php", "moisture", "4", "oid", id, "vehiclecond", "0", "userid", "2");
        pollUntil("not mapped", indicatorIs(accept, "Fastag is Not Mapped !"));
        post("insertvehicle.php", "vehicleno", "MH14CD5678", "rfifno", "E2000099C3");
        pollUntil("not tapped", indicatorIs(accept, "Fastag is Not Tapped !"));
        assertEquals(View.GONE, accept.findViewById(R.id.capture).getVisibility());
        server.setWeight("PUNE", 30000);
        server.tap("PUNE", "E2000099C3");
        pollUntil("the live weight", indicatorIs(accept, "30000  KG"));
        // The gross capture moves on to UnloadMaterial and stores 30000 as the order's gross on
        // the server.
        click(accept, R.id.capture);
        UnloadMaterial unload = awaitScreen(accept, UnloadMaterial.class);
        assertTrue(post("driver_data.php", "id", "11").contains("\"gross\":\"30000\""));
        click(unload, R.id.btone);
        dash = follow(unload, dashboardActivity.class);

        // The tare stage waits on time since the gross, and rewinding the stored gross time skips
        // that wait.
        moveStoredGrossBack(id);
        final DriverAcceptScreen tare = openFirstRow(dash);
        // The tare stage's tag text has a lower-case "not", unlike the gross stage's, and the
        // comparison is exact.
        pollUntil("the tag asked again", indicatorIs(tare, "Fastag is not Tapped !"));
        assertEquals("Tare Weight", text(tare, R.id.weighttype));
        server.setWeight("PUNE", 25000);
        server.tap("PUNE", "E2000099C3");
        // A tare of 25000 leaves 5000 net, under 30% of 30000 (9000), so it is refused; 10000
        // leaves 20000 and is accepted.
        assertEquals(OOPS, capture(tare, "25000"));
        server.setWeight("PUNE", 10000);
        assertEquals(null, capture(tare, "10000"));
        dash = awaitScreen(tare, dashboardActivity.class);
        waitUntil("the empty active list", visible(dash, R.id.noorder));
        assertEquals("1", text(dash, R.id.complete));
        tab(dash, R.id.comp);
        assertTrue(rowText(dash, R.id.rowdetail).endsWith("Net : 20000 KG"));
    }

    /** Calls that fail while the screen opens or confirms arrival leave one message and a screen that still weighs. */
    @Test
    public void weighmentRidesOutFailedCallsAndStopsPollingWhenLeft() throws Exception {
        String id = dispatch("5001", "MH14CD5678", "CH-311");
        post("updatemoisture.php", "moisture", "4", "oid", id, "vehiclecond", "0", "userid", "2");
        post("insertvehicle.php", "vehicleno", "MH14CD5678", "rfifno", "E2000099C3");
        dashboardActivity dash = driverHome();
        waitUntil("the active list", adapterSet(dash));
        String standIn = ApiClient.BASE_URL;
        // Three endpoints the screen calls while it opens fail with 500, and however many of them
        // fail, only one message dialog may be showing.
        divert(500, "", "defaultmoisture.php", "weighbridgestatus.php", "getreceiptid.php");
        row(dash).performClick();
        DriverAcceptScreen accept = follow(dash, DriverAcceptScreen.class);
        settle();
        int shown = 0;
        // A dialog is counted only if it is showing and has a textTitle view, which marks the
        // app's message dialogs.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d.isShowing() && d.findViewById(R.id.textTitle) != null ? 1 : 0;
        }
        assertEquals("error messages stacked", 1, shown);
        ShadowDialog.getLatestDialog().dismiss();

        ApiClient.BASE_URL = standIn;
        pollUntil("the confirm box", visible(accept, R.id.confirmbox));
        // A failed arrival confirmation must clear the loading state, so the button works again
        // once replies are normal.
        divert(500, "", "reachplantornot.php");
        click(accept, R.id.confirmbtn);
        settle();
        assertFalse(loading());
        ApiClient.BASE_URL = standIn;
        click(accept, R.id.confirmbtn);
        waitUntil("the capture area", visible(accept, R.id.LParent));
        server.setWeight("PUNE", 30000);
        server.tap("PUNE", "E2000099C3");
        assertEquals(null, capture(accept, "30000"));   // the weighbridge status never came
        awaitScreen(accept, UnloadMaterial.class);

        // Ten seconds after the screen is left would cover several two-second polls, yet none of
        // them reaches weighbridgeweight.php.
        List<String> calls = divert(500, "");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        assertEquals(0, count(calls, "weighbridgeweight.php"));
    }

    @Test
    public void adminRejectsTransactionOnWeighmentScreen() throws Exception {
        String id = dispatch("5001", "MH12EF9012", "CH-401");
        post("updatemoisture.php", "moisture", "4", "oid", id, "vehiclecond", "0", "userid", "2");
        // The admin reaches the same weighment screen from QutesterActivity, and for the admin the
        // BRemoveAll button is visible.
        QutesterActivity home = loginStaff(R.id.adminicon, "9000000001", "admin123", QutesterActivity.class);
        waitUntil("the active list", adapterSet(home));
        row(home).performClick();
        DriverAcceptScreen accept = follow(home, DriverAcceptScreen.class);
        assertEquals(View.VISIBLE, accept.findViewById(R.id.BRemoveAll).getVisibility());
        String standIn = ApiClient.BASE_URL;
        // A status "0" reply to the rejection must bring up a retry dialog and leave the screen
        // where it is.
        divert(200, "{\"status\":\"0\",\"message\":\"Not rejected\"}", "update.php");
        click(accept, R.id.BRemoveAll);
        // In the confirmation dialog, buttonNo is the button that goes ahead with the rejection.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        assertEquals("Please Try again !", awaitDialogTitle());
        assertNull("moved on though nothing was rejected", nextStarted(accept));
        ApiClient.BASE_URL = standIn;
        click(accept, R.id.BRemoveAll);
        // With normal replies, a "Warning !" dialog follows; its buttonNo returns to the home,
        // where the denied counter reaches 1 and the server reports the order as Rejected.
        assertEquals("Warning !", awaitDialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        home = awaitScreen(accept, QutesterActivity.class);
        final QutesterActivity after = home;
        waitUntil("the denied counter", new Condition() {
            public boolean holds() {
                return "1".equals(text(after, R.id.denied));
            }
        });
        assertTrue(post("driver_data.php", "id", "11").contains("\"status\":\"Rejected\""));
    }

    /** Moisture recorded before the tag: the officer's row opens the tag check first, then the weighment. */
    @Test
    public void officerMapsTheTagOfAMoistureCheckedTruckThenCapturesGross() throws Exception {
        String id = dispatch("5001", "MH14CD5678", "CH-601");
        post("updatemoisture.php", "moisture", "4", "oid", id, "vehiclecond", "0", "userid", "2");
        MaterialOfficer home = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        waitUntil("the active list", adapterSet(home));
        row(home).performClick();
        // The tap puts the tag in rfidno, and btnmap saves it as rfid1 for the vehicle at PUNE,
        // which map_rfid.php then reports back.
        final vehicletest check = follow(home, vehicletest.class);
        pollUntil("the mapping panel", visible(check, R.id.constaiint));
        server.tap("PUNE", "E2000099C3");
        pollUntil("the read tag", new Condition() {
            public boolean holds() {
                return "E2000099C3".equals(text(check, R.id.rfidno));
            }
        });
        click(check, R.id.btnmap);
        settle();
        assertTrue(post("map_rfid.php", "vehiclenumber", "MH14CD5678", "location", "PUNE").contains("\"rfid1\":\"E2000099C3\""));

        check.finish();   // back on the home, the officer reloads the active tab
        ((BottomNavigationView) home.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.nav_complete);
        ((BottomNavigationView) home.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.nav_active);
        // Once the tag is mapped, the same row opens the weighment screen, and the gross capture
        // goes through as in the driver flow.
        waitUntil("the active list", adapterSet(home));
        row(home).performClick();
        DriverAcceptScreen accept = follow(home, DriverAcceptScreen.class);
        pollUntil("the confirm box", visible(accept, R.id.confirmbox));
        click(accept, R.id.confirmbtn);
        server.setWeight("PUNE", 30000);
        assertEquals(null, capture(accept, "30000"));
        awaitScreen(accept, UnloadMaterial.class);
        assertTrue(post("driver_data.php", "id", "11").contains("\"gross\":\"30000\""));
    }

    /** Tare stage resumed from the server's gross: two-minute wait, own tag only, tare below gross, 30 % net. */
    @Test
    public void tareWaitsTwoMinutesNeedsOwnTagAndLeavesThirtyPercentNet() throws Exception {
        // The gross of 30000 is recorded directly on the server, so the screen opens straight into
        // the tare stage.
        String id = dispatch("5001", "MH12AB1234", "CH-501");
        post("updatemoisture.php", "moisture", "4", "oid", id, "vehiclecond", "0", "userid", "2");
        server.tap("PUNE", "E2000017A1");
        String ticket = field(post("getreceiptid.php", "vehicleno", "MH12AB1234", "oid", id, "loction", "PUNE"), "message");
        weigh(id, ticket, "30000", "0");

        final DriverAcceptScreen accept = openFirstRow(driverHome());
        pollUntil("the confirm box", visible(accept, R.id.confirmbox));
        click(accept, R.id.confirmbtn);
        // While a different tag and a plausible weight are present, the two-minute countdown shows
        // first, so the wait is checked before the tag.
        server.setWeight("PUNE", 20990);
        server.tap("PUNE", "E2000017B2");
        pollUntil("the two-minute wait", indicatorMatches(accept, "[0-2]:\\d+ Left"));
        // Six more seconds still show the countdown, and capture stays hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertTrue(text(accept, R.id.weightindicator).matches("[0-2]:\\d+ Left"));
        assertEquals(View.GONE, accept.findViewById(R.id.capture).getVisibility());

        // Once the wait is skipped, the wrong tag is reported and capture stays hidden until the
        // order's own tag is tapped.
        moveStoredGrossBack(id);
        pollUntil("the tag mismatch", indicatorIs(accept, "Fastag is not Matched !"));
        assertEquals(View.GONE, accept.findViewById(R.id.capture).getVisibility());
        server.tap("PUNE", "E2000017A1");
        server.setWeight("PUNE", 30000);
        // A tare equal to the gross is refused. 21000 leaves 9000 net, exactly 30% of 30000, and
        // is also refused, while 20990 leaves 9010 and passes, so exactly 30% is not enough.
        assertEquals(OOPS, capture(accept, "30000"));
        server.setWeight("PUNE", 21000);
        assertEquals(OOPS, capture(accept, "21000"));
        server.setWeight("PUNE", 20990);
        assertEquals(null, capture(accept, "20990"));
        dashboardActivity dash = awaitScreen(accept, dashboardActivity.class);
        waitUntil("the lists", visible(dash, R.id.noorder));
        tab(dash, R.id.comp);
        assertTrue(rowText(dash, R.id.rowdetail).endsWith("Net : 9010 KG"));
    }

    // ---- helpers ----

    /** The driver logs in; without location permission the dashboard asks for it (that request is set aside). */
    private dashboardActivity driverHome() {
        dashboardActivity dash = loginDriver("9800000011");
        // Checks that fine location is the first permission asked for and that the request went
        // out with the platform's permission-request action.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(dash).getAction());
        return dash;
    }

    /** A dispatch as the vendor's form sends it (PoInsertFormActivity) for driver 11 of vendor 101. */
    private String dispatch(String poid, String vehicle, String challan) throws Exception {
        // The positional arguments follow InsertTransaction's constructor. The JSON goes to
        // inserttransaction.php, and the createdid in the reply is the order id that later posts
        // refer to.
        InsertTransaction t = new InsertTransaction("2025-07-10 09:00:00", "11", "101", poid, "0", "0", "12000", "", challan,
                "", vehicle, "", "", null, "0", "0", "sunrise@vendor.local", "", "0", "0", "0", "", "");
        return field(postJson("inserttransaction.php", new Gson().toJson(t)), "createdid");
    }

    private void weigh(String id, String ticket, String weight, String last) throws Exception {
        // Every weighing must return status "1"; in these tests last "0" records the gross and
        // last "1" the tare.
        assertEquals("1", field(post("getweight.php", "oid", id, "weight", weight, "receipt", ticket,
                "date", "10/07/2025 10:00:00", "last", last, "ponum", "4500001001", "sitename", "PUNE"), "status"));
    }

    private static String field(String json, String key) {
        // Reads the value with a regex rather than a JSON parser, so only quoted values without
        // inner quotes match: "createdid":"57" gives 57. An unquoted number fails the assertion,
        // which prints the whole reply.
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    private static Location location(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Gives the fix the current time.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The toolbar title restarts the dashboard (onLogonclick). */
    private dashboardActivity refresh(dashboardActivity dash) {
        ViewGroup toolbar = dash.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            // Clicks every toolbar child whose text is exactly "Driver"; if there is none, nothing
            // is clicked.
            if (v instanceof TextView && "Driver".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        return follow(dash, dashboardActivity.class);
    }

    private DriverAcceptScreen openFirstRow(dashboardActivity dash) {
        waitUntil("the active list", adapterSet(dash));
        row(dash).performClick();
        return follow(dash, DriverAcceptScreen.class);
    }

    /** The tab is the clickable parent of its icon. */
    private void tab(Activity a, int iconId) {
        ((View) a.findViewById(iconId).getParent()).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private View row(Activity a) {
        RecyclerView rv = a.findViewById(R.id.completerecycler);
        return firstRow(rv);
    }

    private static View firstRow(RecyclerView rv) {
        // The list is measured and laid out at a fixed 1080 by 1920 so that RecyclerView creates
        // its child views; only after that is child 0 the first bound row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertTrue("no rows", rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    private String rowText(Activity a, int id) {
        // OrderDetails keeps its rows in orderdetailsrecycler, and every other screen here uses
        // completerecycler.
        RecyclerView rv = a.findViewById(a instanceof OrderDetails ? R.id.orderdetailsrecycler : R.id.completerecycler);
        return ((TextView) firstRow(rv).findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each Condition reads the view again on every holds call, so it can be polled across looper
     * steps.
     */
    private Condition visible(final Activity a, final int id) {
        return new Condition() {
            public boolean holds() {
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    private Condition adapterSet(final Activity a) {
        return new Condition() {
            public boolean holds() {
                return ((RecyclerView) a.findViewById(R.id.completerecycler)).getAdapter() != null;
            }
        };
    }

    private Condition indicatorIs(final Activity a, final String expected) {
        return new Condition() {
            public boolean holds() {
                // The comparison is exact, and a live weight shows two spaces before KG, as in
                // "30000  KG".
                return expected.equals(text(a, R.id.weightindicator));
            }
        };
    }

    private Condition indicatorMatches(final Activity a, final String regex) {
        return new Condition() {
            public boolean holds() {
                return text(a, R.id.weightindicator).matches(regex);
            }
        };
    }

    /** Two minutes pass: the gross time the app stored for the order moves back three minutes. */
    private void moveStoredGrossBack(String id) {
        // Writes grosstime, formatted dd/MM/yyyy HH:mm:ss, three minutes in the past into the
        // preferences named by the order id plus "date"; commit writes synchronously, so the next
        // poll reads the new value.
        String before = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 180000));
        RuntimeEnvironment.getApplication().getSharedPreferences(id + "date", Context.MODE_PRIVATE)
                .edit().putString("grosstime", before).commit();
    }

    /** Waits for the live weight, taps capture; returns the error shown, or null when none was. */
    private String capture(DriverAcceptScreen accept, String weight) {
        // Capture is tapped only after the expected live weight is shown and the button is
        // visible.
        pollUntil(weight + " KG", indicatorIs(accept, weight + "  KG"));
        assertEquals(View.VISIBLE, accept.findViewById(R.id.capture).getVisibility());
        // The latest dialog from before the tap is kept so an old dialog is not taken for a new
        // error; null means no new, showing dialog with a message view appeared.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(accept, R.id.capture);
        settle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d == before || d == null || !d.isShowing() || d.findViewById(R.id.textMessage) == null) {
            return null;
        }
        String message = ((TextView) d.findViewById(R.id.textMessage)).getText().toString();
        // The error dialog is closed through its action button, so the next capture starts with no
        // dialog showing.
        d.findViewById(R.id.buttonAction).performClick();
        return message;
    }

    /** Lets the 2 s weighbridge poll run until the condition holds. */
    private void pollUntil(String what, Condition c) {
        // Up to 30 rounds of two seconds each, 60 s of looper time, run before the test fails with
        // the condition's name.
        for (int i = 0; i < 30; i++) {
            if (c.holds()) {
                return;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle();
        }
        fail("timed out waiting for " + what);
    }
}
