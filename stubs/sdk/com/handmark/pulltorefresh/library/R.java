// Working replacement for the pull-to-refresh library's R (com.handmark.pulltorefresh.library): the app's resources under the library's names.
package com.handmark.pulltorefresh.library;

public final class R {

	public static final class id {
		public static final int ll_footer_loading = com.quavanor.wz.R.id.ll_footer_loading;
		public static final int ll_footer_network_error = com.quavanor.wz.R.id.ll_footer_network_error;
		public static final int tv_footer_loading = com.quavanor.wz.R.id.tv_footer_loading;
		public static final int tv_footer_network_error = com.quavanor.wz.R.id.tv_footer_network_error;
	}

	public static final class layout {
		public static final int listview_footer = com.quavanor.wz.R.layout.listview_footer;
	}

	public static final class string {
		public static final int footer_network_loading = com.quavanor.wz.R.string.footer_network_loading;
		public static final int footer_no_more_data = com.quavanor.wz.R.string.footer_no_more_data;
	}
}
