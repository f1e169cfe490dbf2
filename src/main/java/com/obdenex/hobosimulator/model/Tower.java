/*
 * Pairs a tower name with a floor count. Both are set in the constructor, and no method changes
 * them afterwards.
 */
package com.obdenex.hobosimulator.model;

import java.io.Serializable;

public class Tower implements Serializable {
    private String mName;
    private int mFloors;

    public Tower(String name, int floors) {
        mName = name;
        mFloors = floors;
    }

    public String getName() {
        return mName;
    }

    public int getFloors() {
        return mFloors;
    }
}
