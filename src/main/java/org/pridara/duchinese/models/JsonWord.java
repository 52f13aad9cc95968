/*
 * Jackson model of one saved word: its text, readings, example sentence, counts, dates, source
 * document and flags, each bound to a snake_case JSON name. The furigana fields and
 * sentence_romaji are read through FuriganaJsonTransformer, and the furigana fields are written
 * back as objects by FuriganaJsonSerializer. Fields are final and only getters are exposed. The
 * full constructor checks required values, the mask constructor fills defaults, and the
 * no-argument constructor builds an all-default word.
 */
package org.pridara.duchinese.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

/**
 * JSON properties that have no matching field are skipped instead of failing the read.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public final class JsonWord {
    public static final int $stable = 8;
    @JsonProperty("uuid")
    private final String uuid;
    @JsonProperty("text")
    private final String text;
    @JsonProperty("romaji")
    private final String romaji;
    @JsonProperty("meaning")
    private final String meaning;
    @JsonProperty("jlpt_level")
    private final int level;
    @JsonProperty("accent")
    private final String accent;
    @JsonProperty("sentence_text")
    private final String sentence;
    /**
     * Held in memory as the codec's encoded string, but read from and written to JSON as an
     * object.
     */
    @JsonProperty("sentence_furigana")
    @JsonDeserialize(
            using = FuriganaJsonTransformer.class
    )
    @JsonSerialize(
            using = FuriganaJsonSerializer.class
    )
    private final String sentenceFurigana;
    /**
     * Written as its plain stored string, since no serializer is set, and read back as that
     * string; a JSON object is read like the furigana fields.
     */
    @JsonProperty("sentence_romaji")
    @JsonDeserialize(
            using = FuriganaJsonTransformer.class
    )
    private final String sentenceRomaji;
    @JsonProperty("sentence_translation")
    private final String sentenceMeaning;
    @JsonProperty("furigana")
    @JsonDeserialize(
            using = FuriganaJsonTransformer.class
    )
    @JsonSerialize(
            using = FuriganaJsonSerializer.class
    )
    private final String furigana;
    @JsonProperty("saved_at")
    private final Date savedAt;
    @JsonProperty("studied_at")
    private final Date studiedAt;
    @JsonProperty("due_at")
    private final Date dueAt;
    @JsonProperty("success_count")
    private final int successCount;
    @JsonProperty("failure_count")
    private final int failureCount;
    @JsonProperty("easiness")
    private final float easiness;
    @JsonProperty("score")
    private final int score;
    @JsonProperty("document_identifier")
    private final String documentIdentifer;
    @JsonProperty("document_title")
    private final String documentTitle;
    @JsonProperty("is_deleted")
    private final boolean isDeleted;
    @JsonProperty("changed_at")
    private final Date changedAt;
    @JsonProperty("sentence_ix")
    @JsonDeserialize(
            using = SentenceIdxJsonTransformer.class
    )
    @JsonSerialize(
            using = SentenceIdxJsonSerializer.class
    )
    private final String sentenceIdx;
    @JsonProperty("dict_id")
    private final String dictionaryId;

    /**
     * Nine reference parameters must be non-null and throw otherwise: uuid, text, romaji, meaning,
     * sentence, sentenceMeaning, savedAt, documentIdentifer and documentTitle. Every other
     * reference may be null.
     */
    public JsonWord(String uuid, String text, String romaji, String meaning, int level, String accent, String sentence, String sentenceFurigana, String sentenceRomaji, String sentenceMeaning, String furigana, Date savedAt, Date studiedAt, Date dueAt, int successCount, int failureCount, float easiness, int score, String documentIdentifer, String documentTitle, boolean isDeleted, 
                    Date changedAt, String sentenceIdx, String dictionaryId) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(romaji, "romaji");
        Intrinsics.checkNotNullParameter(meaning, "meaning");
        Intrinsics.checkNotNullParameter(sentence, "sentence");
        Intrinsics.checkNotNullParameter(sentenceMeaning, "sentenceMeaning");
        Intrinsics.checkNotNullParameter(savedAt, "savedAt");
        Intrinsics.checkNotNullParameter(documentIdentifer, "documentIdentifer");
        Intrinsics.checkNotNullParameter(documentTitle, "documentTitle");

        this.uuid = uuid;
        this.text = text;
        this.romaji = romaji;
        this.meaning = meaning;
        this.level = level;
        this.accent = accent;
        this.sentence = sentence;
        this.sentenceFurigana = sentenceFurigana;
        this.sentenceRomaji = sentenceRomaji;
        this.sentenceMeaning = sentenceMeaning;
        this.furigana = furigana;
        this.savedAt = savedAt;
        this.studiedAt = studiedAt;
        this.dueAt = dueAt;
        this.successCount = successCount;
        this.failureCount = failureCount;
        this.easiness = easiness;
        this.score = score;
        this.documentIdentifer = documentIdentifer;
        this.documentTitle = documentTitle;
        this.isDeleted = isDeleted;
        this.changedAt = changedAt;
        this.sentenceIdx = sentenceIdx;
        this.dictionaryId = dictionaryId;
    }

    // Each set bit of the mask replaces the matching argument with its default value.
    public JsonWord(String uuid, String text, String romaji, String meaning, int level, String accent, String sentence, String sentenceFurigana, String sentenceRomaji, String sentenceMeaning, String furigana, Date savedAt, Date studiedAt, Date dueAt, int successCount, int failureCount, float easiness, int score, String documentIdentifer, String documentTitle, boolean isDeleted, 
                    Date changedAt, String sentenceIdx, String dictionaryId, int mask, DefaultConstructorMarker marker) {
        // Required strings default to empty text, optional references to null, numbers to zero and
        // isDeleted to false, so a masked null never reaches the checks. For example, mask 3 (bits
        // 1 and 2) gives an empty uuid and text and keeps every other argument.
        this(
                (mask & 1) != 0 ? "" : uuid,
                (mask & 2) != 0 ? "" : text,
                (mask & 4) != 0 ? "" : romaji,
                (mask & 8) != 0 ? "" : meaning,
                (mask & 16) != 0 ? 0 : level, (mask & 32) != 0 ? null : accent,
                (mask & 64) != 0 ? "" : sentence,
                (mask & 128) != 0 ? null : sentenceFurigana,
                (mask & 256) != 0 ? null : sentenceRomaji,
                (mask & 512) != 0 ? "" : sentenceMeaning,
                (mask & 1024) != 0 ? null : furigana,
                (mask & 2048) != 0 ? new Date() : savedAt,
                (mask & 4096) != 0 ? null : studiedAt,
                (mask & 8192) != 0 ? null : dueAt,
                (mask & 16384) != 0 ? 0 : successCount,
                (mask & '耀') != 0 ? 0 : failureCount,
                (mask & 65536) != 0 ? 0.0F : easiness,
                (mask & 131072) != 0 ? 0 : score,
                (mask & 262144) != 0 ? "" : documentIdentifer,
                (mask & 524288) != 0 ? "" : documentTitle, (mask & 1048576) != 0 ? false : isDeleted,
                (mask & 2097152) != 0 ? null : changedAt,
                (mask & 4194304) != 0 ? null : sentenceIdx,
                (mask & 8388608) != 0 ? null : dictionaryId);
    }

    /**
     * 16777215 is 2^24 − 1, which sets all 24 bits, so every argument takes its default: empty
     * required strings, zero counts, null optional values and a savedAt of the current time. This
     * is the no-argument constructor Jackson can use before assigning the annotated fields.
     */
    public JsonWord() {
        this((String) null, (String) null, (String) null, (String) null, 0, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (Date) null, (Date) null, (Date) null, 0, 0, 0.0F, 0, (String) null, (String) null,
                false,
                (Date) null, (String) null, (String) null, 16777215, (DefaultConstructorMarker) null);
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final String getText() {
        return this.text;
    }

    public final String getRomaji() {
        return this.romaji;
    }

    public final String getMeaning() {
        return this.meaning;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getAccent() {
        return this.accent;
    }

    public final String getSentence() {
        return this.sentence;
    }

    /**
     * Returns the encoded string form, or null when there is none.
     */
    public final String getSentenceFurigana() {
        return this.sentenceFurigana;
    }

    public final String getSentenceRomaji() {
        return this.sentenceRomaji;
    }

    public final String getSentenceMeaning() {
        return this.sentenceMeaning;
    }

    public final String getFurigana() {
        return this.furigana;
    }

    /**
     * Never null: the constructor rejects null, and the default is the time of construction.
     */
    public final Date getSavedAt() {
        return this.savedAt;
    }

    public final Date getStudiedAt() {
        return this.studiedAt;
    }

    public final Date getDueAt() {
        return this.dueAt;
    }

    public final int getSuccessCount() {
        return this.successCount;
    }

    public final int getFailureCount() {
        return this.failureCount;
    }

    public final float getEasiness() {
        return this.easiness;
    }

    public final int getScore() {
        return this.score;
    }

    public final String getDocumentIdentifer() {
        return this.documentIdentifer;
    }

    public final String getDocumentTitle() {
        return this.documentTitle;
    }

    public final boolean isDeleted() {
        return this.isDeleted;
    }

    public final Date getChangedAt() {
        return this.changedAt;
    }

    public final String getSentenceIdx() {
        return this.sentenceIdx;
    }

    /**
     * May be null; the defaults leave it unset.
     */
    public final String getDictionaryId() {
        return this.dictionaryId;
    }
}
