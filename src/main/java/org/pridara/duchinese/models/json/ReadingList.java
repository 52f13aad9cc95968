/*
 * Holds an ordered list of lessons with a cursor, optionally tied to a course, and can ask the
 * server for a recommended lesson to follow the end of that list. startFetchNextLesson starts a
 * single high-priority request. A successful reply stores the recommended JsonLesson and notifies
 * the listener, while a failure schedules a delayed retry through a Handler. next() advances the
 * cursor, and when it runs past the list it swaps in the fetched lesson and resets all fetch
 * state. The course, lessons, index and listen flag are Jackson properties; the listener, context
 * and fetch fields are not.
 */
package org.pridara.duchinese.models.json;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import app.billing.SubscriptionStorage;
import app.core.JsonSupport;
import app.core.LogStub;
import app.study.Identifiable;
import app.study.UserManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.pridara.yomuyomu.R;

import app.network.ApiUrlFactory;
import app.network.JsonRequest;

public class ReadingList {
    public interface Listener {
        void onFinishedFetchingNextLesson();
    }

    private List<JsonLesson> mLessons;
    private int mCurrentLessonIndex;
    private JsonCourse mCourse;
    private JsonRequest mFetchRequest;
    private boolean mFromListen;
    private Listener mListener;
    /**
     * Set once a fetch begins so that repeated startFetchNextLesson calls do not send duplicate
     * requests; only next() clears it.
     */
    private boolean mFetchStarted;
    private Context mContext;

    /**
     * Recommendation from the server, used by getNextLesson and next() once the local list is
     * exhausted; null until a JsonLesson arrives.
     */
    private JsonLesson mFetchedNextLesson;
    private int mRetryCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so
     * retries run on that thread.
     */
    private Handler mRetryHandler = new Handler();

    /**
     * Clearing the field also makes any retry already posted do nothing when it fires, because
     * RetryFetchRunnable checks it.
     */
    public void cancel() {
        if (mFetchRequest != null) {
            mFetchRequest.cancel();
            mFetchRequest = null;
        }
    }

    /**
     * The URL gets its optional query parameters only when each piece exists: the valid
     * subscription token, the registered user's uuid and token, the current lesson id and the
     * course id.
     */
    public void fetchNextLesson(Context context) {
        if (context == null) { return; }

        ApiUrlFactory factory = ApiUrlFactory.getInstance(context);
        Uri.Builder builder = factory.newBuilder().appendEncodedPath(context.getString(R.string.server_documents_next_path));
        String subscriptionToken = SubscriptionStorage.getValidToken(context);
        if (subscriptionToken != null) {
            builder.appendQueryParameter("t", subscriptionToken);
        }
        UserManager userManager = UserManager.getInstance(context);
        if (userManager.isRegistered()) {
            builder.appendQueryParameter("user[uuid]", userManager.getUuid());
            builder.appendQueryParameter("user[token]", userManager.getToken());
        }
        // getCurrentLesson reads mLessons.size(), so the lesson list must be set before fetching.
        if (getCurrentLesson() != null) {
            builder.appendQueryParameter("studying[document_id]", getCurrentLesson().getIdentifier());
        }
        if (mCourse != null) {
            builder.appendQueryParameter("studying[course_id]", mCourse.getIdentifier());
        }

        // Volley method 0 is GET; the anonymous subclass raises the priority so the queue serves
        // this request ahead of normal ones.
        mFetchRequest = new JsonRequest(0, builder.toString(), new Response.Listener<JsonNode>() {
            @Override
            public void onResponse(JsonNode response) {
                handleFetchNextLessonResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleFetchNextLessonFailure();
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };

        factory.add(mFetchRequest);
    }

    private void handleFetchNextLessonFailure() {
        // The count is incremented before the delay is computed, so the first retry uses
        // retryDelay(1), and the count keeps growing until next() resets it.
        mRetryCount++;
        mRetryHandler.postDelayed(new RetryFetchRunnable(), ApiUrlFactory.retryDelay(mRetryCount));
    }

    private void handleFetchNextLessonResponse(JsonNode response) {
        // Clears the request first so a later cancel() has nothing to cancel and pending retries
        // stop.
        mFetchRequest = null;
        MyPageNextResponse nextResponse = null;
        try {
            nextResponse = JsonSupport.getReader().forType(MyPageNextResponse.class).readValue(response);
        } catch (IOException e) {
            LogStub.logError(e);
            handleFetchNextLessonFailure();
            return;
        }

        Identifiable nextDoc = nextResponse.getRecommendation();
        // A recommendation that is not a JsonLesson is dropped without notifying the listener and
        // without a retry.
        if (nextDoc instanceof JsonLesson) {
            mFetchedNextLesson = (JsonLesson)nextDoc;
            if (mListener != null) {
                mListener.onFinishedFetchingNextLesson();
            }
        }
    }

    public static ReadingList readingList(JsonCourse course, List<JsonLesson> lessons, int index) {
        ReadingList readingList = new ReadingList();
        readingList.mCourse = course;
        readingList.mLessons = lessons;
        readingList.mCurrentLessonIndex = index;
        return readingList;
    }

    /**
     * Builds a one-lesson list with no course; when isFromListen is true, startFetchNextLesson
     * never fetches for it.
     */
    public static ReadingList readingList(JsonLesson lesson, boolean isFromListen) {
        ReadingList readingList = new ReadingList();
        readingList.mLessons = Collections.singletonList(lesson);
        readingList.mCurrentLessonIndex = 0;
        readingList.mFromListen = isFromListen;
        return readingList;
    }

    @JsonProperty("course")
    public JsonCourse getCourse() {
        return mCourse;
    }

    @JsonIgnore
    public List<JsonLesson> getCourseLessons() {
        // The lesson list is exposed only when a course is set, so a list made from a single
        // lesson yields null.
        return (mCourse != null && mLessons != null) ? mLessons : null;
    }

    @JsonIgnore
    public JsonLesson getCurrentLesson() {
        // An index past the end yields null instead of throwing, for example index 3 with 3
        // lessons.
        return mLessons.size() > mCurrentLessonIndex ? mLessons.get(mCurrentLessonIndex) : null;
    }

    @JsonProperty("currentLessonIndex")
    public int getCurrentLessonIndex() {
        return mCurrentLessonIndex;
    }

    @JsonProperty("lessons")
    public List<JsonLesson> getLessons() {
        return mLessons;
    }

    @JsonIgnore
    public JsonLesson getNextLesson() {
        // Returns the local following lesson if there is one, otherwise the fetched one, which may
        // still be null; with 3 lessons at index 2 this returns mFetchedNextLesson.
        return mLessons.size() > mCurrentLessonIndex + 1 ? mLessons.get(mCurrentLessonIndex + 1) : mFetchedNextLesson;
    }

    @JsonProperty("isFromListen")
    public boolean isFromListen() {
        return mFromListen;
    }

    @JsonIgnore
    public boolean isMultiLesson() {
        return mCourse != null && mCourse.getType() == JsonCourse.Type.MULTI_LESSON;
    }

    @JsonIgnore
    public boolean isOpenForRating() {
        // In a multi-lesson course, rating opens only at the last slot, counting placeholders; 4
        // lessons and 1 placeholder give index 4.
        return !isMultiLesson() || mCurrentLessonIndex == mCourse.getLessonCount() + mCourse.getPlaceholderCount() - 1;
    }

    public void next() {
        mCurrentLessonIndex++;

        // If nothing has been fetched, the index is left one past the end and getCurrentLesson
        // returns null.
        if (mLessons.size() == mCurrentLessonIndex && mFetchedNextLesson != null) {
            mLessons = Collections.singletonList(mFetchedNextLesson);
            mCurrentLessonIndex = 0;
            mFetchedNextLesson = null;
            mFetchStarted = false;
            mRetryCount = 0;
            // A fresh Handler and cleared request let a new fetch start cleanly for the swapped-in
            // lesson.
            mRetryHandler = new Handler();
            mFetchRequest = null;
        }
    }

    @JsonProperty("course")
    public void setCourse(JsonCourse course) {
        mCourse = course;
    }

    @JsonProperty("currentLessonIndex")
    public void setCurrentLessonIndex(int currentLessonIndex) {
        mCurrentLessonIndex = currentLessonIndex;
    }

    @JsonProperty("isFromListen")
    public void setFromListen(boolean fromListen) {
        mFromListen = fromListen;
    }

    @JsonProperty("lessons")
    public void setLessons(List<JsonLesson> lessons) {
        mLessons = lessons;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The context is kept so RetryFetchRunnable can reissue the request later.
     */
    public void startFetchNextLesson(Context context) {
        if (!isFromListen() && !mFetchStarted) {
            mContext = context;
            mFetchStarted = true;
            fetchNextLesson(mContext);
        }
    }

    // Retries only while a fetch is still outstanding, i.e. not cancelled or answered
    private class RetryFetchRunnable implements Runnable {
        @Override
        public void run() {
            if (mContext != null && mFetchRequest != null) {
                fetchNextLesson(mContext);
            }
        }
    }
}
