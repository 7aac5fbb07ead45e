package com.example.csoulution;

import java.util.List;

/**
 * Reply of itemList.php: the items of a site for one type (Goods or Expense).
 */
public class ItemResponse {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String itemcode;
        private String description;
        private String uom;

        public String getItemcode() {
            return itemcode;
        }

        public String getDescription() {
            return description;
        }

        public String getUom() {
            return uom;
        }

        // The item field's ArrayAdapter filters on this text.
        @Override
        public String toString() {
            return itemcode;
        }
    }
}
