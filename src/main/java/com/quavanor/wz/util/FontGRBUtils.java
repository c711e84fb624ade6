/*
 * Renders a format string with one substring colored by a caller-given HTML font color.
 */
package com.quavanor.wz.util;

import android.text.Html;
import android.widget.TextView;

public class FontGRBUtils {

	public static void setFontColorRED(TextView tv, String resources, String substring, String color) {
		// The resources text needs a format specifier such as %s, which receives the colored font
		// tag before Html.fromHtml renders it.
		tv.setText(Html.fromHtml(String.format(resources, setFontColorRED(substring,color))));
	}
	
	public static String setFontColorRED(String str,String color){
		return  "<font color="+color+">" + str + "</font>";
	}
}
