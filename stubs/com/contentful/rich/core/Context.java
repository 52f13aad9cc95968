// Stand-in for Contentful's rich-text renderer (rich core) Context (not served here): told of each
// block the processor enters and leaves.
package com.contentful.rich.core;

import com.contentful.java.cda.rich.CDARichBlock;

public abstract class Context<T> {
    public abstract void onBlockEntered(CDARichBlock block);

    public abstract void onBlockExited(CDARichBlock block);

    public abstract T getPath();
}
