/*
 * Backs a screen where the user picks words from a finished reading and saves them as flashcards.
 * The constructor asks SaveService for the MatchingWords of the given read words, wraps each one
 * and splits them into a non-savable and a savable section held in Compose state. Selection is a
 * snapshot list of word UUIDs, and selecting a whole section also raises a flag that makes
 * onSaveClicked ask for confirmation first. Saving collects the selected MatchingWords, clears the
 * selection, saves them, reloads and regroups, toggles the expanded state, flashes a one-second
 * message and logs an analytics event.
 */
package dortania;

import android.os.Handler;
import android.os.Looper;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.lifecycle.ViewModel;

import app.core.Analytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.duchinese.viewModel.dortaNia.MatchingWord;

import app.study.MarqueeDocument;

import saving.SaveService;

public final class SaveWordsViewModel extends ViewModel {

	/**
	 * Chooses which list the screen shows, and supplies both the heading text and the analytics
	 * source logged after a save.
	 */
	public enum WordListType {
		NEW, LEARNED;

		public final String getLabel() {
			switch (this) {
				case NEW:
					return "New Words";
				case LEARNED:
					return "Learned Words";
				default:
					throw new NoWhenBranchMatchedException();
			}
		}

		public final Analytics.Source getDeckCategory() {
			switch (this) {
				case NEW:
					Analytics.Source newWords = Analytics.Source.newWords;
					Intrinsics.checkNotNullExpressionValue(newWords, "NewWords");
					return newWords;
				case LEARNED:
					Analytics.Source learnedWords = Analytics.Source.learnedWords;
					Intrinsics.checkNotNullExpressionValue(learnedWords, "LearnedWords");
					return learnedWords;
				default:
					throw new NoWhenBranchMatchedException();
			}
		}
	}

	private final SaveService saveService;
	private final ArrayList<FinishedReadingChartResponse.ReadWord> readWords;
	private final WordListType listType;
	private final MarqueeDocument document;

	/**
	 * Holds the wrappers from the last loadWords call; each load replaces the whole list, so word
	 * UUIDs change after every reload.
	 */
	private List<ReadWordViewModel> words = CollectionsKt.emptyList();
	/**
	 * Only selectSection sets this; deselectSection and saveSelectedWords clear it; it decides
	 * whether saving asks for confirmation first.
	 */
	private MutableState<Boolean> sectionSelectedFlag = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
	/**
	 * Holds the UUIDs of selected words; both adding paths check contains first, so the list holds
	 * no duplicates.
	 */
	private SnapshotStateList<UUID> selectedIds = new SnapshotStateList<>();
	/**
	 * Holds zero, one or two sections from groupIntoSections, with the non-savable one first when
	 * present.
	 */
	private MutableState<List<ReadSection>> sections = SnapshotStateKt.mutableStateOf(CollectionsKt.emptyList(), SnapshotStateKt.structuralEqualityPolicy());
	private MutableState<Boolean> expanded = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
	private MutableState<Boolean> showConfirmation = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
	private MutableState<Boolean> showSavedMessage = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());

	/**
	 * Stays null unless the panel is expanded with exactly two sections, in which case it holds
	 * the savable section's word count plus one.
	 */
	private MutableState<Integer> pendingCount = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
	private String savedMessage = "Saved!";

	public SaveWordsViewModel(SaveService saveService, ArrayList<FinishedReadingChartResponse.ReadWord> readWords, WordListType listType, MarqueeDocument marqueeDocument) {
		super();
		Intrinsics.checkNotNullParameter(saveService, "saveService");
		Intrinsics.checkNotNullParameter(readWords, "readWords");
		Intrinsics.checkNotNullParameter(listType, "listType");
		Intrinsics.checkNotNullParameter(marqueeDocument, "document");

		this.saveService = saveService;
		this.readWords = readWords;
		this.listType = listType;
		this.document = marqueeDocument;
		// Loading during construction means the sections are filled before the UI first reads
		// them.
		loadWords();
	}

	// Shows the saved message and hides it again after one second.
	private final void flashSavedMessage(boolean partialSave) {
		this.showSavedMessage.setValue(true);
		// The reset is posted to the main looper and runs on the UI thread after 1000 ms; each
		// save posts its own reset.
		new Handler(Looper.getMainLooper()).postDelayed(() -> hideSavedMessage(this), 1000);

	}

	private static final void hideSavedMessage(SaveWordsViewModel viewModel) {
		viewModel.showSavedMessage.setValue(false);
	}

	// Words that already have a flashcard form the first (non-savable) section, the rest the savable one.
	private final List<ReadSection> groupIntoSections(List<ReadWordViewModel> words) {
		// Empty input yields no sections at all rather than two empty ones.
		if (words.isEmpty()) {
			return CollectionsKt.emptyList();
		}

		List<ReadSection> result = new ArrayList<>();

		Collection savedCollection = new ArrayList();
		for (Object element : words) {
			if (((ReadWordViewModel)element).hasCrWord()) {
				savedCollection.add(element);
			}
		}

		List savableWords = new ArrayList((Collection) savedCollection);
		if (!savableWords.isEmpty()) {
			// Words that have a CrWord go into a section flagged non-savable, and a section is
			// only added when it has words.
			result.add(new ReadSection(false, (ArrayList) savableWords));
		}

		Collection unsavedCollection = new ArrayList();
		for (Object element : words) {
			if (!((ReadWordViewModel)element).hasCrWord()) {
				unsavedCollection.add(element);
			}
		}

		List nonSavableWords = new ArrayList((Collection) unsavedCollection);
		if (!nonSavableWords.isEmpty()) {
			// The remaining words form the savable section, which always comes after the
			// non-savable one.
			result.add(new ReadSection(true, (ArrayList) nonSavableWords));
		}

		return result;
	}

	public final void selectWord(ReadWordViewModel word) {
		Intrinsics.checkNotNullParameter(word, "word");
		// The contains check keeps the id list free of duplicates when the same word is selected
		// twice.
		if (!this.selectedIds.contains(word.getUniqueId())) {
			this.selectedIds.add(word.getUniqueId());
		}
	}

	public final void toggleExpanded() {
		this.expanded.setValue(!this.expanded.getValue());

		// Example: expanding with two sections whose last holds 4 words sets pendingCount to 5;
		// collapsing, or having fewer than two sections, sets it to null.
		pendingCount.setValue(this.expanded.getValue() && sections.getValue().size() == 2?((ReadSection)CollectionsKt.last(sections.getValue())).getWords().size()+1 : null);
	}

	public final void loadWords() {
		Iterable<MatchingWord> matchingWords = saveService.findMatchingWords(readWords);
		// collectionSizeOrDefault presizes the list to the iterable's size, or to 10 when the
		// iterable is not a Collection.
		List<ReadWordViewModel> newWords = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matchingWords, 10));
		Iterator readWord = matchingWords.iterator();
		while (readWord.hasNext()) {
			MatchingWord matchingWord = (MatchingWord) readWord.next();
			newWords.add(new ReadWordViewModel(matchingWord));
		}
		words = newWords;
		// Assigning a new list to the state lets Compose observers redraw the sections.
		sections.setValue(groupIntoSections(words));

	}

	public final void deselectSection(ReadSection section) {
		Intrinsics.checkNotNullParameter(section, "section");
		// Removes every id of the section from the selection, whether it was picked singly or
		// through selectSection.
		selectedIds.removeAll((Collection) CollectionsKt.toSet(CollectionsKt.map(section.getWords(), new Function1<ReadWordViewModel, UUID>() {
			public final UUID invoke(ReadWordViewModel readWord) {
				return readWord.getUniqueId();
			}
		})));
		sectionSelectedFlag.setValue(false);
	}

	public final void deselectWord(ReadWordViewModel word) {
		Intrinsics.checkNotNullParameter(word, "word");
		selectedIds.remove(word.getUniqueId());
	}

	public final MarqueeDocument getDocument() {
		return document;
	}

	public final String getSavedMessage() {
		return savedMessage;
	}

	public final WordListType getListType() {
		return listType;
	}

	public final String getConfirmationMessage() {
		// Counts the selected ids, so 3 selected gives "Do you want to save 3 words as
		// flashcards?".
		return "Do you want to save " + selectedIds.size() + " words as flashcards?";
	}

	public final MutableState<Integer> getPendingCount() {
		return pendingCount;
	}

	public final MutableState<List<ReadSection>> getSections() {
		return sections;
	}

	public final boolean isSaveEnabled() {
		// Saving needs at least one selected word and the expanded state.
		return !this.selectedIds.isEmpty() && this.expanded.getValue();
	}

	public final boolean hasSavableSection() {
		Iterable sectionList = (Iterable)sections.getValue();
		boolean found = false;
		// An empty section list returns false without iterating; otherwise the loop stops at the
		// first savable section.
		if ((sectionList instanceof Collection) && ((Collection) sectionList).isEmpty()) {
			found = false;
		} else {
			for(Object element : sectionList) {
				ReadSection it = (ReadSection)element;
				if (it.isSavable()) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	public final MutableState<Boolean> getShowSavedMessage() {
		return showSavedMessage;
	}

	public final MutableState<Boolean> getShowConfirmation() {
		return showConfirmation;
	}

	public final boolean isSectionSelected(ReadSection section) {
		Intrinsics.checkNotNullParameter(section, "section");
		Set wordIds = CollectionsKt.toSet(CollectionsKt.map(section.getWords(), new Function1<ReadWordViewModel, UUID>() {
			public final UUID invoke(ReadWordViewModel it) {
				return it.getUniqueId();
			}
		}));
		if ((!section.getWords().isEmpty() || !section.getWords().isEmpty()) && wordIds instanceof Collection && wordIds.isEmpty()) {
			return true;
		}

		// A section counts as selected only when every one of its word ids is in the selection,
		// and an empty section yields true.
		Iterator iterator = wordIds.iterator();
		while (iterator.hasNext()) {
			UUID element = (UUID) iterator.next();
			if (!selectedIds.contains(element)) {
				return false;
			}
		}

		return true;
	}

	public final MutableState<Boolean> getExpanded() {
		return expanded;
	}

	public final boolean isWordSelected(ReadWordViewModel word) {
		Intrinsics.checkNotNullParameter(word, "word");
		return selectedIds.contains(word.getUniqueId());
	}

	public final void onSaveClicked() {
		// When a section was selected, this only raises showConfirmation, and saving waits for a
		// separate saveSelectedWords call.
		if (sectionSelectedFlag.getValue()) {
			showConfirmation.setValue(true);
		} else {
			saveSelectedWords();
		}
	}

	public final void saveSelectedWords() {
		// Sections are walked in order, so the saved list follows section order rather than the
		// order of selection.
		List matchingWords = new ArrayList();
		Iterator sectionIterator = ((Iterable)sections.getValue()).iterator();

		while(sectionIterator.hasNext()) {
			ReadSection section = (ReadSection)sectionIterator.next();
			Iterator iterator =  section.getWords().iterator();
			while(iterator.hasNext()) {
				ReadWordViewModel word = (ReadWordViewModel) iterator.next();
				if (selectedIds.contains(word.getUniqueId())) {
					matchingWords.add(word.getMatchingWord());
				}
			}
		}
		// The selection is cleared before the reload, because loadWords issues fresh UUIDs that
		// the old ids would no longer match.
		selectedIds.clear();
		sectionSelectedFlag.setValue(false);

		boolean partialSave = saveService.saveWords(matchingWords);
		loadWords();
		// Toggling after the reload recomputes pendingCount from the new sections; if the panel
		// was expanded, it collapses and pendingCount becomes null.
		toggleExpanded();
		flashSavedMessage(partialSave);
		// Logs the number of words passed to saveWords, tagged with this list's analytics source.
		Analytics.logLessonFinishedSaveWords(matchingWords.size(), listType.getDeckCategory());
	}

	public final void selectSection(ReadSection section) {
		Intrinsics.checkNotNullParameter(section, "section");
		Iterable sectionWords = section.getWords();

		Iterator iterator = sectionWords.iterator();
		while(iterator.hasNext()) {
			ReadWordViewModel word = (ReadWordViewModel) iterator.next();
			UUID id = word.getUniqueId();
			if (!selectedIds.contains(id)) {
				selectedIds.add(id);
			}
		}
		// Raising this flag makes the next onSaveClicked show the confirmation instead of saving
		// at once.
		sectionSelectedFlag.setValue(true);
	}
}
