/*
 * Wraps a left and a right page number in an immutable Pages value. Spreads are compared by both
 * numbers and travel through a Parcel as two ints.
 */
package com.velrotor.reader.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two facing pages of an issue, as shown side by side; a page number below 1 means that side is
 * empty or not a page of the issue.
 */
public class Spread implements Parcelable {

    public final Pages pages;

    public Spread(int leftPage, int rightPage) {
        pages = new Pages(leftPage, rightPage);
    }

    public static class Pages {
        public final int leftPage;
        public final int rightPage;

        /**
         * Package-private, so code outside this package can only get a Pages through Spread's
         * constructor.
         */
        Pages(int leftPage, int rightPage) {
            this.leftPage = leftPage;
            this.rightPage = rightPage;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Spread && ((Spread) o).pages.leftPage == pages.leftPage
                && ((Spread) o).pages.rightPage == pages.rightPage;
    }

    @Override
    public int hashCode() {
        // Combines both numbers; for example, pages 2 and 3 give 31*2+3 = 65. Equal spreads always
        // share this value.
        return 31 * pages.leftPage + pages.rightPage;
    }

    @Override
    public String toString() {
        return "Spread(" + pages.leftPage + "-" + pages.rightPage + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pages.leftPage);
        // Writes left, then right. createFromParcel reads them in the same order, because Java
        // evaluates the two arguments of new Spread from left to right.
        out.writeInt(pages.rightPage);
    }

    public static final Creator<Spread> CREATOR = new Creator<Spread>() {
        @Override
        public Spread createFromParcel(Parcel in) {
            return new Spread(in.readInt(), in.readInt());
        }

        @Override
        public Spread[] newArray(int size) {
            return new Spread[size];
        }
    };
}
