/*
 * Maps each WordListFragment.SortOrder to a WordSortStrategy, held in one static map built when
 * the class loads. The ascending and descending variants of pinyin and due date each get their own
 * instance of the same strategy class, so choosing a strategy does not choose a direction. Callers
 * reach the map through Companion.forSortOrder, which returns the mapped instance.
 */
package org.pridara.duchinese.ui.fragments.wordList;

import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import sorting.DueDateSortStrategy;
import sorting.PinyinSortStrategy;
import sorting.SavedAtSortStrategy;
import sorting.SourceSortStrategy;
import sorting.WordSortStrategy;

public final class WordSortStrategies {
   public static final WordSortStrategies.Factory Companion = new WordSortStrategies.Factory();
   private static final Map<WordListFragment.SortOrder, WordSortStrategy> sortStrategies = MapsKt.mapOf(
         TuplesKt.to(WordListFragment.SortOrder.PINYIN_ASC, new PinyinSortStrategy()),
         TuplesKt.to(WordListFragment.SortOrder.PINYIN_DESC, new PinyinSortStrategy()),
         TuplesKt.to(WordListFragment.SortOrder.DUE_ASC, new DueDateSortStrategy()),
         TuplesKt.to(WordListFragment.SortOrder.DUE_DESC, new DueDateSortStrategy()),
         TuplesKt.to(WordListFragment.SortOrder.SOURCE, new SourceSortStrategy()),
         TuplesKt.to(WordListFragment.SortOrder.SAVED_AT, new SavedAtSortStrategy()));

   public static final Map getSortStrategies() {
      return sortStrategies;
   }

   public static final class Factory {
      @kotlin.jvm.JvmStatic
      public final WordSortStrategy forSortOrder(WordListFragment.SortOrder sortOrder) {
         // An order with no entry raises IllegalArgumentException rather than returning null to
         // the caller.
         WordSortStrategy strategy = (WordSortStrategy) WordSortStrategies.getSortStrategies().get(sortOrder);
         if (strategy == null) {
            throw new IllegalArgumentException("Unsupported sort order: " + sortOrder);
         } else {
            return strategy;
         }
      }

      private Factory() {
      }
   }
}
