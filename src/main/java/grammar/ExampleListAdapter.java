/*
 * Feeds a ListView with example lines. The constructor flattens every example's lines into one
 * list in order, skipping null examples, null line lists and null lines, so positions count lines
 * across all examples. getView reuses a GrammarExampleContentView when it is given one, turns each
 * non-null word into a MarqueeWord2, and binds the words with the line's translation.
 */
package grammar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.study.AppPreferences;

import org.pridara.duchinese.models.Example;
import org.pridara.duchinese.models.Sentence;
import org.pridara.duchinese.models.Word;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord2;
import org.pridara.duchinese.ui.fragments.grammar.GrammarExampleContentView;

/**
 * One row per line of the examples, in order: a marquee of the line's words with its translation.
 */
public final class ExampleListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Sentence> lines = new ArrayList<>();

    public ExampleListAdapter(Context context, List<Example> examples) {
        this.context = context;
        // With examples holding 2 and 3 lines, the list has 5 rows, and row 2 is the first line of
        // the second example.
        for (Example example : examples) {
            if (example != null && example.getLines() != null) {
                for (Sentence line : example.getLines()) {
                    if (line != null) {
                        lines.add(line);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions. The list is only filled in the constructor, so an id keeps
        // pointing at the same line.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrammarExampleContentView view = convertView instanceof GrammarExampleContentView
                ? (GrammarExampleContentView) convertView : new GrammarExampleContentView(context);
        Sentence line = lines.get(position);
        // The preference is read on each binding, so a changed character-set setting shows the
        // next time rows are drawn.
        boolean useTcHanzi = AppPreferences.requireInstance().isCharacterSetOn();
        List<BaseWord> words = new ArrayList<>();
        if (line.getWords() != null) {
            for (Word word : line.getWords()) {
                if (word != null) {
                    // Only an explicit TRUE highlights a word; a null flag counts as not
                    // highlighted.
                    words.add(new MarqueeWord2(word.getHanzi(), word.getTcHanzi(), useTcHanzi, word.getPinyin(),
                            Boolean.TRUE.equals(word.getHighlighted())));
                }
            }
        }
        view.bindExample(words, line.getTranslation());
        return view;
    }
}
