// Working replacement for the pull-to-refresh library (com.handmark.pulltorefresh, the app's fork): ILoadingLayout.
package com.handmark.pulltorefresh.library;

/**
 * 下拉头部的文字设置
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
