/*
 * Supplies SaveWordsViewModel instances to ViewModelProvider by holding the four constructor
 * arguments until the provider needs to build the view model. Each argument is checked for null at
 * construction, and create passes all four unchanged to SaveWordsViewModel.
 */
package dortania;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.pridara.duchinese.models.json.FinishedReadingChartResponse;

import app.study.MarqueeDocument;

import saving.SaveService;

public final class SaveWordsViewModelFactory implements ViewModelProvider.Factory {
	private final SaveService saveService;
	private final ArrayList<FinishedReadingChartResponse.ReadWord> readWords;
	private final SaveWordsViewModel.WordListType listType;
	private final MarqueeDocument document;

	public SaveWordsViewModelFactory(SaveService saveService, ArrayList<FinishedReadingChartResponse.ReadWord> readWords,
									 SaveWordsViewModel.WordListType listType, MarqueeDocument document) {
		Intrinsics.checkNotNullParameter(saveService, "saveService");
		Intrinsics.checkNotNullParameter(readWords, "readWords");
		Intrinsics.checkNotNullParameter(listType, "listType");
		Intrinsics.checkNotNullParameter(document, "document");

		this.saveService = saveService;
		this.readWords = readWords;
		this.listType = listType;
		this.document = document;
	}

	@Override
	public <T extends ViewModel> T create(Class<T> modelClass) {
		Intrinsics.checkNotNullParameter(modelClass, "modelClass");
		// isAssignableFrom accepts SaveWordsViewModel itself or any of its supertypes such as
		// ViewModel, and any other requested class throws IllegalArgumentException.
		if (modelClass.isAssignableFrom(SaveWordsViewModel.class)) {
			return (T) new SaveWordsViewModel(saveService, readWords, listType, document);
		}
		throw new IllegalArgumentException("Unknown ViewModel class");
	}
}
