// Stand-in for Contentful's rich-text renderer (rich core) Processor (not served here): hands each
// rich-text node to the first renderer whose checker accepts it.
package com.contentful.rich.core;

import com.contentful.java.cda.rich.CDARichBlock;
import com.contentful.java.cda.rich.CDARichNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Processor<C extends Context<?>, R> {
    private final List<Checker<C>> checkers = new ArrayList<>();
    private final List<Renderer<C, R>> renderers = new ArrayList<>();

    /** Checked after the renderers already added. */
    public void addRenderer(Checker<C> checker, Renderer<C, R> renderer) {
        checkers.add(checker);
        renderers.add(renderer);
    }

    /** Checked before every renderer added so far. */
    public void overrideRenderer(Checker<C> checker, Renderer<C, R> renderer) {
        checkers.add(0, checker);
        renderers.add(0, renderer);
    }

    /** Null when no renderer takes the node. A block is on the context's path while it renders. */
    public R process(C context, CDARichNode node) throws IOException {
        CDARichBlock block = node instanceof CDARichBlock ? (CDARichBlock) node : null;
        if (block != null) {
            context.onBlockEntered(block);
        }
        try {
            for (int i = 0; i < checkers.size(); i++) {
                if (checkers.get(i).check(context, node)) {
                    return renderers.get(i).render(context, node);
                }
            }
            return null;
        } finally {
            if (block != null) {
                context.onBlockExited(block);
            }
        }
    }
}
