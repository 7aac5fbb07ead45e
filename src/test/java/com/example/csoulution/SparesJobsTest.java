/*
 * Robolectric tests that drive the spares and expense purchase-order screens the way a user would:
 * log in, open the PO list from the drawer, open a row's detail, or fill the new-PO form and
 * submit it, then read the result back from the list or from the server through get. Screens are
 * reached by draining the recorded start intents and launching the matching one. Recycler rows are
 * read by binding fresh view holders straight from the adapter. Suggestions are picked through the
 * dropdown popup. Tests that call divert save ApiClient.BASE_URL first and put it back afterwards,
 * because later steps need the normal server.
 */
package com.example.csoulution;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The spares PO list and detail, a new spares/expense PO, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SparesJobsTest extends JobTestBase {

    /**
     * The material officer sees the list newest first. Approving from the detail closes that
     * screen, and the list is reopened so the new status comes from a fresh load.
     */
    @Test
    public void moListsSparesPosOpensOneAndApprovesIt() {
        MaterialOfficer home = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        ExpenseMain list = openList(home, R.id.spares);
        assertEquals(Arrays.asList("9002", "9001"), column(list, R.id.tv_po_id_value));
        assertEquals("Pending", row(list, 1, R.id.tv_status));
        assertEquals("2025-07-01", row(list, 1, R.id.tv_creation_date_value));

        ExpenseInfo info = openRow(list, 1);
        assertEquals("PO : 9001", text(info, R.id.expensepoid));
        assertEquals("BRG6205  BRG6205", expenseLine(info, 0, R.id.rowtitle));
        assertEquals("4 NOS x 350.00", expenseLine(info, 0, R.id.rowline2));
        click(info, R.id.approvepo);
        // Waiting for the detail to finish makes sure the approval call has completed before the
        // list is loaded again.
        waitUntil("the status update", finished(info));

        list = openList(home, R.id.spares);
        assertEquals("Approved", row(list, 1, R.id.tv_status));
    }

    @Test
    public void vendorCreatesSparesPoThatShowsInHisList() {
        // Before submitting, this vendor's list holds one PO. After submitting, the new one (9101)
        // sits above it.
        OrderInsertAgainstPO home = loginVendor("V1001", "9700000101", "Vendor@123");
        ExpenseMain list = openList(home, R.id.createsparespo);
        assertEquals(Arrays.asList("9001"), column(list, R.id.tv_po_id_value));
        SapresandExpense form = openForm(list);

        chooseVendor(form, "Su", "Sunrise Aggregates (V1001)");
        choose(form, R.id.autocomplete_bill_to, "PU", "PUNE");
        // Picking the bill-to site also fills ship-to with the same site.
        assertEquals("PUNE", text(form, R.id.autocomplete_ship_to));
        addLine(form, "HY", "3", "12.5");
        assertEquals("HYDOIL68", row(form, 0, R.id.tv_item_code));
        assertEquals("Litre", row(form, 0, R.id.tv_uom));
        // The line total is quantity times price at two decimals: 3 × 12.5 = 37.50.
        assertEquals("37.50", row(form, 0, R.id.tv_total));
        type(form, R.id.invoicenumber, "INV-77");
        click(form, R.id.btn_final_submit);
        waitUntil("the PO to be sent", finished(form));
        assertEquals("Submitted successfully!", ShadowToast.getTextOfLatestToast());

        list = openList(home, R.id.createsparespo);
        assertEquals(Arrays.asList("9101", "9001"), column(list, R.id.tv_po_id_value));
        assertEquals("Sunrise Aggregates", row(list, 0, R.id.tv_vendorname_value));
        assertEquals("PUNE", row(list, 0, R.id.tv_bill_to_value));
        assertEquals("Pending", row(list, 0, R.id.tv_status));
        ExpenseInfo info = openRow(list, 0);
        // The detail repeats the price with two decimals ("12.50") even though "12.5" was typed.
        assertEquals("3 Litre x 12.50", expenseLine(info, 0, R.id.rowline2));
        assertEquals("Total : 37.50", expenseLine(info, 0, R.id.rowline3));
    }

    /**
     * Twenty-five extra POs plus the two seeded ones give 27 rows, so paging must reach a third,
     * partial page and must survive one failed page request along the way.
     */
    @Test
    public void listLoadsTenAPageAsTheUserScrolls() throws Exception {
        for (int i = 1; i <= 25; i++) {
            postJson("insertspares.php", "{\"billTo\":\"PUNE\",\"shipTo\":\"PUNE\",\"vendorId\":22226,"
                    + "\"materials\":[{\"itemCode\":\"BRG6205\",\"quantity\":" + i + ",\"price\":1,\"total\":" + i + "}]}");
        }
        MaterialOfficer home = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        final ExpenseMain list = openList(home, R.id.spares);
        final RecyclerView rv = list.findViewById(R.id.rv_po_list);
        // The first load brings whole pages only, so the row count is a multiple of ten.
        assertEquals(0, rv.getAdapter().getItemCount() % 10);
        String standIn = ApiClient.BASE_URL;
        divert(500, "", "getcreatedpoformo.php");   // the next page fails once: it is asked for again
        // The condition scrolls to the last row only while no page is loading, which asks for the
        // next page. It holds once the error toast for the diverted request appears.
        waitUntil("a failed page", new Condition() {
            @Override
            public boolean holds() {
                if (list.findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE) {
                    rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
                    layout(list);
                }
                return "Error fetching data".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ApiClient.BASE_URL = standIn;
        // Five scroll rounds are more than the three pages that 27 rows need, so the last rounds
        // must add nothing. An extra or repeated page would change the size checked below.
        for (int i = 0; i < 5; i++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            layout(list);
            waitUntil("the next page", new Condition() {
                @Override
                public boolean holds() {
                    return list.findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE;
                }
            });
        }
        List<String> ids = column(list, R.id.tv_po_id_value);
        assertEquals(27, ids.size());
        // New orders are numbered upward from 9101, so the 25 new ones run from 9125 at index 0
        // down to 9101 at index 24, followed by the two seeded orders.
        assertEquals("9125", ids.get(0));
        assertEquals("9101", ids.get(24));
        assertEquals("9001", ids.get(26));
    }

    @Test
    public void materialLinesCanBeEditedAndDeleted() throws Exception {
        QutesterActivity home = loginStaff(R.id.adminicon, "9000000001", "admin123", QutesterActivity.class);
        SapresandExpense form = openForm(openList(home, R.id.spares));
        addLine(form, "BR", "2", "100");
        addLine(form, "WL", "5", "10");
        assertEquals(Arrays.asList("BRG6205", "WLDROD"), column(form, R.id.tv_item_code));

        // Editing a row loads its code, quantity and price (shown with two decimals) into the
        // entry fields and relabels the add button as an update.
        rowButton(form, 0, R.id.btn_edit);
        assertEquals("BRG6205", text(form, R.id.edit_material_code));
        assertEquals("2", text(form, R.id.edit_quantity));
        assertEquals("100.00", text(form, R.id.edit_price));
        assertEquals("Update Material", text(form, R.id.btn_add_material));
        type(form, R.id.edit_quantity, "4");
        // Typing a new quantity recomputes the total at once: 4 × 100.00 = 400.00.
        assertEquals("400.00", text(form, R.id.edit_total));
        click(form, R.id.btn_add_material);
        assertEquals("Add Material", text(form, R.id.btn_add_material));
        // The update replaces row 0 in place, keeps the order, puts the button label back and
        // clears the entry fields.
        assertEquals(Arrays.asList("BRG6205", "WLDROD"), column(form, R.id.tv_item_code));
        assertEquals(Arrays.asList("4", "5"), column(form, R.id.tv_quantity));
        assertEquals("", text(form, R.id.edit_material_code));

        // a row above the one being edited is deleted: the update still replaces the edited row
        addLine(form, "HY", "1", "50");
        rowButton(form, 2, R.id.btn_edit);
        rowButton(form, 0, R.id.btn_delete);
        assertEquals(Arrays.asList("WLDROD", "HYDOIL68"), column(form, R.id.tv_item_code));
        type(form, R.id.edit_quantity, "3");
        click(form, R.id.btn_add_material);
        assertEquals(Arrays.asList("WLDROD", "HYDOIL68"), column(form, R.id.tv_item_code));
        assertEquals(Arrays.asList("5", "3"), column(form, R.id.tv_quantity));
        // The edited row's total is recomputed: 3 × 50 = 150.00.
        assertEquals("150.00", row(form, 1, R.id.tv_total));
        addLine(form, "BR", "1", "100");

        List<String> calls = divert(0, "", "none");   // every call passes through, recorded
        chooseVendor(form, "Pr", "Precision Bearings (S3001)");
        choose(form, R.id.autocomplete_bill_to, "PU", "PUNE");
        click(form, R.id.btn_final_submit);
        waitUntil("the PO to be sent", finished(form));
        List<Integer> numbers = new ArrayList<>();
        for (String call : calls) {
            // Each recorded call starts with the path and a space. substring(17) drops
            // "insertspares.php " (16 characters plus the space), which leaves the JSON body.
            if (call.startsWith("insertspares.php ")) {
                for (com.google.gson.JsonElement m : com.google.gson.JsonParser.parseString(call.substring(17))
                        .getAsJsonObject().getAsJsonArray("materials")) {
                    numbers.add(m.getAsJsonObject().get("lineNumber").getAsInt());
                }
            }
        }
        // Line numbers are given at submit time by position, 1 to 3, not carried over from the
        // rows that were deleted or edited.
        assertEquals("line numbers sent", Arrays.asList(1, 2, 3), numbers);
        // The newest PO for PUNE comes first on page 1, so element 0 is the one just sent. Its
        // lines keep the on-screen order and the edited values.
        com.google.gson.JsonObject po = com.google.gson.JsonParser.parseString(get("getcreatedpoformo.php?page=1&sitename=PUNE"))
                .getAsJsonObject().getAsJsonArray("po_details").get(0).getAsJsonObject();
        assertEquals("Precision Bearings", po.get("CONTACT_PERSON").getAsString());
        com.google.gson.JsonArray lines = po.getAsJsonArray("expense_and_spares");
        assertEquals(3, lines.size());
        assertEquals("HYDOIL68", lines.get(1).getAsJsonObject().get("itemcode").getAsString());
        assertEquals("3", lines.get(1).getAsJsonObject().get("quantity").getAsString());
        assertEquals("150.00", lines.get(1).getAsJsonObject().get("total").getAsString());
    }

    @Test
    public void creationDateIsReadToTheSecondAndTravelsWithTheOrder() {
        // The creation date arrives as an object with a microsecond string. The check shows the
        // fraction is dropped rather than rounded up, both when parsing and after a Parcel round
        // trip.
        PurchaseOrder po = new com.google.gson.Gson().fromJson("{\"ID\":9001,\"CREATION_DATE\":{\"date\":\"2025-07-01 09:30:00.999999\"}}",
                PurchaseOrder.class);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        po.writeToParcel(parcel, 0);
        // Rewinding is required. Without it createFromParcel would start reading where writing
        // stopped.
        parcel.setDataPosition(0);
        java.util.Date date = PurchaseOrder.CREATOR.createFromParcel(parcel).getCreationDate();
        assertEquals("2025-07-01 09:30:00", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(date));
    }

    @Test
    public void submitIsRefusedUntilBillToShipToVendorAndALineAreGiven() throws Exception {
        MaterialOfficer home = loginStaff(R.id.mo, "9000000003", "mo1234", MaterialOfficer.class);
        ExpenseMain list = openList(home, R.id.spares);
        // a session with no site: the ship-to comes from location_list.php
        home.getSharedPreferences("rdcsitename", Context.MODE_PRIVATE).edit().clear().commit();
        SapresandExpense form = openForm(list);

        // Checks run in a fixed order: bill-to, then ship-to, then vendor, then lines. Each submit
        // shows only the first failure.
        click(form, R.id.btn_final_submit);
        assertEquals("Required", error(form, R.id.autocomplete_bill_to));
        type(form, R.id.autocomplete_bill_to, "PUNE");
        // The "Select Location" placeholder is listed as a choice but is refused as a ship-to.
        choose(form, R.id.autocomplete_ship_to, null, "Select Location");
        click(form, R.id.btn_final_submit);
        assertEquals("Select valid location", error(form, R.id.autocomplete_ship_to));
        choose(form, R.id.autocomplete_ship_to, null, "NAGPUR");
        // Once a real location is picked, ship-to can no longer be focused for typing.
        assertFalse(form.findViewById(R.id.autocomplete_ship_to).isFocusable());
        click(form, R.id.btn_final_submit);
        assertEquals("Required", error(form, R.id.vendorid));
        chooseVendor(form, "Me", "Metro Lubricants (S3002)");
        ((EditText) form.findViewById(R.id.vendorid)).setError(null);
        type(form, R.id.vendorid, "Precision");   // typed over, not picked: no vendor is chosen
        // Typing over the vendor's text drops the earlier pick, so the vendor check fails again.
        click(form, R.id.btn_final_submit);
        assertEquals("Required", error(form, R.id.vendorid));
        chooseVendor(form, "Me", "Metro Lubricants (S3002)");
        click(form, R.id.btn_final_submit);
        assertEquals("Add at least one item", ShadowToast.getTextOfLatestToast());

        // One byte over 4 MiB (4 × 1024 × 1024 + 1 = 4194305 bytes) is refused, and the button
        // keeps its upload label.
        pickInvoice(form, 4 * 1024 * 1024 + 1);
        assertEquals("File too large (>4MB)", ShadowToast.getTextOfLatestToast());
        assertEquals("Upload Invoice", text(form, R.id.btn_upload_invoice));
        pickInvoice(form, 2048);
        assertEquals("Invoice Uploaded", text(form, R.id.btn_upload_invoice));

        assertFalse(form.isFinishing());
        // Nothing was stored for NAGPUR by the refused submits. The PO only appears after a line
        // is added and the submit succeeds.
        assertFalse(get("getcreatedpoformo.php?page=1&sitename=NAGPUR").contains("ID"));
        addLine(form, "BE", "1", "900");
        click(form, R.id.btn_final_submit);
        waitUntil("the PO to be sent", finished(form));
        assertTrue(get("getcreatedpoformo.php?page=1&sitename=NAGPUR").contains("\"CONTACT_PERSON\":\"Metro Lubricants\""));
    }

    // ---- helpers ----

    private ExpenseMain openList(Activity home, int drawerItem) {
        // Opens the list through the drawer item and idles the looper so the start intent is
        // recorded. It then waits for the progress bar to leave VISIBLE and lays out the screen so
        // the RecyclerView has a size.
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(drawerItem, 0);
        shadowOf(getMainLooper()).idle();
        final ExpenseMain list = opened(ExpenseMain.class);
        waitUntil("the PO list", new Condition() {
            @Override
            public boolean holds() {
                return list.findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE;
            }
        });
        layout(list);
        return list;
    }

    private SapresandExpense openForm(ExpenseMain list) {
        // The wait ends when either the item suggestions or the ship-to locations have an adapter,
        // whichever load finishes first. Callers that need the other one wait for it themselves.
        click(list, R.id.floataction);
        final SapresandExpense form = opened(SapresandExpense.class);
        waitUntil("items or locations", new Condition() {
            @Override
            public boolean holds() {
                return ((AutoCompleteTextView) form.findViewById(R.id.autocomplete_item_name)).getAdapter() != null
                        || ((AutoCompleteTextView) form.findViewById(R.id.autocomplete_ship_to)).getAdapter() != null;
            }
        });
        return form;
    }

    private ExpenseInfo openRow(ExpenseMain list, int position) {
        // Clicks a freshly bound holder's item view, so the row need not be on screen. The detail
        // is laid out so its own list can be read.
        holder(list, R.id.rv_po_list, position).itemView.performClick();
        ExpenseInfo info = opened(ExpenseInfo.class);
        layout(info);
        return info;
    }

    /** Drains the started screens up to the given one and opens it. */
    private <T extends Activity> T opened(Class<T> cls) {
        Intent next;
        // Earlier starts, such as screens opened by login, are skipped until one names the wanted
        // class. If none does, fail throws, and the return below only satisfies Java's rule that a
        // value be returned.
        while ((next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(cls.getName())) {
                return launch(cls, next);
            }
        }
        fail(cls.getSimpleName() + " was not started");
        return null;
    }

    /** Types into an autocomplete field (if given) and picks the suggestion with the given text. */
    private void choose(Activity screen, int id, String typed, final String label) {
        final AutoCompleteTextView field = screen.findViewById(id);
        if (typed != null) {
            type(screen, id, typed);
        }
        // A one-element array, because the anonymous Condition can only write to an effectively
        // final variable.
        final int[] at = {-1};
        waitUntil("the suggestion " + label, new Condition() {
            @Override
            public boolean holds() {
                for (int i = 0; field.getAdapter() != null && i < field.getAdapter().getCount(); i++) {
                    // Each suggestion is rendered with a throwaway parent and compared by its
                    // shown text, so the label must match what the dropdown displays, not the
                    // item's toString.
                    if (((TextView) field.getAdapter().getView(i, null, new android.widget.FrameLayout(field.getContext()))).getText().toString().equals(label)) {
                        at[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        pickSuggestion(field, at[0]);
    }

    /** Opens the field's dropdown and taps the suggestion at that position. */
    private void pickSuggestion(AutoCompleteTextView field, int position) {
        field.showDropDown();
        // The popup is reached by reflection on AutoCompleteTextView's mPopup. Its list is
        // measured and laid out so it has a child at the position; otherwise performItemClick
        // returns false and the assertion fails.
        android.widget.ListPopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(field, "mPopup");
        android.view.View list = popup.getListView().getRootView();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        assertTrue(popup.performItemClick(position));
        shadowOf(getMainLooper()).idle();
    }

    private void chooseVendor(SapresandExpense form, String typed, String label) {
        // After the pick the field must show the full label, and the bill-to field must get an
        // adapter, which is when the vendor's sites have loaded.
        choose(form, R.id.vendorid, typed, label);
        assertEquals(label, text(form, R.id.vendorid));
        final AutoCompleteTextView billTo = form.findViewById(R.id.autocomplete_bill_to);
        waitUntil("the vendor's sites", new Condition() {
            @Override
            public boolean holds() {
                return billTo.getAdapter() != null;
            }
        });
    }

    /**
     * The typed prefix must narrow the suggestions to exactly one item. Picking it fills the
     * material code (equal to the field text) and a non-empty description. The unit then selected
     * in the spinner must appear on the new last row.
     */
    private void addLine(SapresandExpense form, final String typed, String quantity, String price) {
        Spinner uom = form.findViewById(R.id.spinner_uom);
        final AutoCompleteTextView item = form.findViewById(R.id.autocomplete_item_name);
        type(form, R.id.autocomplete_item_name, typed);
        waitUntil("item suggestions for " + typed, new Condition() {
            @Override
            public boolean holds() {
                return item.getAdapter() != null && item.getAdapter().getCount() == 1
                        && item.getAdapter().getItem(0).toString().startsWith(typed);
            }
        });
        pickSuggestion(item, 0);
        assertTrue(text(form, R.id.edit_material_code).startsWith(typed));
        assertEquals(text(form, R.id.edit_material_code), text(form, R.id.autocomplete_item_name));
        assertFalse(text(form, R.id.edit_material_desc).isEmpty());
        type(form, R.id.edit_quantity, quantity);
        type(form, R.id.edit_price, price);
        // Locale.US keeps the decimal point a dot, so "3" and "12.5" give "37.50" here as on
        // screen.
        assertEquals(String.format(java.util.Locale.US, "%.2f", Integer.parseInt(quantity) * Double.parseDouble(price)),
                text(form, R.id.edit_total));
        String unit = uom.getSelectedItem().toString();
        click(form, R.id.btn_add_material);
        assertEquals(unit, row(form, column(form, R.id.tv_uom).size() - 1, R.id.tv_uom));
    }

    private void pickInvoice(SapresandExpense form, int size) {
        // Answers the file chooser without a real picker. A stream of the given size, all zero
        // bytes, is registered for a content URI, then RESULT_OK is returned with that URI. The
        // size is in the URI so each pick has its own.
        click(form, R.id.btn_upload_invoice);
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://docs/invoice" + size + ".pdf");
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[size]));
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(getMainLooper()).idle();
    }

    private void layout(Activity screen) {
        // The screen is measured and laid out at an exact 1080 × 1920, then the looper is idled so
        // any posted work runs.
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(getMainLooper()).idle();
    }

    private RecyclerView.ViewHolder holder(Activity screen, int listId, int position) {
        // Builds and binds a new holder from the adapter instead of asking the RecyclerView. Any
        // position can therefore be read, laid out or not, and clicks reach the listeners set
        // during binding.
        RecyclerView rv = screen.findViewById(listId);
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder vh = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(vh, position);
        return vh;
    }

    private int listOf(Activity screen) {
        // The list screen reads its PO list. Any other screen is taken as the form with its
        // material list. The detail screen uses expenseLine instead.
        return screen instanceof ExpenseMain ? R.id.rv_po_list : R.id.recycler_materials;
    }

    private String row(Activity screen, int position, int id) {
        return ((TextView) holder(screen, listOf(screen), position).itemView.findViewById(id)).getText().toString();
    }

    private List<String> column(Activity screen, int id) {
        List<String> values = new ArrayList<>();
        RecyclerView rv = screen.findViewById(listOf(screen));
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            values.add(row(screen, i, id));
        }
        return values;
    }

    private void rowButton(SapresandExpense form, int position, int id) {
        holder(form, R.id.recycler_materials, position).itemView.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String expenseLine(ExpenseInfo info, int position, int id) {
        return ((TextView) holder(info, R.id.expenserecycler, position).itemView.findViewById(id)).getText().toString();
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String error(Activity screen, int id) {
        // Returns null when the field shows no error.
        CharSequence e = ((EditText) screen.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private Condition finished(final Activity screen) {
        return new Condition() {
            @Override
            public boolean holds() {
                // Holds once the screen has called finish, which these screens do after a
                // successful submit or approval.
                return screen.isFinishing();
            }
        };
    }
}
