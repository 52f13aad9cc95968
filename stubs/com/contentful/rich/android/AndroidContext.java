// Stand-in for Contentful's rich-text renderer for Android, AndroidContext (not served here).
package com.contentful.rich.android;

import android.content.Context;
import android.view.LayoutInflater;

import com.contentful.java.cda.rich.CDARichBlock;
import com.contentful.java.cda.rich.CDARichNode;

import java.util.ArrayList;
import java.util.List;

public class AndroidContext extends com.contentful.rich.core.Context<List<CDARichNode>> {
    private final Context androidContext;
    private final LayoutInflater inflater;
    private final List<CDARichNode> path = new ArrayList<>();

    public AndroidContext(Context context) {
        this.androidContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getAndroidContext() {
        return androidContext;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /** The blocks from the outermost to the one being rendered. */
    @Override
    public List<CDARichNode> getPath() {
        return path;
    }

    @Override
    public void onBlockEntered(CDARichBlock block) {
        path.add(block);
    }

    @Override
    public void onBlockExited(CDARichBlock block) {
        path.remove(path.size() - 1);
    }
}
