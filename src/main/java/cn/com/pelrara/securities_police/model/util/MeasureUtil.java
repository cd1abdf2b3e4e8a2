/*
 * Converts a length in dp to pixels using the display's density, so 10 dp at density 2.0 gives
 * 20.0 px.
 */
package cn.com.pelrara.securities_police.model.util;

import android.content.Context;
import android.util.TypedValue;

public class MeasureUtil {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
