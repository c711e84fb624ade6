/*
 * Bitmap helpers for uploads and picking: PNG encoding, stamping a caption, JPEG compression to a
 * size cap, and Intents for the gallery picker and the system crop. Both compressImage overloads
 * end in saveJpeg, which lowers JPEG quality until the bytes fit, then writes the file and returns
 * its absolute path, or "" on a write failure. The String overload first downsamples by powers of
 * two so neither side exceeds MAX_SIDE.
 */
package com.quavanor.wz.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.quavanor.wz.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理：压缩、加字、裁剪、选图
 */
public class ImageUtils {

    // 上传图片的最长边和大小上限
    private static final int MAX_SIDE = 1280;
    /**
     * compressImage(String, String) passes MAX_KB, so saveJpeg aims at 200 * 1024 bytes.
     */
    private static final int MAX_KB = 200;

    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored. The bytes are fully written before the
        // optional recycle.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 在图片副本的下部居中写一行字
     */
    public static Bitmap addText(Bitmap src, String text) {
        // Drawing happens on a mutable ARGB_8888 copy, so src is left untouched and the caller
        // ends up owning both bitmaps.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#eb6360"));
        // Text size scales with width. A 1080-pixel-wide bitmap gets 54-pixel text, centred
        // horizontally, with its baseline at 85% of the height.
        paint.setTextSize(bitmap.getWidth() / 20f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, bitmap.getWidth() / 2f, bitmap.getHeight() * 0.85f, paint);
        return bitmap;
    }

    /**
     * 存为 PreferenceManager.appFile 下的 name.jpg，不超过 maxKb；返回路径，失败返回 ""
     */
    public static String compressImage(Bitmap bitmap, String name, int maxKb) {
        return saveJpeg(bitmap, new File(PreferenceManager.appFile, name + ".jpg"), maxKb);
    }

    /**
     * 缩小并压缩 srcPath 的图片，存为 PreferenceManager.appTempFile 下的 name.jpg；返回路径，失败返回 ""
     */
    public static String compressImage(String srcPath, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample until both sides fit. A 4000x3000 image needs 4, because 4000/2 =
        // 2000 is still over 1280 but 4000/4 = 1000 is not.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // inSampleSize 4 decodes a quarter of each side, which is a sixteenth of the pixels.
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // An unreadable file makes the full decode return null, and the method returns "".
        if (bitmap == null) {
            return "";
        }
        String path = saveJpeg(bitmap, new File(PreferenceManager.appTempFile, name + ".jpg"), MAX_KB);
        // The scaled bitmap is created here, so it is recycled here. The compressImage(Bitmap,
        // ...) overload leaves its argument alone.
        bitmap.recycle();
        return path;
    }

    private static String saveJpeg(Bitmap bitmap, File file, int maxKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality drops in steps of 10 while the output exceeds maxKb kilobytes, and stops at 10
        // even if the result is still too large. That is at most ten encodings: 100, 90, ... 10.
        while (output.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // reset discards the previous attempt, so only the last encoding is written to the
            // file.
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            output.writeTo(fos);
            // The path is returned only after the whole buffer has been written. Errors on close
            // in finally are ignored.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 系统裁剪，结果写到 PreferenceManager.appImageCache/imgtemp.jpg
     */
    public static void startPhotoZoom(Fragment fragment, int requestCode, Uri uri, int aspectX, int aspectY, boolean returnData) {
        // The result comes back through fragment.onActivityResult with requestCode. The extras ask
        // the crop activity to keep an aspectX:aspectY ratio, to scale, to write a JPEG to
        // EXTRA_OUTPUT and, if returnData is set, to return the bitmap in the result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", returnData);
        // Even with the leading slash, File(parent, child) resolves to imgtemp.jpg directly inside
        // appImageCache.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PreferenceManager.appImageCache.getAbsoluteFile(), "/imgtemp.jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * file:// 直接取路径，content:// 查 MediaStore；取不到返回 ""
     */
    public static String getUriPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        // Queries only the DATA column. A null cursor or an empty result leaves path as "".
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        // A row whose DATA value is null also maps to "".
        return path == null ? "" : path;
    }

    // 从相册选图
    public static void openPhoto(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }
}
