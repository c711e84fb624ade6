/*
 * ImageView that draws its drawable as a centre-cropped circle inside the padded area, with an
 * optional ring border set by the border_width and border_color attributes or the setters. onDraw
 * converts the drawable to a bitmap only when a different drawable is set, and maps that bitmap
 * through a BitmapShader whose matrix scales and centres it over the inner circle. The ring fills
 * the band between that circle and the outer radius. super.onDraw is never called, so scaleType
 * has no effect.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavanor.wz.R;

/**
 * 圆形图片（居中裁剪），可带一圈边框：border_width / border_color.
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	private int mBorderWidth = 0;
	private int mBorderColor = Color.WHITE;

	// 上次转成位图的 drawable
	private Drawable mDrawable;
	/**
	 * Cached output of toBitmap for mDrawable, reused until getDrawable() returns a different
	 * object.
	 */
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		a.recycle();
		// Stroke style makes the border a ring rather than a filled disc.
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		// invalidate is enough, because the next onDraw reads mBorderWidth again for both the
		// image radius and the ring.
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderColor = borderColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn until layout gives a positive inner size and a drawable is set.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// Because the check is by identity, the bitmap is rebuilt only when another drawable
		// object is set, not when the view is resized.
		if (drawable != mDrawable) {
			mDrawable = drawable;
			mBitmap = toBitmap(drawable, width, height);
		}
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// For example, a 100x80 inner area with a 4px border gives radius 40 and imageRadius 36.
		float imageRadius = radius - mBorderWidth;

		// 居中裁剪到内圆
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		// The larger scale makes the bitmap cover the 2*imageRadius square, so the circle is
		// filled and the excess is cropped. A 200x100 bitmap with imageRadius 36 takes max(0.36,
		// 0.72) = 0.72 and becomes 144x72.
		float scale = Math.max(2 * imageRadius / bw, 2 * imageRadius / bh);
		mShaderMatrix.setScale(scale, scale);
		// The translate is applied after scaling, which centres the scaled bitmap on (cx, cy) in
		// view coordinates.
		mShaderMatrix.postTranslate(cx - bw * scale / 2f, cy - bh * scale / 2f);
		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// Half the stroke lies on each side of the path, so radius - width/2 places the ring
			// exactly between imageRadius and radius.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * 没有固有尺寸的 drawable（颜色、shape）按控件大小画成位图
	 */
	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		// A BitmapDrawable's own bitmap is used directly. Other drawables are rendered once into a
		// new ARGB_8888 bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A non-positive intrinsic size, as colour drawables report, falls back to the view's
		// inner width and height.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
