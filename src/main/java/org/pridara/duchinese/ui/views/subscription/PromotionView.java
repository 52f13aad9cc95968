/*
 * Shows promotions as a horizontally paged carousel that advances by itself. setItems keeps the
 * full list, and applyPromotions filters it into visiblePromotions, which the adapter reads to
 * build pages. With two or more promotions, the pager holds an extra copy at each end, and the
 * page listener silently jumps between copies so paging loops without end. A Handler advances one
 * page every four seconds while the pager is idle. Any scroll, including the view's own animated
 * advance, stops the timer, and the return to idle restarts it. Selected pages are logged to
 * analytics, and taps go to the registered click listener.
 */
package org.pridara.duchinese.ui.views.subscription;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.core.Analytics;

import app.network.ApiUrlFactory;

import org.pridara.duchinese.models.json.Promotion;
import org.pridara.yomuyomu.R;

public class PromotionView extends FrameLayout {
    private ViewPager pager;

    /**
     * True while an advance is posted on the handler; it guards against posting a second one.
     */
    private boolean autoScrolling = false;
    private boolean hideNewUserPromotion = false;
    /**
     * The unfiltered list from setItems, kept so the new-user filter can be reapplied when it
     * changes.
     */
    List<Promotion> items;
    /**
     * The filtered list that the adapter and listener read; it is null until setItems is called.
     */
    List<Promotion> visiblePromotions;
    /**
     * Delayed advances run on the looper of the thread that built the view.
     */
    private final Handler handler = new Handler();
    private PromotionClickListener clickListener;

    public PromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Swaps the pager's scroller for one with a fixed scroll duration.
    private void replaceScroller(ViewPager pager) {
        try {
            final String interpolatorField = "mScroller";
            // The pager keeps its scroller in a private field, so reflection is needed. If the
            // lookup or assignment fails, the stack trace is printed and the default scroller
            // stays.
            Field mScroller = ViewPager.class.getDeclaredField(interpolatorField);
            mScroller.setAccessible(true);

            Scroller scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            mScroller.set(pager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the duration the pager asks for, so every scroll the pager starts through it lasts
     * 400 ms.
     */
    private static class FixedSpeedScroller extends Scroller {
        private static final int DURATION = 400;

        FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, DURATION);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, DURATION);
        }
    }

    // With more than one promotion, an extra page at each end lets the pager wrap around.
    private int getPageCount() {
        if (visiblePromotions == null || visiblePromotions.size() == 0) {
            return 0;
        } else if (visiblePromotions.size() == 1) {
            return 1;
        } else {
            // For example, three promotions A, B and C give five pages: C, A, B, C, A.
            return visiblePromotions.size() + 2;
        }
    }

    private void advancePage() {
        // An animated move one page right. Reaching the trailing copy triggers the wrap in
        // onPageScrolled.
        pager.setCurrentItem(pager.getCurrentItem() + 1);

        if (autoScrolling) {
            scheduleNextPage();
        }
    }

    private void applyPromotions(List<Promotion> promotions) {
        // Builds a new list, so items is left intact for later refiltering.
        List<Promotion> visible = new ArrayList<>(promotions.size());
        for (Promotion item : promotions) {
            if (hideNewUserPromotion && item.getId().equals("new_user")) {
                continue;
            }
            visible.add(item);
        }

        visiblePromotions = visible;

        // Setting the same adapter again makes the pager drop its pages and rebuild them from the
        // new visiblePromotions and count.
        pager.setAdapter(pager.getAdapter());
        // Position 1 is the first real promotion whenever end copies exist.
        pager.setCurrentItem(1, false);

        // startAutoScroll does nothing if it is already running or if fewer than two promotions
        // are visible.
        startAutoScroll();
    }

    private void scheduleNextPage() {
        handler.postDelayed(this::advancePage, 4 * 1000);
    }

    private void startAutoScroll() {
        if (!autoScrolling) {
            // A single promotion never auto-scrolls.
            if (visiblePromotions != null && visiblePromotions.size() > 1) {
                scheduleNextPage();
                autoScrolling = true;
            }
        }
    }

    private void stopAutoScroll() {
        if (autoScrolling) {
            // This handler holds only advance callbacks, so clearing all of its messages cancels
            // the pending advance.
            handler.removeCallbacksAndMessages(null);
            autoScrolling = false;
        }
    }

    public boolean isEmpty() {
        // Also true before setItems is called, or when the filter removed every promotion.
        return (visiblePromotions == null || visiblePromotions.size() == 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the detach completes, so no advance is left pending against a detached
        // pager.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        pager = findViewById(R.id.pager);
        replaceScroller(pager);
        pager.setAdapter(new PromotionPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int pageCount = getPageCount();
                // Wrapping needs both end copies, so it is skipped when there are fewer than three
                // pages.
                if (pageCount < 3) {
                    return;
                }
                // Resting fully on the leading copy jumps without animation to the real last page,
                // pageCount - 2. Reaching the trailing copy jumps to real page 1. With five pages,
                // 0 goes to 3 and 4 goes to 1.
                if (position == 0 && positionOffsetPixels == 0) {
                    pager.setCurrentItem(pageCount - 2, false);
                } else if (position == getPageCount() - 1) {
                    pager.setCurrentItem(1, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                } else {
                    stopAutoScroll();
                }
            }

            @Override
            public void onPageSelected(int page) {
                Context context = getContext();
                // Only real pages 1 to size map to promotion page - 1; the copies at the ends are
                // not logged.
                if (context != null && page > 0 && page <= visiblePromotions.size()) {
                    Analytics.logPromotionShown(context, visiblePromotions.get(page - 1).getId());
                }
            }
        });
    }

    public void setItems(List<Promotion> items) {
        this.items = items;

        applyPromotions(items);
    }

    public void setNewUserPromotionHidden(boolean hidden) {
        // Reapplies only when the flag actually changes and items exist; reapplying also resets to
        // page 1.
        if (hideNewUserPromotion != hidden) {
            hideNewUserPromotion = hidden;

            if (items != null) {
                applyPromotions(items);
            }
        }
    }

    public void setPromotionClickListener(PromotionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PromotionClickListener {
        void onPromotionClick(Promotion offer);
    }

    public class PromotionPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int count = getCount() - 2;
            // count is the number of real promotions. Java's % can return a negative value, so
            // count is added before taking the modulus again. With three promotions, position 0
            // gives ((-1 % 3) + 3) % 3 = 2, the last promotion, and position 4 gives 0, the first.
            int index = (((position - 1) % count) + count) % count;
            Promotion promotion = visiblePromotions.get(index);
            View view = createPageView(promotion);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view.
            return view == object;
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        private View createPageView(final Promotion promotion) {
            // Inflated with no parent; instantiateItem adds it to the container.
            View feature = View.inflate(getContext(), R.layout.view_feature_promotion, null);

            final ImageView thumbnail = feature.findViewById(R.id.thumbnail);
            TextView title = feature.findViewById(R.id.title);
            TextView subtitle = feature.findViewById(R.id.subtitle);

            title.setText(promotion.getTitle());
            subtitle.setText(promotion.getSubtitle());

            // The weak reference lets the response be dropped if the page's view was collected
            // while the image was loading.
            final WeakReference<ImageView> thumbnailRef = new WeakReference<>(thumbnail);
            if (promotion.getLargeImageUrl() != null) {
                ImageLoader imageLoader = ApiUrlFactory.getInstance(getContext()).getImageLoader();
                imageLoader.get(promotion.getLargeImageUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer image, boolean isImmediate) {
                        ImageView thumbnail = thumbnailRef.get();
                        if (thumbnail == null) {
                            return;
                        }

                        // A response without a bitmap, such as the immediate callback before the
                        // image is fetched, shows the placeholder centred.
                        if (image.getBitmap() == null) {
                            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                            thumbnail.setImageResource(R.drawable.thumbnail_loading);
                        } else {
                            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            thumbnail.setImageBitmap(image.getBitmap());
                        }
                    }

                    // Load errors leave the thumbnail as it is.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            } else {
                thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                thumbnail.setImageResource(R.drawable.thumbnail_loading);
            }

            feature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Precondition: setPromotionClickListener must be called before any tap. The
                    // field is read at click time, so a listener set later still applies.
                    clickListener.onPromotionClick(promotion);
                }
            });

            return feature;
        }
    }
}
