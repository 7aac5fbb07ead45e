/*
 * Launches screens directly under Robolectric and checks their first text and the
 * register-to-login link. It also checks OrderActivity's item list, which is kept in shared
 * preferences as a JSON string under "task list" in a file named after the order id. first
 * searches depth-first for the first view of a type, and row lays the list out so its view holders
 * exist.
 */
package com.example.csoulution;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens nothing starts yet, and an order's saved items in OrderActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest extends JobTestBase {

    @Test
    public void unstartedScreensOpenAndRegisterLinksToLogin() {
        // Each screen's first TextView, found depth-first from the content view, holds its
        // heading.
        assertEquals("Tester", first(launch(TesterActivity.class, new Intent()), TextView.class).getText().toString());
        assertEquals("Location Code", first(launch(LocationCodeAct.class, new Intent()), TextView.class).getText().toString());
        assertEquals("Vendor Home", first(launch(VendorHome.class, new Intent()), TextView.class).getText().toString());
        assertEquals("Multiple Invoice", first(launch(multipleInvoice.class, new Intent()), TextView.class).getText().toString());

        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        // The register screen's first TextView opens the login, which starts with the driver, QA
        // and vendor sections hidden.
        first(register, TextView.class).performClick();
        LoginActivity login = follow(register, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertEquals(View.GONE, login.findViewById(R.id.driverlogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.qalogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.vendoridlg).getVisibility());
    }

    @Test
    public void orderListsSavedItemsDeletesOneAndEditsAWeight() {
        Context app = RuntimeEnvironment.getApplication();
        // Two items are saved under "task list" for ORD7 before the screen starts, so it loads
        // them on launch.
        app.getSharedPreferences("ORD7", Context.MODE_PRIVATE).edit().putString("task list", "["
                + "{\"orderid\":\"ORD7\",\"itemname\":\"Box A\",\"weights\":\"12\",\"boxtype\":\"Carton\",\"imagebyte\":\"\","
                + "\"lbh\":\"10 x 20 x 30\",\"date\":\"2025-07-01 10:00\"},"
                + "{\"orderid\":\"ORD7\",\"itemname\":\"Box B\",\"weights\":\"8\",\"boxtype\":\"Crate\",\"imagebyte\":\"\","
                + "\"lbh\":\"5 x 5 x 5\",\"date\":\"2025-07-01 10:05\"}]").commit();
        OrderActivity order = launch(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("orderid", "ORD7"));
        RecyclerView rv = order.findViewById(R.id.orderrecycler);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        assertEquals("Box A", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The weight gains " KG", and the lbh text loses its spaces: "10 x 20 x 30" becomes
        // "10x20x30".
        assertEquals("12 KG", ((TextView) row.findViewById(R.id.weight)).getText().toString());
        assertEquals("10x20x30", ((TextView) row.findViewById(R.id.lbh)).getText().toString());

        row.findViewById(R.id.delete).performClick();
        // The second tap on the removed row must not delete Box B, so one item remains.
        row.findViewById(R.id.delete).performClick();   // a second tap on the row already removed
        assertEquals(1, rv.getAdapter().getItemCount());
        // The volume field reads 1 once one item is left.
        assertEquals("1", ((TextView) order.findViewById(R.id.volume)).getText().toString());
        String saved = app.getSharedPreferences("ORD7", Context.MODE_PRIVATE).getString("task list", "");
        // The deletion is written back to the preferences, not only to the list.
        assertFalse(saved.contains("Box A"));
        assertEquals("Box B", ((TextView) row(rv, 0).findViewById(R.id.name)).getText().toString());

        row(rv, 0).findViewById(R.id.editorder).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Box B", ((TextView) edit.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The edit dialog is titled with the item's name, and its first EditText holds the current
        // weight.
        EditText weight = first(edit.getWindow().getDecorView(), EditText.class);
        assertEquals("8", weight.getText().toString());
        weight.setText("9.5");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("9.5 KG", ((TextView) row(rv, 0).findViewById(R.id.weight)).getText().toString());
        saved = app.getSharedPreferences("ORD7", Context.MODE_PRIVATE).getString("task list", "");
        // Splitting on "itemname" gives one more piece than there are items, so this confirms the
        // edit left a single item instead of adding one.
        assertEquals(1, saved.split("itemname").length - 1);
        assertTrue(saved, saved.contains("\"weights\":\"9.5\""));
    }

    private View row(RecyclerView rv, int position) {
        // An exact 1080 by 1920 layout creates the view holders that
        // findViewHolderForAdapterPosition needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends View> T first(Activity screen, Class<T> type) {
        // The search starts at android.R.id.content, so the screen's own views are searched.
        return first(screen.findViewById(android.R.id.content), type);
    }

    private <T extends View> T first(View view, Class<T> type) {
        // The search is depth-first with children in index order; null comes back when no view of
        // the type exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
