/*
 * Middle step of the flashcards UI chain: FlashcardsRoot creates it with the activity, and when
 * its body runs it wraps a new FlashcardsContent for that same activity in AppTheme.Theme, so the
 * flashcard screen is drawn under the app theme.
 */
package org.pridara.duchinese.ui.views.flashcards;

import kotlin.jvm.internal.Lambda;

import dictionaryviews.AppTheme;

import j0.l_2;
import j0.n_2;

import kotlin.Unit;

import q0.c_2;

import kotlin.jvm.functions.Function2;

final class FlashcardsScaffold extends Lambda implements Function2 {
    final FlashcardsActivity activity;

    public final void renderScaffold(l_2 composer, int flags) {
        if ((flags & 0xB) == 2 && composer.s()) {
            composer.A();
        } else {
            if (n_2.O()) {
                n_2.Z(219051166, flags, -1, "org.pridara.duchinese.ui.views.flashcards.FlashcardsActivity.onCreate.<anonymous>.<anonymous> (FlashcardsActivity.kt:64)");
            }

            // 1443899825 matches the id FlashcardsContent reports to n_2.Z.
            AppTheme.Theme((Function2) c_2.b(composer, 1443899825, true, new FlashcardsContent(activity)), composer, 6);

            if (n_2.O()) {
                n_2.Y();
            }
        }
    }

    FlashcardsScaffold(FlashcardsActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        renderScaffold((l_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
