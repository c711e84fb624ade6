/*
 * Colors parts of TextView or EditText text, using HTML font tags with #eb6360 or Spannable red
 * spans.
 */
package com.quavanor.wz.util;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtils {

    public static void setFontColorRED(TextView tv, String resources, String substring) {
        tv.setText(Html.fromHtml(String.format(resources, "<font color=#eb6360>" + substring + "</font>")));
    }

    public static void setFontColorRED(EditText et, String resources, String substring) {
        et.setText(Html.fromHtml(String.format(resources, "<font color=#eb6360>" + substring + "</font>")));
    }

    /**
     * The view's current text is used as the format string, so it needs a specifier such as %s to
     * receive the colored substring.
     */
    public static void setFontColorRED(TextView tv, String substring) {
        final String resources = tv.getText().toString();
        tv.setText(Html.fromHtml(String.format(resources, "<font color=#eb6360>" + substring + "</font>")));
    }
    public static void setMoreFontColorRED(TextView textView){
        SpannableString sp = new SpannableString(textView.getText().toString());
        // Characters at positions 4, 9 and 14 are colored, so the text needs at least 15
        // characters or setSpan throws an IndexOutOfBoundsException.
        sp.setSpan(new ForegroundColorSpan(Color.RED), 4, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.RED), 9, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.RED), 14, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(sp);
    }
}
