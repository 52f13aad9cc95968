/*
 * Android ViewModel behind a dictionary view for one word, built from a DictWord that carries its
 * texts, an optional study item, an optional marquee word and optional sentence tokens.
 * Construction creates three Compose states and then, through DictionaryViewModelKt.loadMeanings,
 * asks the card loader to fill the meanings state via a callback. The getters expose DictWord
 * fields, several under other names, and join the sentence tokens into one string. Clicking the
 * word hands its study item to an audio player and a caller callback, and isNetworkAvailable
 * answers through UserManager.
 */
package app.review;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.lifecycle.ViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.pridara.duchinese.BuildToggles;
import org.pridara.duchinese.models.marquee.BaseWord;

import app.text.reading.MarqueeCastsKt;

import app.review2.AudioPlayer;
import app.review2.AudioPlayer2;
import app.review2.CardLoader;

import app.study.StudyItem;
import app.study.StudyItemKt;
import app.study.UserManager;

import app.transliteration.TranslitWordToken;

public final class DictionaryViewModel extends ViewModel {
   public static final DictionaryViewModel.Companion Companion = new DictionaryViewModel.Companion((DefaultConstructorMarker)null);
   public static final int MAX_ITEMS;
   /**
    * Every display getter reads from this value, which stays fixed for the model's lifetime.
    */
   private final DictionaryViewModel.DictWord word;
   private final boolean enabled;
   private final CardLoader dictService;
   /**
    * May be null; onWordClicked skips it when absent.
    */
   private final AudioPlayer2 audioPlayer;
   private final AudioPlayer speechService;
   /**
    * Starts as an empty list and is replaced whenever the loadMeanings callback fires; composables
    * reading it recompose when the list changes.
    */
   private MutableState<List<DictionaryEntryViewModel>> meaningsState;
   private MutableState<List<DictionaryEntryViewModel>> variantsState;
   private MutableState<String> errorState;

   static {
      MAX_ITEMS = 8;
   }

   public DictionaryViewModel(DictionaryViewModel.DictWord word, boolean enabled, CardLoader dictService, AudioPlayer2 audioPlayer, AudioPlayer speechService) {
      this.word = word;
      this.enabled = enabled;
      this.dictService = dictService;
      this.audioPlayer = audioPlayer;
      this.speechService = speechService;
      this.meaningsState = SnapshotStateKt.mutableStateOf(CollectionsKt.emptyList(), SnapshotStateKt.structuralEqualityPolicy());
      this.variantsState = SnapshotStateKt.mutableStateOf(CollectionsKt.emptyList(), SnapshotStateKt.structuralEqualityPolicy());
      this.errorState = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
      // Must come after the states are created: if the loader called back at once, an earlier call
      // would write through a null field.
      DictionaryViewModelKt.loadMeanings(this, word);
   }

   public final DictionaryViewModel.DictWord getWord() {
      return this.word;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final CardLoader getDictService() {
      return this.dictService;
   }

   public final AudioPlayer getSpeechService() {
      return this.speechService;
   }

   public final MutableState<List<DictionaryEntryViewModel>> getMeaningsState() {
      return this.meaningsState;
   }

   public final MutableState<List<DictionaryEntryViewModel>> getVariantsState() {
      return this.variantsState;
   }

   /**
    * The same test as hasWord, true only when the DictWord carries a study item, which fromWord
    * sets and both marquee builders leave null.
    */
   public final boolean getHasDictEntry() {
      return this.word.getWord() != null;
   }

   public final boolean hasWord() {
      return this.word.getWord() != null;
   }

   // Joins the display text of all sentence tokens without a separator.
   public final String getVariantsText() {
      List<TranslitWordToken> tokens = this.word.getSentenceTokens();
      if (tokens != null) {
         // A limit of -1 means no limit, so the "..." marker is never appended; tokens "ni" and
         // "hao" give "nihao".
         String text = CollectionsKt.joinToString(tokens, "", "", "", -1, "...", DisplayTokenText.INSTANCE);
         if (text != null) {
            return text;
         }
      }

      // Reached when the DictWord has no sentence tokens.
      return "";
   }

   public final boolean hasVariants() {
      // Also true for an empty list, in which case getVariantsText returns an empty string.
      return this.word.getSentenceTokens() != null;
   }

   /**
    * Returns the DictWord's meaning field, not its title field.
    */
   public final String getTitle() {
      return this.word.getMeaning();
   }

   public final String getPinyin() {
      return this.word.getTransliteration();
   }

   /**
    * Returns the primary text; getPinyin above is the getter that returns the transliteration
    * field.
    */
   public final String getTransliteration() {
      return this.word.getPrimaryText();
   }

   public final String getSecondaryText() {
      return this.word.getSecondaryText();
   }

   public final String getSentenceMeaning() {
      return this.word.getSentenceMeaning();
   }

   /**
    * Does nothing when the DictWord has no study item, as with marquee-based words; otherwise the
    * item goes to the audio player's delete, when a player exists, before the callback runs.
    */
   public final void onWordClicked(Function1<? super StudyItem, Unit> callback) {
      StudyItem word = this.word.getWord();
      if (word != null) {
         AudioPlayer2 audioPlayer = this.audioPlayer;
         if (audioPlayer != null) {
            audioPlayer.delete(word);
         }

         callback.invoke(word);
      }
   }

   /**
    * The result is UserManager.isSubscribed for the given context.
    */
   public final boolean isNetworkAvailable(Context context) {
      return UserManager.isSubscribed(context);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * Holds every value a dictionary view needs; the from* builders in DictionaryViewModelKt create
    * it. The five leading text fields and sentenceMeaning are dereferenced in hashCode, so they
    * must be non-null, while level, tokens, word, marqueeWord and dictId may be null.
    */
   public static final class DictWord {
      private final String primaryText;
      private final String secondaryText;
      private final String title;
      private final String transliteration;
      private final String meaning;
      private final StudyItem.Level level;
      private final List<TranslitWordToken> sentenceTokens;
      private final String sentenceMeaning;
      private final StudyItem word;
      private final BaseWord marqueeWord;
      private final String dictId;

      public final String getPrimaryText() {
         return this.primaryText;
      }

      public final String getSecondaryText() {
         return this.secondaryText;
      }

      public final String getTransliteration() {
         return this.transliteration;
      }

      public final String getMeaning() {
         return this.meaning;
      }

      public final StudyItem.Level getLevel() {
         return this.level;
      }

      public final List<TranslitWordToken> getSentenceTokens() {
         return this.sentenceTokens;
      }

      public final String getSentenceMeaning() {
         return this.sentenceMeaning;
      }

      public final StudyItem getWord() {
         return this.word;
      }

      public final BaseWord getMarqueeWord() {
         return this.marqueeWord;
      }

      public final String getDictId() {
         return this.dictId;
      }

      /**
       * Needs option B: a marquee word takes priority and yields its furigana key, and otherwise a
       * study item yields its formatted ruby; with option B off, or neither present, the result is
       * null.
       */
      public final String getSubtitle() {
         String subtitle;
         if (this.marqueeWord != null && BuildToggles.isOptionB()) {
            subtitle = MarqueeCastsKt.asMarqueeWord(this.marqueeWord).getFuriganaKey();
         } else if (this.word != null && BuildToggles.isOptionB()) {
            subtitle = StudyItemKt.asEditable(this.word).getFormattedRuby();
         } else {
            subtitle = null;
         }

         return subtitle;
      }

      @Override
      public String toString() {
         String primaryText = this.primaryText;
         String secondaryText = this.secondaryText;
         String title = this.title;
         String transliteration = this.transliteration;
         String meaning = this.meaning;
         StudyItem.Level level = this.level;
         List sentenceTokens = this.sentenceTokens;
         String sentenceMeaning = this.sentenceMeaning;
         StudyItem word = this.word;
         BaseWord marqueeWord = this.marqueeWord;
         String dictId = this.dictId;
         return "DictWord(primaryText=" + primaryText + ", secondaryText=" + secondaryText + ", title=" + title + ", transliteration=" + transliteration + ", meaning=" + meaning + ", level=" + level + ", sentenceDisplayTokens=" + sentenceTokens + ", sentenceMeaning=" + sentenceMeaning + ", word=" + word + ", marqueeWord=" + marqueeWord + ", dictId=" + dictId + ")";
      }

      @Override
      public int hashCode() {
         int result = ((((this.primaryText.hashCode() * 31 + this.secondaryText.hashCode()) * 31 + this.title.hashCode()) * 31 + this.transliteration.hashCode()) * 31 + this.meaning.hashCode()) * 31;
         // Nullable fields here and below contribute 0 instead of throwing.
         result = (result + (this.level == null ? 0 : this.level.hashCode())) * 31;
         result = ((result + (this.sentenceTokens == null ? 0 : this.sentenceTokens.hashCode())) * 31 + this.sentenceMeaning.hashCode()) * 31;
         result = (result + (this.word == null ? 0 : this.word.hashCode())) * 31;
         result = (result + (this.marqueeWord == null ? 0 : this.marqueeWord.hashCode())) * 31;
         return result + (this.dictId != null ? this.dictId.hashCode() : 0);
      }

      @Override
      public boolean equals(Object other) {
         if (this != other) {
            if (!(other instanceof DictionaryViewModel.DictWord)) {
               return false;
            }

            DictionaryViewModel.DictWord that = (DictionaryViewModel.DictWord)other;
            if (!Intrinsics.areEqual(this.primaryText, that.primaryText)) {
               return false;
            }

            if (!Intrinsics.areEqual(this.secondaryText, that.secondaryText)) {
               return false;
            }

            if (!Intrinsics.areEqual(this.title, that.title)) {
               return false;
            }

            if (!Intrinsics.areEqual(this.transliteration, that.transliteration)) {
               return false;
            }

            if (!Intrinsics.areEqual(this.meaning, that.meaning)) {
               return false;
            }

            if (this.level != that.level) {
               return false;
            }

            if (!Intrinsics.areEqual(this.sentenceTokens, that.sentenceTokens)) {
               return false;
            }

            if (!Intrinsics.areEqual(this.sentenceMeaning, that.sentenceMeaning)) {
               return false;
            }

            if (!Intrinsics.areEqual(this.word, that.word)) {
               return false;
            }

            if (!Intrinsics.areEqual(this.marqueeWord, that.marqueeWord)) {
               return false;
            }

            if (!Intrinsics.areEqual(this.dictId, that.dictId)) {
               return false;
            }
         }

         return true;
      }

      public DictWord(String primaryText, String secondaryText, String title, String transliteration, String meaning, StudyItem.Level level, List<TranslitWordToken> sentenceTokens, String sentenceMeaning, StudyItem word, BaseWord marqueeWord, String dictId) {
         this.primaryText = primaryText;
         this.secondaryText = secondaryText;
         this.title = title;
         this.transliteration = transliteration;
         this.meaning = meaning;
         this.level = level;
         this.sentenceTokens = sentenceTokens;
         this.sentenceMeaning = sentenceMeaning;
         this.word = word;
         this.marqueeWord = marqueeWord;
         this.dictId = dictId;
      }

      // Mask bits 0x100, 0x200 and 0x400 replace word, marqueeWord and dictId with null.
      public DictWord(String primaryText, String secondaryText, String title, String transliteration, String meaning, StudyItem.Level level, List sentenceTokens, String sentenceMeaning, StudyItem word, BaseWord marqueeWord, String dictId, int mask, DefaultConstructorMarker marker) {
         // For example, fromWord passes 512, which is 0x200, so only marqueeWord is forced to null
         // while word and dictId pass through.
         this(primaryText, secondaryText, title, transliteration, meaning, level, sentenceTokens, sentenceMeaning, (mask & 0x100) != 0 ? null : word, (mask & 0x200) != 0 ? null : marqueeWord, (mask & 0x400) != 0 ? null : dictId);
      }
   }
}
