/*
 * Holds a module's code and name and makes them Parcelable, so a module can be put into bundles
 * and intents.
 */
package com.app.unicaf.view.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A module that is shown as a child row under its Pathway group.
 */
public class Module implements Parcelable {
    public String code;
    public String name;

    public Module(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static final Creator<Module> CREATOR = new Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel in) {
            // Reads code, then name, in the order writeToParcel writes them; changing one order
            // without the other swaps the two fields.
            return new Module(in.readString(), in.readString());
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(code);
        parcel.writeString(name);
    }
}
