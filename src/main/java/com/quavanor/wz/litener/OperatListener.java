package com.quavanor.wz.litener;

import android.os.Bundle;

/**
 * 操作监听; optionId picks the operation and bundle carries its data (may be null).
 */
public interface OperatListener {
    void onOperate(int optionId, Bundle bundle);
}
