/*
 * Carries one price, the prolongation price, as a double from the "priceProlongation" JSON field,
 * and passes it through a Parcel as a single double.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped price of a marketplace melody.
 */
public class ComplexPriceCategory implements Parcelable {

    /**
     * If the field is absent from the JSON it stays 0.0, since Gson leaves unmapped primitives at
     * their default.
     */
    @SerializedName("priceProlongation")
    private double mPriceProlongation;

    /**
     * One readDouble matches the one writeDouble in writeToParcel.
     */
    protected ComplexPriceCategory(Parcel parcel) {
        mPriceProlongation = parcel.readDouble();
    }

    public double getPriceProlongation() {
        return mPriceProlongation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(mPriceProlongation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComplexPriceCategory> CREATOR = new Creator<ComplexPriceCategory>() {
        @Override
        public ComplexPriceCategory createFromParcel(Parcel parcel) {
            return new ComplexPriceCategory(parcel);
        }

        @Override
        public ComplexPriceCategory[] newArray(int size) {
            return new ComplexPriceCategory[size];
        }
    };
}
