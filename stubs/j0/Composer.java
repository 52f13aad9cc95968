// Stands in for Jetpack Compose (runtime Composer, real member names in a shipped-build package).
package j0;

import androidx.compose.runtime.CompositionLocal;
import kotlin.jvm.functions.Function0;

public interface Composer extends l_2 {
    Composer startRestartGroup(int key);
    ScopeUpdateScope endRestartGroup();
    boolean getSkipping();
    void skipToGroupEnd();
    void startReplaceableGroup(int key);
    void endReplaceableGroup();
    <T> T consume(CompositionLocal<T> local);
    /**
     * Typed Object here; Compose's getApplier returns an Applier.
     */
    Object getApplier();
    void startReusableNode();
    boolean getInserting();
    void createNode(Function0 factory);
    void useNode();
    void disableReusing();
    void enableReusing();
    void endNode();
    boolean changed(Object value);
    boolean changed(boolean value);
    boolean changed(int value);
    boolean changed(long value);
    boolean changed(float value);
    boolean changedInstance(Object value);
    Object rememberedValue();
    void updateRememberedValue(Object value);
}
