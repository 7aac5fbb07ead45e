/*
 * Holds one saved order item with its order id, name, weight, box type, image bytes as text,
 * dimensions and date, all as strings. Weight is the only field with a setter;
 * OrderActivity.myedit changes it and saves the list again.
 */
package com.example.csoulution;

/**
 * A locally saved order item, stored as JSON in preferences.
 */
public class OrderPojo {
    private String orderid;
    private String itemname;
    private String weights;
    private String boxtype;
    private String imagebyte;
    private String lbh;
    private String date;

    public String getOrderid() {
        return orderid;
    }

    public String getItemname() {
        return itemname;
    }

    public String getWeights() {
        return weights;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

    public String getBoxtype() {
        return boxtype;
    }

    public String getImagebyte() {
        return imagebyte;
    }

    public String getLbh() {
        return lbh;
    }

    public String getDate() {
        return date;
    }
}
