package org.pridara.duchinese;

import org.pridara.yomuyomu.R;

/**
 * The attribute sets the app's custom views read; each view reads its values by index, in the
 * order declared in res/values/attrs.xml.
 */
public final class AttrIds {
    public static final int[] AutoSizeTextView = R.styleable.AutoSizeTextView;
    public static final int[] CircularLoadingView = R.styleable.CircularLoadingView;
    public static final int[] FontButton = R.styleable.FontButton;
    public static final int[] GuideButton = R.styleable.GuideButton;
    public static final int[] ProgressBar = R.styleable.ProgressBar;
    public static final int[] TagView = R.styleable.TagView;
    public static final int[] TapToExpandView = R.styleable.TapToExpandView;

    private AttrIds() {
    }
}
