package org.pridara.duchinese.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.introduction.IntroPageFragment;

import org.junit.Test;
import org.pridara.duchinese.TestServers;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.pridara.yomuyomu.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in Robolectric as Android would. The stand-in
 * servers start and the app's settings point at them, the Application named in the manifest is
 * created, the LAUNCHER activity is started and resumed. On this first start the introduction runs,
 * and it is walked as a user would; then the main screen waits, bounded, for the home feed. The
 * texts on screen are printed and the screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServers.pointAppAt(app);
        TestServers.online(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("Application: " + app.getClass().getName());
        Activity activity = show(launch.setClassName(app, name));
        if (activity.isFinishing()) {
            // A first start: the launcher hands over to the introduction, walked here as a user would.
            activity = walkIntroduction(show(shadowOf(activity).getNextStartedActivity()));
        }
        // The home feed loads from the stand-in: wait, bounded, until its sections are shown.
        View loading = activity.findViewById(R.id.lessons_loading);
        ViewGroup sections = activity.findViewById(R.id.category_lessons);
        for (int i = 0; i < 200 && sections != null && (loading.isShown() || sections.getChildCount() == 0); i++) {
            step();
        }
        step();
        print(activity);
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + out.getAbsolutePath());
    }

    /** Onboarding Next, level "Beginner", "Kana", notifications "Skip", the offer closed; returns the main screen. */
    private static Activity walkIntroduction(Activity intro) throws Exception {
        ViewPager pager = intro.findViewById(R.id.fragment_container);
        waitUntil(() -> pager.getChildCount() > 0);
        printPage(intro, pager);
        // The onboarding slide is Compose, which the stand-in does not draw: its Next runs the page's callback.
        System.out.println("  [tap] Next (Compose slide, not drawn)");
        Method next = IntroPageFragment.class.getDeclaredMethod("notifyNext");
        next.setAccessible(true);
        next.invoke(((FragmentActivity) intro).getSupportFragmentManager().getFragments().get(0));
        String[][] taps = {{"Beginner", "Next"}, {"Kana", "Next"}, {"Skip"}};
        for (String[] page : taps) {
            waitUntil(() -> find(currentPage(pager), page[0]) != null);
            printPage(intro, pager);
            for (String text : page) {
                tap(find(currentPage(pager), text));
            }
        }
        waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        printPage(intro, pager);
        Intent offerIntent = shadowOf(intro).getNextStartedActivity();
        if (!intro.isFinishing()) {
            // The registration page shows the introductory offer; the user closes it.
            Activity offer = show(offerIntent);
            print(offer);
            System.out.println("  [tap] close");
            offer.findViewById(R.id.closeButton).performClick();
            shadowOf(intro).receiveResult(offerIntent, shadowOf(offer).getResultCode(), null);
            waitUntil(intro::isFinishing);
            return show(shadowOf(intro).getNextStartedActivity());
        }
        return show(offerIntent);
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        step();
        return activity;
    }

    /** Lets 50 ms pass, on the app's clock (animations, delayed posts) and for the stand-in's replies. */
    private static void step() throws InterruptedException {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            step();
        }
    }

    private static TextView find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) throws InterruptedException {
        System.out.println("  [tap] " + ((TextView) view).getText());
        view.performClick();
        step();
    }

    /** The page the pager shows (its neighbours stay laid out beside it). */
    private static View currentPage(ViewPager pager) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static void printPage(Activity activity, ViewPager pager) {
        System.out.println("Screen: " + activity.getClass().getName() + ", page " + (pager.getCurrentItem() + 1));
        printTexts(currentPage(pager));
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
