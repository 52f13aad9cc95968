/*
 * Sets up the favorites screen by running LessonPresentingActivity's creation and then inflating
 * activity_favorite, and declares itself a FavoriteAdapter.OnFavoriteInteractionListener.
 */
package org.pridara.duchinese.ui.views.favorite;

import android.os.Bundle;

import lesson.LessonPresentingActivity;

import org.pridara.duchinese.ui.fragments.favorite.FavoriteAdapter;
import org.pridara.yomuyomu.R;

public class FavoriteActivity extends LessonPresentingActivity implements FavoriteAdapter.OnFavoriteInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
    }

}
