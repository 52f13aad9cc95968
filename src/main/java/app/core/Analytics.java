/*
 * Gathers the app's analytics calls into static methods that build a string-to-string parameter
 * map and pass it, with an event name, to dispatchEvent. That path hands a message to
 * LogStub.logEvent and then, once initialize has set the Firebase client, sends the event to
 * Firebase with the name, keys and values each run through CaseUtils.toSnakeCase; before
 * initialize the Firebase part is silently dropped. User properties take the same route through
 * setUserProperty. Besides initialize, the Mixpanel client in flurryAgent is used only by
 * logChooseReadingMode and setSubscriber, which call it without a null check, so initialize must
 * run before them. Event and parameter names come either from string resources or from literals
 * here.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.json.JSONObject;
import org.pridara.duchinese.models.json.JsonIntroductoryOffer;
import org.pridara.duchinese.ui.fragments.wordList.WordListFragment;
import org.pridara.duchinese.ui.views.marquee.TransliterationMode;
import org.pridara.duchinese.util.FontFace;
import org.pridara.yomuyomu.R;

import collections.SimpleMap;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class Analytics {
    /**
     * Mixpanel client, set once by initialize and null until then; logChooseReadingMode and
     * setSubscriber dereference it directly.
     */
    private static MixpanelAPI flurryAgent;
    /**
     * Firebase client, set once by initialize; while it is null, sendToFirebase and
     * setUserProperty return without doing anything.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Reading modes reported by logChooseReadingMode; toKey gives the lowercased constant name, so
     * KANJI is reported as "kanji".
     */
    public enum ReadingMode {
        KANA,
        KANJI;

        String toKey() {
            return name().toLowerCase();
        }
    }

    /**
     * Parcelable tag for where a screen or action was reached from: a name plus an optional
     * section. The shared constants have a null section, while categoryList, categoryPreview and
     * the copying constructor supply one. The logging methods add a Section parameter only when it
     * is non-null.
     */
    public static class Source implements Parcelable {
        public static Source continueStudying = new Source("ContinueStudying");
        public static Source course = new Source("Course");
        public static Source downloads = new Source("Downloads");
        public static Source favorites = new Source("Favorites");
        public static Source levelList = new Source("LevelList");
        public static Source markedRead = new Source("MarkedRead");
        public static Source moreCategories = new Source("MoreCategories");
        public static Source newLessonsPreview = new Source("NewLessonsPreview");
        public static Source newLessonsList = new Source("NewLessonsList");
        public static Source pushNotification = new Source("PushNotification");
        public static Source search = new Source("Search");
        public static Source universalLink = new Source("UniversalLink");
        public static Source wordInfo = new Source("WordInfo");
        public static Source unknown = new Source("Unknown");
        public static Source deepLink = new Source("DeepLink");
        public static Source wordTest = new Source("WordTest");
        public static Source wordTestResults = new Source("WordTestResults");
        public static Source wordList = new Source("WordList");
        public static Source readingScreen = new Source("ReadingScreen");
        public static Source words = new Source("Words");
        public static Source guide = new Source("Guide");
        public static Source newWords = new Source("NewWords");
        public static Source learnedWords = new Source("LearnedWords");
        public static Source nextLesson = new Source("NextLesson");

        /**
         * Returns a new Source on each call, named CategoryList with the category as its section;
         * categoryList("X") prints as Source[name: CategoryList, section: X].
         */
        public static Source categoryList(String category) {
            return new Source("CategoryList", category);
        }

        public static Source categoryPreview(String category) {
            return new Source("CategoryPreview", category);
        }

        /**
         * section stays null for every Source built through the one-argument constructor.
         */
        private String name, section;

        private Source(String name, String section) {
            this.name = name;
            this.section = section;
        }

        private Source(String name) {
            this.name = name;
        }

        /**
         * Takes only the name from original and replaces the section, so new Source(Source.course,
         * "s") has name Course and section s, and original keeps its own section.
         */
        public Source(Source original, String section) {
            this.name = original.name;
            this.section = section;
        }

        public String getName() {
            return name;
        }

        public String getSection() {
            return section;
        }

        /**
         * These helpers dereference source, so a null Source throws NullPointerException; callers
         * such as logLessonFinishedSaveWords and logWordDetailsOpened therefore need a non-null
         * Source.
         */
        static String nameOf(Source source) {
            return source.getName();
        }

        static String sectionOf(Source source) {
            return source.getSection();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes name, then section; the Parcel constructor reads them back in this same order, so
         * the two must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.section);
        }

        /**
         * Used by CREATOR to rebuild a Source, reading the fields in the order writeToParcel wrote
         * them.
         */
        protected Source(Parcel in) {
            this.name = in.readString();
            this.section = in.readString();
        }

        public static final Creator<Source> CREATOR = new Creator<Source>() {
            @Override
            public Source createFromParcel(Parcel source) {
                return new Source(source);
            }

            @Override
            public Source[] newArray(int size) {
                return new Source[size];
            }
        };

        /**
         * A null section prints as "null", e.g. Source[name: Course, section: null].
         */
        @Override
        public String toString() {
            return String.format("Source[name: %s, section: %s]", name, section);
        }
    }

    /**
     * Kinds of premium prompt; logPremiumInfoShown sends getLabel as the category value, e.g.
     * "PremiumLesson" for PREMIUM_LESSON.
     */
    public enum PremiumCategory {
        DOWNLOAD("Download"),
        LISTEN("Listen"),
        PREMIUM_LESSON("PremiumLesson"),
        OPEN_LESSON("OpenLesson"),
        FONT("Font");

        private final String label;

        PremiumCategory(final String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Requires the Application object itself; any other Context, such as an Activity, throws
     * IllegalArgumentException. Each client is created only while its field is null, so repeat
     * calls change nothing once both are set.
     */
    public static void initialize(Context context) {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Application context required");
        }

        if (flurryAgent == null) {
            flurryAgent = MixpanelAPI.getInstance(context.getApplicationContext(), "YOUR_TRACKING_TOKEN", true);
            // Re-identify with the id the client already holds
            final String sessionId = flurryAgent.getDistinctId();
            // The identify call is skipped when the client reports no distinct id.
            if (sessionId != null) {
                flurryAgent.identify(sessionId, true);
            }
        }

        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    /**
     * Events without parameters pass a null map, which toBundle turns into a null Bundle for
     * Firebase.
     */
    private static void logEvent(String eventName) {
        logEventWithParams(eventName, null);
    }

    private static void logEventWithParams(String eventName, Map<String, String> params) {
        dispatchEvent(eventName, params, false);
    }

    /**
     * Every non-ending event in this class goes through here. It hands a message to
     * LogStub.logEvent, appending the map's toString when there is a map, then forwards the event
     * to Firebase.
     */
    private static void dispatchEvent(String eventName, Map<String, String> params, boolean timed) {
        if (params != null) {
            LogStub.logEvent("Analytics", "Event: " + eventName + " [" + params.toString() + "]");
        } else {
            LogStub.logEvent("Analytics", "Event: " + eventName);
        }

        sendToFirebase(eventName, params);
    }

    /**
     * Marks the end of a timed event by handing only a message with the event name to
     * LogStub.logEvent; no Firebase event is sent for it.
     */
    private static void logTimedEventEnd(String event, Map<String, String> params) {
        LogStub.logEvent("Analytics", "End timed event: " + event);
    }

    /**
     * Drops the event when initialize has not run. The name goes through CaseUtils.toSnakeCase
     * before Firebase sees it, and a null params map reaches Firebase as a null Bundle.
     */
    private static void sendToFirebase(String eventName, Map<String, String> params) {
        if (firebaseAnalytics == null) {
            return;
        }

        String firebaseKey = CaseUtils.toSnakeCase(eventName);
        Bundle bundle = toBundle(params);

        firebaseAnalytics.logEvent(firebaseKey, bundle);
    }

    /**
     * Returns null for null params. Otherwise each entry becomes a string extra whose key and
     * value both pass through CaseUtils.toSnakeCase, so values such as document ids go through it
     * as well as keys. If two keys convert to the same string, the entry visited later replaces
     * the earlier one in the Bundle.
     */
    private static Bundle toBundle(Map<String, String> params) {
        if (params == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = CaseUtils.toSnakeCase(entry.getKey());
            String value = CaseUtils.toSnakeCase(entry.getValue());
            bundle.putString(key, value);
        }

        return bundle;
    }

    /**
     * Copies the map into a JSONObject for Mixpanel. Any exception, including the
     * NullPointerException from a null map, stops the copy and the entries added so far are
     * returned, so the result is never null.
     */
    private static JSONObject toJson(Map<String, String> map) {
        JSONObject result = new JSONObject();
        try {
            for(Map.Entry<String, String> entry : map.entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            // Nothing to do
        }

        return result;
    }

    /**
     * Key and value both pass through CaseUtils.toSnakeCase; nothing happens before initialize,
     * and Mixpanel is not touched here.
     */
    public static void setUserProperty(String key, String value) {
        if (firebaseAnalytics == null) {
            return;
        }

        String firebaseKey = CaseUtils.toSnakeCase(key);
        String firebaseValue = CaseUtils.toSnakeCase(value);

        firebaseAnalytics.setUserProperty(firebaseKey, firebaseValue);
    }

    public static void logAudioDownloadFailed(Context context) {
        logEvent(context.getString(R.string.flurry_event_audio_downloaded_failed));
    }

    public static void logCharacterSetChanged(Context context) {
        logEvent(context.getString(R.string.flurry_event_character_set_changed));
    }

    /**
     * A null level skips the event entirely rather than sending it without the parameter.
     */
    public static void logChooseLevel(Context context, String level) {
        if (level == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_level), level);
        logEventWithParams(context.getString(R.string.flurry_event_choose_level), params);
    }

    /**
     * Reports the mode to four places: a dispatched event, a Firebase user property, a Mixpanel
     * track call and a Mixpanel people property. With KANJI the single parameter is Mode with
     * value kanji. The two Mixpanel calls need initialize to have run first.
     */
    public static void logChooseReadingMode(ReadingMode mode) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Mode", mode.toKey());
        logEventWithParams("ChooseReadingMode", params);

        setUserProperty("ChooseReadingMode", mode.toKey());

        // Mixpanel receives the map as JSON without the toSnakeCase step that the Firebase path
        // applies.
        flurryAgent.track("ChooseReadingMode", toJson(params));
        flurryAgent.getPeople().set("ChooseReadingMode", mode.toKey());
    }

    public static void logConfigureMyLatestOpened(Context context) {
        logEvent(context.getString(R.string.flurry_event_configure_my_latest_opened));
    }

    public static void logContactUsTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_contact_us_tapped));
    }

    public static void logDownload(Context context) {
        logEvent(context.getString(R.string.flurry_event_download));
    }

    public static void logDownloadsOpened(Context context) {
        logEvent(context.getString(R.string.flurry_event_downloads_opened));
    }

    public static void logExportTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_export_tapped));
    }

    public static void logExportSucceeded(Context context, String exportedFileType) {
        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_type), exportedFileType);
        logEventWithParams(context.getString(R.string.flurry_event_export_succeeded), params);
    }

    public static void logFacebookPageOpened(Context context) {
        logEvent(context.getString(R.string.flurry_event_facebook_page_opened));
    }

    public static void logFavoritesOpened(Context context) {
        logEvent(context.getString(R.string.flurry_event_favorites_opened));
    }

    /**
     * timed true starts the event through dispatchEvent with its timed flag set; false marks the
     * end, which only reaches LogStub. The title is sent under the key Slug.
     */
    public static void logGrammarViewArticle(String title, boolean timed) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Slug", title);

        if (timed) {
            dispatchEvent("GrammarViewArticle", params, true);
        } else {
            logTimedEventEnd("GrammarViewArticle", params);
        }
    }

    public static void logGuideOpened(Context context, String title) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Slug", title);
        logEventWithParams(context.getString(R.string.flurry_event_guide_open), params);
    }

    /**
     * Same start and end split as logGrammarViewArticle, adding a Source parameter only when
     * source is non-null; the source's section is not sent.
     */
    public static void logGuideViewArticle(Source source, String title, boolean timed) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Slug", title);

        if (source != null) {
            params.put("Source", Source.nameOf(source));
        }

        if (timed) {
            dispatchEvent("GuideViewArticle", params, true);
        } else {
            logTimedEventEnd("GuideViewArticle", params);
        }
    }

    /**
     * A null title skips the event; otherwise the title goes under Page.
     */
    public static void logIntroductionFinished(String pageTitle) {
        if (pageTitle == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put("Page", pageTitle);
        logEventWithParams("IntroductionFinishedPage", params);
    }

    /**
     * Same null guard and Page parameter as logIntroductionFinished, under a different event name.
     */
    public static void logIntroductionSlideSwiped(String pageTitle) {
        if (pageTitle == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put("Page", pageTitle);
        logEventWithParams("IntroductionSlideSwiped", params);
    }

    public static void logLessonLearnedWordsTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_lesson_finished_learned_words_tapped));
    }

    public static void logLessonNewWordsTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_lesson_finished_new_words_tapped));
    }

    /**
     * The count is sent as a decimal string under "Word Count", so 12 becomes "12"; source must be
     * non-null because Source.nameOf dereferences it.
     */
    public static void logLessonFinishedSaveWords(int count, Source source) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Word Count", Integer.toString(count));
        params.put("Source", Source.nameOf(source));
        logEventWithParams("LessonFinishedSaveWords", params);
    }

    public static void logLicenseInformationOpened(Context context) {
        logEvent(context.getString(R.string.flurry_event_license_information_opened));
    }

    /**
     * Both documentId and level must be non-null or the event is skipped; logMarkedRead applies
     * the same rule.
     */
    public static void logLiked(Context context, String documentId, String level) {
        if (documentId == null || level == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_document_id), documentId);
        params.put(context.getString(R.string.flurry_param_level), level);
        logEventWithParams(context.getString(R.string.flurry_event_liked), params);
    }

    /**
     * source must be non-null. The section parameter is added only when the source has one, so the
     * shared constants report a source name alone.
     */
    public static void logListen(Context context, Source source) {
        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_source), source.getName());
        if (source.getSection() != null) {
            params.put(context.getString(R.string.flurry_param_section), source.getSection());
        }
        logEventWithParams(context.getString(R.string.flurry_event_listen), params);
    }

    public static void logMarkedAsReadOpened(Context context) {
        logEvent(context.getString(R.string.flurry_event_marked_as_read_opened));
    }

    public static void logMarkedRead(Context context, String documentId, String level) {
        if (documentId == null || level == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_document_id), documentId);
        params.put(context.getString(R.string.flurry_param_level), level);
        logEventWithParams(context.getString(R.string.flurry_event_marked_read), params);
    }

    public static void logOpenExternalLink(Context context, String url) {
        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_link), url);
        logEventWithParams(context.getString(R.string.flurry_event_open_external_link), params);
    }

    /**
     * Each id is optional. With both null the event still goes out with an empty, non-null map, so
     * Firebase receives an empty Bundle rather than null.
     */
    public static void logOpenFromPushNotification(Context context, String documentId, String courseId) {
        Map<String, String> params = new SimpleMap<>();
        if (documentId != null) {
            params.put(context.getString(R.string.flurry_param_document_id), documentId);
        }
        if (courseId != null) {
            params.put(context.getString(R.string.flurry_param_course_id), courseId);
        }
        logEventWithParams(context.getString(R.string.flurry_event_open_from_push_notifications), params);
    }

    public static void logPremiumInfoPressedNo(Context context) {
        logEvent(context.getString(R.string.flurry_event_premium_info_pressed_no));
    }

    public static void logPremiumInfoPressedYes(Context context) {
        logEvent(context.getString(R.string.flurry_event_premium_info_pressed_yes));
    }

    /**
     * category must be non-null, since its label is read to build the parameter.
     */
    public static void logPremiumInfoShown(Context context, PremiumCategory category) {
        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_category), category.getLabel());
        logEventWithParams(context.getString(R.string.flurry_event_premium_info_shown), params);
    }

    /**
     * A null promotionId skips the event; logPromotionShown uses the same guard.
     */
    public static void logPromotionClicked(Context context, String promotionId) {
        if (promotionId == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_id), promotionId);
        logEventWithParams(context.getString(R.string.flurry_event_promotion_clicked), params);
    }

    public static void logPromotionShown(Context context, String promotionId) {
        if (promotionId == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_id), promotionId);
        logEventWithParams(context.getString(R.string.flurry_event_promotion_shown), params);
    }

    public static void logPurchase(Context context, String subscription) {
        if (subscription == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_product), subscription);
        logEventWithParams(context.getString(R.string.flurry_event_purchase), params);
    }

    public static void logRatingPrompted(Context context) {
        logEvent(context.getString(R.string.flurry_event_rating_prompted));
    }

    /**
     * forwards true is reported as "Right" and false as "Left".
     */
    public static void logReadingScreenChangePage(Context context, boolean forwards) {
        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_direction), forwards ? "Right" : "Left");
        logEventWithParams(context.getString(R.string.flurry_event_reading_screen_change_page_button_tapped), params);
    }

    public static void logReadingScreenFinishTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_reading_screen_finish_tapped));
    }

    public static void logReadingScreenGrammarTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_reading_screen_grammar_button_tapped));
    }

    public static void logReadingScreenHskTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_reading_screen_hsk_button_tapped));
    }

    public static void logReadingScreenMarkReadTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_reading_screen_mark_read_tapped));
    }

    public static void logReadingScreenPinyinTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_reading_screen_pinyin_button_tapped));
    }

    public static void logReadingScreenReadAgainTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_reading_screen_read_again_tapped));
    }

    public static void logReadingScreenSpeedTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_reading_screen_speed_button_tapped));
    }

    public static void logReadingScreenTranslationHidden(Context context) {
        logEvent(context.getString(R.string.flurry_event_reading_screen_translation_hidden));
    }

    public static void logSaveWord(Context context, String levelKey) {
        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_level), levelKey);
        logEventWithParams(context.getString(R.string.flurry_event_save_word), params);
    }

    public static void logSettingsOpened(Context context) {
        logEvent(context.getString(R.string.flurry_event_settings_opened));
    }

    public static void logStatisticsShowCharacters(Context context) {
        logEvent(context.getString(R.string.flurry_event_statistics_bar_show_characters));
    }

    public static void logStatisticsShowLessTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_statistics_bar_show_less_tapped));
    }

    public static void logStatisticsShowLessons(Context context) {
        logEvent(context.getString(R.string.flurry_event_statistics_bar_show_lessons));
    }

    public static void logStatisticsShowMoreTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_statistics_bar_show_more_tapped));
    }

    public static void logStatisticsShowWords(Context context) {
        logEvent(context.getString(R.string.flurry_event_statistics_bar_show_words));
    }

    public static void logStatisticsCreateAccountTapped(Context context) {
        logEvent(context.getString(R.string.flurry_event_statistics_create_account_tapped));
    }

    public static void logSubscriptionViewOpened(Context context) {
        logEvent(context.getString(R.string.flurry_event_subscription_view_opened));
    }

    public static void logTapAuthorBanner(Context context, String author) {
        if (author == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_author), author);
        logEventWithParams(context.getString(R.string.flurry_event_tap_author_banner), params);
    }

    public static void logUserAccountViewOpened(Context context) {
        logEvent(context.getString(R.string.flurry_event_user_account_view_opened));
    }

    public static void logUserLoggedIn(Context context) {
        logEvent(context.getString(R.string.flurry_event_user_logged_in));
    }

    /**
     * A null courseId skips the event; source must be non-null, and its section is added only when
     * present, as in logListen.
     */
    public static void logViewCourse(Context context, String courseId, Source source) {
        if (courseId == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_course_id), courseId);
        params.put(context.getString(R.string.flurry_param_source), source.getName());
        if (source.getSection() != null) {
            params.put(context.getString(R.string.flurry_param_section), source.getSection());
        }
        logEventWithParams(context.getString(R.string.flurry_event_view_course), params);
    }

    /**
     * Uses literal parameter keys instead of string resources. documentId and levelKey must be
     * non-null or nothing is built, source must be non-null, and only a timed call dispatches the
     * event.
     */
    public static void logViewDocument(String documentId, String levelKey, Source source, boolean timed) {
        if (documentId == null || levelKey == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put("Document Id", documentId);
        params.put("Level", levelKey);
        params.put("Source", source.getName());
        if (source.getSection() != null) {
            params.put("Section", source.getSection());
        }

        if (timed) {
            dispatchEvent("ViewDocument", params, true);
        }
    }

    /**
     * Sends the same four parameters as logViewDocument, but with resource-based keys, as a plain
     * untimed event.
     */
    public static void logViewPreview(Context context, String documentId, String levelKey, Source source) {
        if (documentId == null || levelKey == null) {
            return;
        }

        Map<String, String> params = new SimpleMap<>();
        params.put(context.getString(R.string.flurry_param_document_id), documentId);
        params.put(context.getString(R.string.flurry_param_level), levelKey);
        params.put(context.getString(R.string.flurry_param_source), source.getName());
        if (source.getSection() != null) {
            params.put(context.getString(R.string.flurry_param_section), source.getSection());
        }
        logEventWithParams(context.getString(R.string.flurry_event_view_preview), params);
    }

    /**
     * Dispatches only when timed is true; readStatus.label becomes the Type value and wordCount
     * goes as a decimal string.
     */
    public static void logWordTest(int wordCount, ReadStatus readStatus, boolean timed) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Word Count", Integer.toString(wordCount));
        params.put("Type", readStatus.label);

        if (timed) {
            dispatchEvent("WordTest", params, true);
        }
    }

    /**
     * timed true starts the event; false ends it through logTimedEventEnd, which only reaches
     * LogStub.
     */
    public static void logWordTestFinished(ReadStatus readStatus, boolean timed) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Type", readStatus.label);

        if (timed) {
            dispatchEvent("WordTestFinished", params, true);
        } else {
            logTimedEventEnd("WordTestFinished", params);
        }
    }

    /**
     * Always reports PLAY_WORD_AUDIO, the only constant of WordTestResultsAction.
     */
    public static void logWordTestResultsAction() {
        Map<String, String> params = new SimpleMap<>();
        params.put("Action", WordTestResultsAction.PLAY_WORD_AUDIO.value);
        logEventWithParams("WordTestResultsAction", params);
    }

    /**
     * Reads name and section through the static helpers, so a null source throws; Section is added
     * only when present.
     */
    public static void logWordDetailsOpened(Source source) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Source", Source.nameOf(source));
        if (Source.sectionOf(source) != null) {
            params.put("Section", Source.sectionOf(source));
        }
        logEventWithParams("WordDetailsOpened", params);
    }

    /**
     * Sends action.value, e.g. COPY_SENTENCE as "CopySentence".
     */
    public static void logWordDetailsAction(WordDetailsAction action) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Action", action.value);
        logEventWithParams("WordDetailsAction", params);
    }

    public static void logWordListOpened(String section) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Section", section);
        logEventWithParams("WordListOpened", params);
    }

    /**
     * The field name sent for the order comes from SortFieldNamesKt.sortKeyToFieldName.
     */
    public static void logWordListSorted(WordListFragment.SortOrder order) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Order", SortFieldNamesKt.sortKeyToFieldName(order));
        logEventWithParams("WordListSorted", params);
    }

    public static void logWordGoalChanged(int goal) {
        Map<String, String> params = new SimpleMap<>();
        params.put("Goal", Integer.toString(goal));
        logEventWithParams("WordGoalChanged", params);
    }

    public static void logWordsTabOpened() {
        logEvent("WordsTabOpened");
    }

    public static void logWordSpoken() {
        logEvent("WordSpoken");
    }

    /**
     * Boolean user properties are sent as the strings True or False, and then pass through the
     * toSnakeCase step in setUserProperty like any other value.
     */
    public static void setShowTransliteration(boolean showTransliteration) {
        setUserProperty("ShowTransliteration", showTransliteration ? "True" : "False");
    }

    public static void setShowGrammarHighlight(boolean showGrammarHighlight) {
        setUserProperty("ShowGrammarHighlight", showGrammarHighlight ? "True" : "False");
    }

    public static void setShowHskUnderline(boolean showHskUnderline) {
        setUserProperty("ShowHskUnderline", showHskUnderline ? "True" : "False");
    }

    public static void setDifficultCharactersOnly(boolean difficultCharactersOnly) {
        setUserProperty("DifficultCharactersOnly", difficultCharactersOnly ? "True" : "False");
    }

    /**
     * Modes other than the two matched cases keep the default "Pinyin"; a null mode throws
     * NullPointerException at the switch.
     */
    public static void setTransliterationMode(TransliterationMode mode) {
        String modeName = "Pinyin";
        switch (mode) {
            case TRANSLITERATION_MODE_BOPOMOFO:
                modeName = "Bopomofo";
                break;
            case TRANSLITERATION_MODE_TONE_MARKS:
                modeName = "Tonemarks";
                break;
        }
        setUserProperty("TransliterationMode", modeName);
    }

    /**
     * Faces other than HEITI, KAITI and SONGTI report "System"; a null face throws at the switch.
     */
    public static void setFontFamily(FontFace fontFace) {
        String fontName = "System";
        switch (fontFace) {
            case HEITI:
                fontName = "Heiti";
                break;
            case KAITI:
                fontName = "Kaiti";
                break;
            case SONGTI:
                fontName = "Songti";
                break;
        }
        setUserProperty("FontFamily", fontName);
    }

    public static void setLoggedIn(boolean loggedIn) {
        setUserProperty("LoggedIn", loggedIn ? "True" : "False");
    }

    /**
     * Sets the flag as both a Firebase user property and a Mixpanel people property. Only the
     * Firebase copy passes through toSnakeCase, and the Mixpanel call needs initialize to have
     * run.
     */
    public static void setSubscriber(boolean subscriber) {
        final String value = subscriber ? "True" : "False";
        setUserProperty("Subscriber", value);
        flurryAgent.getPeople().set("Subscriber", value);
    }

    /**
     * Starts from the lowercased offer type name and, for discounts only, appends the percentage
     * with no separator. The (int) cast drops any fraction, so a percentage of 12.5 adds "12".
     */
    public static void setIntroductoryOffer(JsonIntroductoryOffer offer) {
        String offerString = offer.getOfferType().name().toLowerCase();
        if (offer.isDiscount()) {
            offerString += Integer.toString((int) offer.getOfferPercentage());
        }
        setUserProperty("IntroductoryOffer", offerString);
    }
}
