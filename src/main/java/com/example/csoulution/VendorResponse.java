/*
 * Gson model for a vendor list reply: a status, a count and a list of Vendor entries. The outer
 * fields map by field name; the Vendor fields map by their SerializedName keys.
 */
package com.example.csoulution;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VendorResponse {
    private String status;
    private int count;
    private List<Vendor> data;

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public List<Vendor> getData() {
        return data;
    }

    public static class Vendor {
        @SerializedName("vendor_id")
        private int vendor_id;

        @SerializedName("user_fullname")
        private String user_fullname;

        @SerializedName("AP_SEGMENT1")
        private String AP_SEGMENT1;

        public int getVendor_id() {
            return vendor_id;
        }

        public String getUser_fullname() {
            return user_fullname;
        }

        public String getAP_SEGMENT1() {
            return AP_SEGMENT1;
        }

        /**
         * Returns AP_SEGMENT1, so any view that renders a Vendor as text shows that code. The
         * result is null if the JSON has no such key.
         */
        @Override
        public String toString() {
            return AP_SEGMENT1;
        }
    }
}
