/*
 * Lists the records returned by DBHelper.query() in an expandable list under an action bar titled
 * "接口监听". onCreateView injects the views; onActivityCreated then builds the adapter and fills it
 * once. The list therefore shows the database as it stood when the fragment was created.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wz.R;
import com.quavanor.wz.adapter.HttpAnalysisAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.db.DBHelper;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.list.ExpandableLayoutListView;

@SuppressWarnings("deprecation")
public class HttpAnalysis extends Fragment {
	public static Fragment instance() {
		return new HttpAnalysis();
	}

	@ViewInject(id = R.id.action_bar)
	private ActionBar actionbar;

	@ViewInject(id = R.id.list_View)
	private ExpandableLayoutListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.http_analysis, container, false);
		ViewHelper.inject(this, v);
		return v;
	}

	private HttpAnalysisAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionbar.setTitleText("接口监听");
		// getView() is not null here because onCreateView has already returned the root view.
		adapter = new HttpAnalysisAdapter(getView().getContext());
		listView.setAdapter(adapter);
		adapter.addItems(DBHelper.query());
	}

}
