// Stands in for Jetpack Compose (foundation pager PagerState, under the shipped build's name): keeps the current page.
package z;

public final class h_2 {
    private int currentPage;

    public h_2(int initialPage) {
        currentPage = initialPage;
    }

    /** getCurrentPage */
    public int t() {
        return currentPage;
    }
}
