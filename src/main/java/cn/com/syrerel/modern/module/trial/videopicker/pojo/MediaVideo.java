/*
 * Holds one video's fields and moves them between components through an Android Parcel.
 * writeToParcel flattens the fields in a fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. Adding, removing or reordering a field
 * means changing both methods together, or every later field is read from the wrong position.
 */
package cn.com.syrerel.modern.module.trial.videopicker.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaVideo implements Parcelable{

    public int id;
    public String data;
    public int duration;
    public int bucket_id;
    public String bucket_display_name;
    public int width;
    public int height;
    public String imagePath;
    public long size;

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays when
     * unparcelling lists.
     */
    public static final Creator<MediaVideo> CREATOR = new Creator<MediaVideo>() {

        public MediaVideo createFromParcel(Parcel source) {
            return new MediaVideo(source);
        }

        public MediaVideo[] newArray(int size) {
            return new MediaVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public MediaVideo(){

    }

    /**
     * Reads with the same types and in the same order as writeToParcel; for example, size is read
     * last with readLong because it was written last with writeLong.
     */
    public MediaVideo(Parcel source){
        id = source.readInt();
        data = source.readString();
        duration = source.readInt();
        bucket_id = source.readInt();
        bucket_display_name = source.readString();
        width = source.readInt();
        height = source.readInt();
        imagePath = source.readString();
        size = source.readLong();
    }

    /**
     * The flags are ignored, and all nine fields are always written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(data);
        dest.writeInt(duration);
        dest.writeInt(bucket_id);
        dest.writeString(bucket_display_name);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(imagePath);
        dest.writeLong(size);
    }
}
