/*
 * Frame layout whose background is black when AppUtils reports dark mode and white otherwise,
 * decided only once, in the constructor.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core.AppUtils;

public class MarqueeTranslationContainerView extends FrameLayout {

    public MarqueeTranslationContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AppUtils.isDarkModeEnabled(context)) {
            setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }
}
