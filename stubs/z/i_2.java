// Stands in for Jetpack Compose (foundation pager PagerStateKt, under the shipped build's name).
package z;

public final class i_2 {
    /** rememberPagerState: bits 1 and 2 of defaults leave the initial page and offset at 0. */
    public static h_2 g(int initialPage, float initialPageOffsetFraction, j0.l_2 composer, int changed, int defaults) {
        Object held = composer.f();
        if (held == j0.l_2.a.a()) {
            held = new h_2((defaults & 1) != 0 ? 0 : initialPage);
            composer.H(held);
        }
        return (h_2) held;
    }
}
