/*
 * Holds one caller's name, number, image and type; MySQLiteHelper.addCallItem writes each field
 * into its own column of one row.
 */
package com.ralverex.fakecallsms;

public class CallItem {

    final String name;
    final String number;
    final String image;
    final int type;

    public CallItem(String name, String number, String image, int type) {
        this.name = name;
        this.number = number;
        this.image = image;
        this.type = type;
    }
}
