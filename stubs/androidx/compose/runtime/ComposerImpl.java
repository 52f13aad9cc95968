// Stands in for Jetpack Compose (runtime): a plain composer that runs the content once, draws nothing.
package androidx.compose.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Each compose call runs its content once on the calling thread, with a fresh composer that
 * inherits the caller's locals, so nothing is recomposed, skipped or drawn, unlike Compose.
 */
public final class ComposerImpl implements Composer {
    private static ComposerImpl current;
    private static final Applier APPLIER = new Applier() { };

    private final Map<CompositionLocal<?>, Object> locals = new HashMap<>();
    private final List<Object> slots = new ArrayList<>();
    private int slot;
    private int lastRead = -1;

    public static Object empty() {
        return Companion.getEmpty();
    }

    public static ComposerImpl current() {
        if (current == null) {
            throw new IllegalStateException("Composable called outside a composition");
        }
        return current;
    }

    /** Runs the content once with the given locals provided (a Kotlin () -> Unit or a compiled (Composer, Int) -> Unit). */
    public static void compose(ProvidedValue<?>[] provided, Object content) {
        ComposerImpl previous = current;
        ComposerImpl composer = new ComposerImpl();
        if (previous != null) {
            composer.locals.putAll(previous.locals);
        }
        for (ProvidedValue<?> value : provided) {
            composer.locals.put(value.getCompositionLocal(), value.getValue());
        }
        current = composer;
        try {
            composer.invokeContent(content);
        } finally {
            current = previous;
        }
    }

    /** Runs content with extra locals provided, restoring the previous ones after. */
    public void provide(ProvidedValue<?>[] provided, Object content) {
        Map<CompositionLocal<?>, Object> saved = new HashMap<>(locals);
        for (ProvidedValue<?> value : provided) {
            locals.put(value.getCompositionLocal(), value.getValue());
        }
        try {
            invokeContent(content);
        } finally {
            locals.clear();
            locals.putAll(saved);
        }
    }

    @SuppressWarnings("unchecked")
    void invokeContent(Object content) {
        if (content instanceof Function0) {
            ((Function0<Object>) content).invoke();
        } else {
            ((Function2<Object, Object, Object>) content).invoke(this, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T consume(CompositionLocal<T> local) {
        return locals.containsKey(local) ? (T) locals.get(local) : local.getDefaultValue();
    }

    @Override
    public Object rememberedValue() {
        // One cursor reads the slots in call order and never rewinds, so a fresh composer always
        // reads empty first and the update then appends: with no slots, the read gives the empty
        // marker and the update adds the value at index 0 and moves the cursor to 1.
        lastRead = slot < slots.size() ? slot++ : -1;
        return lastRead >= 0 ? slots.get(lastRead) : Companion.getEmpty();
    }

    @Override
    public void updateRememberedValue(Object value) {
        if (lastRead >= 0) {
            slots.set(lastRead, value);
        } else {
            slots.add(value);
            slot = slots.size();
        }
    }

    @Override public Composer startRestartGroup(int key) { return this; }
    @Override public ScopeUpdateScope endRestartGroup() { return null; }
    @Override public boolean getSkipping() { return false; }
    @Override public void skipToGroupEnd() { }
    @Override public void startReplaceableGroup(int key) { }
    @Override public void endReplaceableGroup() { }
    @Override public Object getApplier() { return APPLIER; }
    @Override public void startReusableNode() { }
    @Override public boolean getInserting() { return true; }
    @Override public void createNode(Function0 factory) { factory.invoke(); }
    @Override public void useNode() { }
    @Override public void disableReusing() { }
    @Override public void enableReusing() { }
    @Override public void endNode() { }
    /**
     * Every changed check answers true here, unlike Compose, which compares the value with what it
     * stored, so no group is ever skipped.
     */
    @Override public boolean changed(Object value) { return true; }
    @Override public boolean changed(boolean value) { return true; }
    @Override public boolean changed(int value) { return true; }
    @Override public boolean changed(long value) { return true; }
    @Override public boolean changed(float value) { return true; }
    @Override public boolean changedInstance(Object value) { return true; }

    @Override public j0.l_2 p(int key) { return startRestartGroup(key); }
    @Override public boolean s() { return getSkipping(); }
    @Override public void A() { skipToGroupEnd(); }
    @Override public <T> T C(CompositionLocal<T> local) { return consume(local); }
    @Override public void e(int key) { }
    @Override public void L() { }
    @Override public Object f() { return rememberedValue(); }
    @Override public void H(Object value) { updateRememberedValue(value); }
    @Override public j0.r1_2 w() { return endRestartGroup(); }
    @Override public Object u() { return getApplier(); }
    @Override public void r() { }
    @Override public boolean m() { return getInserting(); }
    @Override public void P(Function0 factory) { createNode(factory); }
    @Override public void G() { }
    @Override public void t() { }
    @Override public void h() { }
    @Override public void M() { }
    @Override public boolean O(Object value) { return changed(value); }
    @Override public boolean i(int value) { return changed(value); }
    @Override public boolean j(long value) { return changed(value); }
    @Override public boolean l(Object value) { return changedInstance(value); }
    @Override public void o() { }
    @Override public boolean F() { return false; }
    @Override public void N() { }
    @Override public void q(int key, Object dataKey) { }
    @Override public void K() { }
}
