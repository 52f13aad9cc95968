// Stand-in for Contentful's rich-text renderer for Android, AndroidProcessor (not served here). Nodes
// no app renderer takes fall back to plain views: text to a TextView, a block to a vertical
// LinearLayout of its children.
package com.contentful.rich.android;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contentful.java.cda.rich.CDARichBlock;
import com.contentful.java.cda.rich.CDARichNode;
import com.contentful.java.cda.rich.CDARichText;
import com.contentful.rich.core.Processor;

public class AndroidProcessor<T> extends Processor<AndroidContext, T> {
    private AndroidProcessor() {
    }

    public static AndroidProcessor<View> creatingNativeViews() {
        AndroidProcessor<View> processor = new AndroidProcessor<>();
        processor.addRenderer((context, node) -> node instanceof CDARichText, (context, node) -> {
            TextView view = new TextView(context.getAndroidContext());
            view.setText(((CDARichText) node).getText());
            return view;
        });
        processor.addRenderer((context, node) -> node instanceof CDARichBlock, (context, node) -> {
            LinearLayout layout = new LinearLayout(context.getAndroidContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            for (CDARichNode child : ((CDARichBlock) node).getContent()) {
                View view = processor.process(context, child);
                if (view != null) {
                    layout.addView(view);
                }
            }
            return layout;
        });
        return processor;
    }
}
