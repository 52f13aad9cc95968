/*
 * Lays out a list of word tokens, each shown as its text with an optional transliteration, from
 * left to right and wrapping onto new lines. TransliteratedText resolves default arguments and
 * hands a MeasureTokens instance to h1_2.b. MeasureTokens builds one TokenView per token through
 * TokenContent and, when fitToWidth asks for a shrink, builds them all again through
 * ScaledTokenContent. It then works out the total height and returns PlaceTokens to position the
 * entries. MeasureTokens and PlaceTokens share the line cursor refs and the measured list, so
 * PlaceTokens resets the cursor before walking that list again; both walks use containsPunctuation
 * to keep punctuation tokens from starting a line.
 */
package app.transliteration;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import androidx.compose.ui.platform.e4_2;
import androidx.compose.ui.platform.y0_2;

import app.text.reading.ZeroWidth;

import dictionaryviews.AppTheme;

import f0.u1_2;

import j0.i_2;
import j0.l1_2;
import j0.l_2;
import j0.p2_2;
import j0.r1_2;
import j0.t1_2;

import java.util.ArrayList;
import java.util.List;

import n1.a1_2;
import n1.f0_2;
import n1.h0_2;
import n1.h1_2;
import n1.i0_2;
import n1.j0_2;
import n1.j1_2;

import n2.r_2;
import n2.s_2;
import n2.t_2;

import kotlin.Unit;

import org.pridara.duchinese.BuildToggles;

import v0.h_2;

import w.l0_2;
import w.o_2;
import w.w_2;
import w.y_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class TransliteratedTextKt {

    /**
     * Emits one token: unless hidden, its transliteration in textColor at transliterationSize,
     * then its text in the theme's primary colour at unitsPerEm. Both sizes are multiplied through
     * readingLetterSpacingEm, and unitsPerEm also sets the underline amount. spaceWidth goes into
     * the modifier built at the top.
     */
    public static final void TokenView(final String id, final TranslitWordToken token, final boolean highlighted, final boolean showUnderline, final float spaceWidth, final long textColor, final int unitsPerEm, final int transliterationSize, final float readingLetterSpacingEm, boolean hideTransliteration, l_2 parentComposer, final int changed, final int defaultFlags) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(token, "token");
        l_2 composer = parentComposer.p(1745592203);
        // Bit 512 of defaultFlags replaces whatever hideTransliteration the caller passed with
        // false; both content lambdas pass 0, so the value they compute is kept.
        if ((defaultFlags & 512) != 0) {
            hideTransliteration = false;
        }
        if (j0.n_2.O()) {
            j0.n_2.Z(1745592203, changed, -1, "org.pridara.duchinese.ui.views.common.TokenView (TransliteratedText.kt:143)");
        }
        // The id keys this call. Both content lambdas build it as the token's index followed by
        // its text, e.g. index 3 with text "好" gives "3好", so the same word at two positions gets
        // two different ids.
        composer.q(195679262, id);
        h_2.a_2 companion = h_2.t_3;
        h_2 columnModifier = w_2.b(l0_2.m(companion, 0.0F, 0.0F, spaceWidth, 0.0F, 11, null), y_2.Max);
        v0.b_2.b_3 horizontalAlignment = v0.b_2.a.f();
        composer.e(-483455358);
        h0_2 measurePolicy = o_2.a(w.c_2.a.g(), horizontalAlignment, composer, 48);
        composer.e(-1323940314);
        n2.e_2 density = composer.C(y0_2.e());
        r_2 layoutDirection = composer.C(y0_2.j());
        e4_2 viewConfiguration = composer.C(y0_2.m());
        p1.g_2.a_2 nodeFactory = p1.g_2.m;
        kotlin.jvm.functions.Function0<p1.g_2> constructor = nodeFactory.a();
        Function3<t1_2<p1.g_2>, l_2, Integer, Unit> materialized = n1.w_2.a(columnModifier);
        if (!(composer.u() instanceof j0.f_2)) {
            i_2.c();
        }
        composer.r();
        if (composer.m()) {
            composer.P(constructor);
        } else {
            composer.G();
        }
        composer.t();
        l_2 updater = p2_2.a(composer);
        p2_2.b(updater, measurePolicy, nodeFactory.d());
        p2_2.b(updater, density, nodeFactory.b());
        p2_2.b(updater, layoutDirection, nodeFactory.c());
        p2_2.b(updater, viewConfiguration, nodeFactory.f());
        composer.h();
        materialized.invoke(t1_2.a(t1_2.b(composer)), composer, 0);
        composer.e(2058660585);
        w.r_2 columnScope = w.r_2.a;
        composer.e(-1715824187);
        // When this is true nothing at all is emitted for the transliteration, so the token holds
        // only its word text.
        if (!hideTransliteration) {
            // With an underline, unitsPerEm / 8 uses integer division before it reaches n2.h_2.r,
            // e.g. 20 gives 2 and 15 gives 1. Without one, a zero value goes to w.y0_2.u instead.
            h_2 transliterationModifier = showUnderline ? w.h0_2.c(companion, 0.0F, n2.h_2.r(unitsPerEm / 8), 1, null) : w.y0_2.u(companion, n2.h_2.r(0));
            String transliteration = token.getTransliteration();
            // The size is rebuilt by t_2.g from s_2.f of the size and s_2.h of the size times
            // readingLetterSpacingEm. A factor of 0.75 therefore multiplies that second part by
            // 0.75, while TokenContent passes 1.0 and leaves it unchanged.
            long transliterationFontSize = t_2.e(transliterationSize);
            t_2.b(transliterationFontSize);
            u1_2.b(transliteration, transliterationModifier, textColor, t_2.g(s_2.f(transliterationFontSize), s_2.h(transliterationFontSize) * readingLetterSpacingEm), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, ((changed >> 9) & 896), 0, 131056);
        }
        composer.L();
        String text = token.getText();
        long textFontSize = t_2.e(unitsPerEm);
        t_2.b(textFontSize);
        // The word text is scaled the same way. ScaledTokenContent passes its fit-to-width factor
        // as readingLetterSpacingEm, and that is how the shrunk pass gets smaller text.
        long scaledFontSize = t_2.g(s_2.f(textFontSize), s_2.h(textFontSize) * readingLetterSpacingEm);
        // The word text always takes the theme's primary text colour, so the textColor parameter
        // only colours the transliteration.
        long primaryTextColor = AppTheme.colors(composer, 0).getTextPrimary();
        a2.c0_2.a_2 fontWeights = a2.c0_2.w;
        // Highlighted tokens take fontWeights.b() and pass 1.0 to x0.a_2.a; the others take
        // fontWeights.g() and pass 0.8.
        a2.c0_2 fontWeight = highlighted ? fontWeights.b() : fontWeights.g();
        u1_2.b(text, x0.a_2.a(companion, highlighted ? 1.0f : 0.8f), primaryTextColor, scaledFontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131024);
        composer.L();
        composer.M();
        composer.L();
        composer.L();
        composer.K();
        if (j0.n_2.O()) {
            j0.n_2.Y();
        }
        // A non-null restart scope gets a callback that runs TokenView again with the same
        // arguments, using the composer and flags the callback receives.
        r1_2 restartScope = composer.w();
        if (restartScope != null) {
            // hideTransliteration is reassigned above, so Java needs this effectively final copy
            // before the anonymous class can capture it. The copy carries the resolved value,
            // while defaultFlags is passed on unchanged.
            final boolean hideTransliterationValue = hideTransliteration;
            restartScope.a(new Function2() {
                @Override
                public final Object invoke(Object composerArg, Object changedArg) {
                    return recomposeTokenView(id, token, highlighted, showUnderline, spaceWidth, textColor, unitsPerEm, transliterationSize, readingLetterSpacingEm, hideTransliterationValue, (l_2) composerArg, ((Number) changedArg).intValue(), defaultFlags);
                }
            });
        }
    }

    /**
     * Gives the restart callback a Unit result and passes changed | 1 through l1_2.a before it
     * calls TokenView again.
     */
    private static Unit recomposeTokenView(String id, TranslitWordToken token, boolean highlighted, boolean showUnderline, float spaceWidth, long textColor, int unitsPerEm, int transliterationSize, float readingLetterSpacingEm, boolean hideTransliteration, l_2 composer, int changed, int defaultFlags) {
        TokenView(id, token, highlighted, showUnderline, spaceWidth, textColor, unitsPerEm, transliterationSize, readingLetterSpacingEm, hideTransliteration, composer, l1_2.a(changed | 1), defaultFlags);
        return Unit.INSTANCE;
    }

    /**
     * Resolves default arguments, then hands resolvedModifier and a MeasureTokens instance to
     * h1_2.b; that instance's measure callback does all of the token layout.
     */
    public static final void TransliteratedText(h_2 modifier, final List<TranslitWordToken> tokens, final boolean showUnderline, long textColor, boolean centered, boolean fitToWidth, final int textSize, final int transliterationSize, boolean hideEmptyTransliteration, l_2 parentComposer, final int changed, final int defaultFlags) {
        Intrinsics.checkNotNullParameter(tokens, "tokens");
        l_2 composer = parentComposer.p(568528832);
        h_2 resolvedModifier;
        // Each set bit of defaultFlags replaces one argument with its default. Bit 1 sets the
        // modifier, bit 8 sets textColor to the theme's secondary text colour, and bits 0x10, 0x20
        // and 0x100 set centered, fitToWidth and hideEmptyTransliteration to false.
        if ((defaultFlags & 1) != 0) {
            resolvedModifier = h_2.t_3;
        } else {
            resolvedModifier = modifier;
        }
        int resolvedChanged;
        if ((defaultFlags & 8) != 0) {
            textColor = AppTheme.colors(composer, 0).getTextSecondary();
            // Taking the theme colour also clears bits 0x1c00 from the flags used from here on,
            // including tokenChanged.
            resolvedChanged = changed & ~0x1c00;
        } else {
            resolvedChanged = changed;
        }
        final boolean resolvedCentered = (defaultFlags & 0x10) != 0 ? false : centered;
        final boolean resolvedFitToWidth = (defaultFlags & 0x20) != 0 ? false : fitToWidth;
        final boolean resolvedHideEmpty = (defaultFlags & 0x100) != 0 ? false : hideEmptyTransliteration;
        if (j0.n_2.O()) {
            j0.n_2.Z(568528832, resolvedChanged, -1, "org.pridara.duchinese.ui.views.common.TransliteratedText (TransliteratedText.kt:34)");
        }
        // Gap added after every token and between lines. It is derived from 1 when
        // BuildToggles.useTokenSpacing() is true and from 0 otherwise, and
        // measureScope.A0(spacing) gives the integer each walk adds.
        final float spacing = n2.h_2.r(BuildToggles.useTokenSpacing() ? (float) 1 : 0);
        // Effectively final copies that the local and anonymous classes can capture, needed
        // because textColor is reassigned above.
        final long color = textColor;
        final int tokenChanged = resolvedChanged;

        // Measure callback. It must store the final placeables and compute the total height before
        // PlaceTokens runs, because PlaceTokens only reads what this class stored.
        final class MeasureTokens extends Lambda implements Function2 {
            MeasureTokens() {
                super(2);
            }

            public final i0_2 measure(j1_2 measureScope, long constraints) {
                Intrinsics.checkNotNullParameter(measureScope, "$this$SubcomposeLayout");
                // Transliterations are hidden when every token's transliteration is zero-width
                boolean hideTransliteration;
                // With no tokens the loop never runs, so the flag stays true. A single
                // transliteration that is not a zero-width space keeps every token's
                // transliteration shown, because all content lambdas share this one flag.
                if (resolvedHideEmpty) {
                    hideTransliteration = true;
                    for (TranslitWordToken token : tokens) {
                        if (!ZeroWidth.isZeroWidthSpace(token.getTransliteration())) {
                            hideTransliteration = false;
                            break;
                        }
                    }
                } else {
                    hideTransliteration = false;
                }
                // Shared with PlaceTokens through the ref, so placement reads whichever list,
                // plain or scaled, this method stores last.
                Ref.ObjectRef<List<a1_2>> placeables = new Ref.ObjectRef<>();
                List<a1_2> measured = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tokens, 10));
                int index = 0;
                for (TranslitWordToken token : tokens) {
                    // Each token goes to measureScope.j0 with its Integer index as key, and
                    // A(constraints) is called on the first result. The list stays in token order
                    // with one entry per token, which lets the wrap checks look up tokens.get(i)
                    // by position.
                    measured.add(((f0_2) kotlin.collections.CollectionsKt.firstOrNull(measureScope.j0(index,
                            (Function2<? super l_2, ? super Integer, Unit>) (Function2) q0.c_2.c(1465451482, true,
                                    new TokenContent(index, token, showUnderline, spacing, color, textSize,
                                            transliterationSize, hideTransliteration, tokenChanged))))).A(constraints));
                    index++;
                }
                placeables.element = measured;
                // Sum of X0() over all entries with no gaps added; here it is used only to choose
                // scale.
                int totalWidth = 0;
                for (a1_2 placeable : measured) {
                    totalWidth += placeable.X0();
                }
                int maxWidth = n2.b_2.n(constraints);
                float scale;
                // Only fitToWidth can shrink the text. With maxWidth 300, a totalWidth of 400
                // gives 0.75, while 250 gives 1.2, which is capped to 1. With no tokens and a
                // positive maxWidth, 300f / 0 is infinity, so scale stays 1.
                if (resolvedFitToWidth) {
                    scale = Math.min((float) maxWidth / totalWidth, 1.0F);
                } else {
                    scale = 1.0F;
                }
                Ref.IntRef lineX = new Ref.IntRef();
                Ref.IntRef lineY = new Ref.IntRef();
                Ref.IntRef lineHeight = new Ref.IntRef();
                if (scale != 1.0F) {
                    // Measure again with the text scaled down so that all tokens fit the available width
                    List<a1_2> scaled = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tokens, 10));
                    int scaledIndex = 0;
                    for (TranslitWordToken token : tokens) {
                        // The keys here are the String "a" plus the index, so they never equal the
                        // Integer keys of the first pass, e.g. "a0" versus 0.
                        scaled.add(((f0_2) kotlin.collections.CollectionsKt.firstOrNull(measureScope.j0("a" + scaledIndex,
                                (Function2<? super l_2, ? super Integer, Unit>) (Function2) q0.c_2.c(1772421396, true,
                                        new ScaledTokenContent(scaledIndex, token, showUnderline, spacing, color,
                                                textSize, transliterationSize, scale, hideTransliteration,
                                                tokenChanged))))).A(constraints));
                        scaledIndex++;
                    }
                    // From here on the scaled list replaces the first-pass list for both the
                    // height walk and placement.
                    placeables.element = scaled;
                }
                // placeIndex moves through tokens in step with the entries. This walk only works
                // out the height; PlaceTokens resets the cursor values before it places anything.
                int placeIndex = 0;
                for (a1_2 placeable : placeables.element) {
                    // Wraps before a token whose width plus gap would pass the maximum, e.g. 280 +
                    // 30 + 1 > 300. Like placement, this pass never wraps before punctuation.
                    if (!resolvedFitToWidth && lineX.element + placeable.X0() + measureScope.A0(spacing) > n2.b_2.n(constraints)
                            && !containsPunctuation(tokens.get(placeIndex).getText())) {
                        lineX.element = 0;
                        lineY.element += lineHeight.element + measureScope.A0(spacing);
                        lineHeight.element = 0;
                    }
                    if (resolvedFitToWidth) {
                        lineX.element += placeable.X0() + measureScope.A0(spacing);
                        lineHeight.element = Math.max(lineHeight.element, placeable.S0());
                    } else {
                        lineX.element += placeable.X0() + measureScope.A0(spacing);
                        lineHeight.element = Math.max(lineHeight.element, placeable.S0());
                    }
                    placeIndex++;
                }
                // Closes the last line, so the height includes a trailing gap. Two lines whose
                // largest S0() values are 40 and 50, with a gap of 1, give 41 after the wrap and
                // 92 here.
                lineY.element += lineHeight.element + measureScope.A0(spacing);
                // The reported size is the full n2.b_2.n(constraints) width and the computed
                // height. PlaceTokens gets the same refs and list this pass filled, plus tokens
                // for its punctuation check.
                return j0_2.b(measureScope, n2.b_2.n(constraints), lineY.element, null,
                        new PlaceTokens(lineX, lineY, lineHeight, placeables, resolvedCentered, constraints,
                                resolvedFitToWidth, measureScope, spacing, tokens), 4, null);
            }

            @Override
            public Object invoke(Object measureScope, Object constraints) {
                // Unboxes the constraints with s() before measuring.
                return measure((j1_2) measureScope, ((n2.b_2) constraints).s());
            }
        }
        // Only bits 0xe of the resolved flags are passed to h1_2.b.
        h1_2.b(resolvedModifier, new MeasureTokens(), composer, resolvedChanged & 0xe, 0);
        if (j0.n_2.O()) {
            j0.n_2.Y();
        }
        // The restart callback runs TransliteratedText again with the resolved modifier, colour
        // and booleans and the original defaultFlags, so any set default bits are resolved again
        // on that run.
        r1_2 restartScope = composer.w();
        if (restartScope != null) {
            final h_2 restartModifier = resolvedModifier;
            restartScope.a(new Function2() {
                @Override
                public final Object invoke(Object composerArg, Object changedArg) {
                    TransliteratedText(restartModifier, tokens, showUnderline, color, resolvedCentered, resolvedFitToWidth, textSize, transliterationSize, resolvedHideEmpty, (l_2) composerArg, l1_2.a(changed | 1), defaultFlags);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * True when any character of str is one of the marks listed below; an empty string has no
     * characters and gives false.
     */
    public static final boolean containsPunctuation(String str) {
        return hasPunctuationChar(str);
    }

    private static final boolean hasPunctuationChar(String str) {
        // ASCII double quote, comma and full stop, plus full-width comma, ideographic comma and
        // full stop, ellipsis, colon, semicolon and closing brackets. No opening bracket is
        // listed, so a line may still begin with one.
        String str2 = "\",，、.。…：；」）】』》";
        int length = str.length();
        for (int i = 0; i < length; i++) {
            // Each single character is checked with case-sensitive containment. For example "你好。"
            // matches at "。", and a token such as "好，" counts as punctuation as a whole even
            // though it starts with another character.
            if (kotlin.text.StringsKt.contains(str2, String.valueOf(str.charAt(i)), false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-pass content for one token. It calls TokenView with the index-based id, the token's
     * current highlight flag and a factor of 1.0, so text sizes are left unchanged.
     */
    private static final class TokenContent extends Lambda implements Function2 {
        private final int index;
        private final TranslitWordToken token;
        private final boolean showUnderline;
        private final float spacing;
        private final long textColor;
        private final int textSize;
        private final int transliterationSize;
        private final boolean hideTransliteration;
        /**
         * The caller's flags, shifted and masked into TokenView's changed argument.
         */
        private final int parentChanged;

        TokenContent(int index, TranslitWordToken token, boolean showUnderline, float spacing, long textColor,
                int textSize, int transliterationSize, boolean hideTransliteration, int parentChanged) {
            super(2);
            this.index = index;
            this.token = token;
            this.showUnderline = showUnderline;
            this.spacing = spacing;
            this.textColor = textColor;
            this.textSize = textSize;
            this.transliterationSize = transliterationSize;
            this.hideTransliteration = hideTransliteration;
            this.parentChanged = parentChanged;
        }

        public final void content(l_2 composer, int changed) {
            // When changed & 0xb equals 2 and composer.s() is true, composer.A() is called and
            // TokenView is not run.
            if ((changed & 0xb) == 2 && composer.s()) {
                composer.A();
            } else {
                if (j0.n_2.O()) {
                    j0.n_2.Z(1465451482, changed, -1,
                            "org.pridara.duchinese.ui.views.common.TransliteratedText.<anonymous>.<anonymous>.<anonymous> (TransliteratedText.kt:52)");
                }
                String id = index + token.getText();
                // Read when this lambda runs, not when it was built, so it reflects the latest
                // setHighlighted call.
                boolean highlighted = token.isHighlighted();
                // Besides the masked caller bits, this adds the constant 0x6000040, where
                // ScaledTokenContent adds only 0x40.
                TokenView(id, token, highlighted, showUnderline, spacing, textColor, textSize, transliterationSize,
                        1.0F, hideTransliteration, composer,
                        parentChanged << 3 & 0x1c00 | 0x6000040 | parentChanged << 6 & 0x70000
                                | 0x380000 & parentChanged | parentChanged & 0x1c00000,
                        0);
                if (j0.n_2.O()) {
                    j0.n_2.Y();
                }
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            content((l_2) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Second-pass content, the same as TokenContent except that the fit-to-width factor reaches
     * TokenView as readingLetterSpacingEm and scales both text sizes, e.g. 0.75 when 400 is
     * squeezed into 300.
     */
    private static final class ScaledTokenContent extends Lambda implements Function2 {
        private final int index;
        private final TranslitWordToken token;
        private final boolean showUnderline;
        private final float spacing;
        private final long textColor;
        private final int textSize;
        private final int transliterationSize;
        /**
         * Never above 1, because MeasureTokens caps scale at 1 before building this class.
         */
        private final float scale;
        private final boolean hideTransliteration;
        private final int parentChanged;

        ScaledTokenContent(int index, TranslitWordToken token, boolean showUnderline, float spacing, long textColor,
                int textSize, int transliterationSize, float scale, boolean hideTransliteration, int parentChanged) {
            super(2);
            this.index = index;
            this.token = token;
            this.showUnderline = showUnderline;
            this.spacing = spacing;
            this.textColor = textColor;
            this.textSize = textSize;
            this.transliterationSize = transliterationSize;
            this.scale = scale;
            this.hideTransliteration = hideTransliteration;
            this.parentChanged = parentChanged;
        }

        public final void content(l_2 composer, int changed) {
            if ((changed & 0xb) == 2 && composer.s()) {
                composer.A();
            } else {
                if (j0.n_2.O()) {
                    j0.n_2.Z(1772421396, changed, -1,
                            "org.pridara.duchinese.ui.views.common.TransliteratedText.<anonymous>.<anonymous>.<anonymous> (TransliteratedText.kt:79)");
                }
                String id = index + token.getText();
                boolean highlighted = token.isHighlighted();
                TokenView(id, token, highlighted, showUnderline, spacing, textColor, textSize, transliterationSize,
                        scale, hideTransliteration, composer,
                        parentChanged << 3 & 0x1c00 | 0x40 | parentChanged << 6 & 0x70000
                                | 0x380000 & parentChanged | parentChanged & 0x1c00000,
                        0);
                if (j0.n_2.O()) {
                    j0.n_2.Y();
                }
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            content((l_2) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Placement callback that repeats the wrap walk over the stored entries, this time positioning
     * each one. It shares lineX, lineY, lineHeight and placeables with MeasureTokens.
     */
    private static final class PlaceTokens extends Lambda implements kotlin.jvm.functions.Function1 {
        /**
         * These refs still hold the measure pass's final values; place sets them to 0 first, so
         * the walk starts from 0.
         */
        private final Ref.IntRef lineX;
        private final Ref.IntRef lineY;
        private final Ref.IntRef lineHeight;
        /**
         * Holds the scaled list when measure replaced the first one, otherwise the first-pass
         * list.
         */
        private final Ref.ObjectRef<List<a1_2>> placeables;
        private final boolean centered;
        private final long constraints;
        private final boolean fitToWidth;
        private final j1_2 measureScope;
        private final float spacing;
        private final List<TranslitWordToken> tokens;

        PlaceTokens(Ref.IntRef lineX, Ref.IntRef lineY, Ref.IntRef lineHeight, Ref.ObjectRef<List<a1_2>> placeables, boolean centered,
                long constraints, boolean fitToWidth, j1_2 measureScope, float spacing,
                List<TranslitWordToken> tokens) {
            super(1);
            this.lineX = lineX;
            this.lineY = lineY;
            this.lineHeight = lineHeight;
            this.placeables = placeables;
            this.centered = centered;
            this.constraints = constraints;
            this.fitToWidth = fitToWidth;
            this.measureScope = measureScope;
            this.spacing = spacing;
            this.tokens = tokens;
        }

        public final void place(a1_2.a_2 placementScope) {
            Intrinsics.checkNotNullParameter(placementScope, "$this$layout");
            lineX.element = 0;
            lineY.element = 0;
            lineHeight.element = 0;
            int totalWidth = 0;
            for (a1_2 placeable : placeables.element) {
                totalWidth += placeable.X0();
            }
            // Centering shifts every line by one shared amount, taken from the sum of all X0()
            // values without gaps. With maxWidth 300 and a total of 200 it gives 50; integer
            // division rounds down, so 301 - 200 = 101 also gives 50.
            int offset = centered ? (n2.b_2.n(constraints) - totalWidth) / 2 : 0;
            // measureScope serves as the n2.e_2 for A0, so the gaps match those the measure pass
            // added.
            n2.e_2 density = measureScope;
            int index = 0;
            // With fitToWidth set nothing wraps and all entries share one line. Otherwise the wrap
            // test is the same one measure used, so the lines formed here match the height it
            // reported.
            for (a1_2 placeable : placeables.element) {
                // A punctuation token never starts a new line
                if (!fitToWidth && lineX.element + placeable.X0() + density.A0(spacing) > n2.b_2.n(constraints)
                        && !containsPunctuation(tokens.get(index).getText())) {
                    lineX.element = 0;
                    lineY.element += lineHeight.element + density.A0(spacing);
                    lineHeight.element = 0;
                }
                // Each entry goes to a1_2.a_2.n with x = offset + lineX and y = lineY. For
                // example, with no centering, the entry after one with X0() 80 and a gap of 1 gets
                // x = 81.
                a1_2.a_2.n(placementScope, placeable, offset + lineX.element, lineY.element, 0.0F, 4, null);
                lineX.element += placeable.X0() + density.A0(spacing);
                // lineHeight keeps the largest S0() on the current line, and the next wrap adds it
                // to lineY.
                lineHeight.element = Math.max(lineHeight.element, placeable.S0());
                index++;
            }
        }

        @Override
        public Object invoke(Object placementScope) {
            place((a1_2.a_2) placementScope);
            return Unit.INSTANCE;
        }
    }
}
