// Stand-in for Contentful's rich-text renderer (rich core) Renderer (not served here).
package com.contentful.rich.core;

import com.contentful.java.cda.rich.CDARichNode;

import java.io.IOException;

public interface Renderer<C, R> {
    R render(C context, CDARichNode node) throws IOException;
}
