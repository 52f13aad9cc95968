/*
 * Declares how the dictionary entries for one word are loaded; the results arrive through the
 * callback rather than as a return value.
 */
package app.review2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.review.DictionaryEntryViewModel;
import app.review.DictionaryViewModel;

public interface CardLoader {
	void loadCards(DictionaryViewModel.DictWord word, boolean isWhiteListed, Function1<? super List<DictionaryEntryViewModel>, Unit> callback);
}
