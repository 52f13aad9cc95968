package app.flashcards;

import nd.c0_2;

/**
 * a() always returns true, c() does nothing, and b() returns the same flow on every call.
 */
public final class NoOpInteractionSource implements v.m_2 {
    private final vg.d_2<v.j_2> interactionFlow = vg.f_2.n();

    @Override
    public boolean a(v.j_2 interaction) {
        return true;
    }

    @Override
    public vg.d_2<v.j_2> b() {
        return interactionFlow;
    }

    @Override
    public Object c(v.j_2 interaction, rd.d_2<? super c0_2> continuation) {
        return c0_2.a;
    }
}
