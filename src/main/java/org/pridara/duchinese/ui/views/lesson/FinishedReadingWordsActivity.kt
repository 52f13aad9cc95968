/*
 * Shows the words from a finished reading as a Compose list and lets them be saved. onCreate reads
 * the list type, the serialized word list and the document JSON from the launching intent. It then
 * loads a MarqueeDocument, which must exist before the view model is built. It builds a
 * SaveWordsViewModel through its factory and renders DortaNiaListView inside AppTheme. onResume
 * reloads the words, and the home button goes up to the parent named in the intent.
 */
package org.pridara.duchinese.ui.views.lesson

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.app.NavUtils
import androidx.lifecycle.ViewModelProvider

import app.flashcards.LocalActivityKt
import app.lesson.dortania.DortaNiaListView
import app.reading.ReadingWordsSource
import app.storage.LocalWordRepository
import app.study.AppPreferences
import app.study.MarqueeDocument
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dictionaryviews.AppTheme
import dortania.SaveWordsViewModel
import dortania.SaveWordsViewModel.WordListType
import dortania.SaveWordsViewModelFactory

import org.pridara.duchinese.models.json.FinishedReadingChartResponse
import org.pridara.duchinese.models.json.ReadWordList
import org.pridara.duchinese.ui.views.MainActivity
import org.pridara.duchinese.ui.views.marquee.MarqueeActivity

class FinishedReadingWordsActivity : ComponentActivity() {
    /**
     * Stays null until initViewModel runs, so code that reads it during onCreate must come after
     * that call.
     */
    private var viewModel: SaveWordsViewModel? = null
    private var document: MarqueeDocument? = null

    private fun initDocument(documentJson: String?) {
        val prefs = AppPreferences.requireInstance()
        // Script choice follows the simplified-characters preference; when loading yields null,
        // the three ?. assignments below do nothing and a missing extra becomes an empty string.
        document = MarqueeDocument.load(documentJson, prefs.isSimplifiedCharacters)
        document?.identifier = intent.getStringExtra("doc_id") ?: ""
        document?.title = intent.getStringExtra("doc_title") ?: ""
        document?.level = intent.getStringExtra("doc_level") ?: ""
        if (document == null) {
            logMissingDocument()
        }
    }

    private fun initViewModel(wordList: List<FinishedReadingChartResponse.ReadWord>?, document: MarqueeDocument?, listType: WordListType) {
        // A null list from the intent becomes an empty list, so the view model always receives a
        // non-null ArrayList.
        val words = if (wordList != null) ArrayList(wordList) else ArrayList()
        val dictionary = ReadingWordsSource(LocalWordRepository.selections.getInstance(this), document)
        // The !! relies on onCreate calling this only after it has checked that document is
        // non-null.
        val factory = SaveWordsViewModelFactory(dictionary, words, listType, document!!)
        // ViewModelProvider returns the existing view model across configuration changes and uses
        // the factory only when none exists yet.
        viewModel = ViewModelProvider(this, factory).get(SaveWordsViewModel::class.java)
    }

    fun getViewModel(): SaveWordsViewModel? {
        return viewModel
    }

    // Reports that the document passed in the intent could not be loaded.
    fun logMissingDocument() {
        val exception = Exception("Document not serialized")
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to NEW when the intent has no list_type; an unknown name makes valueOf throw
        // IllegalArgumentException.
        var listType: WordListType =
            WordListType.NEW
        val listTypeStr = intent.getStringExtra("list_type")
        if (listTypeStr != null) {
            listType = WordListType.valueOf(listTypeStr)
        }

        setTitle(listType.label)
        // The typed getSerializableExtra overload is only available from API 33.
        val wordList = if (Build.VERSION.SDK_INT >= 33) {
            val readWordList = intent.getSerializableExtra("reading_words", ReadWordList::class.java)
            readWordList?.words
        } else {
            @Suppress("DEPRECATION")
            val readWordList = intent.getSerializableExtra("reading_words") as ReadWordList?
            readWordList?.words
        }

        initDocument(intent.getStringExtra("reading_words_document"))
        // Without a document there is no list to show; the failure is logged and the screen closes.
        if (document == null) {
            finish()
            return
        }
        // Must run before setContent, because the composable takes getViewModel()!!.
        initViewModel(wordList, document, listType)

        setContent {
            // Exposes this activity to the composables below through LocalActivity.
            CompositionLocalProvider(LocalActivityKt.getLocalActivity() provides this) {
                AppTheme {
                    DortaNiaListView(getViewModel()!!)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val intent = intent
            val upIntent: Intent
            // The "reading_screen" parent goes up to MarqueeActivity; a missing or any other value
            // goes to MainActivity.
            when (intent.getStringExtra("org.pridara.duchinese.PARENT")) {
                null -> upIntent = Intent(this, MainActivity::class.java)
                "reading_screen" -> upIntent = Intent(this, MarqueeActivity::class.java)
                else -> upIntent = Intent(this, MainActivity::class.java)
            }
            // With CLEAR_TOP, an existing parent instance in the task is brought forward and the
            // activities above it are removed.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            NavUtils.navigateUpTo(this, upIntent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate on first display and again on every return to the screen, so the
        // list reloads each time.
        viewModel?.loadWords()
    }

    companion object
}
