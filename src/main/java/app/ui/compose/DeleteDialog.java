/*
 * Shows a delete-confirmation dialog whose visibility lives in the show state. Arguments flagged
 * in the defaults bitmask get fixed English texts, and a defaulted onDismiss becomes a cached
 * action that sets show to false. Each argument's change status is packed into three-bit slots of
 * dirty; these decide whether the body runs and are forwarded so DialogContent and ButtonLabel can
 * pick out their own slots. The outer dialog call gets a cached toggle for show and draws
 * DialogBody, which wraps DialogContent. Afterwards a Restart action is registered that calls this
 * method again with the resolved arguments.
 */
package app.ui.compose;

import dictionaryviews.AppTheme;

import f0.p1_2;

import j0.l1_2;
import j0.l_2;
import j0.n_2;
import j0.r1_2;
import j0.x0_2;

import kotlin.Unit;

public final class DeleteDialog {

    /**
     * Themed delete-confirmation dialog.
     *
     * <p>Controls visibility via the [show] state; dismissing the dialog toggles it.
     *
     * @param show            mutable state controlling dialog visibility
     * @param title           title text (default "Confirm Deletion")
     * @param message         body text (default "Are you sure you want to delete this word?")
     * @param confirmLabel    confirm button label (default "Delete")
     * @param cancelLabel     cancel button label (default "Cancel")
     * @param onDismiss       lambda called on cancel tap (defaults to closing the dialog)
     * @param onConfirm       lambda called on confirm tap
     */
    public static void showDeleteDialog(
        final x0_2<Boolean> show,
        String title,
        String message,
        String confirmLabel,
        String cancelLabel,
        kotlin.jvm.functions.Function0<Unit> onDismiss,
        final kotlin.jvm.functions.Function0<Unit> onConfirm,
        l_2 composer,
        final int changed,
        final int defaults
    ) {
        // Argument i owns bits 1+3i to 3+3i of dirty. Below, each slot is set to 6 when the
        // argument is defaulted, to 4 or 2 depending on whether composer.O or composer.l returns
        // true, and is left as the caller set it otherwise.
        int dirty = changed;
        composer = composer.p(-631004627);
        if ((defaults & 1) != 0) {
            dirty |= 6;
        } else if ((changed & 14) == 0) {
            dirty |= composer.O(show) ? 4 : 2;
        }
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((changed & 112) == 0) {
            dirty |= composer.O(title) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 384;
        } else if ((changed & 896) == 0) {
            dirty |= composer.O(message) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 3072;
        } else if ((changed & 7168) == 0) {
            dirty |= composer.O(confirmLabel) ? 2048 : 1024;
        }
        if ((defaults & 16) != 0) {
            dirty |= 24576;
        } else if ((changed & 57344) == 0) {
            dirty |= composer.O(cancelLabel) ? 16384 : 8192;
        }
        if ((changed & 458752) == 0) {
            // A defaulted onDismiss is recorded as 2 without calling composer.l on the passed
            // value.
            dirty |= (defaults & 32) == 0 && composer.l(onDismiss) ? 131072 : 65536;
        }

        if ((defaults & 64) != 0) {
            dirty |= 1572864;
        } else if ((changed & 3670016) == 0) {
            dirty |= composer.l(onConfirm) ? 1048576 : 524288;
        }

        // The mask 2995931 keeps bit 0 plus the 2-bit and 8-bit of all seven slots. The result
        // equals 599186 only when bit 0 is clear and every slot holds 2 or 6, for example show
        // unchanged (2) and everything else defaulted (6). Only then, and only if composer.s() is
        // true, does composer.A() replace the body.
        if ((dirty & 2995931) == 599186 && composer.s()) {
            composer.A();
        } else {
            composer.o();
            String finalTitle;
            String finalMessage;
            String finalConfirm;
            String finalCancel;
            kotlin.jvm.functions.Function0<Unit> finalOnDismiss;
            // If bit 0 of changed is set (Restart sets it) and composer.F() is false, the supplied
            // values are kept. Otherwise the defaulted ones are filled in below.
            if ((changed & 1) != 0 && !composer.F()) {
                composer.A();
                if ((defaults & 32) != 0) {
                    // -458753 equals ~458752, so this clears onDismiss's slot (bits 16–18).
                    // DialogContent later forwards that slot to the cancel button, which then
                    // reads 0.
                    dirty &= -458753;
                }

                finalTitle = title;
                finalMessage = message;
                finalConfirm = confirmLabel;
                finalCancel = cancelLabel;
                finalOnDismiss = onDismiss;
            } else {
                if ((defaults & 2) != 0) {
                    title = "Confirm Deletion";
                }

                if ((defaults & 4) != 0) {
                    message = "Are you sure you want to delete this word?";
                }

                if ((defaults & 8) != 0) {
                    confirmLabel = "Delete";
                }

                if ((defaults & 16) != 0) {
                    cancelLabel = "Cancel";
                }

                if ((defaults & 32) != 0) {
                    // A new DismissAction is created only when composer.O(show) is true or the
                    // stored value equals l_2.a.a(). Otherwise the instance stored between e and L
                    // is reused.
                    composer.e(1157296644);
                    boolean showChanged = composer.O(show);
                    Object cached = composer.f();
                    if (showChanged || cached == l_2.a.a()) {
                        final class DismissAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                            DismissAction() {
                                super(0);
                            }

                            public final void dismiss() {
                                show.setValue(false);
                            }

                            @Override
                            public Object invoke() {
                                this.dismiss();
                                return Unit.INSTANCE;
                            }
                        }
                        cached = new DismissAction();
                        composer.H(cached);
                    }

                    composer.L();
                    onDismiss = (kotlin.jvm.functions.Function0<Unit>) cached;
                    dirty &= -458753;
                }

                finalTitle = title;
                finalMessage = message;
                finalConfirm = confirmLabel;
                finalCancel = cancelLabel;
                finalOnDismiss = onDismiss;
            }

            composer.N();
            if (n_2.O()) {
                n_2.Z(-631004627, dirty, -1, "org.pridara.duchinese.ui.views.common.compose.DeleteDialog (DeleteDialog.kt:39)");
            }

            // The same caching guards ToggleAction. It inverts show instead of setting it to
            // false, so what it does depends on the current value.
            composer.e(1157296644);
            boolean showChangedForToggle = composer.O(show);
            Object cachedToggle = composer.f();
            if (showChangedForToggle || cachedToggle == l_2.a.a()) {
                final class ToggleAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                    ToggleAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        toggle();
                        return Unit.INSTANCE;
                    }

                    public final void toggle() {
                        x0_2<Boolean> state = show;
                        state.setValue(!state.getValue().booleanValue());
                    }
                }
                cachedToggle = new ToggleAction();
                composer.H(cachedToggle);
            }

            composer.L();
            kotlin.jvm.functions.Function0<Unit> toggle = (kotlin.jvm.functions.Function0<Unit>) cachedToggle;
            final int dirtyFlags = dirty;
            final class DialogBody extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                DialogBody() {
                    super(2);
                }

                public final void renderDialog(l_2 composer, int flags) {
                    if ((flags & 11) == 2 && composer.s()) {
                        composer.A();
                    } else {
                        if (n_2.O()) {
                            n_2.Z(1062862916, flags, -1, "org.pridara.duchinese.ui.views.common.compose.DeleteDialog.<anonymous> (DeleteDialog.kt:48)");
                        }

                        // The surface takes its corner shape from the theme's corner radius, plus
                        // the background color. DialogContent is registered under 398754944, the
                        // same number it passes to n_2.Z.
                        p1_2.a(
                            null,
                            c0.g_2.c(AppTheme.dimensions(composer, 0).getCornerRadius()),
                            AppTheme.colors(composer, 0).getBackground(),
                            0L,
                            null,
                            0.0F,
                            (kotlin.jvm.functions.Function2) q0.c_2.b(composer, 398754944, true, new DialogContent(finalTitle, dirtyFlags, finalMessage, finalCancel, finalOnDismiss, onConfirm, finalConfirm)),
                            composer,
                            1572864,
                            57
                        );

                        if (n_2.O()) {
                            n_2.Y();
                        }
                    }
                }

                @Override
                public Object invoke(Object composer, Object flags) {
                    renderDialog((l_2) composer, ((Number) flags).intValue());
                    return Unit.INSTANCE;
                }
            }
            // toggle goes in as the first argument. DialogBody is registered under 1062862916, the
            // key its own n_2.Z call uses.
            androidx.compose.ui.window.a_2.a(toggle, null, (kotlin.jvm.functions.Function2) q0.c_2.b(composer, 1062862916, true, new DialogBody()), composer, 384, 2);

            if (n_2.O()) {
                n_2.Y();
            }
        }

        // When composer.w() returns null, no restart is registered. Restart captures the texts and
        // onDismiss as they stand after the branch above, so they may already hold defaults or the
        // cached dismiss action.
        r1_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            final String currentTitle = title;
            final String currentMessage = message;
            final String currentConfirm = confirmLabel;
            final String currentCancel = cancelLabel;
            final kotlin.jvm.functions.Function0<Unit> currentOnDismiss = onDismiss;
            final class Restart extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                Restart() {
                    super(2);
                }

                public final void recompose(l_2 composer, int flags) {
                    // changed | 1 sets bit 0 before l1_2.a, which sends the rerun into the branch
                    // that keeps these captured values while composer.F() is false.
                    showDeleteDialog(show, currentTitle, currentMessage, currentConfirm, currentCancel, currentOnDismiss, onConfirm, composer, l1_2.a(changed | 1), defaults);
                }

                @Override
                public Object invoke(Object composer, Object flags) {
                    recompose((l_2) composer, ((Number) flags).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.a(new Restart());
        }

    }
}
