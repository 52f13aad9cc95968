// Stand-in for Contentful's rich-text renderer (rich core) Checker (not served here).
package com.contentful.rich.core;

import com.contentful.java.cda.rich.CDARichNode;

public interface Checker<C> {
    boolean check(C context, CDARichNode node);
}
