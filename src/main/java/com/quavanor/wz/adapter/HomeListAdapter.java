/*
 * Binds an article feed with two layouts, picked from item_type: a multi-image article row (type
 * 0) and a Baidu native ad row (type 2). Article rows show up to three extra images, or a single
 * thumb when there are none. Ad rows are filled through AQuery from the item's NativeResponse and
 * record an impression. Both kinds of row route clicks through setItemClickListener, which hands a
 * clone of the item to the listener given to setOnArticleClickListener.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobad.feeds.NativeResponse;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.bean.Article;
import com.quavanor.wz.litener.CustomOnClickListener;
import com.quavanor.wz.util.ArticleThumbUtils;
import com.quavanor.wz.util.ImageLoaderHelper;

import java.util.List;

public class HomeListAdapter extends MyBaseAdapter<Article> {

	private static final int DEFAULT_VIEW_TYPE = 0;
	private static final int MORE_ITEM = 0;
	private static final int BAIDU_AD_ITEM = 2;
	/**
	 * Three types let item_type 2 reach BAIDU_AD_ITEM. Values of 3 or more fall back to
	 * DEFAULT_VIEW_TYPE.
	 */
	private static final int ITEM_COUNT = 3;

	public HomeListAdapter(Context context, List<Article> list) {
		super(context, list);
	}

	public static class BaseHolder {
	}

	public static class MoreImageViewHolder extends BaseHolder {
		@ViewInject(id = R.id.tv_title)
		TextView title;

		@ViewInject(id = R.id.iv_article_thumb1)
		ImageView imageview1;

		@ViewInject(id = R.id.iv_article_thumb2)
		ImageView imageview2;

		@ViewInject(id = R.id.iv_article_thumb3)
		ImageView imageview3;

		@ViewInject(id = R.id.tv_source)
		TextView tv_source;

		@ViewInject(id = R.id.tv_read_num)
		TextView tv_read_num;

		@ViewInject(id = R.id.iv_article_thumb4)
		ImageView imageview4;
	}

	/**
	 * Has no fields. Ad views are looked up by id through AQuery on every bind instead.
	 */
	public static class BaiduHolder {

	}
	@Override
	public View newView(int type, int position, View convertView, ViewGroup parent) {
		switch (type) {
		case MORE_ITEM:
			convertView = initConvertView(parent, R.layout.layout_forward_money, new MoreImageViewHolder(), true);
			break;
		case BAIDU_AD_ITEM:
			convertView = initConvertView(parent, R.layout.native_ad_row, new BaiduHolder(), true);
			break;
		}
		return convertView;
	}

	@Override
	public void initView(int type, int position, View convertView, ViewGroup parent) {
		switch (type) {
		case MORE_ITEM:
			setMoreImageHolderData(type, position, convertView, (MoreImageViewHolder) convertView.getTag());
			break;
		case BAIDU_AD_ITEM:
			setBaiduAdItem(convertView, position);
			break;
		}
	}

	private void setBaiduAdItem(View convertView, int position) {
		Article article = getItem(position);
		// When the article or its nativeResponse is null, nothing is bound, not even a click
		// listener.
		if (article != null && article.nativeResponse != null) {

			NativeResponse nrAd = article.nativeResponse;
			AQuery aq = new AQuery(convertView);

			ImageView imageView = aq.id(R.id.native_main_image).getImageView();
			if (null != imageView) {
				// Uses the same 154 and 106 arguments as the article thumbnails, through the
				// overload that takes a float as its last argument.
				ArticleThumbUtils.setImageItemSize(imageView, 154.0f, 106f, 1.0f);
			}
			// AQuery's image(url, memCache, fileCache) loads the ad image with the file cache and
			// without the memory cache.
			aq.id(R.id.native_main_image).image(nrAd.getImageUrl(), false, true);
			aq.id(R.id.native_title).text(nrAd.getTitle() + ":" + nrAd.getDesc());

			aq.id(R.id.tv_spread_label).text("推广");
			// The button label depends on whether the ad is an app download.
			aq.id(R.id.native_cta).text(nrAd.isDownloadApp() ? "下载" : "查看");
			// 当此视图实际显示在屏幕上时，需要调用本方法记录展现
			nrAd.recordImpression(convertView);
			// The null title and count views are ignored by setItemClickListener.
			setItemClickListener(position, convertView, null, null);

		}
	}

	private void setMoreImageHolderData(int type, int position, View view, final MoreImageViewHolder holder) {

		final Article article = items.get(position);
		// A null extra counts as zero images. The count is capped at three because only three
		// small views exist, so five extras show three.
		int length = article.extra != null ? article.extra.length : 0;
		length = Math.min(3, length);
		for (int i = 0; i < length; i++) {
			switch (i) {
			case 0:
				ArticleThumbUtils.setImageItemSize(holder.imageview1, 154.0f, 106f, false);
				ImageLoaderHelper.get().disPlayImage(holder.imageview1, article.extra[0]);
				break;
			case 1:
				ArticleThumbUtils.setImageItemSize(holder.imageview2, 154.0f, 106f, false);
				ImageLoaderHelper.get().disPlayImage(holder.imageview2, article.extra[1]);
				break;
			case 2:
				ArticleThumbUtils.setImageItemSize(holder.imageview3, 154.0f, 106f, false);
				ImageLoaderHelper.get().disPlayImage(holder.imageview3, article.extra[2]);
				break;
			default:
				break;
			}
		}

		// With no extras, only imageview4 is shown and it gets article.thumb. Otherwise one small
		// view per extra is shown and imageview4 is hidden.
		holder.imageview4.setVisibility(length == 0 ? View.VISIBLE : View.GONE);
		holder.imageview1.setVisibility(length != 0 ? View.VISIBLE : View.GONE);
		holder.imageview2.setVisibility(length > 1 ? View.VISIBLE : View.GONE);
		holder.imageview3.setVisibility(length > 2 ? View.VISIBLE : View.GONE);
		

		if (length == 0) {
			ArticleThumbUtils.setImageItemSize(holder.imageview4, 154.0f, 106f, false);
			ImageLoaderHelper.get().disPlayImage(holder.imageview4, article.thumb);
		}
		holder.title.setText(article.title);
		// Share and read counts are formatted through string resources from the sham_ fields.
		holder.tv_source.setText(App.getStr(R.string.share_count, article.sham_share_num));
		holder.tv_read_num.setText(App.getStr(R.string.read_count_value, article.sham_read_num));

		// title and tv_read_num are passed in, but the listener does not use them.
		setItemClickListener(position, view, holder.title, holder.tv_read_num);
	}

	private void setItemClickListener(final int position, View convertView, TextView title, TextView readCount) {
		convertView.setOnClickListener(new CustomOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up by position at click time. A click is dropped when no
				// listener is set or the item is null, and the listener receives item.clone()
				// rather than the list's own object.
				Article item = getItem(position);
				if (mListener != null && item != null) {
					Article article = item.clone();
					mListener.onArticleClick(v, article);
				}
			}
		}));
	}

	@Override
	public int getItemViewType(int position) {
		// For example, item_type 2 gives the ad row, and 7 falls back to type 0.
		int type = getItem(position).item_type;
		if (type >= getViewTypeCount()) {
			type = DEFAULT_VIEW_TYPE;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_COUNT;
	}

	/**
	 * Stays null until setOnArticleClickListener is called.
	 */
	private OnArticleClickListener mListener;

	public void setOnArticleClickListener(OnArticleClickListener listener) {
		this.mListener = listener;
	}

	public interface OnArticleClickListener {
		void onArticleClick(View v, Article article);

		/**
		 * This adapter never calls delete.
		 */
		void delete(View v, int position, Article article);
	}

}
