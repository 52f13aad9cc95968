/*
 * Holds transliteration word tokens and display settings and renders them through
 * TransliteratedText. Each constructor builds the tokens from a different source through
 * TokenFactory: a study item read as a sentence or a word, a finished-reading word, a marquee
 * word, or a token list used as given. Each also fixes the unit, goal scope and whether tokens are
 * styled and spaced. Visibility sits in a state holder created at construction. Container reads
 * it, maps the unit to a pair of text sizes, passes everything on, and registers a restart that
 * calls itself again.
 */
package app.ui.compose;

import a1.h2_2;

import common.TokenFactory;

import j0.c2_2;
import j0.l1_2;
import j0.r1_2;
import j0.x0_2;

import java.util.List;

import kotlin.Unit;

import org.pridara.duchinese.models.json.FinishedReadingChartResponse;
import org.pridara.duchinese.models.marquee.MarqueeWord;

import app.transliteration.TranslitWordToken;
import app.transliteration.TransliteratedTextKt;

import app.study.StudyItem;

public final class TransliteratedTextContainer {
    private List<TranslitWordToken> tokens;
    private x0_2<Boolean> shownState;
    private long color;
    private TextUnit unit;
    private GoalScope goalScope;
    /**
     * Both flags are false for the Sentence unit in the main constructor and in the token-list
     * constructor; the StudyItem-and-boolean constructor takes spacing from its caller and always
     * styles.
     */
    private final boolean styledTokens;
    private final boolean spacedTokens;

    public TransliteratedTextContainer(StudyItem crWord, boolean shown, long color, TextUnit unit, GoalScope goalScope, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(crWord, shown, color, unit, goalScope);
    }

    public TransliteratedTextContainer(StudyItem crWord, boolean shown, long color, TextUnit unit, GoalScope goalScope, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 16 of mask is the fifth argument, goalScope: with mask 16 it becomes null, which the
        // Word and BigWord branches then turn into GoalScope.None before building tokens.
        this(crWord, shown, color, unit, (mask & 16) != 0 ? null : goalScope, null);
    }

    private TransliteratedTextContainer(StudyItem crWord, boolean shown, long color, TextUnit unit, GoalScope goalScope) {
        // Replaced two lines below by the color argument; the other constructors keep this value.
        this.color = h2_2.c(4282548662L);
        this.shownState = c2_2.g(Boolean.valueOf(shown), null, 2, null);
        this.color = color;
        this.unit = unit;
        this.goalScope = goalScope;
        TextUnit sentence = TextUnit.Sentence;
        // Only the Sentence unit turns off styling and spacing here; Word and BigWord turn both
        // on.
        this.styledTokens = unit != sentence;
        this.spacedTokens = unit != sentence;
        TokenFactory factory = TokenFactory.INSTANCE;
        List<TranslitWordToken> list;
        // Sentence tokens ignore goalScope; a null unit fails at this switch with a
        // NullPointerException.
        switch (unit) {
            case Sentence:
                list = factory.fromSentence(crWord);
                break;
            case Word:
            case BigWord:
                if (goalScope == null) {
                    goalScope = GoalScope.None;
                }
                list = factory.fromWord(crWord, goalScope);
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        this.tokens = list;
    }

    /**
     * Unit stays Sentence, so Container uses sizes 12 and 20 while the tokens are still styled and
     * spaced.
     */
    public TransliteratedTextContainer(FinishedReadingChartResponse.ReadWord readWord) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(readWord, "word");
        this.color = h2_2.c(4282548662L);
        this.tokens = TokenFactory.INSTANCE.fromReadWord(readWord);
        this.shownState = c2_2.g(Boolean.TRUE, null, 2, null);
        this.unit = TextUnit.Sentence;
        this.goalScope = GoalScope.None;
        this.styledTokens = true;
        this.spacedTokens = true;
    }

    /**
     * Tokens are built as a word with GoalScope.None but sized as a Sentence (12 and 20).
     */
    public TransliteratedTextContainer(StudyItem crWord, boolean spacedTokens) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(crWord, "crWord");
        this.color = h2_2.c(4282548662L);
        this.tokens = TokenFactory.INSTANCE.fromWord(crWord, GoalScope.None);
        this.shownState = c2_2.g(Boolean.TRUE, null, 2, null);
        this.unit = TextUnit.Sentence;
        this.styledTokens = true;
        this.goalScope = GoalScope.None;
        this.spacedTokens = spacedTokens;
    }

    /**
     * Word unit, so Container uses sizes 14 and 34.
     */
    public TransliteratedTextContainer(MarqueeWord fileWord) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileWord, "fileWord");
        this.color = h2_2.c(4282548662L);
        this.tokens = TokenFactory.INSTANCE.fromMarqueeWord(fileWord);
        this.shownState = c2_2.g(Boolean.TRUE, null, 2, null);
        this.unit = TextUnit.Word;
        this.styledTokens = true;
        this.goalScope = GoalScope.None;
        this.spacedTokens = true;
    }

    /**
     * The list is stored as given, with styling and spacing off.
     */
    public TransliteratedTextContainer(List<TranslitWordToken> tokens) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tokens, "tokens");
        this.color = h2_2.c(4282548662L);
        this.tokens = tokens;
        this.shownState = c2_2.g(Boolean.TRUE, null, 2, null);
        this.unit = TextUnit.Sentence;
        this.goalScope = GoalScope.None;
        this.styledTokens = false;
        this.spacedTokens = false;
    }

    public final void Container(v0.h_2 modifier, j0.l_2 composer, int changed, int defaults) {
        v0.h_2 actualModifier;
        j0.l_2 restartComposer = composer.p(995314056);
        // Bit 1 of defaults means no modifier was supplied, so the default companion modifier is
        // used.
        if ((defaults & 1) != 0) {
            actualModifier = v0.h_2.t_3;
        } else {
            actualModifier = modifier;
        }
        if (j0.n_2.O()) {
            j0.n_2.Z(995314056, changed, -1, "org.pridara.duchinese.ui.views.common.compose.TransliteratedTextContainer.Container (TransliteratedTextContainer.kt:124)");
        }
        boolean isBigWord = this.unit == TextUnit.BigWord;
        boolean shown = this.shownState.getValue().booleanValue();
        // Both text sizes depend on the text unit
        int smallTextSize;
        switch (this.unit) {
            case Sentence:
                smallTextSize = 12;
                break;
            case Word:
                smallTextSize = 14;
                break;
            case BigWord:
                smallTextSize = 17;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // Large sizes per unit: Sentence 20, Word 34, BigWord 60; for example, a Word container
        // passes 34 as the large size and 14 as the small one.
        int largeTextSize;
        switch (this.unit) {
            case Sentence:
                largeTextSize = 20;
                break;
            case Word:
                largeTextSize = 34;
                break;
            case BigWord:
                largeTextSize = 60;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        v0.h_2 restartModifier = actualModifier;
        // Only the modifier's field of changed (mask 14) is kept and 64 is added: changed 6 gives
        // 70.
        TransliteratedTextKt.TransliteratedText(actualModifier, this.tokens, shown, this.color, isBigWord, this.styledTokens, largeTextSize, smallTextSize, this.spacedTokens, restartComposer, (changed & 14) | 64, 0);
        if (j0.n_2.O()) {
            j0.n_2.Y();
        }
        r1_2 scope = restartComposer.w();
        if (scope != null) {
            final class Restart extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                Restart() {
                    super(2);
                }

                public final void restart(j0.l_2 nextComposer, int ignored) {
                    // Calls Container on the same instance with the resolved modifier and changed
                    // with bit 1 set.
                    TransliteratedTextContainer.this.Container(restartModifier, nextComposer, l1_2.a(changed | 1), defaults);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    restart((j0.l_2) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.a(new Restart());
        }
    }
}
