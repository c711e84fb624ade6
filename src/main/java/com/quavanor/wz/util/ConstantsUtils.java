/*
 * Builds the fixed tab lists for the app's screens as NewsClassify entries. Each method returns a
 * new list, so callers may change it.
 */
package com.quavanor.wz.util;

import java.util.ArrayList;

public class ConstantsUtils {

    /**主页文章分类
     *
     * @return 分类列表
     */
    public static ArrayList<NewsClassify> getIncom(){
        // Four entries with ids 0 to 3, so each id equals the entry's position in the list.
        ArrayList<NewsClassify> newsClassify = new ArrayList<>();
        NewsClassify classify = new NewsClassify();
        classify.setId(0);
        classify.setTitle("文章");
        newsClassify.add(classify);

        // The variable is reassigned to a new object before each add, so earlier entries in the
        // list are not changed.
        classify = new NewsClassify();
        classify.setId(1);
        classify.setTitle("体验");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(2);
        classify.setTitle("收徒");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(3);
        classify.setTitle("其他");
        newsClassify.add(classify);

        return newsClassify;
    }
    /**公告分类
     *
     * @return 分类列表
     */
    public static ArrayList<NewsClassify> getAnnouncement(){
        // Three entries with ids 0 to 2, in list order.
        ArrayList<NewsClassify> newsClassify = new ArrayList<>();
        NewsClassify classify = new NewsClassify();
        classify.setId(0);
        classify.setTitle("成功");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(1);
        classify.setTitle("失败");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(2);
        classify.setTitle("违规");
        newsClassify.add(classify);

        return newsClassify;
    }

    /**主页夺宝娱乐显示数据
     *
     * @return 分类列表
     */
    public static ArrayList<NewsClassify> getIndana(){
        // Four entries with ids 0 to 3, matching their list positions.
        ArrayList<NewsClassify> newsClassify = new ArrayList<>();
        NewsClassify classify = new NewsClassify();
        classify.setId(0);
        classify.setTitle("夺宝");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(1);
        classify.setTitle("开奖");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(2);
        classify.setTitle("晒单");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(3);
        classify.setTitle("我的");
        newsClassify.add(classify);

        return newsClassify;
    }
    /**排行榜分类
     *
     * @return 分类列表
     */
    public static ArrayList<NewsClassify> getTop(){
        // Three entries with ids 0 to 2; the list order gives the tab order.
        ArrayList<NewsClassify> newsClassify = new ArrayList<>();
        NewsClassify classify = new NewsClassify();
        classify.setId(0);
        classify.setTitle("转发榜");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(1);
        classify.setTitle("收徒榜");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(2);
        classify.setTitle("夺宝榜");
        newsClassify.add(classify);
        return newsClassify;
    }

    /**
     * 任务分类
     *
     * @return 分类列表
     */
    public static ArrayList<NewsClassify> getApp() {
        // Two entries with ids 0 and 1.
        ArrayList<NewsClassify> newsClassify = new ArrayList<>();
        NewsClassify classify = new NewsClassify();
        classify.setId(0);
        classify.setTitle("体验任务");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(1);
        classify.setTitle("追加任务");
        newsClassify.add(classify);

        return newsClassify;
    }

    /**
     * 系统消息展示
     */
    public static ArrayList<NewsClassify> getSystemInfoTitle(){
        // Three entries with ids 0 to 2, in the order the titles are added.
        ArrayList<NewsClassify> newsClassify = new ArrayList<>();
        NewsClassify classify = new NewsClassify();
        classify.setId(0);
        classify.setTitle("任务");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(1);
        classify.setTitle("公告");
        newsClassify.add(classify);

        classify = new NewsClassify();
        classify.setId(2);
        classify.setTitle("个人");
        newsClassify.add(classify);
        return newsClassify;
    }

}
