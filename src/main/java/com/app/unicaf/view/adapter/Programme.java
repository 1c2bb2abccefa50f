/*
 * Plain data holder for one programme: its id, its name, and the ids of its degree and university,
 * read directly through public fields by ScholarshipsAdapter. Instances are held as the children
 * of a University group, which is why the class implements Parcelable, as the library's group item
 * type requires.
 */
package com.app.unicaf.view.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class Programme implements Parcelable {
    public String id;
    public String name;
    public String degreeID;
    public String universityID;

    /**
     * All four values are stored as given, with no null checks.
     */
    public Programme(String id, String name, String degreeID, String universityID) {
        this.id = id;
        this.name = name;
        this.degreeID = degreeID;
        this.universityID = universityID;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Programme createFromParcel(Parcel in) {
            return new Programme("", "", "", "");
        }

        @Override
        public Programme[] newArray(int size) {
            return new Programme[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
