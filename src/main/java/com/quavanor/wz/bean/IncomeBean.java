package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the income statistics. error_code is a number here (200005 = empty).
 */
public class IncomeBean {
    private boolean success;
    /**
     * A number in this reply, compared with == or switch, as in 200005.
     */
    private int error_code;
    private int page;
    private List<IncomeInfo> items;

    public boolean isSuccess() {
        return success;
    }

    public int getError_code() {
        return error_code;
    }

    public int getPage() {
        return page;
    }

    public List<IncomeInfo> getItems() {
        return items;
    }

    /**
     * All four columns are strings shown as they are.
     */
    public static class IncomeInfo {
        private String date_time;
        private String field_1;
        private String field_2;
        private String field_3;

        public String getDate_time() {
            return date_time;
        }

        public String getField_1() {
            return field_1;
        }

        public String getField_2() {
            return field_2;
        }

        public String getField_3() {
            return field_3;
        }
    }
}
