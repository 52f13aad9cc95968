/*
 * Holds one review card: a study item, flags for whether it is new and on its first appearance,
 * and two Compose states that mark it for removal and record the swipe direction. Display getters
 * read fields of the study item and turn nulls into empty strings, while getDisplayText and
 * getHintText depend on build toggles and the first-appearance flag. toState flattens a card into
 * a parcelable CardViewModelState, and Companion.fromState rebuilds it, creating the removal
 * states afresh. Equality and hashing cover all seven fields, including the card id.
 */
package app.review;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import app.flashcards.SwipeDirection;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.pridara.duchinese.BuildToggles;

import app.study.StudyItem;

public final class CardViewModel {
   /**
    * Created once when the class loads; it carries fromState, which rebuilds a card from saved
    * state.
    */
   public static final CardViewModel.Companion Companion = new CardViewModel.Companion((DefaultConstructorMarker)null);
   public static final int MAX_ITEMS;
   /**
    * Not final because regenerateId replaces it, and since it takes part in equals and hashCode, a
    * card's equality changes along with it.
    */
   private UUID cardId;
   private final StudyItem word;
   private boolean isNew;
   private boolean firstAppearance;
   /**
    * Observed by the UI; the secondary constructor and fromState both start it at FALSE, and
    * clearRemoval resets it. copy() hands this same instance to the new card, so both cards then
    * share it.
    */
   private MutableState<Boolean> shouldBeRemoved;
   private MutableState<SwipeDirection> removalDirection;
   private final boolean useComplexScript;

   /**
    * Chooses the prompt from firstAppearance alone, not isNew, so a card after
    * setFirstAppearance(false) gets the review prompt.
    */
   public final String getHintText() {
      String hintText;
      if (this.firstAppearance) {
         hintText = "Take a moment to learn this new word";
      } else {
         hintText = "Review your new word";
      }

      return hintText;
   }

   public final boolean getFirstAppearance() {
      return this.firstAppearance;
   }

   public final UUID getId() {
      return this.cardId;
   }

   public final MutableState<Boolean> getShouldBeRemoved() {
      return this.shouldBeRemoved;
   }

   public final MutableState<SwipeDirection> getRemovalDirection() {
      return this.removalDirection;
   }

   /**
    * Option C is tested first, so it wins when both toggles are on: it shows the reading and falls
    * back to the item text when there is none. Option B alone shows the item text, and neither
    * toggle gives an empty string.
    */
   public final String getDisplayText() {
      String text;
      if (BuildToggles.isOptionC()) {
         String reading = this.word.getReading();
         text = reading;
         if (reading == null) {
            text = this.word.getText();
         }
      } else if (BuildToggles.isOptionB()) {
         text = this.word.getText();
      } else {
         text = "";
      }

      return text;
   }

   public final StudyItem getWord() {
      return this.word;
   }

   /**
    * Returns the study item's meaning with null mapped to an empty string; the three getters below
    * follow the same pattern for reading, extra and source.
    */
   public final String getWordText() {
      String value = this.word.getMeaning();
      String result;
      if (value == null) {
         result = "";
      } else {
         result = value;
      }

      return result;
   }

   public final String getRomanization() {
      String value = this.word.getReading();
      String result;
      if (value == null) {
         result = "";
      } else {
         result = value;
      }

      return result;
   }

   public final String getTransliteration() {
      String value = this.word.getExtra();
      String result;
      if (value == null) {
         result = "";
      } else {
         result = value;
      }

      return result;
   }

   /**
    * Reads the item's source field, not its meaning; null becomes an empty string.
    */
   public final String getMeaning() {
      String value = this.word.getSource();
      String result;
      if (value == null) {
         result = "";
      } else {
         result = value;
      }

      return result;
   }

   public final boolean isNew() {
      return this.isNew;
   }

   /** A new word on its first appearance is shown with everything revealed, to be learned. */
   public final boolean isRevealed() {
      return this.isNew && this.firstAppearance;
   }

   /**
    * Builds a new card from exactly the values given; passing the original state objects makes
    * both cards share them.
    */
   public final CardViewModel copy(UUID id, StudyItem word, boolean isNew, boolean firstAppearance, MutableState<Boolean> shouldBeRemoved, MutableState<SwipeDirection> removalDirection, boolean useComplexScript) {
      return new CardViewModel(id, word, isNew, firstAppearance, shouldBeRemoved, removalDirection, useComplexScript);
   }

   // Each set bit in the mask keeps the matching value of the original card.
   public final CardViewModel copy() {
      // 127 is 0b1111111, setting all seven mask bits, so every value comes from this card and the
      // result equals it while sharing its two state objects.
      return copy$default(this, null, null, false, false, null, null, false, 127, null);
   }

   /**
    * An argument is used only where its bit is clear; for example, mask 8 keeps only
    * firstAppearance from the original and takes the other six values from the arguments.
    */
   public static CardViewModel copy$default(CardViewModel original, UUID id, StudyItem word, boolean isNew, boolean firstAppearance, MutableState shouldBeRemoved, MutableState removalDirection, boolean useComplexScript, int mask, Object marker) {
      id = (mask & 1) != 0 ? original.cardId : id;
      word = (mask & 2) != 0 ? original.word : word;
      isNew = (mask & 4) != 0 ? original.isNew : isNew;
      firstAppearance = (mask & 8) != 0 ? original.firstAppearance : firstAppearance;
      shouldBeRemoved = (mask & 16) != 0 ? original.shouldBeRemoved : shouldBeRemoved;
      removalDirection = (mask & 32) != 0 ? original.removalDirection : removalDirection;
      useComplexScript = (mask & 64) != 0 ? original.useComplexScript : useComplexScript;
      return original.copy(id, word, isNew, firstAppearance, shouldBeRemoved, removalDirection, useComplexScript);
   }

   @Override
   public String toString() {
      UUID id = this.cardId;
      StudyItem word = this.word;
      boolean isNew = this.isNew;
      boolean firstAppearance = this.firstAppearance;
      MutableState shouldBeRemoved = this.shouldBeRemoved;
      MutableState removalDirection = this.removalDirection;
      boolean useComplexScript = this.useComplexScript;
      return "CardViewModel(id=" + id + ", word=" + word + ", isNew=" + isNew + ", firstAppearance=" + firstAppearance + ", shouldBeRemoved=" + shouldBeRemoved + ", removalDirection=" + removalDirection + ", useComplexScript=" + useComplexScript + ")";
   }

   @Override
   public int hashCode() {
      // Standard 31-based combination; cardId, word and both state objects are dereferenced
      // directly, so none may be null, and each boolean adds 1 or 0.
      int result = (this.cardId.hashCode() * 31 + this.word.hashCode()) * 31;
      result = (result + (this.isNew ? 1 : 0)) * 31;
      result = (((result + (this.firstAppearance ? 1 : 0)) * 31 + this.shouldBeRemoved.hashCode()) * 31 + this.removalDirection.hashCode()) * 31;
      return result + (this.useComplexScript ? 1 : 0);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CardViewModel)) {
         return false;
      } else {
         CardViewModel that = (CardViewModel)other;
         if (!Intrinsics.areEqual(this.cardId, that.cardId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.word, that.word)) {
            return false;
         } else if (this.isNew != that.isNew) {
            return false;
         } else if (this.firstAppearance != that.firstAppearance) {
            return false;
         } else if (!Intrinsics.areEqual(this.shouldBeRemoved, that.shouldBeRemoved)) {
            return false;
         } else if (!Intrinsics.areEqual(this.removalDirection, that.removalDirection)) {
            return false;
         } else {
            return this.useComplexScript == that.useComplexScript;
         }
      }
   }

   static {
      MAX_ITEMS = 8;
   }

   /**
    * Stores every argument as given with no checks; the other construction paths all end here.
    */
   public CardViewModel(UUID id, StudyItem word, boolean isNew, boolean firstAppearance, MutableState<Boolean> shouldBeRemoved, MutableState<SwipeDirection> removalDirection, boolean useComplexScript) {
      this.cardId = id;
      this.word = word;
      this.isNew = isNew;
      this.firstAppearance = firstAppearance;
      this.shouldBeRemoved = shouldBeRemoved;
      this.removalDirection = removalDirection;
      this.useComplexScript = useComplexScript;
   }

   // A fresh card gets a random id and is in its first appearance exactly when it is new.
   public CardViewModel(StudyItem word, boolean isNew, boolean useComplexScript) {
      // Removal starts at FALSE with no direction; the structural equality policy means writing an
      // equal value does not count as a change to observers.
      this(UUID.randomUUID(), word, isNew, isNew, SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy()), SnapshotStateKt.mutableStateOf((SwipeDirection)null, SnapshotStateKt.structuralEqualityPolicy()), useComplexScript);
   }

   /**
    * Setting this to false makes isRevealed false and switches getHintText to the review prompt.
    */
   public final void setFirstAppearance(boolean firstAppearance) {
      this.firstAppearance = firstAppearance;
   }

   /**
    * Resets both removal states so the card can be shown again; anything observing them sees the
    * change.
    */
   public final void clearRemoval() {
      this.shouldBeRemoved.setValue(Boolean.FALSE);
      this.removalDirection.setValue(null);
   }

   /**
    * Gives the card a new random id; because equals and hashCode change with it, a hash-based
    * collection that already holds the card would no longer find it.
    */
   public final void regenerateId() {
      UUID newId = UUID.randomUUID();
      this.cardId = newId;
   }

   /**
    * Keeps only the card id, the item's id, isNew and firstAppearance; the removal states and
    * useComplexScript are not saved, and fromState takes the item and useComplexScript from its
    * caller.
    */
   public final CardViewModelState toState() {
      return new CardViewModelState(this.cardId, this.word.getId(), this.isNew, this.firstAppearance);
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The removal states always come back fresh, FALSE and null, so a restored card is never
       * marked for removal; the word passed in is not checked against the saved wordDbId.
       */
      public final CardViewModel fromState(CardViewModelState state, StudyItem word, boolean useComplexScript) {
         return new CardViewModel(state.getId(), word, state.isNew(), state.isFirstAppearance(), SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy()), SnapshotStateKt.mutableStateOf((SwipeDirection)null, SnapshotStateKt.structuralEqualityPolicy()), useComplexScript);
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
