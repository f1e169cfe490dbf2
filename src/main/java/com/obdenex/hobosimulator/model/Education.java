/*
 * Lists five education levels, each pairing a string resource for its display name with a price.
 * Every constant passes price 0, so getPrice returns 0 for all of them.
 */
package com.obdenex.hobosimulator.model;

import com.obdenex.hobosimulator.R;

import java.io.Serializable;

public enum Education implements Serializable {
    NOTHING(R.string.education_nothing, 0), HIGH_SCHOOL(R.string.education_high_school, 0), JUNIOR_COLLEGE(R.string.education_junior_college, 0),
    COLLEGE(R.string.education_college, 0), DOCTORAL_STUDIES(R.string.education_doctoral_studies, 0);

    private int mNameResource;
    private float mPrice;


    Education(int nameResource, float price) {
        mNameResource = nameResource;
        mPrice = price;
    }

    public int getNameResource() {
        return mNameResource;
    }

    public float getPrice() {
        return mPrice;
    }
}
