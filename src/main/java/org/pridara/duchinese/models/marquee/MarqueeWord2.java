/*
 * Holds one word of a marquee line: its simplified and traditional text, pinyin, meaning, level
 * and grammar data, plus mutable display state such as position, selection, highlight, sort index
 * and script choice. The main constructor uses Companion.createCharacters to split the text into
 * one Segment per character. getTokenTexts and getDisplayPinyin then read those segments' readings
 * back. useComplexScript decides whether display and lookup use the traditional form.
 * MarqueeWordSerializer writes the fields as a JSON object, and the JsonNode constructor reads
 * back the keys it needs; time is stored in seconds in JSON and in milliseconds in sortIndex.
 */
package org.pridara.duchinese.models.marquee;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import app.study.StudyItem;
import app.text.reading.Segment;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

@JsonSerialize(using = MarqueeWord2.MarqueeWordSerializer.class)
public final class MarqueeWord2 extends BaseWord {
    public static final Companion Companion;
    public static final int DEFAULT_LIMIT = 8;

    /**
     * Built once at construction from whichever script was chosen then; changing useComplexScript
     * later does not rebuild it.
     */
    private final ArrayList<Segment> characters;
    private final boolean grammarHighlightHidden;
    private final String grammarId;
    private boolean highlighted;
    private final StudyItem.Level level;
    private final String meaning;
    private String pinyin;
    private int position;
    private boolean selected;
    private final boolean silent;
    /**
     * Milliseconds derived from the constructor's time in seconds; the serializer divides by 1000
     * to write time back.
     */
    private int sortIndex;
    private final String text;
    private String tcHanzi;
    private boolean useComplexScript;

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public void setSortIndex(int sortIndex) { this.sortIndex = sortIndex; }

    @Override
    public void setAlternate(boolean alternate) { this.setUseComplexScript(alternate); }

    @Override
    public String getHanzi() {
        // 一 and 不 always report their citation tone
        if ("一".equals(this.tcHanzi)) {
            return "yī";
        } else if ("不".equals(this.tcHanzi)) {
            return "bù";
        } else {
            // For any other character the stored pinyin is returned, with null mapped to an empty
            // string so this never returns null.
            String pinyin = this.pinyin;
            return pinyin != null ? pinyin : "";
        }
    }

    @Override
    public String getMeaning() {
        return meaning;
    }

    @Override
    public boolean hasMeaning() {
        // Null only when meaning was null at construction, e.g. a missing or null JSON key; the
        // short constructor passes an empty string, which counts as present.
        return getMeaning() != null;
    }

    @Override
    public boolean hasLeadingToken() {
        String pinyin = this.pinyin;
        // True when pinyin exists and is not a whole integer: "ni3" does not parse, so the result
        // is true, while "3" parses to 3 and gives false.
        return pinyin != null && StringsKt.toIntOrNull(pinyin) == null;
    }

    @Override
    public String[] getTokenTexts() {
        Collection<String> texts = new ArrayList<>();
        for (Segment segment : this.getTokens()) {
            String reading = segment.reading;
            // Null readings are skipped, so the array can be shorter than getTokens().
            if (reading != null) {
                texts.add(reading);
            }
        }

        return texts.toArray(new String[0]);
    }

    @Override
    public ArrayList<Segment> getTokens() {
        // Returns the field itself, so changes a caller makes to the list alter this word's
        // segments.
        return characters;
    }

    @Override
    public StudyItem.Level getLevel() {
        return level;
    }

    @Override
    public String getLookupKey() {
        String key;
        // With complex script on, lookups use the traditional form; otherwise they use the
        // simplified text passed as scHanzi.
        if (this.isAlternateOrder()) {
            key = this.tcHanzi;
        } else {
            key = this.getText();
        }

        return key;
    }

    @Override
    public String getDisplayPinyin() {
        ArrayList<Segment> tokens = this.getTokens();
        // collectionSizeOrDefault uses the list's size as the capacity; 10 applies only to
        // iterables that are not Collections.
        Collection<String> readings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tokens, 10));

        for (Segment segment : tokens) {
            readings.add(segment.reading);
        }

        // Joins with single spaces, no prefix or suffix, and limit -1, so "..." never appears;
        // NullToEmpty turns a null reading into "", e.g. ni3, null, hao3 gives "ni3  hao3" with
        // two spaces.
        return CollectionsKt.joinToString(readings, " ", "", "", -1, "...", NullToEmpty.INSTANCE);
    }

    @Override
    public String getLemmaOrText() {
        // Always the traditional form, whatever useComplexScript says, unlike getDisplayHanzi.
        return this.tcHanzi;
    }

    @Override
    public String getDisplayHanzi() {
        String hanzi;
        if (this.isAlternateOrder()) {
            hanzi = this.tcHanzi;
        } else {
            hanzi = this.getText();
        }

        return hanzi;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setUseComplexScript(boolean useComplexScript) {
        this.useComplexScript = useComplexScript;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isNotSkippable() {
        // Uses the same pinyin check as hasLeadingToken, so a word whose pinyin is null or an
        // integer can be skipped.
        return this.hasLeadingToken();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getSortIndex() {
        return sortIndex;
    }

    @Override
    public boolean isLearnable() {
        // Learnable under exactly the condition that makes the word not skippable.
        return this.hasLeadingToken();
    }

    @Override
    public boolean isAlternateOrder() {
        return useComplexScript;
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public String getDisplayText() {
        // Raw pinyin, possibly null, unlike getHanzi, which maps null to "" and overrides the two
        // special characters.
        return pinyin;
    }

    public final String getTcHanzi() { return this.tcHanzi; }

    public final String getPinyin() { return this.pinyin; }

    @Override
    public boolean isGrammarHighlightHidden() {
        return grammarHighlightHidden;
    }
    @Override
    public String getGrammarId() {
        return grammarId;
    }

    public MarqueeWord2(String scHanzi,
            String tcHanzi,
            boolean useComplexScript,
            String pinyin,
            boolean highlighted) {
        // Defaults are an empty meaning and grammar id, level index 1, time 0 (so sortIndex 0),
        // not silent, and grammar highlight shown.
        this(
            scHanzi,
            tcHanzi,
            useComplexScript,
            pinyin,
            "",
            1,
            0.0f,
            false,
            highlighted,
            "",
            false);
    }

    public MarqueeWord2(String scHanzi,
            String tcHanzi,
            boolean useComplexScript,
            String pinyin,
            String meaning,
            int level,
            float time,
            boolean silent,
            boolean highlighted,
            String grammarId,
            boolean grammarHighlightHidden) {
        super();
        this.text = scHanzi;
        // Segments take their text from scHanzi or tcHanzi according to the useComplexScript
        // argument; a null or a length mismatch leaves the word with no tokens.
        this.characters = MarqueeWord2.Companion.createCharacters(scHanzi, tcHanzi, useComplexScript);
        this.tcHanzi = tcHanzi;
        this.level = StudyItem.Level.COMPANION.fromIndex(level);
        this.meaning = meaning;
        this.grammarId = grammarId;
        this.grammarHighlightHidden = grammarHighlightHidden;
        this.silent = silent;
        this.setHighlighted(highlighted);
        this.pinyin = pinyin;
        // Seconds become milliseconds, truncated toward zero: 2.5 gives 2500 and 0.0015 gives 1.
        this.setSortIndex((int)(time * (float)1000));
    }

    /**
     * Every key except "pinyin", "meaning" and "grammarId" must be present, or get(...) returns null and the
     * call throws NullPointerException.
     */
    public MarqueeWord2(JsonNode locallySerializedWord) {
        // time is read as a double and narrowed to float before the constructor scales it, and
        // level is read as a plain int index.
        this(
            locallySerializedWord.get("text").asText(),
            locallySerializedWord.get("tcHanzi").asText(),
            locallySerializedWord.get("useComplexScript").asBoolean(),
            textOrNull(locallySerializedWord.get("pinyin")),
            textOrNull(locallySerializedWord.get("meaning")),
            locallySerializedWord.get("level").asInt(),
            (float) locallySerializedWord.get("time").asDouble(),
            locallySerializedWord.get("isSilent").asBoolean(),
            locallySerializedWord.get("isHighlighted").asBoolean(),
            textOrNull(locallySerializedWord.get("grammarId")),
            locallySerializedWord.get("grammarHighlightHidden").asBoolean());
    }

    private static String textOrNull(JsonNode node) {
        // A missing key and an explicit JSON null both become Java null, rather than the text
        // "null" that asText gives for a null node.
        return node != null && !node.isNull() ? node.asText() : null;
    }

    public static final class Companion {
        // One segment per character, built only when both scripts have the same length
        private ArrayList<Segment> createCharacters(String text, String tcHanzi, boolean useComplexScript) {
            ArrayList<Segment> characters = new ArrayList<>();
            // Equal lengths keep charAt(i) in range for whichever string is picked below.
            if (tcHanzi == null || text == null || text.length() != tcHanzi.length()) {
                return characters;
            }

            int i = 0;

            // Lengths count UTF-16 chars, so a character outside the Basic Multilingual Plane
            // becomes two segments, one per surrogate.
            for (int length = text.length(); i < length; ++i) {
                Segment segment = new Segment();
                Character ch = useComplexScript ? tcHanzi.charAt(i) : text.charAt(i);
                segment.text = String.valueOf(ch);
                characters.add(segment);
            }

            return characters;
        }

        private Companion() {
        }
    }

    public static final class MarqueeWordSerializer extends JsonSerializer<MarqueeWord2> {
        @Override
        public void serialize(MarqueeWord2 value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            gen.writeStartObject();
            gen.writeStringField("text", value.getText());
            gen.writeStringField("tcHanzi", value.getTcHanzi());
            gen.writeStringField("pinyin", value.getPinyin());
            // transliteration repeats the pinyin through getDisplayText; the JSON constructor
            // never reads this key.
            gen.writeStringField("transliteration", value.getDisplayText());
            // Written as the enum ordinal, while reading passes the int to fromIndex on
            // StudyItem.Level.COMPANION.
            gen.writeNumberField("level", value.getLevel().ordinal());
            gen.writeBooleanField("useComplexScript", value.isAlternateOrder());
            gen.writeBooleanField("grammarHighlightHidden", value.isGrammarHighlightHidden());
            gen.writeStringField("meaning", value.getMeaning());
            gen.writeStringField("grammarId", value.getGrammarId());
            gen.writeBooleanField("isSilent", value.isSilent());
            gen.writeBooleanField("isHighlighted", value.isHighlighted());
            // Converts milliseconds back to seconds; because construction truncated, 0.0015 comes
            // back as 0.001.
            gen.writeNumberField("time", (float)value.getSortIndex() / 1000.0F);
            gen.writeEndObject();
        }
    }

    static {
        // Runs at class load, before any constructor can call Companion.createCharacters.
        Companion = new Companion();
    }
}
