/*
 * Declares a 50-column fixed-length layout: order number in 1-8, zero-padded amount in 9-18, an
 * embedded Customer in 19-30 and a list of Items in 31-50. Embedded and component classes carry
 * their own positions, counted from 1 inside their slice. The charset applies when a byte payload
 * is decoded.
 */
package com.aldarex.ifp.integration.example;

import com.aldarex.ifp.integration.fixed.FixedComponent;
import com.aldarex.ifp.integration.fixed.FixedEmbedded;
import com.aldarex.ifp.integration.fixed.FixedLength;
import com.aldarex.ifp.integration.fixed.FixedPosition;

import java.util.List;

/**
 * Example record: order number, amount, an embedded customer and two 10-character items.
 */
@FixedLength(charset = "UTF-8")
public class Order {

    @FixedPosition(start = 1, end = 8)
    private String orderNo;

    /**
     * Left zero padding turns "12345" into "0000012345" on write.
     */
    @FixedPosition(start = 9, end = 18, padType = FixedPosition.PAD_TYPE.LEFT, padChar = '0')
    private String amount;

    /**
     * 12 columns, exactly Customer's own width: name 1-8 plus city 9-12.
     */
    @FixedEmbedded
    @FixedPosition(start = 19, end = 30)
    private Customer customer;

    /**
     * 20 columns split into 10-column records, the width of one Item, so two items fill it.
     */
    @FixedPosition(start = 31, end = 50)
    @FixedComponent(length = 10)
    private List<Item> items;

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public Customer getCustomer() { return customer; }
    public void setCustomer(Customer customer) { this.customer = customer; }
    public List<Item> getItems() { return items; }
    public void setItems(List<Item> items) { this.items = items; }

    @Override
    public String toString() {
        return "Order{orderNo=" + orderNo + ", amount=" + amount + ", customer=" + customer + ", items=" + items + "}";
    }

    public static class Customer {
        @FixedPosition(start = 1, end = 8)
        private String name;

        @FixedPosition(start = 9, end = 12)
        private String city;

        public Customer() {
        }

        public Customer(String name, String city) {
            this.name = name;
            this.city = city;
        }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }

        @Override
        public String toString() {
            return "Customer{name=" + name + ", city=" + city + "}";
        }
    }

    public static class Item {
        /**
         * Item positions are relative to its 10-column record: code 1-4 and qty 5-10 with zeros on
         * the left, so Item("B22", "15") becomes "B22 000015".
         */
        @FixedPosition(start = 1, end = 4)
        private String code;

        @FixedPosition(start = 5, end = 10, padType = FixedPosition.PAD_TYPE.LEFT, padChar = '0')
        private String qty;

        public Item() {
        }

        public Item(String code, String qty) {
            this.code = code;
            this.qty = qty;
        }

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getQty() { return qty; }
        public void setQty(String qty) { this.qty = qty; }

        @Override
        public String toString() {
            return "Item{code=" + code + ", qty=" + qty + "}";
        }
    }
}
