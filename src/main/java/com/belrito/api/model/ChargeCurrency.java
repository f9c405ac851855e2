/*
 * Read-only currency entry with an id, name, address, symbol, a numeric rate, and up and down
 * values that each have a string form. It has no setters or constructor arguments, so the shown
 * code never assigns these fields; they are filled reflectively, as when a JSON body is
 * deserialized.
 */
package com.belrito.api.model;

public class ChargeCurrency {

    private String id;
    private String name;
    private String address;
    private double rate;  //汇率
    private String symbol;
    private double up;
    private double down;
    private String upStr;
    private String downStr;


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getRate() {
        return rate;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getUp() {
        return up;
    }

    public double getDown() {
        return down;
    }

    public String getUpStr() {
        return upStr;
    }

    public String getDownStr() {
        return downStr;
    }
}
