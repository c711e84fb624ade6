package com.quavanor.wz.bean;

/**
 * 文章类型
 *
 */
public interface ArticleType {
    /**百度广告*/
    public static final int BAIDU_AD = 2;
    /**多少条数据后插入广告条*/
    public static final int ADS_INTERVAL = 4;
}
