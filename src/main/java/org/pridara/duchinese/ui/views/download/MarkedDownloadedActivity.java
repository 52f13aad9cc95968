/*
 * Activity that runs LessonPresentingActivity's setup, then inflates activity_marked_downloaded,
 * and registers as a FavoriteAdapter interaction listener.
 */
package org.pridara.duchinese.ui.views.download;

import android.os.Bundle;

import lesson.LessonPresentingActivity;

import org.pridara.duchinese.ui.fragments.favorite.FavoriteAdapter;
import org.pridara.yomuyomu.R;

public class MarkedDownloadedActivity extends LessonPresentingActivity implements FavoriteAdapter.OnFavoriteInteractionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marked_downloaded);
    }
}
