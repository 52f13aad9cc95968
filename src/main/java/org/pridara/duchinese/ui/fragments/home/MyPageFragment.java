package org.pridara.duchinese.ui.fragments.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import app.billing.SubscriptionStorage;
import app.core.Analytics;
import app.core.JsonSupport;
import app.network.ApiUrlFactory;
import app.network.JsonRequest;
import app.storage.ReadStore;
import app.storage.ResponseCache;
import app.study.CurrentStudiesStore;
import app.study.UserManager;
import lesson.LessonPresentingActivity;

import org.pridara.duchinese.models.json.JsonCourse;
import org.pridara.duchinese.models.json.JsonLesson;
import org.pridara.duchinese.models.json.MyPageResponse;
import org.pridara.duchinese.models.json.Promotion;
import org.pridara.duchinese.ui.views.IntroductoryOfferActivity;
import org.pridara.duchinese.ui.views.home.ContinueStudyingView;
import org.pridara.duchinese.ui.views.home.FinishedReadingView;
import org.pridara.duchinese.ui.views.home.LimitDiscountOfferView;
import org.pridara.duchinese.ui.views.home.SuggestedReadingsView;
import org.pridara.duchinese.ui.views.subscription.PromotionView;
import org.pridara.duchinese.ui.views.subscription.PromotionWebActivity;
import org.pridara.duchinese.ui.views.subscription.SubscriptionActivity;
import org.pridara.yomuyomu.R;

/**
 * The study tab's page: what the user is studying (continue or finished), suggested readings, the
 * limited discount offer and the promotions. Shows the cached page first, then loads it from the
 * backend, again after each sync.
 */
public class MyPageFragment extends Fragment {
    private static final Analytics.Source SOURCE = Analytics.Source.continueStudying;

    private ContinueStudyingView continueCourseView;
    private ContinueStudyingView continueLessonView;
    private FinishedReadingView finishedView;
    private SuggestedReadingsView suggestionsView;
    private LimitDiscountOfferView offerView;
    private PromotionView promotionView;

    private LessonPresentingActivity.LessonPresenter presenter;
    private CurrentStudiesStore.StudyPosition position;
    private JsonRequest request;
    private int retryCount = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestPage();
        }
    };

    public static MyPageFragment newInstance() {
        return new MyPageFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = (LessonPresentingActivity.LessonPresenter) context;
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, new IntentFilter("UserDataSynced"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter = null;
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_page, container, false);
        StudiesListener studiesListener = new StudiesListener();
        continueCourseView = view.findViewById(R.id.continue_studying_course);
        continueCourseView.setListener(studiesListener);
        continueLessonView = view.findViewById(R.id.continue_studying_lesson);
        continueLessonView.setListener(studiesListener);
        finishedView = view.findViewById(R.id.finished_reading);
        finishedView.setListener(studiesListener);

        suggestionsView = view.findViewById(R.id.suggested_readings);
        suggestionsView.setListener(new ContinueStudyingView.ContinueStudyingCallbacks() {
            @Override
            public void onOpenCourse(JsonCourse course) {
                presenter.openCourseWithSection(course, null, SOURCE);
            }

            @Override
            public void onLessonDetails(JsonLesson lesson) {
                presenter.openLessonOrCourseForSection(lesson, null, SOURCE);
            }
        });

        offerView = view.findViewById(R.id.limit_discount_offer);
        offerView.setListener(new LimitDiscountOfferView.OfferListener() {
            @Override
            public void onOfferClicked(LimitDiscountOfferView view) {
                startActivity(new Intent(getContext(), IntroductoryOfferActivity.class));
            }

            @Override
            public void onOfferExpired(LimitDiscountOfferView view) {
                view.setVisibility(View.GONE);
            }
        });

        promotionView = view.findViewById(R.id.promotions);
        promotionView.setPromotionClickListener(this::openPromotion);

        MyPageResponse cached = ResponseCache.getInstance(requireContext()).loadCache(ResponseCache.CacheFile.MyPage);
        if (cached != null && cached.isValid()) {
            showPage(cached);
        }
        requestPage();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reading screen may have changed what is being studied.
        showStudies();
        offerView.setVisibility(offerView.getHasActiveOffer() ? View.VISIBLE : View.GONE);
        offerView.restartCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        offerView.stopCountdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        if (request != null) {
            request.cancel();
        }
    }

    private void requestPage() {
        if (getContext() == null) {
            return;
        }
        // A newer request replaces a pending one or a waiting retry.
        handler.removeCallbacksAndMessages(null);
        if (request != null) {
            request.cancel();
        }
        UserManager userManager = UserManager.getInstance(getContext());
        ApiUrlFactory factory = ApiUrlFactory.getInstance(getContext());
        Uri.Builder builder = factory.newBuilder().appendEncodedPath(getString(R.string.server_my_page_path));
        String token = SubscriptionStorage.getValidToken(getContext());
        if (token != null) {
            builder.appendQueryParameter("t", token);
        }
        if (userManager.isRegistered()) {
            builder.appendQueryParameter("user[uuid]", userManager.getUuid());
            builder.appendQueryParameter("user[token]", userManager.getToken());
        }
        // What this device is studying, which the page's studying refreshes.
        CurrentStudiesStore studies = CurrentStudiesStore.getInstance(getContext());
        if (studies.getLesson() != null) {
            builder.appendQueryParameter("studying[document_id]", studies.getLesson().getIdentifier());
        }
        if (studies.getCourse() != null) {
            builder.appendQueryParameter("studying[course_id]", studies.getCourse().getIdentifier());
        }
        request = new JsonRequest(Request.Method.GET, builder.toString(), this::onPageLoaded, error -> retry());
        factory.add(request);
    }

    private void retry() {
        retryCount++;
        handler.postDelayed(this::requestPage, ApiUrlFactory.retryDelay(retryCount));
    }

    private void onPageLoaded(JsonNode node) {
        if (getContext() == null) {
            return;
        }
        request = null;
        MyPageResponse response;
        try {
            response = JsonSupport.getReader().forType(MyPageResponse.class).readValue(node);
        } catch (IOException e) {
            retry();
            return;
        }
        if (!response.isValid()) {
            retry();
            return;
        }
        retryCount = 0;
        ResponseCache.getInstance(getContext()).saveCache(ResponseCache.CacheFile.MyPage, response);
        CurrentStudiesStore.getInstance(getContext()).updateFrom(response.getStudying());
        showStudies();
        showPage(response);
    }

    /** The suggestions and promotions of a page. */
    private void showPage(MyPageResponse response) {
        if (response.getRecommendations() != null) {
            suggestionsView.setupWithRecommendations(response.getRecommendations());
        }
        // A subscriber is no new user.
        promotionView.setNewUserPromotionHidden(response.isSubscribed());
        promotionView.setItems(response.getPromotions());
        promotionView.setVisibility(promotionView.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Continue studying while the stored lesson or course has a lesson left to read, finished
     * reading once it is read; neither when nothing is stored.
     */
    private void showStudies() {
        CurrentStudiesStore store = CurrentStudiesStore.getInstance(requireContext());
        ReadStore readStore = ReadStore.getInstance(requireContext());
        position = store.resolvePosition(readStore);
        boolean studying = position.hasLessonOrCourse();
        boolean inCourse = position.getCourse() != null;
        continueCourseView.setVisibility(studying && !position.isReady() && inCourse ? View.VISIBLE : View.GONE);
        continueLessonView.setVisibility(studying && !position.isReady() && !inCourse ? View.VISIBLE : View.GONE);
        finishedView.setVisibility(studying && position.isReady() ? View.VISIBLE : View.GONE);
        suggestionsView.setHasCurrentStudies(studying);
        if (!studying) {
            return;
        }
        if (position.isReady()) {
            finishedView.bindLessonOrCourse(position.getLesson(), position.getCourse());
            finishedView.setHasUnreadLessons(position.hasUnstudied());
        } else if (inCourse) {
            continueCourseView.bindCourseLesson(position.getLesson(), position.getCourse(), position.getIndex(),
                    position.getCompletedCount());
        } else {
            continueLessonView.setupWithLesson(position.getLesson());
        }
    }

    /** Campaigns and other pages open in the app, external links in the browser. */
    private void openPromotion(Promotion promotion) {
        Analytics.logPromotionClicked(getContext(), promotion.getId());
        if (promotion.isExternal()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.getLinkUrl())));
            return;
        }
        startActivity(new Intent(getContext(), PromotionWebActivity.class)
                .putExtra("Url", promotion.getLinkUrl())
                .putExtra("Title", promotion.getTitle())
                .putExtra("IsCampaign", promotion.getCampaignType() == Promotion.CampaignType.ANDROID)
                .putExtra("OfferIds", promotion.getAndroidCampaignOfferIds()));
    }

    /** Opens what the continue-studying and finished-reading views ask for. */
    private class StudiesListener implements ContinueStudyingView.ContinueStudyingListener,
            FinishedReadingView.FinishedReadingListener {
        @Override
        public void onStudyNow() {
            if (position.getCourse() != null) {
                presenter.openLessonForCourse(position.getLesson(), SOURCE, position.getCourse(),
                        position.getDocuments(), position.getStartTime());
            } else {
                presenter.openLessonWithOptions(position.getLesson(), SOURCE, position.getStartTime());
            }
        }

        @Override
        public void onEndOfFree() {
            startActivity(new Intent(getContext(), SubscriptionActivity.class));
        }

        @Override
        public void onOpenCourse(JsonCourse course) {
            presenter.openCourseWithSection(course, null, SOURCE);
        }

        @Override
        public void onReadUnfinished(JsonCourse course) {
            presenter.openCourseWithSection(course, null, SOURCE);
        }

        @Override
        public void onLessonDetails(JsonLesson lesson) {
            if (position.getCourse() != null) {
                presenter.openLessonInCourse(lesson, null, SOURCE, position.getCourse(), position.getDocuments());
            } else {
                presenter.openLessonOrCourseForSection(lesson, null, SOURCE);
            }
        }
    }
}
