/*
 * Purchase order record that Gson fills from the server and that can move between screens as a
 * Parcelable. The creation date arrives as a nested object holding a date string. getCreationDate
 * parses that string on first use and caches the result in a field that Gson skips. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and -1 stands for a missing
 * date.
 */
package com.example.csoulution;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PurchaseOrder implements Parcelable {
    @SerializedName("ID")
    private int id;

    @SerializedName("CONTACT_PERSON")
    private String CONTACT_PERSON;
    @SerializedName("Status")
    private String Status;

    @SerializedName("SHIP_TO")
    private String shipTo;

    @SerializedName("BILL_TO")
    private String billTo;

    @SerializedName("CREATION_DATE")
    private CreationDate creationDateWrapper;

    /**
     * transient keeps Gson from reading or writing this field. After unparcelling it is the only
     * source of the date, because the wrapper is not parcelled.
     */
    private transient Date creationDate;

    @SerializedName("expense_and_spares")
    private List<Expense> expense_and_spares;

    public PurchaseOrder() {
        // Gson uses this constructor, so the list stays empty rather than null when the JSON has
        // no expense_and_spares key.
        this.expense_and_spares = new ArrayList<>();
    }

    // Parcelable implementation
    protected PurchaseOrder(Parcel in) {
        id = in.readInt();
        CONTACT_PERSON = in.readString();
        Status=in.readString();
        shipTo = in.readString();
        billTo = in.readString();
        long tmpCreationDate = in.readLong();
        // -1 marks a date that was missing when the order was written.
        creationDate = tmpCreationDate == -1 ? null : new Date(tmpCreationDate);
        expense_and_spares = new ArrayList<>();
        in.readTypedList(expense_and_spares, Expense.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(CONTACT_PERSON);
        dest.writeString(Status);
        // Missing addresses are written as empty strings, so after a round trip they come back as
        // "" rather than null.
        dest.writeString(shipTo != null ? shipTo : "");
        dest.writeString(billTo != null ? billTo : "");
        // Going through getCreationDate parses the wrapper string first, so the date survives
        // parcelling even if it was never read before.
        dest.writeLong(getCreationDate() != null ? getCreationDate().getTime() : -1);
        dest.writeTypedList(expense_and_spares);
    }

    public String getCONTACT_PERSON() {
        return CONTACT_PERSON;
    }

    public void setCONTACT_PERSON(String CONTACT_PERSON) {
        this.CONTACT_PERSON = CONTACT_PERSON;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<PurchaseOrder> CREATOR = new Creator<PurchaseOrder>() {
        @Override
        public PurchaseOrder createFromParcel(Parcel in) {
            return new PurchaseOrder(in);
        }

        @Override
        public PurchaseOrder[] newArray(int size) {
            return new PurchaseOrder[size];
        }
    };

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }



    // Getters and setters
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getShipTo() { return shipTo; }
    public void setShipTo(String shipTo) { this.shipTo = shipTo; }

    public String getBillTo() { return billTo; }
    public void setBillTo(String billTo) { this.billTo = billTo; }

    public Date getCreationDate() {
        // Parses only while nothing is cached. A failed parse prints the stack trace and returns
        // null, and the next call tries again.
        if (creationDate == null && creationDateWrapper != null && creationDateWrapper.date != null) {
            try {
                // The server's six-digit fraction is microseconds, which SimpleDateFormat would read
                // as milliseconds; the date is parsed to the second and the fraction left unread.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // The text is read in the device's default time zone.
                creationDate = sdf.parse(creationDateWrapper.date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public List<Expense> getExpenseAndSpares() { return expense_and_spares; }
    public void setExpenseAndSpares(List<Expense> expense_and_spares) {
        this.expense_and_spares = expense_and_spares;
    }

    // Inner class for creation date
    public static class CreationDate {
        /**
         * Raw date text from the server, read only by getCreationDate.
         */
        @SerializedName("date")
        public String date;
    }
}
