/*
 * Holds one marquee word and, at construction, builds four segment lists from its text or lemma
 * and its furigana maps; the alternate-order flag then chooses which lists the display, lookup and
 * token accessors read. Words come either from the compact single-letter JSON keys or from the
 * long-key form that WordSerializer writes, and both routes pass through the main constructor.
 * Position, sort index, selection and the alternate flag are set from outside after construction.
 * hyphenateWith rewrites the reading of the last hidden token in place, so later reads of that
 * list see the hyphenated form.
 */
package org.pridara.duchinese.models.marquee;

import app.text.reading.KanaConverter;
import app.text.reading.Segment;
import app.text.reading.ZeroWidth;
import app.study.StudyItem.Level;
import app.util.KeyValueCodec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

@JsonSerialize(using = MarqueeWord.WordSerializer.class)
public final class MarqueeWord extends BaseWord {
    private final String text;
    private final String meaning;
    private final Level level;
    /**
     * Never set from input: every constructor path leaves this null and grammarHighlightHidden
     * false, so hasVisibleGrammarId is always false for this class.
     */
    private final String grammarId;
    private final boolean grammarHighlightHidden;
    private String partOfSpeech;
    private boolean uttered;
    private final boolean silent;
    private final String lemmaKanji;
    private Map<String, String> furiganaLemmaDict;
    private Map<String, String> furiganaTextDict;
    private final String accent;
    private final String dictionaryId;

    private int position;
    /**
     * Starts at -1 until setSortIndex or setSortIndexFromSeconds assigns a value.
     */
    private int sortIndex = -1;
    private boolean selected;
    private boolean alternateOrder;
    private boolean highlighted;

    /**
     * The shown and hidden lists come from text with the text furigana map, falling back to the
     * lemma map; the alt lists come from lemmaKanji (or text) with the lemma map. The constructor
     * replaces each of these empty initial lists.
     */
    private ArrayList<Segment> shownTokens = new ArrayList<>();
    private ArrayList<Segment> hiddenTokens = new ArrayList<>();
    private ArrayList<Segment> altShownTokens = new ArrayList<>();
    private ArrayList<Segment> altHiddenTokens = new ArrayList<>();

    public MarqueeWord(String text, String meaning, Level level, boolean uttered, boolean silent, String partOfSpeech,
                       String lemmaKanji, Map<String, String> furiganaLemmaDict, Map<String, String> furiganaTextDict,
                       String accent, String dictionaryId, boolean alternateOrder) {
        this.text = text;
        this.meaning = meaning;
        this.level = level;
        this.grammarId = null;
        this.grammarHighlightHidden = false;
        this.partOfSpeech = partOfSpeech;
        this.uttered = uttered;
        this.silent = silent;
        this.lemmaKanji = lemmaKanji;
        this.furiganaLemmaDict = furiganaLemmaDict;
        this.furiganaTextDict = furiganaTextDict;
        this.accent = accent;
        this.dictionaryId = dictionaryId;
        // The flag only affects which lists the getters read; the token lists below are built the
        // same way whatever its value.
        setAlternateOrder(alternateOrder);

        // A non-null text map takes precedence over the lemma map, the same choice
        // getEffectiveTextDict makes for getFuriganaKey.
        if (furiganaTextDict != null) {
            shownTokens = KanaConverter.INSTANCE.splitIntoSegments(text, furiganaTextDict).stream()
                    .collect(Collectors.toCollection(ArrayList::new));

            // The meaning field is already assigned above, so hasMeaning is valid here; the
            // part-of-speech flag is true only when partOfSpeech is exactly "prt".
            hiddenTokens = KanaConverter.INSTANCE.tokenizeIfNeeded(hasMeaning(),
                            uttered, furiganaTextDict, text, Objects.equals(partOfSpeech, "prt"), null)
                    .stream()
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            shownTokens = KanaConverter.INSTANCE.splitIntoSegments(text, furiganaLemmaDict).stream()
                    .collect(Collectors.toCollection(ArrayList::new));

            hiddenTokens = KanaConverter.INSTANCE.tokenizeIfNeeded(hasMeaning(),
                            uttered, furiganaLemmaDict, text, Objects.equals(partOfSpeech, "prt"), null)
                    .stream()
                    .collect(Collectors.toCollection(ArrayList::new));
        }

        // Uses lemmaKanji when present, else text, and always the lemma map, even when a text map
        // exists.
        altShownTokens = KanaConverter.INSTANCE.splitIntoSegments(lemmaKanji == null ? text : lemmaKanji, furiganaLemmaDict).stream()
                .collect(Collectors.toCollection(ArrayList::new));

        altHiddenTokens = KanaConverter.INSTANCE.tokenizeIfNeeded(hasMeaning(), uttered, furiganaLemmaDict,
                        lemmaKanji == null ? text : lemmaKanji,
                        Objects.equals(partOfSpeech, "prt"), null)
                .stream()
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /** Reads a word from the compact single-letter key format. */
    public MarqueeWord(JsonNode json, boolean alternateOrder) {
        // Key "u" carries both flags: 1 gives uttered, 0 gives silent, and any other value or
        // absence gives neither. A missing "j" becomes level index 0, and "t" is required, since
        // get returns null for an absent key and asText on it throws.
        this(
                json.get("t").asText(),
                json.get("m") != null ? json.get("m").asText() : null,
                Level.COMPANION.fromIndex(json.get("j") != null ? json.get("j").asInt() : 0),
                json.get("u") != null && json.get("u").asInt() == 1,
                json.get("u") != null && json.get("u").asInt() == 0,
                json.get("p") != null ? json.get("p").asText() : null,
                json.get("l") != null ? json.get("l").asText() : null,
                readStringMap(json.get("k")),
                readStringMap(json.get("r")),
                json.get("a") != null ? json.get("a").asText() : null,
                json.get("d") != null ? json.get("d").asText() : null,
                alternateOrder
        );
    }

    /**
     * Reads the long-key form written by WordSerializer; grammarId and grammarHighlightHidden are
     * written there but not read back, and useComplexScript restores the alternate-order flag.
     * "text" is required, and every other key falls back to null, false or level index 0.
     */
    public MarqueeWord(JsonNode locallySerializedWord) {
        this(
                locallySerializedWord.get("text").asText(),
                locallySerializedWord.get("meaning") != null ? locallySerializedWord.get("meaning").asText() : null,
                Level.COMPANION.fromIndex(locallySerializedWord.get("level") != null ? locallySerializedWord.get("level").asInt() : 0),
                locallySerializedWord.get("isUttered") != null ? locallySerializedWord.get("isUttered").asBoolean(): false,
                locallySerializedWord.get("isSilent") != null ? locallySerializedWord.get("isSilent").asBoolean(): false,
                locallySerializedWord.get("partOfSpeech") != null ? locallySerializedWord.get("partOfSpeech").asText() : null,
                locallySerializedWord.get("lemmaKanji") != null ? locallySerializedWord.get("lemmaKanji").asText() : null,
                readStringMap(locallySerializedWord.get("furiganaLemmaDict")),
                readStringMap(locallySerializedWord.get("furiganaTextDict")),
                locallySerializedWord.get("accent") != null ? locallySerializedWord.get("accent").asText() : null,
                locallySerializedWord.get("dictionaryId") != null ? locallySerializedWord.get("dictionaryId").asText() : null,
                locallySerializedWord.get("useComplexScript") != null ? locallySerializedWord.get("useComplexScript").asBoolean() : false
        );
    }

    /** Copies the fields of a JSON object into an ordered map of their text values. */
    private static Map<String, String> readStringMap(JsonNode node) {
        // A missing key yields null, which the constructor treats as no map; a non-object node
        // yields an empty map because its field iterator is empty.
        if (node == null) {
            return null;
        }
        Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
        if (fields == null) {
            return null;
        }
        // LinkedHashMap keeps the JSON field order, and asText turns non-string values into their
        // text form.
        Map<String, String> map = new LinkedHashMap<>();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> entry = fields.next();
            map.put(entry.getKey(), entry.getValue().asText());
        }
        return map;
    }

    @Override
    public boolean isLearnable() {
        // Requires a meaning and a word that is not silent; unlike isSkippable, the uttered flag
        // plays no part here.
        return hasMeaning() && !isSilent();
    }

    @Override
    public boolean isGrammarHighlightHidden() {
        return grammarHighlightHidden;
    }

    @Override
    public String getGrammarId() {
        return grammarId;
    }

    @Override
    public boolean hasMeaning() {
        return getMeaning() != null;
    }

    @Override
    public boolean hasLeadingToken() {
        // True only when the first token of the current list has a non-empty reading that is not
        // the zero-width-space marker; an empty list or a null reading gives false.
        var tokens = getTokens();

        if (tokens.isEmpty()) {
            return false;
        } else {
            var pinyin = tokens.get(0).reading;

            if (pinyin == null) {
                return false;
            } else {
                return !pinyin.isEmpty() && !ZeroWidth.isZeroWidthSpace(tokens.get(0).reading);
            }
        }
    }

    @Override
    public String getDisplayHanzi() {
        // In alternate order this returns lemmaKanji itself, which may be null; otherwise it
        // concatenates the base texts of altHiddenTokens.
        return isAlternateOrder() ? lemmaKanji : altHiddenTokens.stream()
                .map(t -> t.text)
                .collect(Collectors.joining(""));
    }

    @Override
    public String getDisplayPinyin() {
        // In alternate order this joins the altShownTokens readings, using the token text where
        // the reading is the zero-width marker and an empty string where it is null; otherwise it
        // falls back to joinAltTokens.
        return isAlternateOrder() ? altShownTokens.stream()
                .map(t -> (t.reading != null && ZeroWidth.isZeroWidthSpace(t.reading)) ? t.text : t.reading)
                .map(ReadingFormatter.INSTANCE::invoke)
                .collect(Collectors.joining("")) : joinAltTokens();
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public ArrayList<Segment> getTokens() {
        return isAlternateOrder() ? shownTokens : hiddenTokens;
    }

    @Override
    public String[] getTokenTexts() {
        // Null readings are dropped, so the array can be shorter than the token list; zero-width
        // readings are kept.
        var tokens = getTokens();
        var tokenTexts = tokens.stream()
                .map(token -> token.reading)
                .filter(Objects::nonNull)
                .toArray(String[]::new);

        return tokenTexts;
    }

    @Override
    public String getMeaning() {
        return meaning;
    }

    @Override
    public String getHanzi() {
        return joinAltTokens();
    }

    /**
     * Concatenates the non-null readings of altHiddenTokens whatever the alternate-order flag is;
     * getHanzi and non-alternate getDisplayPinyin both return this.
     */
    public String joinAltTokens() {
        return altHiddenTokens.stream()
                .map(t -> t.reading)
                .filter(Objects::nonNull)
                .collect(Collectors.joining(""));
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public String getLookupKey() {
        // Alternate order looks up by the raw text; otherwise by the reading-joined key from
        // getFuriganaKey.
        return isAlternateOrder() ? getText() : getFuriganaKey();
    }

    @Override
    public String getLemmaOrText() {
        return lemmaKanji == null ? getText() : lemmaKanji;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isNotSkippable() {
        return !isSkippable();
    }

    public boolean isSkippable() {
        // For example, an uttered word without a meaning is not skippable, while a silent word is
        // skippable even when it has a meaning.
        return isSilent() || (!hasMeaning() && !uttered);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setSortIndex(int index) {
        sortIndex = index;
    }

    @Override
    public int getSortIndex() {
        return sortIndex;
    }

    @Override
    public String getDisplayText() {
        return getJoinedText();
    }

    @Override
    public boolean isAlternateOrder() {
        return alternateOrder;
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    public String getJoinedText() {
        // Makes the same substitutions as getDisplayPinyin (the text for zero-width readings,
        // empty for null), but over the list that getTokens picks; getDisplayText returns this
        // string.
        return getTokens().stream()
                .map(token -> (token.reading != null && ZeroWidth.isZeroWidthSpace(token.reading)) ? token.text
                        : token.reading)
                .map(MeaningFormatter.INSTANCE::invoke)
                .collect(Collectors.joining(""));
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    public boolean isUttered() {
        return uttered;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean startsWithSmallTsu() {
        // Inspects the last shown token, not the first: the result is true only when that token's
        // reading is non-null and ends with the character U+3063.
        var first = CollectionsKt.lastOrNull(shownTokens);

        if ((first == null ? null : first.reading) == null) {
            return false;
        }
        Character character = StringsKt.lastOrNull(first.reading);
        return character != null && character == '\u3063';
    }

    /** Cuts the reading of the last token where the combined reading with the next word begins. */
    public void hyphenateWith(MarqueeWord nextWord) {
        // Runs only when the last hidden token has a reading. The combined furigana key of both
        // words is converted to romaji, and everything past the length of the next word's pinyin
        // string is cut off.
        var lastToken = CollectionsKt.lastOrNull(hiddenTokens);
        if ((lastToken == null ? null : lastToken.reading) != null) {
            var key = getFuriganaKey() + nextWord.getFuriganaKey();
            var pinyinLength = KanaConverter.toRomaji$default(KanaConverter.INSTANCE, key, false, 2, null);
            if (pinyinLength == null) pinyinLength = "";
            // Example: a combined romaji of 8 characters and a next-word pinyin string of 3 give
            // splitIndex 5, so the last reading becomes the first 5 characters plus "-". A split
            // of 0 or less, including a null romaji result turned into "", leaves the reading
            // unchanged.
            var splitIndex = pinyinLength.length() - nextWord.getPinyinString().length();
            if (splitIndex <= 0) return;
            var chunk1 = pinyinLength.substring(0, splitIndex);
            var chunk1Length = chunk1.length();
            // The new reading is taken from the combined romaji, not from the old reading, and it
            // is assigned on the Segment itself. getPinyinString, and in non-alternate order
            // getTokens, getTokenTexts and getJoinedText, see it from then on.
            CollectionsKt.last(hiddenTokens).reading =
                    pinyinLength.substring(0, chunk1Length) + "-";
        }
    }

    public String getPinyinString() {
        // Keeps the hidden-token readings that are not the zero-width marker, whatever the
        // alternate flag is; hyphenateWith measures the next word by the length of this string.
        return hiddenTokens.stream()
                .map(token -> !ZeroWidth.isZeroWidthSpace(token.reading) ? token.reading : null)
                .filter(Objects::nonNull)
                .collect(Collectors.joining());
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setAlternate(boolean alternate) {
        setAlternateOrder(alternate);
    }

    public void setAlternateOrder(boolean alternateOrder) {
        this.alternateOrder = alternateOrder;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public String getLemmaKanji() {
        return lemmaKanji;
    }

    public String getFuriganaKey() {
        // Joins the text's readings using the same map the constructor used for shownTokens and
        // hiddenTokens.
        return KanaConverter.INSTANCE.joinReadings(getText(), getEffectiveTextDict());
    }

    public Map<String, String> getEffectiveTextDict() {
        return furiganaTextDict != null ? furiganaTextDict : furiganaLemmaDict;
    }

    public Map<String, String> getFuriganaLemmaDict() {
        return furiganaLemmaDict;
    }

    public String getFuriganaLemmaDictText() {
        return KeyValueCodec.INSTANCE.format(furiganaLemmaDict);
    }

    public Map<String, String> getFuriganaTextDict() {
        return furiganaTextDict;
    }

    public String getAccent() {
        return accent;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    public static final class WordSerializer extends JsonSerializer<MarqueeWord> {
        @Override
        public void serialize(MarqueeWord value, JsonGenerator gen, SerializerProvider serializers) throws java.io.IOException {
            // Writes the long-key object that the single-argument JsonNode constructor reads.
            // Optional strings and maps are left out when null, while grammarId is always written,
            // and as null for words built by this class.
            gen.writeStartObject();
            gen.writeStringField("text", value.getText());
            if (value.getMeaning() != null) {
                gen.writeStringField("meaning", value.getMeaning());
            }
            // The level is written as its ordinal and read back through Level.COMPANION.fromIndex.
            gen.writeNumberField("level", value.getLevel().ordinal());
            gen.writeStringField("grammarId", value.getGrammarId());
            gen.writeBooleanField("grammarHighlightHidden", value.isGrammarHighlightHidden());
            gen.writeBooleanField("isSilent", value.isSilent());
            gen.writeBooleanField("isUttered", value.isUttered());

            if (value.getPartOfSpeech() != null) {
                gen.writeStringField("partOfSpeech", value.getPartOfSpeech());
            }
            if (value.getLemmaKanji() != null) {
                gen.writeStringField("lemmaKanji", value.getLemmaKanji());
            }
            if (value.getFuriganaLemmaDict() != null)  {
                gen.writeObjectField("furiganaLemmaDict", value.getFuriganaLemmaDict());
            }
            if (value.getFuriganaTextDict() != null)  {
                gen.writeObjectField("furiganaTextDict", value.getFuriganaTextDict());
            }
            if (value.getAccent() != null)  {
                gen.writeStringField("accent", value.getAccent());
            }
            if (value.getDictionaryId() != null)  {
                gen.writeStringField("dictionaryId", value.getDictionaryId());
            }
            // Stored under useComplexScript, the key the reading constructor maps back to
            // alternateOrder.
            gen.writeBooleanField("useComplexScript", value.isAlternateOrder());

            gen.writeEndObject();
        }
    }
}
