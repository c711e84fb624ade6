// Plain stand-in for the Baidu offers wall SDK (com.baidu.mobads.appoffers): OffersView. An empty view; no offers network here.
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.widget.RelativeLayout;

public class OffersView extends RelativeLayout {

	public OffersView(Context context, boolean showTitle, String offersId) {
		super(context);
	}
}
