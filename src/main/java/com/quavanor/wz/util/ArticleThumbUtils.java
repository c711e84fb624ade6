/*
 * Sizes thumbnail ImageViews so each fills a share of the screen width while keeping its source
 * aspect ratio. The main setImageItemSize subtracts the item padding dimens and, for small images,
 * an 18dp gap from App.widthPixels. A big image gets the whole rest and a small one a third, and
 * the height scales by the same factor. Both are multiplied by scaleMulPoint, rounded and written
 * into the view's existing layout params. getAdWidth and getAdHeight repeat the small-image
 * arithmetic without a view.
 */
package com.quavanor.wz.util;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;

public class ArticleThumbUtils {

    /**
     * Reference size in pixels; getAdHeight keeps the 154:106 ratio of the NORMAL pair.
     */
    public static final float NORMAL_WIDTH = 154;
    public static final float NORMAL_HEIGHT = 106;
    public static final float BIG_WIDTH = 991;
    public static final float BIG_HEIGHT = 392;
    /**
     * Default multiplier for the overload without scaleMulPoint; 1.0 leaves the computed size
     * unchanged.
     */
    public static final float SCALE_ZOOM = 1.0f;//缩放比例

    /**
     * 动态计算展示图片的尺寸
     *
     * @param item          图片预览控件
     * @param watchWidth    原来的宽度
     * @param watchHeight   原来的高度
     * @param isBig         是否是大图
     * @param scaleMulPoint 缩放乘数比例
     */
    public static void setImageItemSize(ImageView item, float watchWidth, float watchHeight, boolean isBig, float scaleMulPoint) {
        Resources resource = App.getAppResource();
        int paddingLR = (int) (resource.getDimension(R.dimen.item_left_padding) + resource.getDimension(R.dimen.item_right_padding));
        int space = isBig ? 0 : DisplayMetricsUtils.dip2px(App.getAppContext(), 18.0f);
        int allWidth = (int) (App.widthPixels - paddingLR - space);
        // Integer division happens before the float conversion. For example, 1080 px width minus
        // 60 px padding and a 54 px gap gives 966, so the width is 322; with a 154x106 source the
        // height is 106 * 322/154 ≈ 221.6, stored as 222.
        float item_width = allWidth / (isBig ? 1 : 3);
        float scale = item_width / watchWidth;
        float item_height = watchHeight * scale;
        ViewGroup.LayoutParams photo_layoutParams = item.getLayoutParams();
        // Adding 0.5 before the int cast rounds the positive sizes to the nearest pixel.
        photo_layoutParams.width = (int) (item_width * scaleMulPoint + 0.5f);
        photo_layoutParams.height = (int) (item_height * scaleMulPoint + 0.5f);
        item.requestLayout();
    }

    public static void setImageItemSize(ImageView item, float watchWidth, float watchHeight, float scaleMulPoint) {
        setImageItemSize(item, watchWidth, watchHeight, false, scaleMulPoint);
    }

    public static void setImageItemSize(ImageView item, float watchWidth, float watchHeight, boolean isBig) {
        setImageItemSize(item, watchWidth, watchHeight, isBig, SCALE_ZOOM);
    }

    /**
     * Uses the full screen width with no padding; e.g. 1080 px and a 991x392 source give a height
     * of about 427.
     */
    public static void setImageItemSize(ImageView item, float watchWidth, float watchHeight) {
        float allWidth = App.widthPixels;
        float scale = allWidth / watchWidth;
        float item_height = watchHeight * scale;
        ViewGroup.LayoutParams photo_layoutParams = item.getLayoutParams();
        photo_layoutParams.width = (int) (allWidth + 0.5f);
        photo_layoutParams.height = (int) (item_height + 0.5f);
        item.requestLayout();
    }

    public static int getAdWidth(float scaleMulPoint) {
        Resources resource = App.getAppResource();
        int paddingLR = (int) (resource.getDimension(R.dimen.item_left_padding) + resource.getDimension(R.dimen.item_right_padding));
        int space = DisplayMetricsUtils.dip2px(App.getAppContext(), 18.0f);
        float allWidth = App.widthPixels - paddingLR - space;
        float item_width = allWidth / 3;
        return (int) (item_width * scaleMulPoint + 0.5f);
    }

    public static int getAdHeight(float scaleMulPoint) {
        Resources resource = App.getAppResource();
        int paddingLR = (int) (resource.getDimension(R.dimen.item_left_padding) + resource.getDimension(R.dimen.item_right_padding));
        int space = DisplayMetricsUtils.dip2px(App.getAppContext(), 18.0f);
        float allWidth = App.widthPixels - paddingLR - space;
        float item_width = allWidth / 3;
        // Same width as getAdWidth, with the height taken from the NORMAL reference ratio instead
        // of a caller's source size.
        float scale = item_width / NORMAL_WIDTH;
        float item_height = NORMAL_HEIGHT * scale;
        return (int) (item_height * scaleMulPoint + 0.5f);
    }
}
