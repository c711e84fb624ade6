package com.quavanor.wz.litener;

import android.os.Bundle;

/**
 * 页面跳转监听; id picks the target and bundle carries its arguments (may be null).
 */
public interface OnNavigationLitener {
    void OnNavigation(int id, Bundle bundle);
}
