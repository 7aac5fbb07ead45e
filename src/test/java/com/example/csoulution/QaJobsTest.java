/*
 * Drives the quality-testing flows end to end under Robolectric against a test server. Each test
 * first posts a vendor dispatch over HTTP, then logs in as staff and works the home lists and the
 * vehicle check: moisture, arrival, rejection and tag mapping. Results are checked on screen and
 * by posting to the same endpoints afterwards. Failures are forced with divert, so each error
 * dialog and spinner state can be seen. Waiting is done by polling conditions or by advancing the
 * main looper, and poll moves time forward one second so the check screen's periodic refresh can
 * show new tag reads.
 */
package com.example.csoulution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The QA home lists, the vehicle check (moisture and tags), mapping a vendor to a PO. */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest extends JobTestBase {

    /**
     * Mobile number used for the qualitytester login; rdc_support.php lists the pending and
     * complete moisture rows under it.
     */
    private static final String QA = "9000000002";

    // QA home
    @Test
    public void qaHomeListsPendingAndCompleteAndOpensTheCheck() throws Exception {
        // The dispatch against PO 5002 gives exactly one pending row, whose title, vehicle and
        // challan CH77 come from that dispatch.
        String order = dispatch("5002", "MH14CD5678");
        QaHomeScreen home = loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class);
        View row = row(awaitList(home, MoisturePending.class, 1), 0);
        assertEquals("CRUSHED SAND (4500001001)", text(row, R.id.rowtitle));
        assertEquals("MH14CD5678", text(row, R.id.rowvehicle));
        assertEquals("Moisture Pending", text(row, R.id.rowdetail));

        // Switching tabs swaps the fragment, and nothing has been measured yet, so the complete
        // list loads with zero rows and shows the noorder placeholder.
        tab(home, R.id.nav_complete);
        awaitList(home, MoistureComplete.class, 0);
        assertEquals(View.VISIBLE, fragmentView(home).findViewById(R.id.noorder).getVisibility());

        tab(home, R.id.nav_active);
        // The active tab gets a fresh fragment, which must load its row again before the row can
        // be clicked.
        row(awaitList(home, MoisturePending.class, 1), 0).performClick();
        vehicletest check = awaitScreen(home, vehicletest.class);
        // The order id returned by dispatch reaches the check screen as the "orderid" extra.
        assertEquals(order, check.getIntent().getStringExtra("orderid"));
        assertEquals("CH77", text(check, R.id.challanno));
        assertEquals("Ravi Kumar", text(check, R.id.drivername));
    }

    // vehicle check: moisture
    @Test
    public void validMoistureIsRecordedAndTheRowMovesToComplete() throws Exception {
        String order = dispatch("5002", "MH14CD5678");
        vehicletest check = openPending(loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class));
        // A value of 6 lies between the refused cases of the next test (1.5 is under the minimum,
        // 31 is over the limit), so it is recorded and the screen returns to the home.
        type(check, R.id.moistureedit, "6");
        click(check, R.id.acceptbt);
        QaHomeScreen home = awaitScreen(check, QaHomeScreen.class);
        awaitList(home, MoisturePending.class, 0);
        assertEquals(View.VISIBLE, fragmentView(home).findViewById(R.id.noorder).getVisibility());
        tab(home, R.id.nav_complete);
        // The completed row shows the recorded value as "Moisture : 6 %".
        assertEquals("Moisture : 6 %", text(row(awaitList(home, MoistureComplete.class, 1), 0), R.id.rowdetail));
        // the driver's weighment no longer waits for the moisture
        server.setWeight("PUNE", 41250);
        // Once moisture is recorded, weighbridgeweight.php answers with the weight set for PUNE.
        assertEquals("[{\"weight\":\"41250\"}]", post("weighbridgeweight.php", "location", "PUNE", "oid", order));
    }

    @Test
    public void moistureOutsideTheLimitsIsRefused() throws Exception {
        dispatch("5002", "MH14CD5678");
        vehicletest check = openPending(loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class));
        // accept returns "title|message" and closes the dialog, so each attempt starts with no
        // dialog showing; both 31 and a non-number give the invalid-data message.
        assertEquals("Try again !|Invalid Moisture Data ", accept(check, "31"));
        assertEquals("Try again !|Invalid Moisture Data ", accept(check, "wet"));
        assertEquals("Try again !|Minimum 2% Require !", accept(check, "1.5"));
        assertNull(nextStarted(check));
        // An empty completemoisture list confirms that no refused value was saved.
        assertTrue(post("rdc_support.php", "mobile", QA).contains("\"completemoisture\":[]"));
    }

    // vehicle check: challan, not reached, reject
    @Test
    public void challanNotReachedAndRejectReachTheServer() throws Exception {
        String order = dispatch("5001", "MH14CD5678");
        // uid 12 matches the driverid posted by dispatch, and status 1 marks the arrival before
        // the QA tester opens the check.
        post("reachplantornot.php", "oid", order, "uid", "12", "status", "1");   // the driver confirmed arrival
        vehicletest check = openPending(loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class));
        click(check, R.id.pdf);
        Intent pdf = nextStarted(check);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // The challan link is built as BASE_URL + "rdc01/challan" + order id + ".pdf", and the
        // next line confirms the server serves a PDF there.
        assertEquals(ApiClient.BASE_URL + "rdc01/challan" + order + ".pdf", pdf.getDataString());
        assertTrue(get("rdc01/challan" + order + ".pdf").startsWith("%PDF"));

        click(check, R.id.notreach);
        QaHomeScreen home = awaitScreen(check, QaHomeScreen.class);
        // After not-reached, the same endpoint with an empty status reads back "no" for this
        // order.
        assertEquals("{\"reachplant\":\"no\"}", post("reachplantornot.php", "oid", order, "uid", "2", "status", ""));

        // The order is still pending, so it can be opened again for the reject path.
        check = openPending(home);
        click(check, R.id.rejectbt);
        assertEquals("Warning !", awaitDialogTitle());
        // Pressing buttonNo on the warning goes ahead with the rejection: QutesterActivity is
        // started and the order leaves both lists.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        assertEquals(QutesterActivity.class.getName(), awaitStarted(check).getComponent().getClassName());
        assertEquals("{\"status\":1,\"pendingmoisture\":[],\"completemoisture\":[]}", post("rdc_support.php", "mobile", QA));
    }

    // vehicle check: tags (the mapping controls are offered to the material officer and the admin)
    @Test
    public void tagsReadAtTheSiteMapToTheVehicleAndItsSlots() throws Exception {
        // The material officer's view hides the cancel button and shows the mapping panel, because
        // this vehicle has no tag yet.
        vehicletest check = openAsOfficer(dispatch("5001", "MH14CD5678"));
        assertEquals(View.GONE, check.findViewById(R.id.cancel).getVisibility());
        // On this success the dialog title is still "No any RFID Available !"; the message carries
        // the result, and the first tag fills slot 1.
        assertEquals("No any RFID Available !|Fastag E2000017C3 mapped to MH14CD5678", readAndMap(check, "E2000017C3"));
        poll();
        awaitText(check, R.id.rfid1, "E2000017C3");
        // IVThresholdS2 selects slot 2, so the next read maps into rfid2 while rfid1 keeps the
        // first tag.
        click(check, R.id.IVThresholdS2);
        assertEquals("No any RFID Available !|Fastag E2000017D4 mapped to MH14CD5678", readAndMap(check, "E2000017D4"));
        poll();
        awaitText(check, R.id.rfid2, "E2000017D4");
        assertEquals("the mapping panel opened again", View.GONE, check.findViewById(R.id.constaiint).getVisibility());
        assertEquals("E2000017C3", text(check, R.id.rfid1));
    }

    @Test
    public void aTagOfAnotherVehicleIsRefusedAndOffersToMoveTheOrder() throws Exception {
        String order = dispatch("5001", "MH14CD5678");
        vehicletest check = openAsOfficer(order);
        // Mapping with no tag read yet is refused with the mandatory-fields dialog.
        click(check, R.id.btnmap);
        assertEquals("No any RFID Available !|Please select mandatory fields!", dialog());
        // E2000017A1 already belongs to MH12AB1234 on the server, so mapping is refused and a
        // second dialog offers to move the order to that vehicle.
        assertEquals("No any RFID Available !|Fastag E2000017A1 is mapped to MH12AB1234 ,Update  using Computer Software",
                readAndMap(check, "E2000017A1"));
        // The base URL is saved before divert and put back afterwards, so later calls go to the
        // same address as before.
        String standIn = ApiClient.BASE_URL;
        divert(500, "", "updatevehiclenumber.php");
        // Accepting the offer while updatevehiclenumber.php answers 500 shows a failure dialog
        // instead of moving the order.
        offer().findViewById(R.id.buttonNo).performClick();
        assertEquals("Try again !|Something went wrong !", dialog());
        ApiClient.BASE_URL = standIn;
        assertEquals("No any RFID Available !|Fastag E2000017A1 is mapped to MH12AB1234 ,Update  using Computer Software",
                readAndMap(check, "E2000017A1"));
        Dialog offer = offer();
        assertEquals("Alert !", text(offer.findViewById(R.id.layoutDialogContainer), R.id.textTitle));
        offer.findViewById(R.id.buttonNo).performClick();
        // With the server reachable, accepting the same offer moves the order, and the material
        // officer's list for PUNE then shows MH12AB1234.
        assertEquals("Try again !|Order " + order + " moved to vehicle MH12AB1234", dialog());
        assertTrue(post("materialofficer.php", "sitename", "PUNE").contains("\"vehiclenumber\":\"MH12AB1234\""));

        // Choosing slot 1 explicitly gets the same refusal, and map_rfid.php confirms that neither
        // slot of MH14CD5678 received a tag.
        click(check, R.id.IVThresholdS1);
        assertEquals("No any RFID Available !|Fastag E2000017A1 is mapped to MH12AB1234 , Update  using Computer Software",
                readAndMap(check, "E2000017A1"));
        assertTrue(post("map_rfid.php", "vehiclenumber", "MH14CD5678", "location", "PUNE").contains("\"rfid1\":\"\",\"rfid2\":\"\""));
    }

    @Test
    public void qaTesterMapsANewTagFromTheCheck() throws Exception {
        dispatch("5002", "MH14CD5678");
        vehicletest check = openPending(loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class));
        // The QA tester reaches the mapping panel through mapnew instead of the officer's
        // automatic panel.
        click(check, R.id.mapnew);
        assertEquals("No any RFID Available !|Fastag E2000017E5 mapped to MH14CD5678", readAndMap(check, "E2000017E5"));
        poll();
        settle();
        assertEquals("the mapping panel opened again", View.GONE, check.findViewById(R.id.constaiint).getVisibility());
        // The mapped tag is stored in rfid1 of the vehicle at PUNE.
        assertTrue(post("map_rfid.php", "vehiclenumber", "MH14CD5678", "location", "PUNE").contains("\"rfid1\":\"E2000017E5\""));
    }

    /** Failed calls on the check: each says so and keeps the tester on the screen; a left screen stops polling. */
    @Test
    public void vehicleCheckReportsFailedCallsAndStopsPollingWhenLeft() throws Exception {
        dispatch("5002", "MH14CD5678");
        vehicletest check = openPending(loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class));
        // Every endpoint the check screen calls answers 500 with an empty body, so each action
        // below runs into a failure.
        divert(500, "", "map_rfid.php", "updatemoisture.php", "reachplantornot.php", "update.php", "insertvehicle.php");
        // One poll lets the failing map_rfid.php refresh happen before the actions start.
        poll();
        settle();
        assertEquals("Try again !|something went wrong !", accept(check, "6"));
        // Even on failure the loading spinner must be closed.
        assertFalse(loading());
        click(check, R.id.notreach);
        assertEquals("No any RFID Available !|Something went wrong", dialog());
        click(check, R.id.rejectbt);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        assertEquals("Try again !|Something went wrong !", dialog());
        assertNull("moved on though nothing was rejected", nextStarted(check));
        click(check, R.id.mapnew);
        ((TextView) check.findViewById(R.id.rfidno)).setText("E2000017E5");
        click(check, R.id.btnmap);
        settle();
        // A failed map restarts the check screen so the tester can try again.
        assertEquals(vehicletest.class.getName(), nextStarted(check).getComponent().getClassName());   // reopened to try again

        check.finish();
        // calls collects the requests made from here on; five seconds of looper time spans several
        // one-second polls, yet a finished screen must make no map_rfid.php call.
        List<String> calls = divert(500, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals(0, count(calls, "map_rfid.php"));
    }

    @Test
    public void qaListsCloseTheirSpinnerWhateverTheServerAnswers() throws Exception {
        QaHomeScreen home = loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class);
        awaitList(home, MoisturePending.class, 0);
        // Two bad replies are tried in turn: a 500 with an empty body, and a 200 whose JSON has
        // status 0.
        String[] replies = {"", "{\"status\":0}"};
        int[] statuses = {500, 200};
        for (int i = 0; i < replies.length; i++) {
            divert(statuses[i], replies[i], "rdc_support.php");
            // Both tab directions reload a list, and each must end with the spinner closed.
            for (int tab : new int[]{R.id.nav_complete, R.id.nav_active}) {
                tab(home, tab);
                settle();
                assertFalse(loading());
            }
        }
    }

    // map a vendor to a PO
    @Test
    public void mapPoReportsEachFailedStepAndStays() throws Exception {
        QaHomeScreen home = loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class);
        String standIn = ApiClient.BASE_URL;
        // With unmapedlilst.php failing, MapPO still opens, closes its spinner and reports the
        // failure in a dialog.
        divert(0, "", "unmapedlilst.php");
        click(home, R.id.btnSpeak);
        follow(home, MapPO.class);
        settle();
        assertFalse(loading());
        assertEquals("Please select Mendetiory Fields !|Something went wrong", dialog());

        ApiClient.BASE_URL = standIn;
        MapPO map = openMapPo(home);
        pick(map, 1);
        type(map, R.id.vendormobile, "9700000201");
        type(map, R.id.vendorpass, "Green@2025");
        // Each row holds the reply status, the body, the endpoint it applies to and the message
        // expected in the dialog.
        Object[][] failures = {{500, "", "addnewvendor.php", "Something went wrong"},
                {200, "{\"status\":\"0\",\"message\":\"Vendor not created\"}", "addnewvendor.php", "Vendor not created"},
                {500, "", "mapvendorwithpo.php", "Something went wrong"},
                {200, "{\"status\":\"0\",\"message\":\"Vendor not mapped\"}", "mapvendorwithpo.php", "Vendor not mapped"},
                {0, "", "mapvendorwithpo.php", "Something went wrong"}};
        for (Object[] f : failures) {
            divert((Integer) f[0], (String) f[1], (String) f[2]);
            click(map, R.id.submitButton);
            assertEquals("Please select Mendetiory Fields !|" + f[3], dialog());
            assertFalse(loading());
            // After every failure the form stays open, and no screen is started.
            assertNull("left as if mapped", nextStarted(map));
        }
    }

    @Test
    public void mapPoCreatesAndMailsTheVendorLogin() throws Exception {
        MapPO map = openMapPo(loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class));
        pick(map, 1);
        // Picking the vendor fills its mail address and name from the unmapped list.
        assertEquals("greenfield@vendor.local", text(map, R.id.spinnervendor));
        assertEquals("Greenfield Minerals", text(map, R.id.vendorname));
        type(map, R.id.vendormobile, "9700000201");
        type(map, R.id.vendorpass, "Green@2025");
        click(map, R.id.submitButton);
        // Success opens ActivityImportPO, and the login details are sent to the vendor's address.
        awaitScreen(map, ActivityImportPO.class);
        waitUntil("the credentials mail", new Condition() {
            @Override
            public boolean holds() {
                try {
                    String mail = get("mail/messages");
                    return mail.contains("\"to\":\"greenfield@vendor.local\"") && mail.contains("Mobile Number  is 9700000201 AND VendorID is V2001")
                            && mail.contains("Password IS  : Green@2025");
                } catch (Exception e) {
                    // holds() cannot throw checked exceptions, so a failed mail fetch is wrapped
                    // and ends the wait.
                    throw new RuntimeException(e);
                }
            }
        });
        // the new vendor logs in (first login: OTP, then a new password)
        LoginActivity login = loginScreen(R.id.vendor);
        type(login, R.id.vendorid, "V2001");
        click(login, R.id.vendornext);
        type(login, R.id.vendorponumber, "9700000201");
        type(login, R.id.editTextPassword1, "Green@2025");
        click(login, R.id.vendorsubmit);
        // The vendor's first login asks for an OTP sent to the mobile number, and then for a new
        // password.
        enterOtp(login, awaitOtp("9700000201"));
        awaitScreen(login, PasswordChange.class);
    }

    @Test
    public void vendorFormRefusesEmptyPickShortMobileAndWeakPassword() throws Exception {
        MapPO map = openMapPo(loginStaff(R.id.qualitytester, QA, "qatest1", QaHomeScreen.class));
        click(map, R.id.submitButton);
        // Submitting before a vendor is picked is refused with a dialog, not a field error.
        assertEquals("Please select Mendetiory Fields !|Select Vendor Map Details", dialog());
        pick(map, 1);
        // Nine digits are refused as a mobile number; the password is valid here, so only the
        // mobile error is checked.
        assertEquals("Enter Valid Mobile Number !", refusal(map, R.id.vendormobile, "970000020", "Green@2025"));
        assertEquals("Password zmust Contains 8 Character !", refusal(map, R.id.vendorpass, "9700000201", "Gr@25"));
        // A password made only of letters and digits, with no symbol, gets the alphanumeric
        // message.
        assertEquals("Password Should be alpha numeric !!", refusal(map, R.id.vendorpass, "9700000201", "Greenfield2025"));
        assertNull(nextStarted(map));
        // None of the refused submits mapped the vendor, so V2001 is still listed as unmapped at
        // PUNE.
        assertTrue(post("unmapedlilst.php", "location", "PUNE").contains("\"unmapped\":[{\"vendorid\":\"V2001\""));
    }

    // ---- helpers ----

    /** A vendor's dispatch against a PO line (what the vendor did); returns the order id. */
    private String dispatch(String poid, String vehicle) throws Exception {
        // The JSON fixes the driver (12), vendor (101), challan CH77 and a net of 20000, with an
        // empty second challan.
        String reply = postJson("inserttransaction.php", "{\"poid\":\"" + poid + "\",\"vehicleno\":\"" + vehicle
                + "\",\"driverid\":\"12\",\"vendorid\":\"101\",\"challanno\":\"CH77\",\"net\":\"20000\",\"challanno2\":\"\",\"net2\":\"0\"}");
        // The digits of "createdid" are the new order id; the assertion shows the whole reply when
        // no id is found.
        Matcher m = Pattern.compile("\"createdid\":\"(\\d+)\"").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /**
     * The home must list exactly one pending row. After the click, one poll lets the check load
     * before the accept/reject controls are awaited.
     */
    private vehicletest openPending(QaHomeScreen home) {
        row(awaitList(home, MoisturePending.class, 1), 0).performClick();
        vehicletest check = awaitScreen(home, vehicletest.class);
        poll();
        awaitVisible(check, R.id.acceptreject);
        return check;
    }

    /** The material officer opens the order; a vehicle without a tag gets the mapping panel. */
    private vehicletest openAsOfficer(String order) {
        // The material officer logs in, and the one active order must be the one just dispatched.
        MaterialOfficer mo = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        row(awaitList(mo, MaterilaActive.class, 1), 0).performClick();
        vehicletest check = awaitScreen(mo, vehicletest.class);
        assertEquals(order, check.getIntent().getStringExtra("orderid"));
        poll();
        awaitVisible(check, R.id.constaiint);
        return check;
    }

    /** The site's reader reads the tag, the next poll shows it, then "Map". */
    private String readAndMap(vehicletest check, String tag) {
        // server.tap records a read at the PUNE reader, and the next one-second poll brings it
        // into rfidno.
        server.tap("PUNE", tag);
        poll();
        awaitText(check, R.id.rfidno, tag);
        click(check, R.id.btnmap);
        return dialog();
    }

    private String accept(vehicletest check, String moisture) {
        type(check, R.id.moistureedit, moisture);
        click(check, R.id.acceptbt);
        return dialog();
    }

    private MapPO openMapPo(QaHomeScreen home) {
        click(home, R.id.btnSpeak);
        final MapPO map = follow(home, MapPO.class);
        waitUntil("the unmapped vendors", new Condition() {
            @Override
            public boolean holds() {
                // A count of 2 means the unmapped list has loaded, and the single vendor sits at
                // position 1.
                return ((Spinner) map.findViewById(R.id.spinnerpo)).getCount() == 2;
            }
        });
        assertEquals("V2001( Greenfield Minerals )", ((Spinner) map.findViewById(R.id.spinnerpo)).getItemAtPosition(1));
        return map;
    }

    private void pick(MapPO map, int position) {
        Spinner spinner = map.findViewById(R.id.spinnerpo);
        // The selection is set without animation, and idling runs the listener that fills the
        // vendor fields.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String refusal(MapPO map, int field, String mobile, String password) {
        type(map, R.id.vendormobile, mobile);
        type(map, R.id.vendorpass, password);
        click(map, R.id.submitButton);
        // Returns the error set on the given field, or null when that field was accepted.
        CharSequence error = ((EditText) map.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** The offer to move the order to the tag's vehicle, shown under the refusal. */
    private Dialog offer() {
        // The refusal dialog is the latest one shown, so the offer is the one shown just before
        // it.
        return ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
    }

    /** Waits for the next app dialog, closes it and returns "title|message". */
    private String dialog() {
        String title = awaitDialogTitle();
        Dialog d = ShadowDialog.getLatestDialog();
        String message = text(d.findViewById(R.id.layoutDialogContainer), R.id.textMessage);
        // The dialog is dismissed and the looper idled so it is gone before the next step runs.
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return title + "|" + message;
    }

    private void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent awaitStarted(final Activity from) {
        // A one-slot array carries the intent out of the anonymous Condition.
        final Intent[] next = new Intent[1];
        waitUntil("a started screen", new Condition() {
            @Override
            public boolean holds() {
                next[0] = nextStarted(from);
                return next[0] != null;
            }
        });
        return next[0];
    }

    private void awaitVisible(final Activity a, final int id) {
        waitUntil("view visible", new Condition() {
            @Override
            public boolean holds() {
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private void awaitText(final Activity a, final int id, final String text) {
        waitUntil(text, new Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(a, id));
            }
        });
    }

    private void tab(AppCompatActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bottomnavigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View fragmentView(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Waits until the home's list fragment of the given class shows its list with n rows. */
    private RecyclerView awaitList(final AppCompatActivity a, final Class<? extends Fragment> cls, final int n) {
        // The fragment class is checked because tab switches replace the fragment; both list
        // fragments keep their rows in completerecycler.
        final RecyclerView[] rv = new RecyclerView[1];
        waitUntil(cls.getSimpleName() + " with " + n + " rows", new Condition() {
            @Override
            public boolean holds() {
                Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (!cls.isInstance(f) || f.getView() == null) {
                    return false;
                }
                rv[0] = f.getView().findViewById(R.id.completerecycler);
                return rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() == n;
            }
        });
        return rv[0];
    }

    private View row(RecyclerView rv, int position) {
        layout(rv);
        // Laying out first creates the view holders; a row that was not laid out has no holder and
        // fails here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View v) {
        // An exact 1080 by 1920 size gives the list room to lay out its first rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
