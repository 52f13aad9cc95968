/*
 * Implements v.m_2 by dropping everything: a() always returns true, b() returns an empty flow that
 * never emits, and c() returns Unit at once.
 */
package app.flashcards;

import kotlin.Unit;

public final class NoOpInteractionSource implements v.m_2 {
    /**
     * One empty flow per instance, returned on every call to b().
     */
    private final kotlinx.coroutines.flow.Flow<v.j_2> interactionFlow = kotlinx.coroutines.flow.FlowKt.emptyFlow();

    @Override
    public boolean a(v.j_2 interaction) {
        return true;
    }

    @Override
    public kotlinx.coroutines.flow.Flow<v.j_2> b() {
        return interactionFlow;
    }

    @Override
    public Object c(v.j_2 interaction, kotlin.coroutines.Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
