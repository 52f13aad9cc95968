/*
 * Innermost step of the flashcards UI chain: when its body runs it takes the view model from the
 * activity it was built with and hands it to FlashcardsViewKt.FlashcardsContainerView.
 * FlashcardsScaffold creates it inside AppTheme.Theme, and invoke turns the untyped Function2 call
 * into renderFlashcards.
 */
package org.pridara.duchinese.ui.views.flashcards;

import kotlin.jvm.internal.Lambda;

import app.flashcards.FlashcardsViewKt;
import app.review.FlashcardsViewModel;

import j0.l_2;
import j0.n_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class FlashcardsContent extends Lambda implements Function2 {
    final FlashcardsActivity activity;

    public final void renderFlashcards(l_2 composer, int flags) {
        // The masked value is 2 only when bit 1 of flags is set and bits 0 and 3 are clear; flags
        // 2 defers to composer.s(), while flags 3 or 10 render.
        if ((flags & 0xB) == 2 && composer.s()) {
            composer.A();
        } else {
            if (n_2.O()) {
                n_2.Z(1443899825, flags, -1, "org.pridara.duchinese.ui.views.flashcards.FlashcardsActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (FlashcardsActivity.kt:65)");
            }

            FlashcardsViewModel vm = activity.getViewModel();
            // Throws a NullPointerException if getViewModel() returns null; onCreate assigns the
            // view model before installing the UI, so rendering after that finds it.
            kotlin.jvm.internal.Intrinsics.checkNotNull(vm);
            FlashcardsViewKt.FlashcardsContainerView(vm, composer, 8);

            if (n_2.O()) {
                n_2.Y();
            }
        }
    }

    FlashcardsContent(FlashcardsActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        renderFlashcards((l_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
