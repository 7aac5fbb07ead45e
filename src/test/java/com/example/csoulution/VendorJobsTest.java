/*
 * Robolectric tests for the vendor side: the site-filtered home list, PO detail, the dispatch form
 * with its vehicle, driver, challan and invoice rules, the active and completed transaction tabs,
 * and the transaction summary. Data is seeded directly on the server through dispatched and the
 * plant steps in complete, and results are read back through transactions. Picked PDFs come from
 * the Files provider, which is registered on first use. The shadowed PdfRenderer counts pages, so
 * the form's PDF checks run without the platform renderer. Tests that call divert save
 * ApiClient.BASE_URL and restore it before the final, successful submit.
 */
package com.example.csoulution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Vendor home, dispatch form, vendor transactions, transaction summary. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VendorJobsTest.ShadowPdfRenderer.class)
public class VendorJobsTest extends JobTestBase {

    /**
     * Per test instance, since JUnit builds a new instance for every test. The provider is
     * therefore set up once per test, while Files.STORED, being static, keeps its entries across
     * tests.
     */
    private boolean filesReady;

    // ---- vendor home ----

    @Test
    public void vendorHomeListsSitesAndOpensPoDetail() {
        OrderInsertAgainstPO home = loginVendor("V1001", "9700000101", "Vendor@123");
        Spinner sites = home.findViewById(R.id.spinnerpo);
        waitForAdapter(sites);
        // The site spinner begins with a placeholder, followed by the vendor's sites.
        assertEquals(Arrays.asList("Select Location", "PUNE", "NAGPUR"), labels(sites.getAdapter()));
        pickSite(home, "NAGPUR");
        RecyclerView rv = home.findViewById(R.id.completerecycler);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The label keeps its trailing space, so the comparison includes it.
        assertEquals("RIVER SAND (4500001002) ", text(row(rv, 0), R.id.itemname));
        pickSite(home, "PUNE");
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.noorder).getVisibility());
        // The row's navigator button, not the row itself, opens the PO detail.
        row(rv, 0).findViewById(R.id.nextnavigator).performClick();
        VendorActiviity po = follow(home, VendorActiviity.class);
        assertEquals("4500001001", text(po, R.id.ponum));
        assertEquals("200000", text(po, R.id.availableqty));
        assertEquals("PUNE", text(po, R.id.sitename));
        assertEquals("1", text(po, R.id.linenid));
    }

    // ---- dispatch form ----

    @Test
    public void dispatchFormCreatesTransactionWithNewDriver() throws Exception {
        PoInsertFormActivity form = openForm(0);
        // The vehicle list starts with a placeholder. The driver list also starts with one and
        // ends with an entry for adding a driver.
        assertEquals(Arrays.asList("Select Vehicle", "MH12AB1234", "MH14CD5678"), labels(field(form, R.id.autoCompleteTextView).getAdapter()));
        assertEquals(Arrays.asList("Select Driver", "DINESH PATIL(9800000011)", "RAVI KUMAR(9800000012)", "Add new Driver"),
                labels(field(form, R.id.drivername).getAdapter()));
        // A known vehicle fills in its driver. An unknown one, just below, leaves the driver
        // empty.
        chooseVehicle(form, "MH14CD5678");
        assertEquals("RAVI KUMAR(9800000012)", text(form, R.id.drivername));

        chooseVehicle(form, "MH12GH4321");
        assertEquals("", text(form, R.id.drivername));
        // Focusing the empty driver field is what brings up the add-driver dialog.
        form.findViewById(R.id.drivername).requestFocus();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(add.isShowing());
        assertEquals("Add New Driver", shadowOf(add).getTitle().toString());
        ((TextView) add.findViewById(R.id.userName)).setText("Mahesh Jadhav");
        ((TextView) add.findViewById(R.id.mobile)).setText("9800000099");
        add.findViewById(R.id.button_save_user_data).performClick();
        waitUntil("the new driver offered", new Condition() {
            @Override
            public boolean holds() {
                // The new driver is offered as the upper-cased name with the mobile in
                // parentheses.
                return labels(field(form, R.id.drivername).getAdapter()).contains("MAHESH JADHAV(9800000099)");
            }
        });
        assertFalse(add.isShowing());
        pickDriver(form, "MAHESH JADHAV(9800000099)");
        type(form, R.id.challanno, "CH-501");
        type(form, R.id.netweight, "12500");
        click(form, R.id.cirLoginButton);
        awaitScreen(form, CompleteActivity.class);

        JsonObject tx = transactions("5001").getAsJsonArray("active").get(0).getAsJsonObject();
        assertEquals("MH12GH4321", tx.get("vehiclenumber").getAsString());
        // The server keeps the name as it was typed, not the upper-cased label shown in the list.
        assertEquals("Mahesh Jadhav", tx.get("drivername").getAsString());
        assertEquals("CH-501", tx.get("chllanno").getAsString());
        assertEquals("12500", tx.get("weight").getAsString());
    }

    // ---- vendor transactions ----

    @Test
    public void vendorTransactionsListsAndEditsActiveRow() throws Exception {
        // Two dispatches on PO 5001: the first is taken through the plant steps and completes; the
        // second stays active and carries a second challan.
        complete(dispatched("MH12AB1234", "11", "CH-601", "16000", "", "0"));
        String active = dispatched("MH14CD5678", "12", "CH-602", "15000", "CH-603", "3000");
        VendorActiviity po = openPo(0);
        click(po, R.id.seetransaction);
        VendorTransactions list = follow(po, VendorTransactions.class);
        assertEquals("MH14CD5678", text(row(awaitRows(list, VendorActiveAdapter.class), 0), R.id.rowtitle));
        ((BottomNavigationView) list.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.nav_complete);
        // Switching tabs swaps the adapter type on the same RecyclerView, so awaitRows waits for
        // the adapter class, not for any adapter.
        RecyclerView done = awaitRows(list, VendorCompleteAdapter.class);
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals("MH12AB1234  GGBS (4500001001)", text(row(done, 0), R.id.rowtitle));
        ((BottomNavigationView) list.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.nav_active);
        row(awaitRows(list, VendorActiveAdapter.class), 0).performClick();

        // Tapping an active row reopens the form prefilled, with the second-challan section
        // already visible.
        PoInsertFormActivity form = loaded(follow(list, PoInsertFormActivity.class));
        assertEquals("MH14CD5678", text(form, R.id.autoCompleteTextView));
        // In edit mode the driver list starts with the order's current driver.
        assertEquals("RAVI KUMAR(9800000012)", labels(field(form, R.id.drivername).getAdapter()).get(0));
        assertEquals("CH-602", text(form, R.id.challanno));
        assertEquals("15000", text(form, R.id.netweight));
        assertEquals(View.VISIBLE, form.findViewById(R.id.optionalForm).getVisibility());
        assertEquals("CH-603", text(form, R.id.challan_no1));
        assertEquals("3000", text(form, R.id.net_1));
        // its own vehicle is not checked again; the second challan, always open here, needs the invoices
        refused(form, R.id.challanno, " Invoice  Require in Double  Challan case !");
        // Switching to the vehicle whose order has completed is accepted. The driver id stored
        // below (11) follows that vehicle.
        chooseVehicle(form, "MH12AB1234");
        type(form, R.id.netweight, "14000");
        attachInvoices(form);
        click(form, R.id.cirLoginButton);
        awaitScreen(form, CompleteActivity.class);
        settle();
        // settle runs pending work first, so a second update would have started another screen by
        // now.
        assertNull("the update was sent twice", nextStarted(form));
        JsonObject tx = transactions("5001").getAsJsonArray("active").get(0).getAsJsonObject();
        // The same order id is updated rather than a new order created, and the second weight is
        // left as it was.
        assertEquals(active, tx.get("orderid").getAsString());
        assertEquals("MH12AB1234", tx.get("vehiclenumber").getAsString());
        assertEquals("11", tx.get("driverid").getAsString());
        assertEquals("14000", tx.get("weight").getAsString());
        assertEquals("3000", tx.get("weight2").getAsString());
    }

    // ---- transaction summary ----

    @Test
    public void transactionSummaryShowsCompletedBetweenDates() throws Exception {
        // The completed order's net is the difference of its two weighings: 30000 − 16000 = 14000,
        // as the report line shows. The second dispatch stays active and is left out of the
        // report.
        complete(dispatched("MH12AB1234", "11", "CH-701", "16000", "", "0"));
        dispatched("MH14CD5678", "12", "CH-702", "9000", "", "0");
        OrderInsertAgainstPO home = loginVendor("V1001", "9700000101", "Vendor@123");
        drawer(home, R.id.transactionsummary);
        final CompleteTransactionReport report = follow(home, CompleteTransactionReport.class);
        final RecyclerView rv = report.findViewById(R.id.reportrecycler);
        waitUntil("the report", new Condition() {
            @Override
            public boolean holds() {
                return rv.getAdapter() != null;
            }
        });
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("MH12AB1234  GGBS (4500001001)", text(row(rv, 0), R.id.rowtitle));
        assertTrue(text(row(rv, 0), R.id.rowline2).endsWith("Net : 14000 KG"));
        // DatePickerDialog counts months from zero, so month 0 is January.
        pickDate(report, R.id.startdate, 2025, 0, 1);
        pickDate(report, R.id.enddate, 2025, 0, 31);
        assertEquals("2025-01-31", text(report, R.id.enddate));
        click(report, R.id.showreport);
        waitUntil("an empty period", new Condition() {
            @Override
            public boolean holds() {
                // The chosen period holds no completions: the list empties and the no-order view
                // shows.
                return rv.getAdapter().getItemCount() == 0 && report.findViewById(R.id.noorder).getVisibility() == View.VISIBLE;
            }
        });
        drawer(home, R.id.invoice);
        // Only checks that the invoice screen starts from the drawer.
        follow(home, invoiceActivity.class);
    }

    // ---- rules of the dispatch form ----

    @Test
    public void dispatchChecksRefuseAndGiveTheButtonBack() throws Exception {
        // An active dispatch of MH12AB1234 on PO 5001 makes that vehicle busy when used on the
        // second PO.
        dispatched("MH12AB1234", "11", "CH-801", "5000", "", "0");
        PoInsertFormActivity form = openForm(1);
        assertEquals(View.GONE, form.findViewById(R.id.plusButton).getVisibility());
        chooseVehicle(form, "MH12AB1234");
        type(form, R.id.challanno, "CH-802");
        type(form, R.id.netweight, "1000");
        // Each refusal re-enables the button, so the next attempt can be made on the same form.
        refused(form, R.id.autoCompleteTextView, "vehicle is still Active !PUNE");
        // A number with a space is refused as not being a vehicle number.
        chooseVehicle(form, "MH12 AB");
        refused(form, R.id.autoCompleteTextView, "Enter Vehicle Number");
        chooseVehicle(form, "MH12XY9999");
        refused(form, R.id.driverlbl, "select driver");
        chooseVehicle(form, "MH14CD5678");
        type(form, R.id.challanno, "");
        refused(form, R.id.challanno, "Enter Challan No");
        type(form, R.id.challanno, "CH-802");
        type(form, R.id.netweight, "0");
        refused(form, R.id.netweight, "Challan Qty Should Not be Zero !");
        // 150000.5 is refused while 150000 is accepted below, so a challan equal to the available
        // quantity passes and fractions are compared.
        type(form, R.id.netweight, "150000.5");
        refused(form, R.id.netweight, "more than available Qty !");
        // None of the refused submits reached the server.
        assertEquals(0, transactions("5002").getAsJsonArray("active").size());
        type(form, R.id.netweight, "150000");
        click(form, R.id.cirLoginButton);
        awaitScreen(form, CompleteActivity.class);
        JsonObject tx = transactions("5002").getAsJsonArray("active").get(0).getAsJsonObject();
        assertEquals("MH14CD5678", tx.get("vehiclenumber").getAsString());
        assertEquals("150000", tx.get("weight").getAsString());
    }

    @Test
    public void lowAvailableQuantityLocksTheVehicle() throws Exception {
        // A dispatch of 185000 on PO 5001 leaves 15000 of the 200000 shown earlier, which is
        // enough to bring up the low-quantity dialog when the form opens.
        dispatched("MH14CD5678", "12", "CH-901", "185000", "", "0");
        PoInsertFormActivity form = openForm(0);
        assertEquals("Please Try Again !", awaitDialogTitle());
        assertEquals("Available Quantity is less than 20 MT, please contact MO.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText().toString());
        // The vehicle field is disabled, so every submit stops at the vehicle check and no second
        // order is made.
        assertFalse(form.findViewById(R.id.autoCompleteTextView).isEnabled());
        type(form, R.id.challanno, "CH-902");
        type(form, R.id.netweight, "1000");
        refused(form, R.id.autoCompleteTextView, "Enter Vehicle Number");
        assertEquals(1, transactions("5001").getAsJsonArray("active").size());
    }

    @Test
    public void secondChallanNeedsBothChallansAndCheckedInvoices() throws Exception {
        PoInsertFormActivity form = openForm(0);
        // With no challan weight yet, the plus button only shows a toast and the section stays
        // hidden.
        click(form, R.id.plusButton);
        assertEquals("Chalan Weight is Zero", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.optionalForm).getVisibility());
        chooseVehicle(form, "MH12AB1234");
        type(form, R.id.challanno, "CH-1");
        type(form, R.id.netweight, "5000");
        click(form, R.id.plusButton);
        assertEquals(View.VISIBLE, form.findViewById(R.id.optionalForm).getVisibility());
        // Second-challan checks run in order: its number is required, it must differ from the
        // first, and its weight must not exceed the available quantity. Only then are invoices
        // required.
        refused(form, R.id.challan_no1, "Please Enter Additional Chalan No !");
        type(form, R.id.challan_no1, "CH-1");
        type(form, R.id.net_1, "2000.5");
        refused(form, R.id.challan_no1, "Challan No could not be same  !");
        type(form, R.id.challan_no1, "CH-2");
        type(form, R.id.net_1, "200001");
        refused(form, R.id.net_1, "more than available Qty  !");
        type(form, R.id.net_1, "2000.5");
        refused(form, R.id.challanno, " Invoice  Require in Double  Challan case !");
        // Pressing plus again leaves the section open rather than hiding it.
        click(form, R.id.plusButton);
        assertEquals(View.VISIBLE, form.findViewById(R.id.optionalForm).getVisibility());
        // Choosing the invoice option shows the file button and relabels the first field as an
        // invoice number.
        click(form, R.id.radioYes);
        assertEquals(View.VISIBLE, form.findViewById(R.id.buttonChooseFile).getVisibility());
        assertEquals("Enter Invoice Number", text(form, R.id.onechallan));
        refused(form, R.id.challan_no1, "Upload Invoice File  !");
        click(form, R.id.radioYes1);
        // Three files are refused: a PDF body with a non-PDF type, a PDF with zero pages, and one
        // over 4 MiB. None of them fills the file name.
        pickPdf(form, R.id.buttonChooseFile1, file("notes.pdf", "text/plain", pdf(1)));
        assertEquals("\u274c Invalid PDF file.", ShadowToast.getTextOfLatestToast());
        pickPdf(form, R.id.buttonChooseFile1, file("blank.pdf", "application/pdf", pdf(0)));
        assertEquals("\u274c Invalid PDF file.", ShadowToast.getTextOfLatestToast());
        // Two valid pages padded with zero bytes to 4 MiB + 1, so only the size check can refuse
        // it.
        byte[] big = Arrays.copyOf(pdf(2), 4 * 1024 * 1024 + 1);
        pickPdf(form, R.id.buttonChooseFile1, file("big.pdf", "application/pdf", big));
        assertEquals("\u274c File is empty (0 KB) or exceeds 4MB.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.filename1));
        // The first slot gets a 3-page file and the second a 2-page one, so the stored file can be
        // told apart below.
        pickPdf(form, R.id.buttonChooseFile, file("first.pdf", "application/pdf", pdf(3)));
        pickPdf(form, R.id.buttonChooseFile1, file("invoice.pdf", "application/pdf", pdf(2)));
        assertEquals("invoice.pdf", text(form, R.id.filename1));
        click(form, R.id.cirLoginButton);
        awaitScreen(form, CompleteActivity.class);
        JsonObject tx = transactions("5001").getAsJsonArray("active").get(0).getAsJsonObject();
        assertEquals("CH-2", tx.get("challanone").getAsString());
        assertEquals("2000.5", tx.get("weight2").getAsString());
        // each challan keeps its own invoice: the first one's is the stored file
        assertEquals(new String(pdf(3), StandardCharsets.ISO_8859_1), get("rdc01/" + tx.get("filename").getAsString()));
    }

    @Test
    public void aSingleChallanOrderIsEditedWithoutASecondChallanAndAFailedSaveGivesTheButtonBack() throws Exception {
        dispatched("MH14CD5678", "12", "CH-611", "15000", "", "0");
        VendorActiviity po = openPo(0);
        click(po, R.id.seetransaction);
        VendorTransactions list = follow(po, VendorTransactions.class);
        row(awaitRows(list, VendorActiveAdapter.class), 0).performClick();
        PoInsertFormActivity form = loaded(follow(list, PoInsertFormActivity.class));
        assertEquals(View.GONE, form.findViewById(R.id.optionalForm).getVisibility());
        type(form, R.id.netweight, "14000");
        // update_transaction.php fails with 500 once. After BASE_URL is restored, the same form
        // submits the edited weight.
        String standIn = ApiClient.BASE_URL;
        divert(500, "", "update_transaction.php");
        failedSave(form);
        ApiClient.BASE_URL = standIn;
        click(form, R.id.cirLoginButton);
        awaitScreen(form, CompleteActivity.class);
        assertEquals("14000", transactions("5001").getAsJsonArray("active").get(0).getAsJsonObject().get("weight").getAsString());
    }

    @Test
    public void aNewDispatchThatTheServerFailsGivesTheButtonBack() throws Exception {
        PoInsertFormActivity form = openForm(1);
        chooseVehicle(form, "MH14CD5678");
        type(form, R.id.challanno, "CH-811");
        type(form, R.id.netweight, "1000");
        String standIn = ApiClient.BASE_URL;
        // First the vehicle check fails (status 0), then the insert fails (500). Each must give
        // the button back without making an order.
        divert(0, "", "checkvehicle.php");
        failedSave(form);
        divert(500, "", "inserttransaction.php");
        failedSave(form);
        assertEquals(0, transactions("5002").getAsJsonArray("active").size());
        ApiClient.BASE_URL = standIn;
        click(form, R.id.cirLoginButton);
        awaitScreen(form, CompleteActivity.class);
    }

    @Test
    public void vendorScreensReportFailedLoadsOnce() throws Exception {
        VendorActiviity po = openPo(0);
        String standIn = ApiClient.BASE_URL;
        divert(500, "", "version_check.php");
        // Relaunching the detail with its own intent makes it load again while version_check.php
        // fails.
        po = launch(VendorActiviity.class, po.getIntent());
        settle();
        // A permission result with empty arrays is treated as denied and shows the settings toast.
        po.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertEquals("Please Give Permission from Setting", ShadowToast.getTextOfLatestToast());
        // A status of 0 and a status of 500 from vendor_info.php must each end loading, show the
        // toast, and start no screen such as a reload of itself.
        for (int status : new int[]{0, 500}) {
            divert(status, "", "vendor_info.php");
            OrderInsertAgainstPO home = launch(OrderInsertAgainstPO.class, new Intent());
            settle();
            assertFalse(loading());
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            assertNull("reloaded itself", nextStarted(home));
        }
        ApiClient.BASE_URL = standIn;
    }

    // ---- helpers ----

    private VendorActiviity openPo(int row) {
        // Logs in as the vendor, waits for the sites, picks PUNE and opens the PO at the given
        // row. Row 0 is PO 5001 and row 1 is PO 5002 in the tests that use them.
        OrderInsertAgainstPO home = loginVendor("V1001", "9700000101", "Vendor@123");
        waitForAdapter((Spinner) home.findViewById(R.id.spinnerpo));
        pickSite(home, "PUNE");
        row((RecyclerView) home.findViewById(R.id.completerecycler), row).findViewById(R.id.nextnavigator).performClick();
        return follow(home, VendorActiviity.class);
    }

    private PoInsertFormActivity openForm(int row) {
        VendorActiviity po = openPo(row);
        click(po, R.id.floataction);
        return loaded(follow(po, PoInsertFormActivity.class));
    }

    private PoInsertFormActivity loaded(final PoInsertFormActivity form) {
        waitUntil("vehicles and drivers", new Condition() {
            @Override
            public boolean holds() {
                // Both the vehicle and the driver adapters must be set before typing, or the
                // form's matching against them would find nothing.
                return field(form, R.id.autoCompleteTextView).getAdapter() != null && field(form, R.id.drivername).getAdapter() != null;
            }
        });
        return form;
    }

    private void waitForAdapter(final Spinner spinner) {
        waitUntil("the site list", new Condition() {
            @Override
            public boolean holds() {
                return spinner.getAdapter() != null;
            }
        });
    }

    private void pickSite(Activity home, String site) {
        Spinner sites = home.findViewById(R.id.spinnerpo);
        // Selects by label index without animation, then idles so the selection listener loads
        // that site's orders.
        sites.setSelection(labels(sites.getAdapter()).indexOf(site), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseVehicle(PoInsertFormActivity form, String vehicle) {
        // Moving focus to the challan field afterwards makes the form handle the vehicle field
        // losing focus.
        type(form, R.id.autoCompleteTextView, vehicle);
        form.findViewById(R.id.challanno).requestFocus();
    }

    /** Picks a listed driver; the form asks to add a driver again whenever the field lost focus unmatched. */
    private void pickDriver(PoInsertFormActivity form, String label) {
        // Dismisses a pending add-driver dialog first, then sets the label and moves focus in and
        // out so the form matches it against its list.
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        if (asked != null && asked.isShowing() && asked.findViewById(R.id.button_cancel_user_data) != null) {
            asked.findViewById(R.id.button_cancel_user_data).performClick();
        }
        field(form, R.id.drivername).setText(label);
        form.findViewById(R.id.drivername).requestFocus();
        form.findViewById(R.id.challanno).requestFocus();
    }

    /** Submits while the server fails: the form says so and takes the button back. */
    private void failedSave(final PoInsertFormActivity form) {
        // The failure dialog must appear, and after it is dismissed the button is enabled, loading
        // has stopped and no next screen was started.
        click(form, R.id.cirLoginButton);
        assertEquals("Please Try Again !", awaitDialogTitle());
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertTrue(form.findViewById(R.id.cirLoginButton).isEnabled());
        assertFalse(loading());
        assertNull(nextStarted(form));
    }

    /** Submits and waits until the form takes the button back, showing the given error on the given field. */
    private void refused(final PoInsertFormActivity form, final int fieldId, final String message) {
        click(form, R.id.cirLoginButton);
        waitUntil(message, new Condition() {
            @Override
            public boolean holds() {
                TextView f = form.findViewById(fieldId);
                // Matches by prefix, since a message may carry extra text after it. The enabled
                // button shows the submit has finished.
                return form.findViewById(R.id.cirLoginButton).isEnabled() && f.getError() != null && f.getError().toString().startsWith(message);
            }
        });
        ((TextView) form.findViewById(fieldId)).setError(null);
    }

    private static List<String> labels(Adapter adapter) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf keeps a null item from throwing.
            l.add(String.valueOf(adapter.getItem(i)));
        }
        return l;
    }

    private static AutoCompleteTextView field(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int position) {
        // Measures and lays out the list at full screen so findViewHolderForAdapterPosition finds
        // a holder. A row beyond what fits in 1920 pixels would have none and would throw here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A dispatch the vendor made earlier, straight to the stand-in; returns its order id. */
    private String dispatched(String vehicle, String driverid, String challan, String net, String challan2, String net2) throws Exception {
        // Key and value pairs in turn. Vendor 101 and PO 5001 are fixed, and the returned
        // createdid is the new order id.
        String[] kv = {"driverid", driverid, "vendorid", "101", "poid", "5001", "vehicleno", vehicle, "challanno", challan,
                "net", net, "challanno2", challan2, "net2", net2};
        JsonObject b = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            b.addProperty(kv[i], kv[i + 1]);
        }
        return JsonParser.parseString(postJson("inserttransaction.php", b.toString())).getAsJsonObject().get("createdid").getAsString();
    }

    /** The plant's part: moisture, tag read at the weighbridge, gross and tare. */
    private void complete(String orderid) throws Exception {
        // The plant steps in order. The weighing with last 0 comes first (30000) and the one with
        // last 1 second (16000), giving the 14000 net seen in the summary.
        post("updatemoisture.php", "oid", orderid, "moisture", "2");
        post("device/tap", "site", "PUN01", "tag", "E2000017A1");
        post("getreceiptid.php", "oid", orderid, "loction", "PUN01");
        post("getweight.php", "oid", orderid, "weight", "30000", "last", "0");
        post("getweight.php", "oid", orderid, "weight", "16000", "last", "1");
    }

    private RecyclerView awaitRows(final Activity screen, final Class<?> adapter) {
        waitUntil(adapter.getSimpleName(), new Condition() {
            @Override
            public boolean holds() {
                // The screen may have no list yet, so a null RecyclerView keeps the wait going.
                RecyclerView rv = screen.findViewById(R.id.completerecycler);
                return rv != null && adapter.isInstance(rv.getAdapter());
            }
        });
        return screen.findViewById(R.id.completerecycler);
    }

    private void drawer(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickDate(Activity screen, int field, int year, int month, int day) {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate then the positive button delivers the date through the dialog's listener;
        // months count from zero.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Both challans as invoices: one picked PDF fills both slots. */
    private void attachInvoices(PoInsertFormActivity form) {
        // Both yes options are chosen, then two different file names with the same one-page
        // content are picked, one per slot.
        click(form, R.id.radioYes);
        click(form, R.id.radioYes1);
        pickPdf(form, R.id.buttonChooseFile, file("invoice.pdf", "application/pdf", pdf(1)));
        pickPdf(form, R.id.buttonChooseFile1, file("invoice2.pdf", "application/pdf", pdf(1)));
    }

    private void pickPdf(PoInsertFormActivity form, int button, Uri uri) {
        click(form, button);
        // The picker must be asked for through a chooser. nextStarted then consumes that start, so
        // later checks for a started screen don't see it.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        nextStarted(form);
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri file(String name, String type, byte[] bytes) {
        // The provider is registered under authority test.files on first use. Files are keyed by
        // name, which is the URI's last segment.
        if (!filesReady) {
            Robolectric.setupContentProvider(Files.class, "test.files");
            filesReady = true;
        }
        Files.STORED.put(name, new Object[]{type, bytes});
        return Uri.parse("content://test.files/" + name);
    }

    private static byte[] pdf(int pages) {
        // A minimal PDF text: header, a Pages object with its count, one Page object per page, and
        // the end marker. ISO-8859-1 maps every character to one byte and back, so the stored file
        // compares equal as a string. pdf(0) has no Page object, so it counts as zero pages.
        StringBuilder b = new StringBuilder("%PDF-1.4\n1 0 obj <</Type/Pages/Count ").append(pages).append(">> endobj\n");
        for (int i = 0; i < pages; i++) {
            b.append(i + 2).append(" 0 obj <</Type/Page/Parent 1 0 R>> endobj\n");
        }
        return b.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private JsonObject transactions(String poid) throws Exception {
        // Lists vendor 101's transactions for one PO. The result holds an "active" array.
        return JsonParser.parseString(post("vendortransaction.php", "id", "101", "poid", poid)).getAsJsonObject();
    }

    /** The phone's document picker: files with a type, a size and a display name. */
    public static class Files extends ContentProvider {
        /**
         * Name to {MIME type, bytes}. An unknown name makes each method below throw
         * NullPointerException.
         */
        static final Map<String, Object[]> STORED = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return (String) STORED.get(uri.getLastPathSegment())[0];
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the projection, returns one row with the display name and the size in
            // bytes.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{uri.getLastPathSegment(), ((byte[]) STORED.get(uri.getLastPathSegment())[1]).length});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The bytes are written to a temporary file because ParcelFileDescriptor.open
                // needs a real file. It is opened read-only.
                File f = File.createTempFile("invoice", ".bin");
                f.deleteOnExit();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    out.write((byte[]) STORED.get(uri.getLastPathSegment())[1]);
                }
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Stands in for the platform PDF renderer, which Robolectric lacks: counts the pages of a PDF file. */
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        /**
         * Filled once, in the constructor. getPageCount only reads it.
         */
        private int pages;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            FileInputStream in = new FileInputStream(input.getFileDescriptor());
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads the whole descriptor into memory; read returns -1 at the end.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            String pdf = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            // Input not starting with %PDF makes the constructor throw IOException, so the caller
            // sees a failed open.
            if (!pdf.startsWith("%PDF")) {
                throw new IOException("not a PDF");
            }
            // The negative lookahead skips "/Type/Pages", so only page objects count: pdf(2) gives
            // 2 and pdf(0) gives 0.
            Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(pdf);
            while (m.find()) {
                pages++;
            }
        }

        @Implementation
        protected int getPageCount() {
            return pages;
        }

        @Implementation
        protected void close() {
        }
    }
}
