/*
 * Builds DictionaryViewModel instances for a ViewModelProvider, holding the five constructor
 * arguments until the provider asks for a model.
 */
package app.review;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.review2.AudioPlayer;
import app.review2.AudioPlayer2;
import app.review2.CardLoader;

public final class DictionaryViewModelFactory implements ViewModelProvider.Factory {
   private final DictionaryViewModel.DictWord word;
   private final boolean enabled;
   private final CardLoader dictService;
   private final AudioPlayer2 audioPlayer;
   private final AudioPlayer speechService;

   @Override
   public <T extends ViewModel> T create(Class<T> modelClass) {
      // isAssignableFrom also accepts supertypes, so a request for ViewModel.class gets a
      // DictionaryViewModel too; each call builds a new model from the same stored arguments.
      if (modelClass.isAssignableFrom(DictionaryViewModel.class)) {
         return (T) new DictionaryViewModel(this.word, this.enabled, this.dictService, this.audioPlayer, this.speechService);
      } else {
         // Any other class, including an unrelated ViewModel subclass, fails here.
         throw new IllegalArgumentException("Unknown ViewModel class");
      }
   }

   public DictionaryViewModelFactory(DictionaryViewModel.DictWord word, boolean enabled, CardLoader dictService, AudioPlayer2 audioPlayer, AudioPlayer speechService) {
      this.word = word;
      this.enabled = enabled;
      this.dictService = dictService;
      this.audioPlayer = audioPlayer;
      this.speechService = speechService;
   }
}
