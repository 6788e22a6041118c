/*
 * Turns two functions into a Parcelable.Creator: createFromParcel gives the Parcel to the reader
 * function, which in use is a constructor reference, and newArray gives the size to the array
 * function.
 */
package com.cyvenia.mintegrate.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

/** A Parcelable.Creator that rebuilds an object through its Parcel constructor. */
public class ParcelCreator<T> implements Parcelable.Creator<T> {
    private final Function<Parcel, T> reader;
    private final IntFunction<T[]> arrays;

    public ParcelCreator(Function<Parcel, T> reader, IntFunction<T[]> arrays) {
        this.reader = reader;
        this.arrays = arrays;
    }

    @Override
    public T createFromParcel(Parcel in) {
        return reader.apply(in);
    }

    @Override
    public T[] newArray(int size) {
        return arrays.apply(size);
    }
}
