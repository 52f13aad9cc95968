package app.introduction;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.pridara.yomuyomu.R;

import app.study.UserManager;

public class IntroPagerAdapter extends FragmentStatePagerAdapter {

    public enum IntroStep {
        ONBOARDING,
        LEVEL,
        CHARSET,
        NOTIFICATION,
        REGISTRATION;

        public static IntroStep[] stepsForSetup() {
            return new IntroStep[]{LEVEL, CHARSET, NOTIFICATION};
        }

        /**
         * This order sets the pager positions. NOTIFICATION is included only from TIRAMISU on, so
         * REGISTRATION is at position 4 there and at 3 below it.
         */
        public static IntroStep[] stepsForDevice() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return new IntroStep[]{ONBOARDING, LEVEL, CHARSET, NOTIFICATION, REGISTRATION};
            }

            return new IntroStep[]{ONBOARDING, LEVEL, CHARSET, REGISTRATION};
        }
    }

    private final Context context;
    private final IntroPageFragment.NextListener nextListener;
    /**
     * Starts at 1, so only the first step can be shown at first.
     */
    private int visibleCount = 1;

    private IntroStep[] steps() {
        return IntroStep.stepsForDevice();
    }

    @Override
    public int getCount() {
        return Math.min(visibleCount, steps().length);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem() and getPageTitle() index the same steps() array, so they must change together. A step missing
        // from the switch throws.
        switch (steps()[position]) {
            case ONBOARDING:
                return new IntroOnboardingFragment();
            case LEVEL:
                return new IntroLevelFragment();
            case CHARSET:
                return new IntroCharsetFragment();
            case NOTIFICATION:
                return new IntroNotificationFragment();
            case REGISTRATION:
                return new IntroductoryOfferRegistrationFragment();
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (steps()[position]) {
            case ONBOARDING:
                // ONBOARDING has no title.
                return "";
            case LEVEL:
                return context.getString(R.string.title_introduction_level);
            case CHARSET:
                return context.getString(R.string.title_introduction_charset);
            case NOTIFICATION:
                return context.getString(R.string.title_introduction_notification);
            case REGISTRATION:
                return context.getString(R.string.title_introduction_registration);
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    public IntroPagerAdapter(FragmentManager fm, Context context, IntroPageFragment.NextListener nextListener) {
        super(fm, 1);
        this.context = context;
        this.nextListener = nextListener;
        // Resets the study goal to 0 each time an adapter is constructed.
        UserManager.getInstance(context).setStudyGoalLessons(0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Set listener and position on every instantiation, including reused fragments
        IntroPageFragment frag = (IntroPageFragment) super.instantiateItem(container, position);
        // The cast requires every fragment from getItem() to extend IntroPageFragment. The position set
        // below is what the page receiver compares against.
        frag.setNextListener(nextListener);
        frag.setPagePosition(position);
        return frag;
    }

    public void setVisibleCount(int currentPosition) {
        // For example, currentPosition 2 gives 3 visible pages, and getCount() still caps that at the
        // step count. notifyDataSetChanged() is called only when the count actually changes.
        int newCount = currentPosition + 1;
        if (newCount != visibleCount) {
            visibleCount = newCount;
            notifyDataSetChanged();
        }
    }
}
