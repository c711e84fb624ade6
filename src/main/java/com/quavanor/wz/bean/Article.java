/*
 * Holds one feed item, either article data or an ad response kept in nativeResponse, and converts
 * it three ways. It becomes a ContentValues row for the local database, is rebuilt from a Cursor,
 * and is written to and read from a Parcel to pass between Android components. Each path carries a
 * different subset of fields, so one round trip does not restore every field. Identity in lists
 * and sets comes from id and title only.
 */
package com.quavanor.wz.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;

import java.util.ArrayList;

public class Article implements Parcelable, DbInterface<Article>, Cloneable {

    public String id;
    public String title;
    public String catid;
    public String thumb;//大图
    /**
     * Kept as an array in memory; getExtraValue turns it into one comma-joined string for the
     * database row.
     */
    public String[] extra;
    public int item_type;
    public String url;
    public String read_num;// 阅读量
    public String share_num;// 分享量
    public String sham_read_num;// 虚拟阅读量
    public String sham_share_num;// 虚拟分享量
    public int video;// 是否为视频
    public String source;// 来源
    public String share_url;// 分享地址
    /**
     * Set only through the constructors; getContentValues and writeToParcel both leave it out, so
     * it is null after a database or Parcel round trip.
     */
    public NativeResponse nativeResponse;


    public Article() {

    }

    public Article(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    public Article(String _id, String _title, String _catid, String _thumb, String[] _extra, String _url, String _read_num,
                   String _share_num, int _video, String _source, String _share_url, int type, NativeResponse response) {
        id = _id;
        title = _title;
        catid = _catid;
        thumb = _thumb;
        extra = _extra;
        url = _url;
        read_num = _read_num;
        share_num = _share_num;
        video = _video;
        source = _source;
        share_url = _share_url;
        item_type = type;
        nativeResponse = response;
    }

    /**
     * Builds one table row whose keys name the columns; sham_read_num, sham_share_num, item_type
     * and nativeResponse are not stored.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("catid", catid);
        values.put("thumb", thumb);
        values.put("extra", getExtraValue());
        values.put("url", url);
        // ct is stamped with the current time on each call, so writing the same article twice
        // gives two different ct values.
        values.put("ct", System.currentTimeMillis());
        values.put("share_num", share_num);
        values.put("read_num", read_num);
        values.put("video", video);
        values.put("source", source);
        values.put("share_url", share_url);
        return values;
    }

    /**
     * Joins extra with commas and no trailing comma: {"a","b","c"} gives "a,b,c", and a null or
     * empty array gives an empty string. A null element comes out as the text null.
     */
    private String getExtraValue() {
        String value = "";
        if (extra == null) {
            return value;
        }
        final int len = extra.length;
        if (extra != null) {
            for (int i = 0; i < len; i++) {
                if (len - 1 == i) {
                    value += extra[i];
                } else {
                    value = value + extra[i] + ",";
                }
            }
        }
        return value;
    }

    /**
     * Reads columns by fixed index, so the query must return id at 1, title 2, catid 3, thumb 4,
     * url 6, share_num 7, read_num 8, video 9, source 10, share_url 11. Indexes 0 and 5 are not
     * read, so extra stays null on loaded articles. A null cursor gives null and a cursor with no
     * rows gives an empty list. The cursor is closed here, so the caller must not use it
     * afterwards.
     */
    @Override
    public ArrayList<Article> getDatas(Cursor cursor) {
        ArrayList<Article> articles = null;
        if (cursor != null) {
            articles = new ArrayList<Article>();
            while (cursor.moveToNext()) {
                Article article = new Article();
                article.id = cursor.getString(1);
                article.title = cursor.getString(2);
                article.catid = cursor.getString(3);
                article.thumb = cursor.getString(4);
                article.url = cursor.getString(6);
                article.share_num = cursor.getString(7);
                article.read_num = cursor.getString(8);
                article.video = cursor.getInt(9);
                article.source = cursor.getString(10);
                article.share_url = cursor.getString(11);
                articles.add(article);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return articles;
    }

    /**
     * Two articles are equal when id and title match (null matches null). Other fields, item_type
     * and nativeResponse are ignored. A non-Article argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof Article) {
            Article other = (Article) o;
            if (TextUtils.equals(id, other.id) && TextUtils.equals(title, other.title)) {
                equal = true;
            } else {
                equal = false;
            }
        }

        return equal;
    }

    /**
     * Uses the same two fields as equals, so equal articles hash alike. Example: id "1" and title
     * null give 49 * 31 + 0 = 1519.
     */
    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (title == null ? 0 : title.hashCode());
    }

    /**
     * Shallow copy: the extra array and nativeResponse are shared with the original, and
     * sham_read_num and sham_share_num are not passed, so the clone has them null.
     */
    @Override
    public Article clone() {
        return new Article(id, title, catid, thumb, extra, url, read_num,
                share_num, video, source, share_url, item_type, nativeResponse);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on either side must be
     * mirrored on the other, or every later field is read from the wrong position.
     */
    protected Article(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.catid = in.readString();
        this.thumb = in.readString();
        this.video = in.readInt();
        this.source = in.readString();
        // A length of 0 leaves extra null, so an empty array sent in comes back as null.
        final int len = in.readInt();
        if (len > 0) {
            this.extra = new String[len];
            in.readStringArray(this.extra);
        }
        this.read_num = in.readString();
        this.share_num = in.readString();
        this.sham_read_num = in.readString();
        this.sham_share_num = in.readString();
        this.url = in.readString();
        this.share_url = in.readString();
        this.item_type = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.catid);
        dest.writeString(this.thumb);
        dest.writeInt(this.video);
        dest.writeString(this.source);
        // The length is always written so the reader knows whether an array follows; the array
        // itself is written only when it is non-empty. Example: {"x","y"} writes 2, then the two
        // strings.
        if (this.extra == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.extra.length);
        }
        if (this.extra != null && this.extra.length > 0) {
            dest.writeStringArray(this.extra);
        }
        dest.writeString(this.read_num);
        dest.writeString(this.share_num);
        dest.writeString(this.sham_read_num);
        dest.writeString(this.sham_share_num);
        dest.writeString(this.url);
        dest.writeString(this.share_url);
        dest.writeInt(this.item_type);
    }

    /**
     * Required by Parcelable; createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
