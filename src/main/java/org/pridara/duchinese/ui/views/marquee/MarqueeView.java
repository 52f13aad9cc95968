/*
 * Lays out a study document's words, each split into token segments, into side-by-side pages of
 * hanzi lines with a reading line above each. A stack of child overlay views then draws text,
 * readings, highlights, grammar marks and level hints from that layout. Sizes and fonts come from
 * app preferences when the view is built. onMeasure, setupWithMarqueeDocument and the setters all
 * go through layoutPages, which runs computePageBreaks and then reports the page count to the
 * listener. computePageBreaks and layoutPinyin write positions, bounds, bitmaps and line numbers
 * into each Segment and BaseWord, and the hit-test and last-page queries read those fields back.
 */
package org.pridara.duchinese.ui.views.marquee;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.fasterxml.jackson.databind.util.ArrayIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.core.AppUtils;
import app.core.LogStub;
import app.core.Version;
import app.core.ZhuyinConverter;

import app.study.AppPreferences;
import app.study.CharacterLevelLookup;
import app.study.MarqueeDocument;
import app.study.StudyItem;

import app.text.reading.Segment;

import org.pridara.duchinese.FeatureToggles;
import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;
import org.pridara.duchinese.util.FontFace;
import org.pridara.yomuyomu.R;

public class MarqueeView extends FrameLayout {
	/**
	 * When true, hasRoomForFinishedLessonView returns false whatever the layout.
	 */
	private boolean alwaysHiddenFinishedLesson;
	/**
	 * Vertical distance between consecutive baselines, derived in updateLineHeight; it must be
	 * recomputed after any hanzi or pinyin size change and before layout.
	 */
	private int lineHeight;
	private MarqueeViewListener listener;
	private CharacterLevelLookup levelLookup;
	private MarqueeDocument marqueeDocument;
	/**
	 * Index of the first word on each page, so its size is the page count; the last entry may be
	 * items.size() + 1, marking an extra page for the finished-lesson view.
	 */
	private List<Integer> pageBreakIndices;
	private MarqueeBackgroundView backgroundView;
	private MarqueeHighlightView highlightView;
	private MarqueeFocusView focusView;
	private MarqueeSentenceHighlightView sentenceHighlightView;
	private MarqueeGrammarHighlightView grammarHighlightView;
	private MarqueeTextView textView;
	private MarqueePinyinView pinyinView;
	private MarqueeLevelHintsView levelHintsView;
	private Paint hanziPaint;
	private Paint silentTextPaint;
	private Paint highlightPaint;
	private Paint sentenceHighlightPaint;
	private Paint grammarPaint;
	private Paint pinyinPaint;
	/**
	 * Black in dark mode, white otherwise; it is also handed to the background child view.
	 */
	private final int backgroundColor;
	private final Paint backgroundPaint;
	private final int horizontalSpacing = (int) getResources().getDimension(R.dimen.spacing_marquee_horizontal);
	private final int tokenSpacing = (int) getResources().getDimension(R.dimen.spacing_marquee_token);
	private final int wordSpacing = (int) getResources().getDimension(R.dimen.spacing_marquee_word);
	public final int verticalSpacing = (int) getResources().getDimension(R.dimen.spacing_marquee_vertical);
	private final float lineSpacing = getResources().getDimension(R.dimen.spacing_marquee_line_spacing);
	private final float pinyinVerticalSpacing = getResources().getDimension(R.dimen.spacing_marquee_pinyin_vertical);
	private final Paint sentenceBackgroundPaint;
	private final Paint grammarBackgroundPaint;
	private Paint highlightBackgroundPaint;
	/**
	 * Size used for the last layout; onMeasure compares against these so it only relays out when
	 * the size actually changes.
	 */
	private int pageWidth = 0;
	private int pageHeight = 0;
	private float hanziSize;
	private float pinyinSize;
	private boolean autoTransliterationEnabled = true;
	/**
	 * Parsed from the document's level label in setupWithMarqueeDocument and compared by enum
	 * ordinal in shouldShowTransliteration.
	 */
	private StudyItem.Level level = StudyItem.Level.UNKNOWN;
	private final ZhuyinConverter transliterator = new ZhuyinConverter();
	private TransliterationMode transliterationMode = TransliterationMode.TRANSLITERATION_MODE_PINYIN;
	/**
	 * Read by createPaint when choosing a text locale and by shouldShowTransliteration, so a
	 * change only reaches the paints once they are rebuilt.
	 */
	private boolean useTraditionalHanzi;

	/**
	 * Called from layoutPages after every layout with a non-zero size.
	 */
	public interface MarqueeViewListener {
		void onPageCountChanged(int i);
	}

	/**
	 * Returns the tight ink box of the text relative to its drawing origin, so top is usually
	 * negative; text with no ink, such as a space, gives an empty rect, which computePageBreaks
	 * checks before rendering bitmaps.
	 */
	public static Rect textBounds(Paint paint, String text) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	/**
	 * Sums the per-character advances, giving the pen advance rather than the ink extent that
	 * textBounds measures; computePageBreaks uses it to step x forward.
	 */
	public static float textWidth(Paint paint, String text) {
		int count = text.length();
		float[] widths = new float[count];
		paint.getTextWidths(text, widths);
		float sum = 0.0f;
		for (float width : widths) {
			sum += width;
		}
		return sum;
	}

	/**
	 * Makes a bitmap exactly the size of the ink box, fills it with the background paint, then
	 * draws the text shifted by -left and -top so the ink's top-left corner lands at pixel (0, 0);
	 * for bounds left 2 and top -30 the text is drawn at (-2, 30). The shared canvas is left
	 * pointing at the returned bitmap, and the caller owns the bitmap.
	 */
	private Bitmap renderToBitmap(Canvas canvas, String text, Rect bounds, Paint textPaint, Paint backgroundPaint) {
		Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		canvas.drawRect(0.0f, 0.0f, bounds.width(), bounds.height(), backgroundPaint);
		canvas.drawText(text, -bounds.left, -bounds.top, textPaint);
		return bitmap;
	}

	/**
	 * The text locale picks which CJK glyph variants the typeface draws: traditional or simplified
	 * according to useTraditionalHanzi when FeatureToggles.isDisabled(), Japanese otherwise.
	 */
	private Paint createPaint(Typeface typeface, float textSize, int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		if (FeatureToggles.isDisabled()) {
			paint.setTextLocale( useTraditionalHanzi ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE);
		} else {
			paint.setTextLocale(Locale.JAPANESE);
		}
		return paint;
	}

	/**
	 * Sizes are loaded before the paints because createPaint reads hanziSize and pinyinSize, and
	 * updateLineHeight runs last so it sees the final sizes.
	 */
	public MarqueeView(Context context, AttributeSet attributeSet) throws IOException {
		super(context, attributeSet);
		LogStub.logEvent("MarqueeView", "-> : constructor");
		levelLookup = new CharacterLevelLookup(context);
		int hanziSizeIndex = AppPreferences.getHanziFontSize(context);
		int pinyinSizeIndex = AppPreferences.getPinyinFontSize(context);
		hanziSize = loadHanziSize(hanziSizeIndex);
		pinyinSize = loadPinyinSize(pinyinSizeIndex);

		backgroundPaint = new Paint();
		if (AppUtils.isDarkModeEnabled(context)) {
			backgroundPaint.setColor(ContextCompat.getColor(context, R.color.marqueeBackgroundDark));
			backgroundColor = Color.BLACK;
		} else {
			backgroundPaint.setColor(ContextCompat.getColor(context, R.color.marqueeBackground));
			backgroundColor = Color.WHITE;
		}
		setBackgroundColor(backgroundColor);
		sentenceBackgroundPaint = new Paint();
		// Transparent backgrounds let the mask and highlight bitmaps rendered in computePageBreaks
		// show only the glyphs.
		sentenceBackgroundPaint.setColor(Color.TRANSPARENT);
		grammarBackgroundPaint = new Paint();
		highlightBackgroundPaint = new Paint();
		highlightBackgroundPaint.setColor(Color.TRANSPARENT);

		FontFace font = AppPreferences.getFontFamily(context);
		Typeface typeface = font.loadTypeface(context, AppPreferences.requireInstance().isSimplifiedCharacters());
		setupPaints(context, typeface);
		setupTransliterationPaint(context);

		updateLineHeight();
	}

	/**
	 * The pinyin paint is rebuilt at the plain pinyinSize, which drops any tone-mark size
	 * increase; setTransliterationMode therefore calls setPinyinTextSize right after this.
	 */
	private void setupTransliterationPaint(Context context) {
		Typeface typeface;
		switch (transliterationMode) {
			case TRANSLITERATION_MODE_TONE_MARKS:
				typeface = MarqueeActivity.getMonoTypeface(context);
				break;
			case TRANSLITERATION_MODE_BOPOMOFO:
				typeface = MarqueeActivity.getBopomofoTypeface(context);
				break;
			default:
				typeface = MarqueeActivity.getRegularTypeface(context);
				break;
		}
		pinyinPaint = createPaint(typeface, pinyinSize, ContextCompat.getColor(context, R.color.marqueePinyin));
	}

	/**
	 * Builds the five hanzi-sized paints on one typeface; text, silent-text and sentence-highlight
	 * colours follow dark mode, while highlight and grammar colours are the same in both modes.
	 * The pinyin paint is not touched here.
	 */
	private void setupPaints(Context context, Typeface typeface) {
		int hanziColorret = AppUtils.isDarkModeEnabled(getContext()) ? R.color.marqueeTextDark : R.color.marqueeText;
		hanziPaint = createPaint(typeface, hanziSize, ContextCompat.getColor(context, hanziColorret));
		int silentTextColor = AppUtils.isDarkModeEnabled(getContext()) ? R.color.marqueeSilentTextDark : R.color.marqueeSilentText;
		silentTextPaint = createPaint(typeface, hanziSize, ContextCompat.getColor(context, silentTextColor));
		highlightPaint = createPaint(typeface, hanziSize, ContextCompat.getColor(context, R.color.marqueeHighlight));
		int sentenceHighlightColor = AppUtils.isDarkModeEnabled(context) ? R.color.marqueeSentenceHighlightDark : R.color.marqueeSentenceHighlight;
		sentenceHighlightPaint = createPaint(typeface, hanziSize, ContextCompat.getColor(context, sentenceHighlightColor));
		grammarPaint = createPaint(typeface, hanziSize, ContextCompat.getColor(context, R.color.grammarBackgroundColor));
	}

	/**
	 * Returns -1 when the index has no dimension in the array; setHanziSize treats -1 as "leave
	 * the size unchanged", while the constructor uses whatever comes back.
	 */
	private float loadHanziSize(int index) {
		TypedArray hanziSizeArray = getResources().obtainTypedArray(R.array.font_hanzi_sizes);
		float size = hanziSizeArray.getDimension(index, -1.0f);
		hanziSizeArray.recycle();
		return size;
	}

	private float loadPinyinSize(int index) {
		TypedArray pinyinSizeArray = getResources().obtainTypedArray(R.array.font_pinyin_sizes);
		float size = pinyinSizeArray.getDimension(index, -1.0f);
		pinyinSizeArray.recycle();
		return size;
	}

	/**
	 * For a hanzi size of 60, pinyin 24, pinyin gap 6 and line spacing 10, the line height is 100;
	 * the cast truncates any fraction of the sum.
	 */
	private void updateLineHeight() {
		this.lineHeight = (int) (hanziSize + pinyinSize + pinyinVerticalSpacing + lineSpacing);
	}

	/**
	 * With FeatureToggles.isDisabled() it needs a level above LEVEL_1, otherwise a level below
	 * LEVEL_7 plus traditional hanzi; both branches also need auto transliteration, and both rely
	 * on the declaration order of the Level enum.
	 */
	private boolean shouldShowTransliteration() {
		if (FeatureToggles.isDisabled()) {
			return level.ordinal() > StudyItem.Level.LEVEL_1.ordinal() && autoTransliterationEnabled;
		}
		return level.ordinal() < StudyItem.Level.LEVEL_7.ordinal() && autoTransliterationEnabled && useTraditionalHanzi;
	}

	/**
	 * All pages share one wide coordinate space: page p spans x from p * pageWidth to (p + 1) *
	 * pageWidth, while y restarts at startHeight on each page. Every token is placed left to
	 * right, wrapped at the margins, and moved to the next page when the bottom margin is reached.
	 */
	private List<Integer> computePageBreaks(int pageWidth, int pageHeight) {
		Canvas offScreenCanvas = new Canvas();
		// Baseline of the first line, leaving room for the reading row above it.
		int startHeight = (int) (hanziSize + pinyinSize + verticalSpacing);
		Point horizontalPosition = new Point(horizontalSpacing, startHeight);
		// Space tokens advance by half an ideographic space, and readings are separated by three
		// quarters of an ASCII space.
		int spaceOffset = (int) (textWidth(highlightPaint, "　") * 0.5d);
		int pinyinSpaceOffset = (int) (textWidth(pinyinPaint, " ") * 0.75d);
		// Texts of words already seen on the current page; it is cleared at each page break, so
		// "first occurrence" counts per page.
		Set<String> keySet = new HashSet<>();
		boolean prevItemFixedGroupOrder = false;
		boolean isFirstLineInPage = true;
		List<Integer> pageBreakIndices = new ArrayList<>();
		pageBreakIndices.add(0);
		List<BaseWord> items = marqueeDocument.marqueeWords;
		int pageIndex = 0;
		int lineIndex = 0;
		boolean hasSelectedWordAfterLineBreak = false;
		// Holds the index of the current word; it is decremented when a word must be laid out
		// again on the next page.
		int hasToken = 0;
		while (hasToken < items.size()) {
			BaseWord item = items.get(hasToken);
			Iterator<String> pinyins;
			int pinyinCount;
			// Only words with a leading token and no lookup text get readings. With
			// FeatureToggles.isDisabled() they come from the display text, converted by mode and
			// split on spaces; otherwise from the token texts. Two space-separated syllables give
			// pinyinCount 2, and they are paired with the tokens in order.
			if (item.hasLeadingToken() && !item.hasLookupText()) {
				String displayText = item.getDisplayText();
				if (FeatureToggles.isDisabled()) {
					switch (transliterationMode) {
						case TRANSLITERATION_MODE_TONE_MARKS:
							displayText = transliterator.toToneSymbols(displayText);
							break;
						case TRANSLITERATION_MODE_BOPOMOFO:
							displayText = transliterator.toZhuyin(displayText);
							break;
						default:
							break;
					}
				}
				String[] readings;
				if (FeatureToggles.isDisabled()) {
					readings = displayText.split(" ");
				} else {
					readings = item.getTokenTexts();
				}
				pinyinCount = readings.length;
				pinyins = new  ArrayIterator<String>(readings);
			} else {
				pinyinCount = 0;
				pinyins = new  ArrayIterator<String>(new String[0]);
			}
			boolean isRepeatWord = false;
			boolean shouldSkipTransliteration;
			// isRepeatWord is true only for the first appearance of a text on this page, and only
			// when the previous word was not flagged.
			if (!hasSelectedWordAfterLineBreak && !keySet.contains(item.getText())) {
				keySet.add(item.getText());
				isRepeatWord = true;
			}
			// The flag becomes true only if it was false, so two words in a row can never both be
			// flagged; it also needs a first appearance and a word that is reviewable at the
			// current level. Without transliteration every word is treated as skipped.
			if (shouldShowTransliteration()) {
				hasSelectedWordAfterLineBreak = !hasSelectedWordAfterLineBreak && isRepeatWord && item.isReviewableAt(level, levelLookup);
				shouldSkipTransliteration = hasSelectedWordAfterLineBreak;
			} else {
				shouldSkipTransliteration = true;
			}
			int i = 0;
			while (true) {
				if (i < item.getTokens().size()) {
					Segment token = item.getTokens().get(i);
					String tokenText = token.text;
					Rect tokenBounds = textBounds(highlightPaint, tokenText);
					float textWidth = textWidth(highlightPaint, tokenText);
					// Bitmaps are made only for tokens with visible ink; the previous main bitmap
					// is recycled before it is replaced. All three bitmaps share the ink box and
					// differ only in paints.
					if (!tokenBounds.isEmpty()) {
						if (token.bitmap != null) {
							token.bitmap.recycle();
						}
						token.bitmap = renderToBitmap(offScreenCanvas, tokenText, tokenBounds, highlightPaint, highlightBackgroundPaint);
						token.maskBitmap = renderToBitmap(offScreenCanvas, tokenText, tokenBounds, sentenceHighlightPaint, sentenceBackgroundPaint);
						token.overlayBitmap = renderToBitmap(offScreenCanvas, tokenText, tokenBounds, grammarPaint, grammarBackgroundPaint);
					}
					Rect pinyinBounds = new Rect();
					// Readings are handed out one per token until they run out; later tokens get a
					// null reading and empty reading bounds.
					if (pinyins.hasNext()) {
						String pinyin = pinyins.next();
						pinyinBounds = textBounds(pinyinPaint, pinyin);
						token.reading = pinyin;
					} else {
						token.reading = null;
					}
					// When transliteration is not shown, each side of the token is padded by half
					// of how much the reading is wider than the hanzi, plus the gap. A reading 40
					// wide over hanzi 30 with a gap of 4 gives (10 + 4) / 2 = 7. The padding is
					// never negative.
					int extraWidth = shouldShowTransliteration() ? 0 : Math.max(0, (pinyinBounds.width() - tokenBounds.width()) + pinyinSpaceOffset) / 2;
					horizontalPosition.x += extraWidth;
					// A newline token forces a wrap except on a page's first line, which keeps a
					// page from starting with a blank line.
					boolean newLine = tokenText.equals("\n");
					boolean isWrapLine = newLine && !isFirstLineInPage;
					if (!isWrapLine) {
						// Closing punctuation may run to the page's full right edge, ignoring the
						// margin, the padding and the token gap, so it stays on the line it
						// closes; every other token wraps once its right edge plus both paddings
						// and the gap passes the right margin.
						if ("\"”,，.。…：；」）】』》".contains(tokenText)) {
							isWrapLine = ((horizontalPosition.x + tokenBounds.right) - (pageIndex * pageWidth)) > pageWidth;
						} else {
							isWrapLine = ((horizontalPosition.x + tokenBounds.right) + (extraWidth * 2)) + tokenSpacing > (pageWidth - horizontalSpacing) + (pageIndex * pageWidth);
						}
					}
					// With the toggle enabled every item must be a MarqueeWord, or the cast
					// throws. The word gap is tested for every token, not only a word's first one,
					// and is skipped after a skippable item, for skippable or alternate-order
					// items, on a wrap, and for word 0.
					if (FeatureToggles.isEnabled()) {
						MarqueeWord marqueeWord = (MarqueeWord) item;
						if (!prevItemFixedGroupOrder && !item.isAlternateOrder() && !isWrapLine && hasToken != 0 && !marqueeWord.isSkippable()) {
							horizontalPosition.x += wordSpacing;
						}
						prevItemFixedGroupOrder = marqueeWord.isSkippable();
					}
					int minPageX = horizontalSpacing + (pageIndex * pageWidth);
					// minPageX still uses the old page index, so a page break adds pageWidth: with
					// pageWidth 1000 and a margin of 20, x moves from page 0 to 1020 plus the
					// padding.
					if (isWrapLine) {
						horizontalPosition.x = minPageX + extraWidth;
						horizontalPosition.y += lineHeight;
						lineIndex++;
						// One fifth of the hanzi size is allowed below the baseline for descenders
						// before the line counts as past the bottom margin.
						if (((double) horizontalPosition.y) + (hanziSize * 0.2d) > pageHeight - verticalSpacing) {
							pageIndex++;
							horizontalPosition.x = minPageX + extraWidth + pageWidth;
							horizontalPosition.y = startHeight;
							keySet.clear();
							// Unless the wrap came from a newline that is the word's last token,
							// the whole word starts the new page. Its index is recorded, the outer
							// increment is undone and the token loop is left without calling
							// setSelected; tokens already placed are overwritten on the retry. A
							// trailing newline instead keeps the word on the old page, and the
							// next page starts at the following word.
							if (!newLine || i + 1 != item.getTokens().size()) {
								// lay out this word again from the start of the next page
								pageBreakIndices.add(hasToken);
								hasToken--;
								hasSelectedWordAfterLineBreak = false;
								isFirstLineInPage = true;
								lineIndex = 0;
								break;
							}
							pageBreakIndices.add(hasToken + 1);
							isFirstLineInPage = true;
							lineIndex = 0;
							hasSelectedWordAfterLineBreak = false;
						}
					}
					// Because of the retry every token of a word ends up on one page, so the word
					// keeps a single page index that getWordForLine and layoutPinyin read.
					item.setPosition(pageIndex);
					// furiganaPosition is the hanzi baseline origin, and bounds is the ink box
					// moved there. readingBounds is the hit box: horizontally the advance plus
					// padding on both sides, vertically from three quarters of a line above the
					// baseline to a quarter below. A baseline at 184 with lineHeight 100 gives top
					// 109 and bottom 209.
					token.furiganaPosition = new Point(horizontalPosition);
					Rect bounds = new Rect(tokenBounds);
					bounds.offset(horizontalPosition.x, horizontalPosition.y);
					token.bounds = bounds;
					token.furiganaBounds = pinyinBounds;
					token.readingBounds = new Rect(horizontalPosition.x - extraWidth, horizontalPosition.y - ((lineHeight * 3) / 4), horizontalPosition.x + ((int) textWidth) + (extraWidth * 2), horizontalPosition.y + (lineHeight / 4));
					token.lineIndex = lineIndex;
					// Marks tokens that start a line or are the first placed on a page.
					token.highlighted = isWrapLine || isFirstLineInPage;
					// Newlines do not advance x. Spaces advance by half an ideographic space plus
					// padding. Other tokens advance by their width, padding and the token gap; the
					// left padding was already added above, so each token takes two paddings in
					// total.
					if (!newLine) {
						if (token.text.equals(" ")) {
							horizontalPosition.x += spaceOffset + extraWidth;
						} else {
							horizontalPosition.x += (int) (textWidth + extraWidth + tokenSpacing);
						}
					}
					i++;
					isFirstLineInPage = false;
				} else {
					// With transliteration on, only the flagged words are selected; with it off,
					// every word is selected. Only selected words get readings placed.
					item.setSelected(!shouldShowTransliteration() || shouldSkipTransliteration);
					if (item.isSelected()) {
						layoutPinyin(item, pinyinCount, shouldShowTransliteration(), pageWidth, pinyinSpaceOffset);
					}
					break;
				}
			}
			hasToken++;
		}
		// A break recorded right after the last word would make an empty trailing page, so it is
		// dropped.
		int lastIndex = pageBreakIndices.size() - 1;
		if (!pageBreakIndices.isEmpty() && pageBreakIndices.get(lastIndex) == items.size()) {
				pageBreakIndices.remove(lastIndex);
		}

		// This reads the bottom of the last token just placed, so it must run after the loop; when
		// the finished-lesson view would not fit below the text, one more page is counted.
		if (hasRoomForFinishedLessonView(pageHeight)) {
			pageBreakIndices.add(items.size() + 1);
		}
		return pageBreakIndices;
	}

	/**
	 * Splits a word's tokens into groups that sit on one line and places each group's readings in
	 * token.position. Positions are drawing origins, which is why furiganaBounds.left is
	 * subtracted. minOffset carries the next free x, so later readings never overlap earlier ones
	 * on the same line, and maxOffset keeps a group inside the word's page margins.
	 */
	private void layoutPinyin(BaseWord item, int pinyinCount, boolean smartPinyinWordEnabled, int pageWidth, int pinyinSpaceOffset) {
		if (!item.hasLeadingToken()) {
			return;
		}
		Paint.FontMetrics fontMetrics = pinyinPaint.getFontMetrics();
		// Starting one gap below zero makes n readings with n added gaps sum to their widths plus
		// n - 1 gaps: readings 30 and 40 with a gap of 4 give -4 + 34 + 44 = 74.
		double initialPinyinWidth = -pinyinSpaceOffset;
		double pinyinWidth = initialPinyinWidth;
		int groupStart = 0;
		double hanziWidth = -0.0d;
		double maxOffset = 0.0d;
		double minOffset = 0.0d;
		int i = 0;
		while (i < item.getTokens().size()) {
			Segment token = item.getTokens().get(i);
			if (FeatureToggles.isDisabled() && pinyinCount > i) {
				pinyinWidth += token.furiganaBounds.width() + pinyinSpaceOffset;
			}
			// The hanzi width sums hit-box widths, so it includes any padding added during layout.
			hanziWidth += token.readingBounds.width();
			int tokensSize = item.getTokens().size();
			int nextIndex = i + 1;
			boolean endedPinyinGroup;
			boolean justEndedPinyinRun;
			// A group ends when the next token is on another line, which also resets minOffset, or
			// at the word's last token. With FeatureToggles.isDisabled() and a display text ending
			// in "'r" or "‘r", the group also closes at the second-to-last reading, so the last
			// reading is placed on its own.
			if (tokensSize > nextIndex) {
				Segment next = item.getTokens().get(nextIndex);
				endedPinyinGroup = token.lineIndex != next.lineIndex;
				justEndedPinyinRun = endedPinyinGroup;
				if (FeatureToggles.isDisabled() && item.getDisplayText().length() > 2) {
					String trailingLetters = item.getDisplayText().substring(item.getDisplayText().length() - 2);
					if ((trailingLetters.equals("'r") || trailingLetters.equals("‘r")) && i == pinyinCount - 2) {
						endedPinyinGroup = true;
					}
				}
			} else {
				endedPinyinGroup = true;
				justEndedPinyinRun = false;
			}
			if (endedPinyinGroup) {
				// Half of how much wider the readings are than the hanzi; readings 74 wide over
				// hanzi 60 start 7 to the left of the hanzi run.
				double extra = (pinyinWidth - hanziWidth) * 0.5d;
				// Readings are packed as one block when the smart option is on and they overhang,
				// or when there are fewer readings than tokens and they cannot pair one to one;
				// otherwise each is centred over its own token.
				boolean shouldOffset = (smartPinyinWordEnabled && extra > 0.0d) || pinyinCount < item.getTokens().size();
				double offset = 0.0d;
				int j = groupStart;
				// Tokens past pinyinCount have no reading and are not placed.
				while (j <= i && j < pinyinCount) {
					Segment tokenJ = item.getTokens().get(j);
					if (j == groupStart) {
						// At a group's start the left limit becomes at least the page's left
						// margin, and the right limit is the page's right margin less the group
						// width. The max is applied last, so the left limit wins when the two
						// conflict.
						minOffset = Math.max(minOffset, item.getPosition() * pageWidth + horizontalSpacing - tokenJ.furiganaBounds.left);
						int pageRight = (item.getPosition() + 1) * pageWidth - horizontalSpacing;
						int left = tokenJ.furiganaBounds.left;
						maxOffset = pageRight - left - pinyinWidth;
						offset = Math.max(Math.min(tokenJ.readingBounds.left - left - extra, maxOffset), minOffset);
					}
					// The reading baseline sits one hanzi size plus the pinyin gap above the hanzi
					// baseline; in tone-mark mode it moves down by half the font ascent, since
					// ascent is negative.
					double y = ((tokenJ.furiganaPosition.y - hanziSize) - pinyinVerticalSpacing);
					if (transliterationMode == TransliterationMode.TRANSLITERATION_MODE_TONE_MARKS) {
						y -= fontMetrics.ascent * 0.5d;
					}
					if (shouldOffset) {
						tokenJ.position = new Point((int) offset, (int) y);
						offset += tokenJ.furiganaBounds.width() + pinyinSpaceOffset;
						minOffset = offset;
					} else {
						// Centres the reading's ink over the token's ink, then clamps it and moves
						// the left limit past this reading plus a gap.
						Rect bounds = tokenJ.bounds;
						double offsetX = Math.max(Math.min(bounds.left - tokenJ.furiganaBounds.left + bounds.width() * 0.5d - tokenJ.furiganaBounds.width() * 0.5d, maxOffset), minOffset);
						tokenJ.position = new Point((int) offsetX, (int) y);
						minOffset = offsetX + tokenJ.furiganaBounds.width() + pinyinSpaceOffset;
					}
					j++;
				}
				if (justEndedPinyinRun) {
					minOffset = 0.0d;
				}
				pinyinWidth = initialPinyinWidth;
				groupStart = nextIndex;
				hanziWidth = -0.0d;
			}
			i = nextIndex;
		}
	}

	/**
	 * Scans words in order and returns the word index and line of the first learnable word whose
	 * token hit box holds the point, or (-1, -1). It also accepts the strip between two
	 * consecutive tokens of one word on the same line, using the later token's vertical range;
	 * tokens never laid out have no hit box and are skipped.
	 */
	public Pair<Integer, Integer> findWordAt(int x, int y) {
		List<BaseWord> marqueeWords = marqueeDocument.marqueeWords;
		for (int i = 0; i < marqueeWords.size(); i++) {
			BaseWord item = marqueeWords.get(i);
			Segment previous = null;
			for (Segment token : item.getTokens()) {
				if (item.isLearnable() && token.readingBounds != null) {
					if (token.readingBounds.contains(x, y)) {
						return new Pair<>(i, token.lineIndex);
					} else if (previous != null && previous.readingBounds != null && previous.lineIndex == token.lineIndex && x >= previous.readingBounds.left && x < token.readingBounds.right && y >= token.readingBounds.top && y < token.readingBounds.bottom) {
						return new Pair<>(i, token.lineIndex);
					}
				}
				previous = token;
			}
		}
		return new Pair<>(-1, -1);
	}

	/**
	 * Out-of-range indices give -1.
	 */
	public float getWordY(int wordIndex, int line) {
		// A word with no token on the given line also gives -1; otherwise the result is the
		// baseline of the first such token.
		if (wordIndex >= marqueeDocument.marqueeWords.size() || wordIndex < 0) {
			return -1.0f;
		}
		BaseWord target = marqueeDocument.marqueeWords.get(wordIndex);
		for (Segment token : target.getTokens()) {
			if (token.lineIndex == line) {
				return token.furiganaPosition.y;
			}
		}
		return -1.0f;
	}

	/**
	 * Starts at the first token whose hit box begins at or left of the caret, then extends right
	 * across tokens until one lies left of that start, which happens after a wrap. It returns the
	 * middle of that span, one line above the baseline, and can fill rect with the band of that
	 * line.
	 */
	public Point getCaretLocation(Point caret, int id, Rect rect) {
		if (isEmpty2()) {
			return new Point();
		}
		int lineIndex = -1;
		if (id == -1) {
			return new Point();
		}
		BaseWord item = marqueeDocument.marqueeWords.get(id);
		if (item.getTokens().size() == 0) {
			return new Point();
		}
		int left = 0;
		int right = 0;
		int yCaretDown = 0;
		boolean lineFound = false;
		for (Segment token : item.getTokens()) {
			if (!lineFound && token.readingBounds.left <= caret.x) {
				yCaretDown = token.furiganaPosition.y - lineHeight;
				lineIndex = (int) (((token.furiganaPosition.y - hanziSize) + pinyinSize + verticalSpacing) / lineHeight);
				left = token.readingBounds.left;
				lineFound = true;
			}
			if (lineFound) {
				if (token.readingBounds.right < left) {
					break;
				}
				right = token.readingBounds.right;
			}
		}
		if (rect != null) {
			if (getPinyinVisible()) {
				rect.set(0, verticalSpacing / 2 + (lineHeight * lineIndex), getWidth(), verticalSpacing / 2 + ((lineIndex + 1) * lineHeight));
			} else {
				rect.set(0, (verticalSpacing / 2) + (lineHeight * lineIndex) + ((int) pinyinSize), getWidth(), (verticalSpacing / 2) + ((lineIndex + 1) * lineHeight));
			}
		}
		return new Point((left + right) / 2, yCaretDown);
	}

	/**
	 * Returns 0 when the finished-lesson view is shown at the view's current height; otherwise the
	 * bottom of the text on the last counted page.
	 */
	public float getTextLinesHeightOnLastPage() {
		if (shouldShowFinishedLessonView()) {
			return 0f;
		}
		return (float) getLineBottom(getPageCount() - 1);
	}

	/**
	 * The parameter is a page index; the result is the hit-box bottom of the last token of the
	 * last word on that page, or 0 if the page has none.
	 */
	private float getLineBottom(int pageIndex) {
		if (isEmpty2()) {
			return 0.0f;
		}
		Segment segment = null;
		BaseWord word = getWordForLine(pageIndex);
		if (word != null && !word.getTokens().isEmpty()) {
			segment = word.getTokens().get(word.getTokens().size() - 1);
		}
		if (segment != null) {
			return (float) segment.readingBounds.bottom;
		}
		return 0.0f;
	}

	/**
	 * Bottom of the document's final token, or 0 when the document or its last word is empty.
	 */
	private float getLastCharacter() {
		if (isEmpty2()) {
			return 0.0f;
		}
		BaseWord word = marqueeDocument.marqueeWords.get(marqueeDocument.marqueeWords.size() - 1);
		Segment segment = null;
		if (word != null && !word.getTokens().isEmpty()) {
			segment = word.getTokens().get(word.getTokens().size() - 1);
		}
		if (segment != null) {
			return (float) segment.readingBounds.bottom;
		}
		return 0.0f;
	}

	/**
	 * Scans from the end, so the last word on the given page is returned.
	 */
	private BaseWord getWordForLine(int lineIndex) {
		if (isEmpty2()) {
			return null;
		}
		for (int i = marqueeDocument.getWordCount() - 1; i >= 0; i--) {
			BaseWord w = marqueeDocument.getWord(i);
			if (w != null && w.getPosition() == lineIndex) {
				return w;
			}
		}
		return null;
	}

	public boolean shouldShowFinishedLessonView() {
		return hasRoomForFinishedLessonView(getHeight());
	}

	/**
	 * True when the bottom of the final token plus the finished-lesson view height is more than
	 * the given height, and the view is not forced hidden.
	 */
	public boolean hasRoomForFinishedLessonView(int height) {
		return !alwaysHiddenFinishedLesson && !isEmpty2() && height > 0 && getLastCharacter() + getResources().getDimensionPixelSize(R.dimen.finished_lesson_view_height) > height;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	/**
	 * The measured width becomes the page count times the page width, so every page fits side by
	 * side in this one view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (width != pageWidth || height != pageHeight) {
			layoutPages(width, height);
			this.pageWidth = width;
			this.pageHeight = height;
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(getPageCount() > 1 ? width * getPageCount() : width, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
	}

	/**
	 * Only each token's main bitmap is recycled, and the field is cleared so the recycle in
	 * computePageBreaks is not repeated on it.
	 */
	public void recycleBitmaps() {
		if (marqueeDocument != null) {
			for (BaseWord word : marqueeDocument.marqueeWords) {
				if (word.getTokens().isEmpty()) {
					continue;
				}
				for (Segment token : word.getTokens()) {
					if (token.bitmap != null) {
						token.bitmap.recycle();
						token.bitmap = null;
					}
				}
			}
		}
	}

	/**
	 * Returns 0 before any layout has produced page breaks.
	 */
	public int getPageCount() {
		if (pageBreakIndices != null) {
			return pageBreakIndices.size();
		}
		return 0;
	}

	public boolean getPinyinVisible() {
		return pinyinView.isShowing();
	}

	public float getHanziFontSize() {
		return hanziPaint.getTextSize();
	}

	/**
	 * The choice is also saved to preferences, so findViews restores it on the next rewire.
	 */
	public void setTransliterationVisible(boolean visible) {
		pinyinView.setVisible(visible);
		AppPreferences.setShowPinyin(getContext(), visible);
	}

	public void setGrammarHighlightVisible(boolean visible) {
		grammarHighlightView.setVisible(visible);
		focusView.setGrammarEnabled(visible);
		highlightView.setGrammarEnabled(visible);
		AppPreferences.setShowGrammar(getContext(), visible);
	}

	public void setHskHintsVisible(boolean visible) {
		levelHintsView.setVisible(visible);
		AppPreferences.setShowHskHints(getContext(), visible);
	}

	/**
	 * A relayout is needed because this flag changes padding, wrapping and which words get
	 * readings.
	 */
	public void setAutoTransliterationEnabled(boolean enabled) {
		autoTransliterationEnabled = enabled;
		refresh();
	}

	/**
	 * The paint is rebuilt first, then the tone-mark size is applied to it, then refresh hands the
	 * new paint to the pinyin view through findViews.
	 */
	public void setTransliterationMode(TransliterationMode mode) {
		transliterationMode = mode;
		setupTransliterationPaint(getContext());
		setPinyinTextSize(pinyinSize, mode);
		refresh();
	}

	public void setHighlightVisible(boolean visible) {
		highlightView.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setFocusVisible(boolean visible) {
		focusView.setVisibility(visible ? VISIBLE : INVISIBLE);
		backgroundView.setVisibility(visible ? INVISIBLE : VISIBLE);
	}

	public boolean getGrammarHighlightVisible() {
		return grammarHighlightView.isShowing();
	}

	public boolean getHskHintsVisible() {
		return levelHintsView.isShowing();
	}

	public void setHighlightIndex(int index) {
		Version range = marqueeDocument.getSentenceRange(index);
		backgroundView.setSentenceRange(range);
		highlightView.setHighlightIndex(index);
		focusView.setHighlightIndex(index);
	}

	public void setHighlightRanges(List<Version> highlightIndexRanges) {
		sentenceHighlightView.setHighlightIndexRanges(highlightIndexRanges);
	}

	public List<Integer> getPageBreakIndices() {
		return pageBreakIndices;
	}

	/**
	 * Tone-mark mode adds 8 dp to the reading size, for example 16 px at density 2; lineHeight
	 * still uses pinyinSize without this increase.
	 */
	public void setPinyinTextSize(float size, TransliterationMode transliterationMode) {
		if (transliterationMode == TransliterationMode.TRANSLITERATION_MODE_TONE_MARKS) {
			float offset = getResources().getDisplayMetrics().density * 8.0f;
			pinyinPaint.setTextSize(size + offset);
		} else {
			pinyinPaint.setTextSize(size);
		}
	}

	/**
	 * The hanzi paints are resized in place, so children that already hold them see the new size;
	 * -1 means the index had no size and nothing changes.
	 */
	public void setHanziSize(int newSizeIndex) {
		float newHanziSize = loadHanziSize(newSizeIndex);
		if (newHanziSize != -1.0f) {
			hanziSize = newHanziSize;
			hanziPaint.setTextSize(newHanziSize);
			silentTextPaint.setTextSize(hanziSize);
			this.highlightPaint.setTextSize(hanziSize);
			this.sentenceHighlightPaint.setTextSize(hanziSize);
			this.grammarPaint.setTextSize(hanziSize);
			refresh();
		}
	}

	public void setPinyinSize(int newSizeIndex) {
		float newPinyinSize = loadPinyinSize(newSizeIndex);
		if (newPinyinSize != -1.0f) {
			pinyinSize = newPinyinSize;
			setPinyinTextSize(newPinyinSize, transliterationMode);
			refresh();
		}
	}

	/**
	 * Needs a document, because it toggles the document's furigana by the simplified-characters
	 * preference and reapplies it. The paints are new objects, so findViews must run to pass them
	 * to the children.
	 */
	public void setFont(FontFace font) {
		Context context = getContext();
		if (context == null) {
			return;
		}
		boolean simplified = AppPreferences.requireInstance().isSimplifiedCharacters();
		Typeface typeface = font.loadTypeface(context, simplified);
		setupPaints(context, typeface);
		marqueeDocument.setFuriganaEnabled(simplified);
		marqueeDocument.applyFurigana();
		updateLineHeight();
		layoutPages(getPageWidth(), getHeight());
		findViews();
		requestLayout();
	}

	/**
	 * The line height must be updated before layout, because computePageBreaks steps lines by it;
	 * findViews comes after, so children receive the current paints and words before they are
	 * redrawn.
	 */
	private void refresh() {
		updateLineHeight();
		layoutPages(getPageWidth(), getHeight());
		findViews();
		requestLayout();

		sentenceHighlightView.invalidate();
		grammarHighlightView.invalidate();
		textView.invalidate();
		pinyinView.invalidate();
		levelHintsView.invalidate();
		backgroundView.invalidate();
	}

	/**
	 * Layout is skipped until the view has a size. The listener is told the page count even when
	 * there is no document, in which case the old count stands.
	 */
	private void layoutPages(int width, int height) {
		if (width == 0 || height == 0) {
			return;
		}
		if (marqueeDocument != null) {
			pageBreakIndices = computePageBreaks(width, height);
		}
		if (listener != null) {
			listener.onPageCountChanged(getPageCount());
		}
	}

	public void setAlwaysHiddenFinishedLessonView(boolean hidden) {
		alwaysHiddenFinishedLesson = hidden;
	}

	/**
	 * Locales are compared by reference. With the toggle enabled the paints carry the Japanese
	 * locale, so the comparison always differs and every call rebuilds the fonts.
	 */
	public void setUseTcHanzi(boolean traditional) {
		useTraditionalHanzi = traditional;
		Locale correctLocale = traditional ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;

		if (hanziPaint.getTextLocale() != correctLocale) {
			setFont(AppPreferences.getFontFamily(getContext()));
		}
	}

	public void setListener(MarqueeViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The document and level must be set before layout, since computePageBreaks reads both. If the
	 * view is not measured yet, layout is skipped here, and the first onMeasure lays out because
	 * the stored size is still 0.
	 */
	public void setupWithMarqueeDocument(MarqueeDocument marqueeDocument) {
		this.marqueeDocument = marqueeDocument;
		autoTransliterationEnabled = isAutoTransliterationSetting();
		level = StudyItem.Level.fromLabel(marqueeDocument.level);
		layoutPages(getPageWidth(), getHeight());
		findViews();
		requestLayout();
		setGrammarHighlightVisible(AppPreferences.isShowGrammar(getContext()));
	}

	private boolean isAutoTransliterationSetting() {
		return AppPreferences.isAutoPinyin(getContext());
	}

	private boolean isTransliterationVisibleSetting() {
		return AppPreferences.isShowPinyin(getContext());
	}

	/**
	 * Looks up the child overlays by id and hands each the shared word list, paints and a back
	 * reference; the children draw from the fields that computePageBreaks and layoutPinyin wrote.
	 * It needs a document, and it reapplies reading and hint visibility from preferences on every
	 * call.
	 */
	void findViews() {
		textView = findViewById(R.id.marquee_text_view);
		backgroundView = findViewById(R.id.marquee_background_view);
		highlightView = findViewById(R.id.marquee_highlight_view);
		focusView = findViewById(R.id.marquee_focus_view);
		grammarHighlightView = findViewById(R.id.marquee_grammar_highlight_view);
		sentenceHighlightView = findViewById(R.id.marquee_sentence_highlight_view);
		pinyinView = findViewById(R.id.marquee_pinyin_view);
		levelHintsView = findViewById(R.id.marquee_hsk_hints_view);

		ArrayList<BaseWord> words = marqueeDocument.marqueeWords;

		backgroundView.setMarqueeView(this);
		backgroundView.setMarqueeWords(words);
		backgroundView.setPaint(backgroundPaint);
		backgroundView.setBackgroundColor(backgroundColor);
		backgroundView.setHanziPaint(hanziPaint);

		textView.setMarqueeWords(words);
		textView.setTextPaint(hanziPaint);
		textView.setSilentTextPaint(silentTextPaint);

		highlightView.setMarqueeWords(words);
		highlightView.setTextPaint(hanziPaint);

		focusView.setMarqueeWords(words);
		focusView.setTextPaint(hanziPaint);

		sentenceHighlightView.setMarqueeWords(words);

		grammarHighlightView.setMarqueeView(this);
		grammarHighlightView.setMarqueeWords(words);
		grammarHighlightView.setPaint(grammarPaint);
		grammarHighlightView.setHanziPaint(hanziPaint);

		pinyinView.setMarqueeWords(words);
		pinyinView.setPaint(pinyinPaint);
		pinyinView.setMarqueeView(this);
		pinyinView.setVisibility(isTransliterationVisibleSetting() ? VISIBLE : GONE);

		levelHintsView.setMarqueeWords(words);
		levelHintsView.setMarqueeView(this);
		levelHintsView.setHanziPaint(hanziPaint);
		levelHintsView.setVisibility(AppPreferences.isShowHskHints(getContext()) ? VISIBLE : GONE);
	}

	/**
	 * Treats a missing document, a missing word list or a list with no words as empty.
	 */
	private boolean isEmpty2() {
		return marqueeDocument == null || marqueeDocument.marqueeWords == null || marqueeDocument.marqueeWords.isEmpty();
	}
}
