/*
 * Builds the request URLs and POST bodies for the app's server endpoints, adding device fields and
 * a signature to each. Endpoint methods fill a TreeMap with their own fields. getUrlParameter then
 * turns it into a signed query string, appended to NetWorkConfig.ROOT_URL plus a path.
 * Alternatively, postUrlParameter turns it into signed RequestParams, returned in a one-entry map
 * keyed by the full URL. Both signed paths merge the shared static public_map from getPublic_map
 * and only then compute the token with getSign over the sorted entries. getUrlParameter2 builds an
 * unsigned query for the relative paths returned by getApply, getAppren and getArticle.
 */
package com.quavanor.wz.util;

import android.text.TextUtils;

import com.quavanor.wz.App;
import com.quavanor.wz.network.NetWorkConfig;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 所有url放在这里,进行拼装参数
 */
public class UrlUtils {
    /**
     * Cached device fields shared by every signed request; created lazily and kept for the life of
     * the class, with only access and request_time overwritten on each call.
     */
    private static TreeMap<String, String> public_map;


    /**
     * Returns the shared map itself, so callers copy from it with putAll rather than keeping it;
     * the fixed fields are filled once and later calls only overwrite the two per-request fields.
     */
    private static TreeMap<String, String> getPublic_map() {
        // An empty map is treated like a missing one, so the fixed fields are filled again if the
        // map is ever cleared.
        if (public_map == null || public_map.size() <= 0) {
            public_map = new TreeMap<String, String>();
            fillPublicMap();
        }

        // Written on every call, not only when filling, so each request carries the network type
        // current at that moment.
        public_map.put("access", DeviceInfoUtils.getNetworkType());
        // Keeps the first 10 digits of the millisecond clock, which for a 13-digit value is whole
        // seconds; for example 1234567890123 becomes 1234567890.
        public_map.put("request_time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
        return public_map;
    }

    /**
     * Fills the fields that stay the same for the whole run, storing whatever DeviceInfoUtils and
     * App return without checking or converting them.
     */
    private static void fillPublicMap() {
        public_map.put("uuid", DeviceInfoUtils.getDeviceIMEI());
        public_map.put("openudid", DeviceInfoUtils.getAndroid());
        public_map.put("mc", DeviceInfoUtils.getMacAddress());
        public_map.put("channel", DeviceInfoUtils.getChannel());
        public_map.put("device_type", "android");
        public_map.put("app_version", DeviceInfoUtils.getAppVersionCode()+"");
        public_map.put("os_version", DeviceInfoUtils.getSDKVersion());
        public_map.put("device_brand", DeviceInfoUtils.getBrand());
        public_map.put("device_model", DeviceInfoUtils.getModel());
        // Screen size is written as width x height, for example 1080x1920 when App.widthPixels is
        // 1080 and App.heightPixels is 1920.
        public_map.put("resolution", App.widthPixels + "x" + App.heightPixels);
        public_map.put("sim", DeviceInfoUtils.getSIMCardInfo());
    }


    /**
     * Produces a signed query string beginning with "?" for GET URLs, and changes the caller's map
     * in place: empty values are set to "", and the public fields and token are added. Keys come
     * out in ascending order because the map is a TreeMap.
     */
    public static String getUrlParameter(TreeMap<String, String> map) {
        if (map == null) {
            map = new TreeMap<String, String>();
        } else {
            // Replacing the value of an existing key is not a structural change to a TreeMap, so
            // this loop can put while iterating keySet without a ConcurrentModificationException.
            for (String key : map.keySet()) {
                // Null and "" both become "", so the signature and the query see an empty value
                // rather than the text null; this runs before the public fields are merged, so it
                // only touches the caller's own entries.
                if (TextUtils.isEmpty(map.get(key))) {
                    map.put(key, "");
                }
            }
        }


        // Public fields go in before signing so the token covers them; on a key clash the public
        // value replaces the caller's.
        map.putAll(getPublic_map());
        String sign = getSign(map);
        // Added after getSign, so the token is not part of its own input but is still sent in the
        // query.
        map.put("token", sign);

        StringBuffer sb = new StringBuffer();
        sb.append("?");
        for (String key : map.keySet()) {
            // Non-empty values are URL-encoded; empty ones yield key= with nothing after the
            // equals sign.
            if (!TextUtils.isEmpty(map.get(key))) {
                sb.append(key + "=" + URLEncoder.encode(map.get(key)) + "&");
            } else {
                sb.append(key + "=" + map.get(key) + "&");
            }
        }
        // Drops the trailing ampersand; for entries a=1 and b=x y the loop builds ?a=1&b=x+y& and
        // this step leaves ?a=1&b=x+y.
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /*
   连接在url后面
   */
    public static String getUrlParameter2(TreeMap<String, String> map) {
        // Unsigned variant: only the given entries, with no public fields or token, and the
        // caller's map is not changed.
        if (map == null) {
            map = new TreeMap<String, String>();
        }

        StringBuffer sb = new StringBuffer();
        sb.append("?");
        for (String key : map.keySet()) {
            if (!TextUtils.isEmpty(map.get(key))) {
                sb.append(key + "=" + URLEncoder.encode(map.get(key)) + "&");
            } else {
                // Values are not normalized here, so a null value is written as the text null,
                // giving key=null.
                sb.append(key + "=" + map.get(key) + "&");
            }
        }
        // With a null or empty map the buffer holds only "?", which this removes, so the result is
        // an empty string.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    /**
     * Post 所有的第二个参数
     *
     * @param map
     * @return
     */
    public static RequestParams postUrlParameter(TreeMap<String, String> map) {
        // Builds signed POST body fields and, like getUrlParameter, adds the public fields and
        // token to the caller's map. Unlike getUrlParameter it does not turn null values into "",
        // so getSign concatenates them as null and String.valueOf sends the text null.
        if (map == null) {
            map = new TreeMap<String, String>();
        }
        // Same order as getUrlParameter: merge, then sign, then add token, so the token covers
        // every field except itself.
        map.putAll(getPublic_map());
        String sign = getSign(map);
        map.put("token", sign);


        RequestParams request = new RequestParams();
        for (String key : map.keySet()) {
            // Each entry, token included, becomes a form body field in ascending key order.
            request.addBodyParameter(key, String.valueOf(map.get(key)));
        }


        return request;
    }


    /**
     * Signature input is every entry as key=value in ascending key order with no separator,
     * followed by a fixed suffix and hashed with MD5.getMD5 over the string's bytes in the
     * platform default charset. For entries a=1 and b=2 the hashed text is a=1b=2 followed by the
     * suffix. Changing any key, value or the suffix changes the token.
     */
    private static String getSign(TreeMap<String, String> map) {
        StringBuffer sb = new StringBuffer();
        for (String key : map.keySet()) {
            sb.append(key + "=" + map.get(key));
        }
        sb.append("YOUR_SIGN_SALT");
        return MD5.getMD5(sb.toString().getBytes());
    }


    /**
     * Signed GET URL for /v3/red/get.json carrying device_id and userid plus the public fields.
     */
    public static String getReceive() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/red/get.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * page and type are written as decimal text, so page 2 and type 1 give page=2 and type=1 in
     * the signed query.
     */
    public static String getApplists(int page, int type) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("page", page + "");
        map.put("type", type + "");
        map.put("userid", App.getUserInfo().getUserid());

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/apply/lists.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * The base is the url argument rather than ROOT_URL, and the signed query is appended
     * directly, so a url that already contains ? would end up with a second one.
     */
    public static String getAppdownload(String url, String packagename) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("packagename", packagename);
        map.put("userid", App.getUserInfo().getUserid());

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * Relative path with an unsigned query; userid is added only when non-empty, so a user without
     * an id gets just /apply?device_id=... .
     */
    public static String getApply() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        if (!TextUtils.isEmpty(App.getUserInfo().getUserid())) {
            map.put("userid", App.getUserInfo().getUserid());
        }

        return "/apply" + getUrlParameter2(map);
    }

    /**
     * Unlike getApply, userid is always added; an empty id appears as userid= and a null one as
     * userid=null.
     */
    public static String getAppren() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());

        // The path keeps its trailing slash before the query, giving /u/?device_id=...&userid=...
        // in TreeMap key order.
        return "/u/" + getUrlParameter2(map);
    }


    public static String getArticle(String article_id) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        if (!TextUtils.isEmpty(App.getUserInfo().getUserid())) {
            map.put("userid", App.getUserInfo().getUserid());
        }
        // article_id goes into the path without encoding; for id 42 the result starts
        // /share/42?device_id=.
        return "/share/" + article_id + getUrlParameter2(map);
    }


    /**
     * 提现记录
     */
    public static String getLists(int page) {
        // page is sent as decimal text in a signed GET URL for /v3/cash/lists.json.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("page", page + "");

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/cash/lists.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * 反馈
     *
     * @param content
     * @return
     */
    public static Map<String, RequestParams> postFeedback(String content) {
        // Each POST builder returns a one-entry HashMap whose key is the full endpoint URL and
        // whose value is the signed body, so the caller receives URL and body together; content is
        // sent unchanged as a body field.
        Map<String, RequestParams> map = new HashMap<>();

        TreeMap<String, String> map1 = new TreeMap<String, String>();
        map1.put("device_id", App.getDevice_id());
        map1.put("userid", App.getUserInfo().getUserid());
        map1.put("content", content);


        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v1/feedback/post.json");
        map.put(sb.toString(), postUrlParameter(map1));
        return map;
    }


    /**
     * from is sent as decimal text; the single-argument postCallback posts appid_box to
     * /v1/apply/callback_box.json instead.
     */
    public static Map<String, RequestParams> postCallback(String appid, int from) {
        Map<String, RequestParams> map = new HashMap<>();

        TreeMap<String, String> map1 = new TreeMap<String, String>();
        map1.put("device_id", App.getDevice_id());
        map1.put("userid", App.getUserInfo().getUserid());
        map1.put("from", from + "");
        map1.put("appid", appid);


        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/apply/callback.json");
        map.put(sb.toString(), postUrlParameter(map1));
        return map;
    }


    /**
     * The endpoint is chosen from ShareUtils.Share_TYPE2; when that is null the method returns
     * null instead of a map, so callers must handle a null result.
     */
    public static Map<String, RequestParams> postshare() {
        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);

        if (ShareUtils.Share_TYPE2 == null) {
            return null;
        }
        Map<String, RequestParams> map = new HashMap<>();
        TreeMap<String, String> map1 = new TreeMap<String, String>();
        map1.put("device_id", App.getDevice_id());
        map1.put("userid", App.getUserInfo().getUserid());
        // type comes from App.Share_TYPE while is_type is always 1.
        map1.put("type", App.Share_TYPE + "");
        map1.put("is_type", "1");

        // The two negative codes go to the app share endpoint, with -1 mapped to from=2 and -2 to
        // from=1; any other value is taken as an article id and posted to the article share
        // endpoint.
        if ("-1".equals(ShareUtils.Share_TYPE2) || "-2".equals(ShareUtils.Share_TYPE2)) {
            sb.append("/v1/apply/share.json");
            map1.put("from", "-1".equals(ShareUtils.Share_TYPE2) ? "2" : "1");

        } else {
            map1.put("article_id", ShareUtils.Share_TYPE2);
            sb.append("/v3/article/share.json");
        }

        map.put(sb.toString(), postUrlParameter(map1));
        return map;
    }


    /**
     * Signed GET URL for /v3/pupil/lists.json with only device_id and userid besides the public
     * fields.
     */
    public static String getPupil() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/pupil/lists.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * Inserts type before page, while getRanking inserts page first; the signed query has the same
     * key order either way because TreeMap sorts the keys.
     */
    public static String getIncome(int type, int page) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("type", type + "");
        map.put("page", page + "");

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/user/income.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }

    /**
     * Signed GET URL for /v3/ranking/lists.json; page and type are sent as decimal text.
     */
    public static String getRanking(int type, int page) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("page", page + "");
        map.put("type", type + "");

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/ranking/lists.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * app_box is passed unchanged into the signed body for /v3/apply/obtain.json.
     */
    public static Map<String, RequestParams> postObtain(String app_box) {
        Map<String, RequestParams> map = new HashMap<>();

        TreeMap<String, String> map1 = new TreeMap<String, String>();
        map1.put("device_id", App.getDevice_id());
        map1.put("userid", App.getUserInfo().getUserid());
        map1.put("app_box", app_box);


        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/apply/obtain.json");
        map.put(sb.toString(), postUrlParameter(map1));
        return map;
    }


    /**
     * appid is passed unchanged into the signed body for /v3/apply/task.json.
     */
    public static Map<String, RequestParams> postTask(String appid) {
        Map<String, RequestParams> map = new HashMap<>();

        TreeMap<String, String> map1 = new TreeMap<String, String>();
        map1.put("device_id", App.getDevice_id());
        map1.put("userid", App.getUserInfo().getUserid());
        map1.put("appid", appid);


        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/apply/task.json");
        map.put(sb.toString(), postUrlParameter(map1));
        return map;
    }

    /**
     * Overload of postCallback distinguished by its single argument; it posts to a /v1 path,
     * unlike the two-argument form's /v3 path.
     */
    public static Map<String, RequestParams> postCallback(String appid_box) {
        Map<String, RequestParams> map = new HashMap<>();

        TreeMap<String, String> map1 = new TreeMap<String, String>();
        map1.put("device_id", App.getDevice_id());
        map1.put("userid", App.getUserInfo().getUserid());
        map1.put("appid_box", appid_box);


        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v1/apply/callback_box.json");
        map.put(sb.toString(), postUrlParameter(map1));
        return map;
    }


    /**
     * 商品列表
     *
     * @param page
     * @return
     */
    public static Map<String, RequestParams> postGoodsLists(int page) {
        // page is sent as decimal text in the signed body for /v3/duobao/lists.json.
        Map<String, RequestParams> request = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("page", page + "");
        Logout.log("page:" + page);


        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/lists.json");
        request.put(sb.toString(), postUrlParameter(map));
        return request;
    }


    /**
     * 往期 夺宝结果
     *
     * @param last_id
     * @return
     */
    public static Map<String, RequestParams> postPrize_lists(String last_id) {
        // last_id is sent under the key last_aid. time_now is the full millisecond clock, unlike
        // request_time, which is truncated to seconds.
        Map<String, RequestParams> request = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("last_aid", last_id);
        map.put("time_now",System.currentTimeMillis()+"");

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/prize_lists.json");
        request.put(sb.toString(), postUrlParameter(map));
        return request;
    }


    /**
     * 商品列表
     */
    public static Map<String, RequestParams> postTuijian_lists() {
        // Signed body with only device_id and userid besides the public fields.
        Map<String, RequestParams> request = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());


        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/tuijian_lists.json");
        request.put(sb.toString(), postUrlParameter(map));
        return request;
    }


    /**
     * 夺宝 产品详情
     * @param id
     * @param stage_num
     * @return
     */
    public static Map<String, RequestParams> postGoodsdetail(String id, String stage_num) {
        // Sends id and stage_num unchanged plus a millisecond time_now, so two requests within the
        // same second still carry different tokens.
        Map<String, RequestParams> request = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("id", id);
        map.put("stage_num", stage_num);
        map.put("time_now", System.currentTimeMillis()+"");

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/detail.json");
        request.put(sb.toString(), postUrlParameter(map));
        return request;
    }

    /**
     * 上期中奖记录
     * @param id
     * @param last_num
     * @return
     */
    public static Map<String, RequestParams> postAgo_record(String id, String last_num) {
        // Sends id and last_num unchanged in the signed body for /v3/duobao/ago_record.json.
        Map<String, RequestParams> request = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("id", id);
        map.put("last_num", last_num);

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/ago_record.json");
        request.put(sb.toString(), postUrlParameter(map));
        return request;
    }

    /**
     * 中奖用户信息
     * @param id
     * @param stage_num
     * @return
     */
    public static Map<String, RequestParams> postPrize_user(String id, String stage_num) {
        // Same fields as postDetail, posted to the winner endpoint /v3/duobao/prize_user.json.
        Map<String, RequestParams> request = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("id", id);
        map.put("stage_num", stage_num);

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/prize_user.json");
        request.put(sb.toString(), postUrlParameter(map));
        return request;
    }


    /**
     * 参与详情
     * @param id
     * @param stage_num
     * @return
     */
    public static Map<String, RequestParams> postDetail(String id, String stage_num) {
        // Same fields as postPrize_user, posted to /v3/duobao/detail_jisuan.json.
        Map<String, RequestParams> request = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("id", id);
        map.put("stage_num", stage_num);

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/detail_jisuan.json");
        request.put(sb.toString(), postUrlParameter(map));
        return request;
    }


    /**
     * 夺宝记录
     * @param id
     * @param stage_num
     * @param last_id
     * @return
     */
    public static Map<String, RequestParams> postRecord(String id, String stage_num,String last_id) {
        // id, stage_num and last_id are all passed unchanged; last_id keeps its own name here,
        // unlike postPrize_lists, which renames it to last_aid.
        Map<String, RequestParams> request = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("id", id);
        map.put("stage_num", stage_num);
        map.put("last_id", last_id);

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/record.json");
        request.put(sb.toString(), postUrlParameter(map));
        return request;
    }


    public static Map<String, RequestParams> postSubmit(String num, String id, String stage_num) {
        // num is sent as given, already text, with id and stage_num in the signed body for
        // /v3/duobao/submit.json.
        Map<String, RequestParams> request = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("num", num);
        map.put("id", id);
        map.put("stage_num", stage_num);

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/submit.json");
        request.put(sb.toString(), postUrlParameter(map));
        return request;
    }


    /**
     * 我的夺宝
     * @param last_time
     * @return
     */
    public static Map<String, RequestParams> postMy_lists(String last_time) {
        // last_time is passed unchanged in the signed body for /v3/duobao/my_lists.json.
        Map<String, RequestParams> reqMap = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("last_time", last_time);
        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/my_lists.json");
        reqMap.put(sb.toString(), postUrlParameter(map));
        return reqMap;
    }



    /**
     * last_sid is passed unchanged in the signed body for /v3/duobao/show_lists.json.
     */
    public static Map<String, RequestParams> postShow_lists(String last_sid) {
        Map<String, RequestParams> reqMap = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("last_sid", last_sid);
        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/show_lists.json");
        reqMap.put(sb.toString(), postUrlParameter(map));
        return reqMap;
    }


    /**
     * 晒单
     * @param id
     * @param stage_num
     * @param content
     * @param img
     * @return
     */
    public static Map<String, RequestParams> postPrize_show(String id, String stage_num, String content, List<String> img) {
        Map<String, RequestParams> reqMap = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("id", id);
        map.put("stage_num", stage_num);
        map.put("content", content);
        // Files are added after postUrlParameter has computed the token, so the images are not
        // covered by the signature.
        RequestParams r = postUrlParameter(map);
        // Images become body parts named file1, file2 and so on in list order, so three paths give
        // file1 to file3 and an empty list adds none; each string is wrapped in File as a path.
        for (int i = 1; i < img.size()+1; i++) {
            r.addBodyParameter("file" + i, new File(img.get(i-1)));
        }
        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/duobao/prize_show.json");
        reqMap.put(sb.toString(), r);
        return reqMap;
    }


    /**
     * 修改/增加地址
     * @param username
     * @param mobile
     * @param detail
     * @return
     */
    public static Map<String, RequestParams> postEditAddress(String username, String mobile, String detail) {
        // username, mobile and detail are sent unchanged in the signed body for
        // /v3/address/edit.json.
        Map<String, RequestParams> reqMap = new HashMap<String, RequestParams>();
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("username", username);
        map.put("mobile", mobile);
        map.put("detail",detail);
        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/address/edit.json");
        reqMap.put(sb.toString(), postUrlParameter(map));
        return reqMap;
    }






    /**
     * Signed GET URL for /v3/focus/home.json with device_id and userid.
     */
    public static String getViewPager(){
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/focus/home.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }

    /**
     * Signed GET URL for /v3/address/get.json with device_id and userid.
     */
    public static String getAddress(){
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/address/get.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * Signed GET URL for /v3/about/get.json with device_id and userid.
     */
    public static String getAbout(){
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/about/get.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * 一夜百万
     * @return
     */
    public static String getMillion(){
        // Signed GET URL for /v3/article/lists2.json with device_id and userid.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/article/lists2.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * status is written as decimal text and id is passed unchanged in the signed query for
     * /v3/focus/lists.json.
     */
    public static String getAnnouncen(int status,String id) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("status",  status+"");
        map.put("id", id);

        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/focus/lists.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }


    /**
     * Signed GET URL for /v3/user/usertask.json with device_id and userid.
     */
    public static String getUsertask() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/user/usertask.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }



    /**
     * type is written as decimal text in the signed query for /v3/about/url.json.
     */
    public static String getUrl(int type) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("type", type+"");
        StringBuilder sb = new StringBuilder();
        sb.append(NetWorkConfig.ROOT_URL);
        sb.append("/v3/about/url.json");
        sb.append(getUrlParameter(map));
        return sb.toString();
    }



}
