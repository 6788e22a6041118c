/*
 * A kitchen note, or a group whose listNote holds child notes, which can be copied in full and
 * passed between Android components as a Parcelable. writeToParcel writes id, name, sequence and
 * then the child list, and the parcel constructor reads them back in that same order, building
 * each child through CREATOR. clone copies every level of the tree, so changing a copy's lists
 * never reaches the source. equals compares all four fields, children included, while hashCode
 * uses only id and name.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A kitchen note group, or one note of a group (listNote holds a group's notes). */
public class KitchenNote implements Parcelable, Cloneable {

    private long id;
    private String name;
    private int sequence;
    /**
     * Starts as an empty list because the parcel constructor appends into it and clone iterates
     * it; clone needs it to be non-null.
     */
    private List<KitchenNote> listNote = new ArrayList<>();

    public KitchenNote() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public List<KitchenNote> getListNote() {
        return listNote;
    }

    public void setListNote(List<KitchenNote> listNote) {
        this.listNote = listNote;
    }

    /** A copy whose note list is a new list of copies. */
    @Override
    public KitchenNote clone() {
        try {
            // super.clone copies id, name and sequence but would share the same listNote, so the
            // list is replaced on the next line.
            KitchenNote k = (KitchenNote) super.clone();
            k.listNote = new ArrayList<>();
            for (KitchenNote n : listNote) {
                // Each child is cloned in turn, which recurses down the whole tree; a group
                // holding two notes yields a new group with two new notes.
                k.listNote.add(n.clone());
            }
            return k;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KitchenNote)) {
            return false;
        }
        KitchenNote k = (KitchenNote) o;
        // Objects.equals on the lists compares them element by element and in order, using this
        // same method, so two groups match only if their whole trees match.
        return id == k.id && sequence == k.sequence && Objects.equals(name, k.name)
                && Objects.equals(listNote, k.listNote);
    }

    @Override
    public int hashCode() {
        // Any two objects that are equal share id and name, so their hashes agree; notes that
        // differ only in sequence or children get the same hash.
        return Objects.hash(id, name);
    }

    protected KitchenNote(Parcel in) {
        id = in.readLong();
        name = in.readString();
        sequence = in.readInt();
        // readTypedList fills the already-created list through CREATOR, so children are read with
        // this same constructor.
        in.readTypedList(listNote, CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(sequence);
        // Each child writes itself through writeToParcel, so the whole tree is written in one
        // pass.
        dest.writeTypedList(listNote);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KitchenNote> CREATOR = new Creator<KitchenNote>() {
        @Override
        public KitchenNote createFromParcel(Parcel in) {
            return new KitchenNote(in);
        }

        @Override
        public KitchenNote[] newArray(int size) {
            return new KitchenNote[size];
        }
    };
}
