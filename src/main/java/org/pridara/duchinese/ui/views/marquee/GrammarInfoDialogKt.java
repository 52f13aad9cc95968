/*
 * Jetpack Compose UI for a one-time, three-page introduction to a grammar-highlighting feature,
 * shown as a dialog or bound into a ComposeView. GrammarInfoDialog keeps a remembered boolean and
 * one remembered DismissAction. While the boolean is true it shows a dialog whose content is a
 * themed column holding an element from GrammarInfoComposables and then CarouselView. CarouselView
 * drives a three-page pager (Page1, Page2, Page3) and a SimplePageIndicator that share one pager
 * state, so the dots follow the visible page. The same dismiss function reaches the dialog, that
 * element and the button on Page3, so every way of closing runs one code path.
 */
package org.pridara.duchinese.ui.views.marquee;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.e4_2;
import androidx.compose.ui.platform.i0_2;
import androidx.compose.ui.platform.y0_2;

import app.study.UserManager;
import app.ui.compose.ButtonSize;
import app.ui.compose.ButtonsKt;
import app.ui.compose.HelpersKt;

import dictionaryviews.AppTheme;

import f0.m0_2;
import f0.u1_2;

import j0.c2_2;
import j0.l1_2;
import j0.l_2;
import j0.p2_2;
import j0.r1_2;
import j0.t1_2;
import j0.x0_2;

import n1.h0_2;
import n1.w_2;

import n2.r_2;

import kotlin.Unit;

import s.u0_2;
import s.z_2;

import v1.g0_2;
import v1.y_2;

import w.b1_2;
import w.l0_2;
import w.o_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Stateless holder of static composable functions; any state they need lives in objects remembered
 * through the composer, not in fields of this class.
 */
public final class GrammarInfoDialogKt {
    /**
     * Entry composable for the dialog: remembers the visibility state and the dismiss action, then
     * emits the dialog only while that state reads true.
     */
    public static final void GrammarInfoDialog(l_2 $composer, int $changed) {
        // Every later call in this method goes to the composer returned here, and the w() call
        // after the body ends the group this opens.
        l_2 $composer3 = $composer.p(669172743);
        // The body is skipped only when $changed is exactly 0 and s() reports true; any nonzero
        // $changed, such as the value passed in by the restart lambda below, forces the body to
        // run.
        if ($changed == 0 && $composer3.s()) {
            $composer3.A();
        } else {
            if (j0.n_2.O()) {
                j0.n_2.Z(669172743, $changed, -1,
                        "org.pridara.duchinese.ui.views.marquee.GrammarInfoDialog (GrammarInfoDialog.kt:68)");
            }
            // Read on every pass and captured by DismissAction, so the user flag is written
            // through the context of the pass that created the action.
            Context context = $composer3.C(i0_2.g());
            $composer3.e(-492369756);
            // Remember pattern: f() returns the stored slot value, and only when it equals the
            // companion sentinel a() is a new object built and stored with H(). Later passes get
            // the same object back.
            Object aPage = $composer3.f();
            l_2.a_2 composerCompanion = l_2.a;
            if (aPage == composerCompanion.a()) {
                // Initial value TRUE, so the dialog is visible on the first composition and stays
                // so until DismissAction flips it.
                aPage = c2_2.g(Boolean.TRUE, null, 2, null);
                $composer3.H(aPage);
            }
            $composer3.L();
            final x0_2 showState$delegate = (x0_2) aPage;
            $composer3.e(-492369756);
            // Second remembered slot, read in the same way as the first, so DismissAction is built
            // once and keeps its identity for as long as the slot is kept.
            Object aPage2 = $composer3.f();
            if (aPage2 == composerCompanion.a()) {
                // Hides the dialog and stores the flag for the user
                final class DismissAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                    DismissAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        dismiss();
                        return Unit.INSTANCE;
                    }

                    /**
                     * Clears the shared visibility state first, then writes the flag through
                     * UserManager. The next pass reads false at the if-check below and stops
                     * emitting the dialog.
                     */
                    public final void dismiss() {
                        showState$delegate.setValue(Boolean.FALSE);
                        UserManager.getInstance(context).setGrammarInfoShown(false);
                    }
                }
                aPage2 = new DismissAction();
                $composer3.H(aPage2);
            }
            $composer3.L();
            // This single instance is passed to the dialog call, to the element inside the content
            // and, through CarouselView, to Page3's button. Any of those paths ends in the same
            // dismiss().
            final kotlin.jvm.functions.Function0 function0 = (kotlin.jvm.functions.Function0) aPage2;
            // Once dismissed, nothing in this branch runs again for the remembered state's
            // lifetime, because only DismissAction writes to it and it writes only FALSE.
            if ((Boolean) showState$delegate.getValue()) {
                // Dialog body: a column with the theme's background and corner radius that holds
                // the element from GrammarInfoComposables above the carousel.
                final class DialogContent extends kotlin.jvm.internal.Lambda implements Function2 {
                    DialogContent() {
                        super(2);
                    }

                    public final void invoke(l_2 $composer4, int $changed2) {
                        // Trace: with $changed2 = 2, (2 & 0xb) == 2 and the body is skipped if s()
                        // is true; with $changed2 = 0 the test fails and the content is always
                        // emitted.
                        if (($changed2 & 0xb) == 2 && $composer4.s()) {
                            $composer4.A();
                        } else {
                            if (j0.n_2.O()) {
                                j0.n_2.Z(-1774470251, $changed2, -1,
                                        "org.pridara.duchinese.ui.views.marquee.GrammarInfoDialog.<anonymous> (GrammarInfoDialog.kt:85)");
                            }
                            // Background colour and corner radius both come from AppTheme, so the
                            // dialog follows theme changes on the next pass.
                            v0.h_2 then = s.e_2.c(v0.h_2.t_3, AppTheme.colors($composer4, 0).getBackground(),
                                    c0.g_2.c(AppTheme.dimensions($composer4, 0).getCornerRadius()));
                            v0.b_2.b_3 centerAlignment = v0.b_2.a.i();
                            kotlin.jvm.functions.Function0<Unit> function02 = function0;
                            $composer4.e(-483455358);
                            // The column policy combines the vertical arrangement from w.c_2.a.g()
                            // with the alignment built just above.
                            h0_2 columnMeasurePolicy = o_2.a(w.c_2.a.g(), centerAlignment, $composer4, 48);
                            $composer4.e(-1323940314);
                            n2.e_2 density = $composer4.C(y0_2.e());
                            r_2 layoutDirection = $composer4.C(y0_2.j());
                            e4_2 viewConfiguration = $composer4.C(y0_2.m());
                            p1.g_2.a_2 nodeCompanion = p1.g_2.m;
                            kotlin.jvm.functions.Function0<p1.g_2> factory = nodeCompanion.a();
                            Function3<t1_2<p1.g_2>, l_2, Integer, Unit> content = w_2.a(then);
                            // Fixed node-creation sequence used by every column and row in this
                            // document: check the applier type, r(), then P(factory) when m() is
                            // true or G() otherwise, t(), four updater writes, h(), and finally
                            // the content lambda. Reordering these steps would break the matching
                            // close calls.
                            if (!($composer4.u() instanceof j0.f_2)) {
                                j0.i_2.c();
                            }
                            $composer4.r();
                            if ($composer4.m()) {
                                $composer4.P(factory);
                            } else {
                                $composer4.G();
                            }
                            $composer4.t();
                            l_2 updater = p2_2.a($composer4);
                            // Each setter taken from nodeCompanion stores one value on the node:
                            // the measure policy, density, layout direction and view configuration
                            // read from the composition locals above.
                            p2_2.b(updater, columnMeasurePolicy, nodeCompanion.d());
                            p2_2.b(updater, density, nodeCompanion.b());
                            p2_2.b(updater, layoutDirection, nodeCompanion.c());
                            p2_2.b(updater, viewConfiguration, nodeCompanion.f());
                            $composer4.h();
                            content.invoke(t1_2.a(t1_2.b($composer4)), $composer4, 0);
                            $composer4.e(2058660585);
                            w.r_2 columnScope = w.r_2.a;
                            // function02 goes in as the first argument, so this element's action
                            // also runs DismissAction.
                            m0_2.a(function02, null, false, null, GrammarInfoComposables.INSTANCE.getLambda2$app_dchinesePosterRelease(),
                                    $composer4, 24582, 14);
                            // Passing 6 sets the bits masked by 0xe, so CarouselView skips its own
                            // l(onClose) comparison (6 & 0xe = 6, not 0) and takes $dirty = 6.
                            GrammarInfoDialogKt.CarouselView(function02, $composer4, 6);
                            // The closing calls run in reverse order of the opens above
                            // (e(2058660585), the node, e(-1323940314), e(-483455358)), so the
                            // groups end up nested correctly.
                            $composer4.L();
                            $composer4.M();
                            $composer4.L();
                            $composer4.L();
                            if (j0.n_2.O()) {
                                j0.n_2.Y();
                            }
                        }
                    }

                    @Override
                    public Object invoke(Object obj, Object obj2) {
                        invoke((l_2) obj, ((Number) obj2).intValue());
                        return Unit.INSTANCE;
                    }
                }
                // The dismiss function is passed as the dialog's first argument as well as being
                // used inside the content. The content lambda is wrapped by q0.c_2.b under the
                // same number that DialogContent passes to Z().
                androidx.compose.ui.window.a_2.a(function0, new androidx.compose.ui.window.g_2(false, false, null, 4, null),
                        (Function2) q0.c_2.b($composer3, -1774470251, true, new DialogContent()), $composer3, 438, 0);
            }
            if (j0.n_2.O()) {
                j0.n_2.Y();
            }
        }
        // When w() returns a scope, a lambda is registered that can re-enter GrammarInfoDialog on
        // its own later; a null result means nothing is registered.
        r1_2 endRestartGroup = $composer3.w();
        if (endRestartGroup != null) {
            final class GrammarInfoDialogRestart extends kotlin.jvm.internal.Lambda implements Function2 {
                GrammarInfoDialogRestart() {
                    super(2);
                }

                public final void invoke(l_2 $composer4, int $changed2) {
                    // l1_2.a($changed | 1) forwards the original flags with bit 1 set, so the
                    // re-entered call never sees $changed == 0 and cannot take the skip branch at
                    // its top.
                    GrammarInfoDialogKt.GrammarInfoDialog($composer4, l1_2.a($changed | 1));
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l_2) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.a(new GrammarInfoDialogRestart());
        }
    }

    /**
     * Builds a scrolling column that holds the three-page pager, a dot indicator and a trailing
     * element. onClose is passed through to the last page only.
     */
    public static final void CarouselView(kotlin.jvm.functions.Function0<Unit> onClose, l_2 $composer, int $changed) {
        int $dirty = $changed;
        Intrinsics.checkNotNullParameter(onClose, "onClose");
        l_2 $composer3 = $composer.p(-874815151);
        // Trace: with $changed = 0, l(onClose) true gives $dirty = 4 and the body runs. With
        // l(onClose) false, $dirty = 2, (2 & 0xb) == 2, and the body is skipped if s() is true.
        if (($changed & 0xe) == 0) {
            $dirty = ($composer3.l(onClose) ? 4 : 2) | $changed;
        }
        if (($dirty & 0xb) == 2 && $composer3.s()) {
            $composer3.A();
        } else {
            if (j0.n_2.O()) {
                j0.n_2.Z(-874815151, $dirty, -1,
                        "org.pridara.duchinese.ui.views.marquee.CarouselView (GrammarInfoDialog.kt:110)");
            }
            // Pager state that starts at page 0. It is shared by the pager and the indicator, and
            // this sharing is what keeps the dots in step with the visible page.
            z.h_2 pagerState = z.i_2.g(0, 0.0F, $composer3, 0, 3);
            v0.h_2.a_2 none = v0.h_2.t_3;
            // The same scroll modifier that Page2 uses for its scrollable column, applied here to
            // the whole carousel.
            v0.h_2 then = u0_2.d(none, u0_2.a(0, $composer3, 0, 1), false, null, false, 14, null);
            $composer3.e(-483455358);
            h0_2 columnMeasurePolicy = o_2.a(w.c_2.a.g(), v0.b_2.a.j(), $composer3, 0);
            $composer3.e(-1323940314);
            n2.e_2 density = $composer3.C(y0_2.e());
            r_2 layoutDirection = $composer3.C(y0_2.j());
            e4_2 viewConfiguration = $composer3.C(y0_2.m());
            p1.g_2.a_2 nodeCompanion = p1.g_2.m;
            kotlin.jvm.functions.Function0<p1.g_2> factory = nodeCompanion.a();
            Function3<t1_2<p1.g_2>, l_2, Integer, Unit> content = w_2.a(then);
            if (!($composer3.u() instanceof j0.f_2)) {
                j0.i_2.c();
            }
            $composer3.r();
            if ($composer3.m()) {
                $composer3.P(factory);
            } else {
                $composer3.G();
            }
            $composer3.t();
            l_2 updater = p2_2.a($composer3);
            p2_2.b(updater, columnMeasurePolicy, nodeCompanion.d());
            p2_2.b(updater, density, nodeCompanion.b());
            p2_2.b(updater, layoutDirection, nodeCompanion.c());
            p2_2.b(updater, viewConfiguration, nodeCompanion.f());
            $composer3.h();
            content.invoke(t1_2.a(t1_2.b($composer3)), $composer3, 0);
            $composer3.e(2058660585);
            w.r_2 columnScope = w.r_2.a;
            // Built from the constant 460 through n2.h_2.r, so the pager box has a size that does
            // not depend on which page is showing.
            v0.h_2 pagerModifier = w.y0_2.q(none, 0.0F, n2.h_2.r(460), 1, null);
            // Captured so the page lambda can forward only onClose's flag bits to Page3.
            final int dirtyFlags = $dirty;
            // Content of a single pager page
            final class PageContent extends kotlin.jvm.internal.Lambda implements Function3 {
                PageContent() {
                    super(3);
                }

                @Override
                public Object invoke(Object obj, Object obj2, Object obj3) {
                    invoke(((Number) obj).intValue(), (l_2) obj2, ((Number) obj3).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(int page, l_2 $composer4, int $changed2) {
                    // Trace: with $changed2 = 0 and i(page) false, pageDirty = 2, and 2 & 0x5b =
                    // 2, which is not 18, so the page is emitted. Skipping needs bit 16 set as
                    // well, for example $changed2 = 18.
                    int pageDirty = ($changed2 & 0xe) == 0 ? ($composer4.i(page) ? 4 : 2) | $changed2 : $changed2;
                    if ((pageDirty & 0x5b) == 18 && $composer4.s()) {
                        $composer4.A();
                    } else {
                        if (j0.n_2.O()) {
                            j0.n_2.Z(1358615578, $changed2, -1,
                                    "org.pridara.duchinese.ui.views.marquee.CarouselView.<anonymous>.<anonymous> (GrammarInfoDialog.kt:122)");
                        }
                        // Index 0 maps to Page1 and index 1 to Page2; every other index, including
                        // any above 2, falls to Page3. If the pager's count were raised, the extra
                        // pages would repeat Page3.
                        switch (page) {
                            case 0:
                                // Each branch opens its own group with a distinct number before
                                // the call and closes it with L(), so switching pages never reuses
                                // another branch's slots.
                                $composer4.e(-544794503);
                                GrammarInfoDialogKt.Page1($composer4, 0);
                                $composer4.L();
                                break;
                            case 1:
                                $composer4.e(-544794474);
                                GrammarInfoDialogKt.Page2($composer4, 0);
                                $composer4.L();
                                break;
                            default:
                                $composer4.e(-544794442);
                                // Only the bits under 0xe are passed on; from GrammarInfoDialog's
                                // call, 6 & 0xe = 6 reaches Page3, and Page3 then skips its own
                                // l(onClose) check as well.
                                GrammarInfoDialogKt.Page3(onClose, $composer4, dirtyFlags & 0xe);
                                $composer4.L();
                                break;
                        }
                        if (j0.n_2.O()) {
                            j0.n_2.Y();
                        }
                    }
                }
            }
            // Pager with a count of 3, which must match both the 3 given to SimplePageIndicator
            // and the three cases of the switch above, or dots and pages will drift apart.
            z.e_2.a(3, pagerModifier, pagerState, null, null, 0, 0.0F, null, null, false, false, null, null,
                    (Function3) q0.c_2.b($composer3, 1358615578, true, new PageContent()), $composer3, 54, 3072, 8184);
            // Trace of the flags: $changed = 48 fills the pageCount bits, so pageCount is not
            // compared, and $default = 12 sets bits 4 and 8, so the two 0L colours are replaced by
            // theme colours inside the indicator.
            SimplePageIndicator(pagerState, 3, 0L, 0L, $composer3, 48, 12);
            // Trailing element sized from n2.h_2.r(16) that closes the column after the indicator.
            b1_2.a(w.y0_2.o(none, n2.h_2.r(16)), $composer3, 6);
            $composer3.L();
            $composer3.M();
            $composer3.L();
            $composer3.L();
            if (j0.n_2.O()) {
                j0.n_2.Y();
            }
        }
        // Registers a lambda that can re-enter CarouselView with the same onClose and the flags
        // marked by l1_2.a($changed | 1).
        r1_2 endRestartGroup = $composer3.w();
        if (endRestartGroup != null) {
            final class CarouselViewRestart extends kotlin.jvm.internal.Lambda implements Function2 {
                CarouselViewRestart() {
                    super(2);
                }

                public final void invoke(l_2 $composer4, int $changed2) {
                    // onClose is captured from the outer call, so the re-entered call runs the
                    // same dismiss function.
                    GrammarInfoDialogKt.CarouselView(onClose, $composer4, l1_2.a($changed | 1));
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l_2) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.a(new CarouselViewRestart());
        }
    }

    /**
     * First page: an image, a centred title and the partly styled line from buildStartingText,
     * stacked in a column with the theme's spacing.
     */
    public static final void Page1(l_2 $composer, int $changed) {
        l_2 $composer3 = $composer.p(417673986);
        // Same skip rule as GrammarInfoDialog: only $changed == 0 together with s() true skips the
        // page.
        if ($changed == 0 && $composer3.s()) {
            $composer3.A();
        } else {
            if (j0.n_2.O()) {
                j0.n_2.Z(417673986, $changed, -1, "org.pridara.duchinese.ui.views.marquee.Page1 (GrammarInfoDialog.kt:166)");
            }
            v0.h_2.a_2 none = v0.h_2.t_3;
            // Horizontal padding from the theme is applied before the fill passed as the second
            // call's argument, so the page's content is inset on both sides.
            v0.h_2 then = w.y0_2.j(l0_2.k(none, AppTheme.dimensions($composer3, 0).getHorizontalPadding(), 0.0F, 2, null),
                    0.0F, 1, null);
            w.c_2.f_2 arrangement = w.c_2.a.n(AppTheme.dimensions($composer3, 0).getSpacing());
            $composer3.e(-483455358);
            h0_2 columnMeasurePolicy = o_2.a(arrangement, v0.b_2.a.j(), $composer3, 0);
            $composer3.e(-1323940314);
            n2.e_2 density = $composer3.C(y0_2.e());
            r_2 layoutDirection = $composer3.C(y0_2.j());
            e4_2 viewConfiguration = $composer3.C(y0_2.m());
            p1.g_2.a_2 nodeCompanion = p1.g_2.m;
            kotlin.jvm.functions.Function0<p1.g_2> factory = nodeCompanion.a();
            Function3<t1_2<p1.g_2>, l_2, Integer, Unit> content = w_2.a(then);
            if (!($composer3.u() instanceof j0.f_2)) {
                j0.i_2.c();
            }
            $composer3.r();
            if ($composer3.m()) {
                $composer3.P(factory);
            } else {
                $composer3.G();
            }
            $composer3.t();
            l_2 updater = p2_2.a($composer3);
            p2_2.b(updater, columnMeasurePolicy, nodeCompanion.d());
            p2_2.b(updater, density, nodeCompanion.b());
            p2_2.b(updater, layoutDirection, nodeCompanion.c());
            p2_2.b(updater, viewConfiguration, nodeCompanion.f());
            $composer3.h();
            content.invoke(t1_2.a(t1_2.b($composer3)), $composer3, 0);
            $composer3.e(2058660585);
            w.r_2 columnScope = w.r_2.a;
            v0.h_2 then2 = w.y0_2.n(none, 0.0F, 1, null);
            // The empty string is the content description given for grammarinfo1; the image's
            // modifier comes from then2.
            z_2.a(s1.c_2.d(org.pridara.yomuyomu.R.drawable.grammarinfo1, $composer3, 0), "", then2, null,
                    n1.f_2.a.d(), 0.0F, null, $composer3, 25016, 104);
            // Title modifier: the same fill as the image, plus a horizontal inset built from
            // n2.h_2.r(8).
            v0.h_2 then3 = l0_2.k(w.y0_2.n(none, 0.0F, 1, null), n2.h_2.r(8), 0.0F, 2, null);
            g0_2 titleStyle = AppTheme.typography($composer3, 0).getTitle();
            g2.i_2.a_2 textAlignCompanion = g2.i_2.b;
            int centerAlign = textAlignCompanion.a();
            long textColor = AppTheme.colors($composer3, 0).getTextPrimary();
            g2.i_2 textAlign = g2.i_2.g(centerAlign);
            // The title uses the theme's title style, primary text colour and centre alignment
            // from textAlignCompanion.a().
            u1_2.b("Grammar Feature is here!", then3, textColor, 0L, null, null, null, 0L, null, textAlign, 0L, 0, false,
                    0, 0, null, titleStyle, $composer3, 54, 0, 65016);
            // Built fresh on every pass that runs the body, since buildStartingText has no cache.
            v1.c_2 startingText = buildStartingText();
            g0_2 subtitleStyle = AppTheme.typography($composer3, 0).getSubtitle();
            int centerAlign2 = textAlignCompanion.a();
            // u1_2.c receives the built styled string, unlike the u1_2.b calls elsewhere, which
            // receive plain strings.
            u1_2.c(startingText, null, AppTheme.colors($composer3, 0).getTextPrimary(), 0L, null, null, null, 0L, null,
                    g2.i_2.g(centerAlign2), 0L, 0, false, 0, 0, null, null, subtitleStyle, $composer3, 0, 0, 130554);
            $composer3.L();
            $composer3.M();
            $composer3.L();
            $composer3.L();
            if (j0.n_2.O()) {
                j0.n_2.Y();
            }
        }
        r1_2 endRestartGroup = $composer3.w();
        if (endRestartGroup != null) {
            final class Page1Restart extends kotlin.jvm.internal.Lambda implements Function2 {
                Page1Restart() {
                    super(2);
                }

                public final void invoke(l_2 $composer4, int $changed2) {
                    GrammarInfoDialogKt.Page1($composer4, l1_2.a($changed | 1));
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l_2) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.a(new Page1Restart());
        }
    }

    /**
     * Builds the line "Starting with HSK 1-3 grammar points" in which only "HSK 1-3 " carries the
     * pushed style; the text before and after stays plain.
     */
    private static final v1.c_2 buildStartingText() {
        v1.c_2.a_2 builder = new v1.c_2.a_2(0, 1, null);
        builder.f("Starting with ");
        // k() returns an index for the pushed style, and that index must go back to j() to end
        // that style.
        int num = builder.k(new y_2(0L, 0L, a2.c0_2.w.a(), null, null, null, null, 0L, null, null, null, 0L, null,
                null, 16379, null));
        // The finally block ends the style even if the append throws, so the builder is never left
        // with an open style.
        try {
            builder.f("HSK 1-3 ");
            Unit unit = Unit.INSTANCE;
        } finally {
            builder.j(num);
        }
        // Appended after j(num), so this text is outside the styled range.
        builder.f("grammar points");
        // l() produces the finished value returned to Page1.
        return builder.l();
    }

    /**
     * Second page: an image and a title in an outer column, then a nested scrollable column with
     * the body text, so long text scrolls below a fixed image and title.
     */
    public static final void Page2(l_2 $composer, int $changed) {
        l_2 $composer3 = $composer.p(1526489185);
        if ($changed == 0 && $composer3.s()) {
            $composer3.A();
        } else {
            if (j0.n_2.O()) {
                j0.n_2.Z(1526489185, $changed, -1, "org.pridara.duchinese.ui.views.marquee.Page2 (GrammarInfoDialog.kt:214)");
            }
            v0.h_2.a_2 none = v0.h_2.t_3;
            v0.h_2 then = w.y0_2.j(l0_2.k(none, AppTheme.dimensions($composer3, 0).getHorizontalPadding(), 0.0F, 2, null),
                    0.0F, 1, null);
            w.c_2 arrangements = w.c_2.a;
            w.c_2.f_2 arrangement = arrangements.n(AppTheme.dimensions($composer3, 0).getSpacing());
            $composer3.e(-483455358);
            v0.b_2.a_2 alignments = v0.b_2.a;
            h0_2 columnMeasurePolicy = o_2.a(arrangement, alignments.j(), $composer3, 0);
            $composer3.e(-1323940314);
            n2.e_2 density = $composer3.C(y0_2.e());
            r_2 layoutDirection = $composer3.C(y0_2.j());
            e4_2 viewConfiguration = $composer3.C(y0_2.m());
            p1.g_2.a_2 nodeCompanion = p1.g_2.m;
            kotlin.jvm.functions.Function0<p1.g_2> factory = nodeCompanion.a();
            Function3<t1_2<p1.g_2>, l_2, Integer, Unit> content = w_2.a(then);
            if (!($composer3.u() instanceof j0.f_2)) {
                j0.i_2.c();
            }
            $composer3.r();
            if ($composer3.m()) {
                $composer3.P(factory);
            } else {
                $composer3.G();
            }
            $composer3.t();
            l_2 updater = p2_2.a($composer3);
            p2_2.b(updater, columnMeasurePolicy, nodeCompanion.d());
            p2_2.b(updater, density, nodeCompanion.b());
            p2_2.b(updater, layoutDirection, nodeCompanion.c());
            p2_2.b(updater, viewConfiguration, nodeCompanion.f());
            $composer3.h();
            content.invoke(t1_2.a(t1_2.b($composer3)), $composer3, 0);
            $composer3.e(2058660585);
            w.r_2 columnScope = w.r_2.a;
            // Image grammarinfo2 with an empty content description; the n1.f_2.a.b() argument
            // differs from the d() used on Page1.
            z_2.a(s1.c_2.d(org.pridara.yomuyomu.R.drawable.grammarinfo2, $composer3, 0), "", null, null,
                    n1.f_2.a.b(), 0.0F, null, $composer3, 24632, 108);
            // Padding from n2.h_2.r(16) is applied before the fill, so the title is inset on every
            // side.
            v0.h_2 then2 = w.y0_2.n(l0_2.i(none, n2.h_2.r(16)), 0.0F, 1, null);
            g0_2 titleStyle = AppTheme.typography($composer3, 0).getSubtitle();
            g2.i_2.a_2 textAlignCompanion = g2.i_2.b;
            int centerAlign = textAlignCompanion.a();
            long textColor = AppTheme.colors($composer3, 0).getTextPrimary();
            g2.i_2 textAlign = g2.i_2.g(centerAlign);
            // Titles on Pages 2 and 3 use the subtitle style, while Page1's title uses the title
            // style.
            u1_2.b("Highlights tailored to each level", then2, textColor, 0L, null, null, null, 0L, null, textAlign, 0L,
                    0, false, 0, 0, null, titleStyle, $composer3, 54, 0, 65016);
            // Scrollable column holding the description text
            v0.h_2 then3 = u0_2.d(none, u0_2.a(0, $composer3, 0, 1), false, null, false, 14, null);
            // The nested column repeats the outer column's spacing and alignment, so body text
            // lines up with the image and title above it.
            w.c_2.f_2 arrangement2 = arrangements.n(AppTheme.dimensions($composer3, 0).getSpacing());
            $composer3.e(-483455358);
            h0_2 columnMeasurePolicy2 = o_2.a(arrangement2, alignments.j(), $composer3, 0);
            $composer3.e(-1323940314);
            n2.e_2 density2 = $composer3.C(y0_2.e());
            r_2 layoutDirection2 = $composer3.C(y0_2.j());
            e4_2 viewConfiguration2 = $composer3.C(y0_2.m());
            kotlin.jvm.functions.Function0<p1.g_2> factory2 = nodeCompanion.a();
            Function3<t1_2<p1.g_2>, l_2, Integer, Unit> content2 = w_2.a(then3);
            if (!($composer3.u() instanceof j0.f_2)) {
                j0.i_2.c();
            }
            $composer3.r();
            if ($composer3.m()) {
                $composer3.P(factory2);
            } else {
                $composer3.G();
            }
            $composer3.t();
            l_2 updater2 = p2_2.a($composer3);
            p2_2.b(updater2, columnMeasurePolicy2, nodeCompanion.d());
            p2_2.b(updater2, density2, nodeCompanion.b());
            p2_2.b(updater2, layoutDirection2, nodeCompanion.c());
            p2_2.b(updater2, viewConfiguration2, nodeCompanion.f());
            $composer3.h();
            content2.invoke(t1_2.a(t1_2.b($composer3)), $composer3, 0);
            $composer3.e(2058660585);
            v0.h_2 then4 = l0_2.k(w.y0_2.n(none, 0.0F, 1, null), n2.h_2.r(8), 0.0F, 2, null);
            g0_2 bodyStyle = AppTheme.typography($composer3, 0).getBody();
            // textAlignCompanion.f() rather than a(), so the body text is aligned differently from
            // the centred titles.
            int bodyAlign = textAlignCompanion.f();
            // The two paragraphs are kept in one string, separated by a blank line made of "\n\n".
            u1_2.b("Only the grammar points at the content's level and above will be highlighted.\n\nWords with grammar points will display an extra button in the pop-up menu.",
                    then4, AppTheme.colors($composer3, 0).getTextPrimary(), 0L, null, null, null, 0L, null, g2.i_2.g(bodyAlign), 0L,
                    0, false, 0, 0, null, bodyStyle, $composer3, 48, 0, 65016);
            // First four closes end the nested scrollable column and the next four end the outer
            // column; they must stay in this order.
            $composer3.L();
            $composer3.M();
            $composer3.L();
            $composer3.L();
            $composer3.L();
            $composer3.M();
            $composer3.L();
            $composer3.L();
            if (j0.n_2.O()) {
                j0.n_2.Y();
            }
        }
        r1_2 endRestartGroup = $composer3.w();
        if (endRestartGroup != null) {
            final class Page2Restart extends kotlin.jvm.internal.Lambda implements Function2 {
                Page2Restart() {
                    super(2);
                }

                public final void invoke(l_2 $composer4, int $changed2) {
                    GrammarInfoDialogKt.Page2($composer4, l1_2.a($changed | 1));
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l_2) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.a(new Page2Restart());
        }
    }

    /**
     * Last page: image, title and body text, then a weighted element that pushes the primary
     * button to the bottom, where the button runs onClose.
     */
    public static final void Page3(kotlin.jvm.functions.Function0<Unit> onClose, l_2 $composer, int $changed) {
        int $dirty = $changed;
        Intrinsics.checkNotNullParameter(onClose, "onClose");
        l_2 $composer3 = $composer.p(-1918755436);
        // Trace: when CarouselView forwards 6, (6 & 0xe) != 0, so l(onClose) is not consulted and
        // $dirty stays 6; with 0, the check picks 4 or 2 as in CarouselView.
        if (($changed & 0xe) == 0) {
            $dirty = ($composer3.l(onClose) ? 4 : 2) | $changed;
        }
        if (($dirty & 0xb) == 2 && $composer3.s()) {
            $composer3.A();
        } else {
            if (j0.n_2.O()) {
                j0.n_2.Z(-1918755436, $dirty, -1, "org.pridara.duchinese.ui.views.marquee.Page3 (GrammarInfoDialog.kt:261)");
            }
            v0.h_2.a_2 none = v0.h_2.t_3;
            v0.h_2 then = w.y0_2.j(l0_2.k(none, AppTheme.dimensions($composer3, 0).getHorizontalPadding(), 0.0F, 2, null),
                    0.0F, 1, null);
            w.c_2.f_2 arrangement = w.c_2.a.n(AppTheme.dimensions($composer3, 0).getSpacing());
            // Unlike Pages 1 and 2, this column takes its horizontal alignment from f() and passes
            // 48 as flags.
            v0.b_2.b_3 horizontalAlignment = v0.b_2.a.f();
            $composer3.e(-483455358);
            h0_2 columnMeasurePolicy = o_2.a(arrangement, horizontalAlignment, $composer3, 48);
            $composer3.e(-1323940314);
            n2.e_2 density = $composer3.C(y0_2.e());
            r_2 layoutDirection = $composer3.C(y0_2.j());
            e4_2 viewConfiguration = $composer3.C(y0_2.m());
            p1.g_2.a_2 nodeCompanion = p1.g_2.m;
            kotlin.jvm.functions.Function0<p1.g_2> factory = nodeCompanion.a();
            Function3<t1_2<p1.g_2>, l_2, Integer, Unit> content = w_2.a(then);
            if (!($composer3.u() instanceof j0.f_2)) {
                j0.i_2.c();
            }
            $composer3.r();
            if ($composer3.m()) {
                $composer3.P(factory);
            } else {
                $composer3.G();
            }
            $composer3.t();
            l_2 updater = p2_2.a($composer3);
            p2_2.b(updater, columnMeasurePolicy, nodeCompanion.d());
            p2_2.b(updater, density, nodeCompanion.b());
            p2_2.b(updater, layoutDirection, nodeCompanion.c());
            p2_2.b(updater, viewConfiguration, nodeCompanion.f());
            $composer3.h();
            content.invoke(t1_2.a(t1_2.b($composer3)), $composer3, 0);
            $composer3.e(2058660585);
            w.r_2 columnScope = w.r_2.a;
            // Image grammarinfo3 with an empty content description and fewer explicit arguments
            // than on the other pages.
            z_2.a(s1.c_2.d(org.pridara.yomuyomu.R.drawable.grammarinfo3, $composer3, 0), "", null, null, null, 0.0F,
                    null, $composer3, 56, 124);
            g0_2 titleStyle = AppTheme.typography($composer3, 0).getSubtitle();
            g2.i_2.a_2 textAlignCompanion = g2.i_2.b;
            int centerAlign = textAlignCompanion.a();
            // Centred title in the subtitle style with no modifier, so it gets only the column's
            // own arrangement.
            u1_2.b("Toggle highlight on/off", null, AppTheme.colors($composer3, 0).getTextPrimary(), 0L, null, null, null, 0L,
                    null, g2.i_2.g(centerAlign), 0L, 0, false, 0, 0, null, titleStyle, $composer3, 6, 0, 65018);
            g0_2 bodyStyle = AppTheme.typography($composer3, 0).getBody();
            int bodyAlign = textAlignCompanion.f();
            // Body text aligned with f(), the same choice as Page2's body text.
            u1_2.b("You can always turn the highlights on/off in the Reading Screen settings menu in the bottom right corner.",
                    null, AppTheme.colors($composer3, 0).getTextPrimary(), 0L, null, null, null, 0L, null, g2.i_2.g(bodyAlign), 0L,
                    0, false, 0, 0, null, bodyStyle, $composer3, 0, 0, 65018);
            // Pushes the button to the bottom of the page
            b1_2.a(w.p_2.a(columnScope, none, 1.0F, false, 2, null), $composer3, 0);
            // onClose is wired as the button's action; when the page comes from GrammarInfoDialog
            // this is DismissAction, so the button closes the dialog and writes the user flag.
            ButtonsKt.PrimaryButton(androidx.compose.ui.Modifier.Companion, "Give it a try!", "", null, ButtonSize.Big, true, onClose);
            $composer3.L();
            $composer3.M();
            $composer3.L();
            $composer3.L();
            if (j0.n_2.O()) {
                j0.n_2.Y();
            }
        }
        r1_2 endRestartGroup = $composer3.w();
        if (endRestartGroup != null) {
            final class Page3Restart extends kotlin.jvm.internal.Lambda implements Function2 {
                Page3Restart() {
                    super(2);
                }

                public final void invoke(l_2 $composer4, int $changed2) {
                    // Re-entry keeps the captured onClose, so a restarted page keeps closing
                    // through the same function.
                    GrammarInfoDialogKt.Page3(onClose, $composer4, l1_2.a($changed | 1));
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l_2) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.a(new Page3Restart());
        }
    }

    /**
     * Draws one round dot per page in a centred row. The dot whose index equals the pager state's
     * t() value uses activeColor, and the rest use inactiveColor; either colour falls back to the
     * theme when its $default bit is set.
     */
    public static final void SimplePageIndicator(z.h_2 pagerState, int pageCount, long activeColor, long inactiveColor,
            l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        Intrinsics.checkNotNullParameter(pagerState, "pagerState");
        l_2 $composer3 = $composer.p(-974303147);
        // $default bits: 1 for pagerState, 2 for pageCount, 4 for activeColor and 8 for
        // inactiveColor. A set bit stands in for the caller's value.
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 0xe) == 0) {
            $dirty = ($composer3.O(pagerState) ? 4 : 2) | $changed;
        }
        if (($default & 2) != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x70) == 0) {
            $dirty |= $composer3.i(pageCount) ? 32 : 16;
        }
        // For each colour, a set default bit adds the low value (128 or 1024) without calling j(),
        // so the 0L placeholders are never compared.
        if (($changed & 0x380) == 0) {
            $dirty |= ($default & 4) != 0 ? 128 : $composer3.j(activeColor) ? 256 : 128;
        }
        if (($changed & 0x1c00) == 0) {
            $dirty |= ($default & 8) != 0 ? 1024 : $composer3.j(inactiveColor) ? 2048 : 1024;
        }
        // Trace for CarouselView's call (48, 12): $dirty = 48 | 2 | 128 | 1024 = 1202 when
        // O(pagerState) is false; 1202 & 0x16db = 1170, so s() then decides skipping. If
        // O(pagerState) is true the value is 1204, 1204 & 0x16db = 1172, and the body runs.
        if (($dirty & 0x16db) == 1170 && $composer3.s()) {
            $composer3.A();
        } else {
            // o() and N() bracket the default-resolution step; when (changed & 1) is set and F()
            // is false, A() is called and the colours from the caller are kept.
            $composer3.o();
            if (($changed & 1) != 0 && !$composer3.F()) {
                $composer3.A();
            } else {
                // Default colors come from the theme
                if (($default & 4) != 0) {
                    // Resolved on each pass that takes this branch, so a theme change updates the
                    // dots.
                    activeColor = AppTheme.colors($composer3, 0).getPageIndicatorActive();
                }
                if (($default & 8) != 0) {
                    inactiveColor = AppTheme.colors($composer3, 0).getPageIndicatorInactive();
                }
            }
            $composer3.N();
            if (j0.n_2.O()) {
                j0.n_2.Z(-974303147, $changed, -1,
                        "org.pridara.duchinese.ui.views.marquee.SimplePageIndicator (GrammarInfoDialog.kt:138)");
            }
            // Final copies so the row lambda captures the resolved colours, not the method's
            // parameters.
            final long activeColor4 = activeColor;
            final long inactiveColor4 = inactiveColor;
            // Row content: fixed padding and spacing, and one dot for every index from 0 to
            // pageCount - 1.
            final class IndicatorRow extends kotlin.jvm.internal.Lambda implements Function2 {
                IndicatorRow() {
                    super(2);
                }

                public final void invoke(l_2 $composer4, int $changed2) {
                    if (($changed2 & 0xb) == 2 && $composer4.s()) {
                        $composer4.A();
                    } else {
                        if (j0.n_2.O()) {
                            j0.n_2.Z(-259803677, $changed2, -1,
                                    "org.pridara.duchinese.ui.views.marquee.SimplePageIndicator.<anonymous> (GrammarInfoDialog.kt:144)");
                        }
                        v0.h_2 then = l0_2.i(v0.h_2.t_3, n2.h_2.r(16));
                        w.c_2.f_2 arrangement = w.c_2.a.n(n2.h_2.r(8));
                        int count = pageCount;
                        z.h_2 pagerState2 = pagerState;
                        long selectedColor = activeColor4;
                        long unselectedColor = inactiveColor4;
                        $composer4.e(693286680);
                        // The row policy combines the arrangement of n2.h_2.r(8) spacing with the
                        // alignment from v0.b_2.a.k().
                        h0_2 rowMeasurePolicy = w.u0_2.a(arrangement, v0.b_2.a.k(), $composer4, 6);
                        $composer4.e(-1323940314);
                        n2.e_2 density = $composer4.C(y0_2.e());
                        r_2 layoutDirection = $composer4.C(y0_2.j());
                        e4_2 viewConfiguration = $composer4.C(y0_2.m());
                        p1.g_2.a_2 nodeCompanion = p1.g_2.m;
                        kotlin.jvm.functions.Function0<p1.g_2> factory = nodeCompanion.a();
                        Function3<t1_2<p1.g_2>, l_2, Integer, Unit> content = w_2.a(then);
                        if (!($composer4.u() instanceof j0.f_2)) {
                            j0.i_2.c();
                        }
                        $composer4.r();
                        if ($composer4.m()) {
                            $composer4.P(factory);
                        } else {
                            $composer4.G();
                        }
                        $composer4.t();
                        l_2 updater = p2_2.a($composer4);
                        p2_2.b(updater, rowMeasurePolicy, nodeCompanion.d());
                        p2_2.b(updater, density, nodeCompanion.b());
                        p2_2.b(updater, layoutDirection, nodeCompanion.c());
                        p2_2.b(updater, viewConfiguration, nodeCompanion.f());
                        $composer4.h();
                        content.invoke(t1_2.a(t1_2.b($composer4)), $composer4, 0);
                        $composer4.e(2058660585);
                        w.x0_2 rowScope = w.x0_2.a;
                        // One dot per page, highlighted for the current page
                        for (int page = 0; page < count; page++) {
                            // With a count of 0 nothing is drawn. If t() is outside 0..count-1,
                            // every dot takes the unselected colour; for example, t() = 1 with a
                            // count of 3 colours only the second dot.
                            w.i_2.a(s.e_2.c(w.y0_2.u(v0.h_2.t_3, n2.h_2.r(10)),
                                    pagerState2.t() == page ? selectedColor : unselectedColor, c0.g_2.e()), $composer4, 0);
                        }
                        $composer4.L();
                        $composer4.M();
                        $composer4.L();
                        $composer4.L();
                        if (j0.n_2.O()) {
                            j0.n_2.Y();
                        }
                    }
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l_2) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            // The row is placed through HelpersKt.hCenter as a composable lambda under the same
            // number that IndicatorRow passes to Z().
            HelpersKt.hCenter((Function2) q0.c_2.b($composer3, -259803677, true, new IndicatorRow()), $composer3, 6);
            if (j0.n_2.O()) {
                j0.n_2.Y();
            }
        }
        r1_2 endRestartGroup = $composer3.w();
        if (endRestartGroup != null) {
            // The restart lambda captures the colours as resolved above and passes the original
            // $default again, so on re-entry the default bits resolve the theme colours afresh.
            final long activeColorValue = activeColor;
            final long inactiveColorValue = inactiveColor;
            final class SimplePageIndicatorRestart extends kotlin.jvm.internal.Lambda implements Function2 {
                SimplePageIndicatorRestart() {
                    super(2);
                }

                public final void invoke(l_2 $composer4, int $changed2) {
                    GrammarInfoDialogKt.SimplePageIndicator(pagerState, pageCount, activeColorValue, inactiveColorValue,
                            $composer4, l1_2.a($changed | 1), $default);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((l_2) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.a(new SimplePageIndicatorRestart());
        }
    }

    /**
     * Extension on ComposeView that installs this feature's content; a null receiver fails at the
     * parameter check before anything is set.
     */
    public static final void bindGrammarInfo(ComposeView $this$bindGrammarInfo) {
        Intrinsics.checkNotNullParameter($this$bindGrammarInfo, "<this>");
        // The content is GrammarInfoComposables' lambda4, which setContent installs on this view.
        $this$bindGrammarInfo.setContent(GrammarInfoComposables.INSTANCE.getLambda4$app_dchinesePosterRelease());
    }
}
