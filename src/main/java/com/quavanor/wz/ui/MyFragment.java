package com.quavanor.wz.ui;

import android.support.v4.app.Fragment;

/**
 * 列表页与文章详情页的 Fragment 基类
 */
public class MyFragment extends Fragment {
}
