/*
 * Stores records of network calls in a local SQLite database through the xUtils DbUtils helper,
 * and reads back up to thirty of them. saveData stamps each record with the current time and date
 * before saving. query returns the rows highest id first.
 */
package com.quavanor.wz.db;

import com.quavanor.wz.App;
import com.quavanor.wz.db.bean.NetworkMonitorBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

public class DBHelper {

    /**
     * Created once when the class loads, so App's context must already be available the first time
     * DBHelper is touched.
     */
    private static DbUtils db = DbUtils.create(App.getAppContext());

    public static void saveData(String name, String url, String param, String result, boolean success) {

        db.configAllowTransaction(true);
        db.configDebug(true);
        NetworkMonitorBean bean = new NetworkMonitorBean();
        bean.setName(name);
        bean.setUrl(url);
        bean.setParam(param);
        bean.setResult(result);
        bean.setState(success);
        bean.setTime(new Date());
        bean.setDate(new java.sql.Date(new Date().getTime()));
        try {
            // saveBindingId writes the id the database assigns back into bean; failures are only
            // printed, so the caller never learns of them.
            db.saveBindingId(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    public static List<NetworkMonitorBean> query() {
        List<NetworkMonitorBean> list = null;
        try {
            list = db.findAll(Selector.from(NetworkMonitorBean.class).orderBy("id", true).limit(30));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null if the query threw, so callers must check for null as well as an empty list.
        return list;
    }

}
