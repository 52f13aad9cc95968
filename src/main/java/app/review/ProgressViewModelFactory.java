/*
 * Supplies ProgressViewModel instances to a ViewModelProvider, giving each one the same word
 * service and progress listener passed in here. Any requested class that ProgressViewModel cannot
 * be assigned to is rejected with IllegalArgumentException.
 */
package app.review;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.review2.AudioPlayer2;
import app.review2.ProgressListener;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressViewModelFactory implements ViewModelProvider.Factory {
    private final AudioPlayer2 wordService;
    private final ProgressListener user;

    public ProgressViewModelFactory(AudioPlayer2 wordService, ProgressListener user) {
        Intrinsics.checkNotNullParameter(wordService, "wordService");
        Intrinsics.checkNotNullParameter(user, "user");
        this.wordService = wordService;
        this.user = user;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        if (!modelClass.isAssignableFrom(ProgressViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // The unchecked cast holds because the assignability check above passed.
        return (T) new ProgressViewModel(this.wordService, this.user);
    }
}
