// Plain stand-in for the Baidu native ads SDK (com.baidu.mobad.feeds): NativeErrorCode.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
	LOAD_AD_FAILED
}
