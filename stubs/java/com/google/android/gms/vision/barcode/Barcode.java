// Stand-in for the play-services-vision Barcode (not served): a decoded code's value and corners,
// Parcelable so it travels in an Intent extra.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {
    public String rawValue;
    public Point[] cornerPoints;

    public Barcode(String rawValue, Point[] cornerPoints) {
        this.rawValue = rawValue;
        this.cornerPoints = cornerPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawValue);
        dest.writeTypedArray(cornerPoints, flags);
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in.readString(), in.createTypedArray(Point.CREATOR));
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
