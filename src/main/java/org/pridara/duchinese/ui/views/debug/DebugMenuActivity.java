/*
 * Hosts a debug screen built with Jetpack Compose. On creation it installs one composable that
 * asks UserManager for the Contentful environment string, using this activity as context, and
 * passes that string to DebugMenu. The lambda follows the Compose calling convention, so it can
 * skip its body on recomposition.
 */
package org.pridara.duchinese.ui.views.debug;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.study.UserManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.DebugMenuKt;

public final class DebugMenuActivity extends ComponentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentActivityKt.setContent(
            this, null, (Function2) ComposableLambdaKt.composableLambdaInstance(1813999283, true, new Function2<Composer, Integer, Unit>() {
                @Override
                public Unit invoke(Composer composer, Integer changed) {
                    // The body runs unless the change bits (masked with 11) equal 2 and the
                    // composer is skipping; in that case the whole group is skipped.
                    if (((changed & 11) != 2) || !composer.getSkipping()) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1813999283, changed, -1, "org.pridara.duchinese.ui.views.debug.DebugMenuActivity.onCreate.<anonymous> (DebugMenu.kt:41)");
                        }

                        // The environment is read again each time this group actually recomposes,
                        // not cached in the activity.
                        String contentfulEnvironment = UserManager.getInstance(DebugMenuActivity.this).getContentfulEnvironment(DebugMenuActivity.this);
                        DebugMenuKt.DebugMenu(contentfulEnvironment, composer, 0);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            }));
    }
}
