/*
 * Holds the switches that decide which ad slots the app may show and lets the whole set travel
 * between components as a Parcelable. Each slot is an int that counts as on only when it equals 1,
 * and every show or is method also requires the master flag isShow. The Parcel constructor and
 * writeToParcel must handle the fields in the same order, because a Parcel carries values by
 * position and not by name. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.quavanor.wz.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdConfig implements Parcelable {
    public int flowad;//帖子列表广告
    public int cat_flowad;
    public int top_flowad;
    public int pos;
    public int banner_ad;// 是否在轮播banner广告
    public int wall_ad;// 是否在墙上广告
    public int screen_ad;
    public int screen_baidu_ad;//是否在百度开屏广告
    public int content_ad;
    /**
     * Master switch: when false, every is and show method returns false, whatever the slot values
     * are.
     */
    public boolean isShow;
    public int baidu_ad;
    public int duom_ad;//是否显示多盟广告
    public List<String> words;//百度关键字
    public List<String> channel;//频道
    public List<String> filter_ad;//过滤广告

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later value into the wrong field.
     */
    protected AdConfig(Parcel in) {
        flowad = in.readInt();
        cat_flowad = in.readInt();
        top_flowad = in.readInt();
        pos = in.readInt();
        banner_ad = in.readInt();
        wall_ad = in.readInt();
        screen_ad = in.readInt();
        content_ad = in.readInt();
        // The boolean travels as a single byte, and any nonzero byte reads back as true.
        isShow = in.readByte() != 0;
        baidu_ad = in.readInt();
        duom_ad = in.readInt();
        words = in.createStringArrayList();
        channel = in.createStringArrayList();
        filter_ad = in.createStringArrayList();
    }

    /**
     * A slot is on only for the exact value 1. For example, isShow true with flowad 2 gives false,
     * and isShow false with flowad 1 also gives false.
     */
    public boolean isFlowad() {
        return isShow && 1 == flowad;
    }

    public boolean isBannel() {
        return isShow && 1 == banner_ad;
    }

    public boolean isWall() {
        return isShow && 1 == wall_ad;
    }

    public boolean isTopFlowad() {
        return isShow && 1 == top_flowad;
    }

    public boolean isCatFlowad() {
        return isShow && 1 == cat_flowad;
    }

    public boolean showSplash() {
        // Uses non-short-circuit &, which gives the same result as && here because both operands
        // are plain reads.
        return isShow & 1 == screen_ad;
    }

    public boolean showBaiduSplash() {
        return isShow & 1 == screen_baidu_ad;
    }

    public boolean showContentAd() {
        return isShow & 1 == content_ad;
    }

    public boolean showBaiduAd() {
        return isShow & 1 == baidu_ad;
    }

    public boolean showDuomAd() {
        return isShow & 1 == duom_ad;
    }

    /**
     * Leaves every int at 0, isShow false and the lists null, so every is and show check returns
     * false until the fields are filled.
     */
    public AdConfig() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flowad);
        dest.writeInt(this.cat_flowad);
        dest.writeInt(this.top_flowad);
        dest.writeInt(this.pos);
        dest.writeInt(this.banner_ad);
        dest.writeInt(this.wall_ad);
        dest.writeInt(this.screen_ad);
        dest.writeInt(this.content_ad);
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.baidu_ad);
        dest.writeInt(this.duom_ad);
        dest.writeStringList(this.words);
        dest.writeStringList(this.channel);
        dest.writeStringList(this.filter_ad);
    }

    /**
     * Required by the Parcelable contract; it rebuilds objects through the Parcel constructor and
     * sizes arrays for typed reads.
     */
    public static final Parcelable.Creator<AdConfig> CREATOR = new Parcelable.Creator<AdConfig>() {
        @Override
        public AdConfig createFromParcel(Parcel source) {
            return new AdConfig(source);
        }

        @Override
        public AdConfig[] newArray(int size) {
            return new AdConfig[size];
        }
    };
}
