/*
 * Draws a single piece of text and shrinks its font until the laid-out text no longer reports
 * overflow. The text is kept invisible until that happens. Two states tie the steps together:
 * `styleState` holds the current style, and `readyToDraw` starts false. ShrinkOnOverflow receives
 * each layout result and either writes a smaller style or sets the flag, while DrawWhenReady draws
 * content only once the flag is true. The private helpers only read and write those two states.
 */
package app.ui.compose;

import dictionaryviews.AppTheme;

import f0.r0_2;
import f0.u1_2;

import j0.c2_2;
import j0.l1_2;
import j0.r1_2;
import j0.x0_2;

import n2.s_2;
import n2.t_2;

import kotlin.Unit;

import v1.g0_2;

public final class AutoSizedText {
    /**
     * `defaults` bits 0–3 mark modifier, text, style and color as omitted. `changed` and the local
     * `dirty` hold three bits per argument from bit 1, plus bit 0.
     */
    public static final void AutoSizedText(v0.h_2 modifier, final String text, g0_2 style, long color, j0.l_2 parentComposer, final int changed, final int defaults) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        final j0.l_2 composer = parentComposer.p(1089603065);
        int dirty;
        if ((defaults & 0x1) != 0x0) {
            dirty = (changed | 0x6);
        }
        else {
            dirty = changed;
            if ((changed & 0xE) == 0x0) {
                int modifierBits;
                if (composer.O(modifier)) {
                    modifierBits = 4;
                }
                else {
                    modifierBits = 2;
                }
                dirty = (changed | modifierBits);
            }
        }
        if ((defaults & 0x2) != 0x0) {
            dirty |= 0x30;
        }
        else if ((changed & 0x70) == 0x0) {
            int textBits;
            if (composer.O(text)) {
                textBits = 32;
            }
            else {
                textBits = 16;
            }
            dirty |= textBits;
        }
        g0_2 currentStyle = style;
        // For a defaulted style the slot is set to 128 without calling composer.O; the slot is
        // cleared again once the default is resolved below.
        if ((changed & 0x380) == 0x0) {
            int styleBits;
            if ((defaults & 0x4) == 0x0 && composer.O(style)) {
                styleBits = 256;
            }
            else {
                styleBits = 128;
            }
            dirty |= styleBits;
        }
        if ((changed & 0x1C00) == 0x0) {
            int colorBits;
            if ((defaults & 0x8) == 0x0 && composer.j(color)) {
                colorBits = 2048;
            }
            else {
                colorBits = 1024;
            }
            dirty |= colorBits;
        }
        body: {
            // 0x16DB keeps bit 0 and the low and high bit of the four slots, and 0x492 has only
            // each slot's low bit, so all four slots must read 2, 16, 128 and 1024 before
            // composer.s() is consulted.
            if ((dirty & 0x16DB) == 0x492) {
                if (composer.s()) {
                    composer.A();
                    break body;
                }
            }
            composer.o();
            // On a restart, marked by bit 0 of `changed`, the values captured by Restart are kept,
            // and only the defaulted style and colour slots (bits 7–9 and 10–12) are cleared.
            if ((changed & 0x1) != 0x0 && !composer.F()) {
                composer.A();
                if ((defaults & 0x4) != 0x0) {
                    dirty &= 0xFFFFFC7F;
                }
                if ((defaults & 0x8) != 0x0) {
                    dirty &= 0xFFFFE3FF;
                }
            }
            else {
                if ((defaults & 0x1) != 0x0) {
                    modifier = v0.h_2.t_3;
                }
                if ((defaults & 0x4) != 0x0) {
                    currentStyle = AppTheme.typography(composer, 0).getBody();
                    dirty &= 0xFFFFFC7F;
                }
                if ((defaults & 0x8) != 0x0) {
                    // The default colour comes from currentStyle.h(), which at this point is
                    // already the theme body style whenever the style was also defaulted.
                    color = currentStyle.h();
                    dirty &= 0xFFFFE3FF;
                }
            }
            composer.N();
            if (j0.n_2.O()) {
                j0.n_2.Z(1089603065, dirty, -1, "org.pridara.duchinese.ui.views.common.compose.AutoSizedText (AutoSizeText.kt:13)");
            }
            // Built only when composer.f returns the j0.l_2.a.a() marker and no key is used, so a
            // later change of the style argument does not replace the style already held here.
            composer.e(-492369756);
            Object storedStyle = composer.f();
            final j0.l_2.a_2 composerCompanion = j0.l_2.a;
            if (storedStyle == composerCompanion.a()) {
                storedStyle = c2_2.g(currentStyle, null, 2, null);
                composer.H(storedStyle);
            }
            composer.L();
            final x0_2 styleState = (x0_2) storedStyle;
            composer.e(-492369756);
            Object storedFlag = composer.f();
            if (storedFlag == composerCompanion.a()) {
                storedFlag = c2_2.g(Boolean.FALSE, null, 2, null);
                composer.H(storedFlag);
            }
            composer.L();
            final x0_2 readyToDraw = (x0_2) storedFlag;
            // Used as the starting size when the current style's size fails the t_2.f test.
            final long defaultFontSize = r0_2.a.c(composer, r0_2.b).a().l();
            composer.e(1157296644);
            final boolean flagChanged = composer.O(readyToDraw);
            Object drawBlock = composer.f();
            if (flagChanged || drawBlock == composerCompanion.a()) {
                // Text is only drawn once it fits
                final class DrawWhenReady extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                    DrawWhenReady() {
                        super(1);
                    }

                    public final void draw(c1.c_2 scope) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "$this$drawWithContent");
                        if (readFlag(readyToDraw)) {
                            scope.M0();
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        draw((c1.c_2) o);
                        return Unit.INSTANCE;
                    }
                }
                drawBlock = new DrawWhenReady();
                composer.H(drawBlock);
            }
            composer.L();
            final v0.h_2 drawModifier = androidx.compose.ui.draw.c_2.c(modifier, (kotlin.jvm.functions.Function1) drawBlock);
            // Read on every run, so a style written by ShrinkOnOverflow reaches u1_2.b on the next
            // run instead of currentStyle.
            final g0_2 textStyle = readStyle(styleState);
            // The handler is rebuilt if composer.O reports a change for any of these four keys, so
            // it never holds a stale state or base size.
            final Object[] keys = { currentStyle, styleState, s_2.b(defaultFontSize), readyToDraw };
            composer.e(-568225417);
            final int keyCount = keys.length;
            int i = 0;
            boolean keysChanged = false;
            while (i < keyCount) {
                keysChanged |= composer.O(keys[i]);
                ++i;
            }
            Object layoutHandler = composer.f();
            if (keysChanged || layoutHandler == j0.l_2.a.a()) {
                final g0_2 initialStyle = currentStyle;
                final class ShrinkOnOverflow extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                    ShrinkOnOverflow() {
                        super(1);
                    }

                    public final void handle(v1.c0_2 result) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
                        if (result.e()) {
                            // Overflowing: start from the theme font size if none is set, then shrink by 5%
                            if (t_2.f(readStyle(styleState).l())) {
                                x0_2<g0_2> state = styleState;
                                writeStyle(state,
                                        g0_2.c(readStyle(state), 0L, defaultFontSize, null, null, null, null, null, 0L, null, null, null,
                                        0L, null, null, null, null, 0L, null, null, null, null, null, 4194301, null));
                            }
                            // Each overflowing layout multiplies s_2.h(fontSize) by 0.95 and keeps
                            // s_2.f(fontSize): for example 20 becomes 19, then 18.05, then
                            // 17.1475, one step per layout.
                            x0_2<g0_2> target = styleState;
                            g0_2 latest = readStyle(target);
                            long fontSize = readStyle(styleState).l();
                            t_2.b(fontSize);
                            writeStyle(target,
                                    g0_2.c(latest, 0L, t_2.g(s_2.f(fontSize), (float) (s_2.h(fontSize) * 0.95)), null, null, null,
                                    null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, null, null,
                                    null, null, 4194301, null));
                        }
                        else {
                            // Setting the flag lets DrawWhenReady draw. The flag is never set back
                            // to false here, so later overflow still shrinks the text but does not
                            // hide it again.
                            writeFlag(readyToDraw, true);
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        handle((v1.c0_2) o);
                        return Unit.INSTANCE;
                    }
                }
                layoutHandler = new ShrinkOnOverflow();
                composer.H(layoutHandler);
            }
            composer.L();
            final kotlin.jvm.functions.Function1 onTextLayout = (kotlin.jvm.functions.Function1) layoutHandler;
            // After the shift by 3, 0xE carries the text slot (bits 4–6) and 0x380 carries the
            // colour slot (bits 10–12).
            final int shiftedDirty = dirty >> 3;
            u1_2.b(text, drawModifier, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, onTextLayout, textStyle, composer, shiftedDirty & 0xE | shiftedDirty & 0x380, 384, 28664);
            if (j0.n_2.O()) {
                j0.n_2.Y();
            }
        }
        // Registers a Restart only when composer.w() gives a scope; it passes the resolved
        // modifier, style and colour back in with bit 0 of `changed` set.
        final r1_2 scope = composer.w();
        if (scope != null) {
            final v0.h_2 finalModifier = modifier;
            final g0_2 finalStyle = currentStyle;
            final long finalColor = color;
            final class Restart extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                Restart() {
                    super(2);
                }

                public final void invoke(j0.l_2 restartComposer, int flags) {
                    AutoSizedText.AutoSizedText(finalModifier, text, finalStyle, finalColor, restartComposer, l1_2.a(changed | 0x1), defaults);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((j0.l_2) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.a(new Restart());
        }
    }
    
    private static final g0_2 readStyle(final x0_2<g0_2> state) {
        return (g0_2)state.getValue();
    }
    
    private static final void writeStyle(final x0_2<g0_2> state, final g0_2 value) {
        state.setValue(value);
    }
    
    /**
     * The cast unboxes the stored value, so this relies on the state holding a non-null Boolean,
     * as it does from its creation with false.
     */
    private static final boolean readFlag(final x0_2<Boolean> state) {
        return (boolean)state.getValue();
    }
    
    private static final void writeFlag(final x0_2<Boolean> state, final boolean b) {
        state.setValue(b);
    }
}
