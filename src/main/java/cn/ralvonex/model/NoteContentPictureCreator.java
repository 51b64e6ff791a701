/*
 * Parcelable.Creator for NoteContentPicture. createFromParcel hands the Parcel to the class's
 * Parcel constructor, and newArray allocates a typed array of the requested size.
 */
package cn.ralvonex.model;

import android.os.Parcel;

final class NoteContentPictureCreator implements android.os.Parcelable.Creator {

    public NoteContentPictureCreator() {
    }

    public NoteContentPicture createFromParcel(Parcel parcel) {
        return new NoteContentPicture(parcel);
    }

    public NoteContentPicture[] newArray(int 
size) {
        return new NoteContentPicture[size];
    }
}
