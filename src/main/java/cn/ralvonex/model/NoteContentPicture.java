/*
 * Android Parcelable holding an index, a description, a size, one main PictureEntry and an
 * optional list of further entries. writeToParcel writes the index, description, size, the main
 * url pair, a count, then one url pair per list entry. readFromParcel reads the same fields in the
 * same order, so the two must change together. The static CREATOR rebuilds instances through the
 * Parcel constructor.
 */
package cn.ralvonex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NoteContentPicture implements Parcelable {
    private String description;
    private PictureEntry picture;
    private List pictures;
    private int index;
    private int size;

    public NoteContentPicture() {}

    public NoteContentPicture(Parcel parcel) {
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {
        index = parcel.readInt();
        description = parcel.readString();
        size = parcel.readInt();
        String url = parcel.readString();
        String thumbnailUrl = parcel.readString();
        // A null main picture is written as the string "NULL" for both urls, and only the first
        // url is checked here to restore null.
        if ("NULL".equals(url))
            picture = null;
        else
        if (picture == null)
            picture = new PictureEntry(url, thumbnailUrl);
        else {
            picture.setUrl(url);
            picture.setThumbnailUrl(thumbnailUrl);
        }
        int 

count = parcel.readInt();
        // A count of 0 yields a null list, so an empty list that was written out comes back as
        // null.
        if (count > 0) {
            if (pictures == null)
                pictures = new ArrayList();
            else
                pictures.clear();
            for (int k = 0; k < count; k++) {
                String itemUrl = parcel.readString();
                String itemThumbnailUrl = parcel.readString();
                pictures.add(new PictureEntry(itemUrl, itemThumbnailUrl));
            }

        } else {
            pictures = null;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int 
flags) {
        parcel.writeInt(index);
        parcel.writeString(description);
        parcel.writeInt(size);
        if (picture != null) {
            parcel.writeString(picture.getUrl());
            parcel.writeString(picture.getThumbnailUrl());
        } else {
            parcel.writeString("NULL");
            parcel.writeString("NULL");
        }
        if (pictures == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(pictures.size());
            Iterator 

iterator = pictures.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                PictureEntry 

entry = (PictureEntry)iterator.next();
                parcel.writeString(entry.getUrl());
                parcel.writeString(entry.getThumbnailUrl());
            } while (true);
        }
    }

    public static final android.os.Parcelable.Creator CREATOR = new NoteContentPictureCreator();

}
