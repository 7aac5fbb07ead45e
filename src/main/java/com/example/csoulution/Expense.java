/*
 * Carries one PO material line as seven strings, filled by Gson from JSON and passed between
 * activities as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because a Parcel is read back by position; swapping two writes would swap the
 * values on arrival without any error.
 */
package com.example.csoulution;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One material line of a spares/expense PO (the expense_and_spares array of getcreatedpo.php).
 * Parcelled with its PurchaseOrder and passed to ExpenseInfo.
 */
public class Expense implements Parcelable {
    private String itemcode;
    private String itemname;
    private String materialdesc;
    private String quantity;
    private String uom;
    private String price;
    private String total;

    /**
     * Called by CREATOR when unparcelling; the read order matches writeToParcel field by field.
     */
    protected Expense(Parcel in) {
        itemcode = in.readString();
        itemname = in.readString();
        materialdesc = in.readString();
        quantity = in.readString();
        uom = in.readString();
        price = in.readString();
        total = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemcode);
        dest.writeString(itemname);
        dest.writeString(materialdesc);
        dest.writeString(quantity);
        dest.writeString(uom);
        dest.writeString(price);
        dest.writeString(total);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild each line, e.g. for
     * getParcelableArrayListExtra in ExpenseInfo; newArray sizes typed arrays.
     */
    public static final Creator<Expense> CREATOR = new Creator<Expense>() {
        @Override
        public Expense createFromParcel(Parcel in) {
            return new Expense(in);
        }

        @Override
        public Expense[] newArray(int size) {
            return new Expense[size];
        }
    };

    public String getItemcode() {
        return itemcode;
    }

    public String getItemname() {
        return itemname;
    }

    public String getMaterialdesc() {
        return materialdesc;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUom() {
        return uom;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }
}
