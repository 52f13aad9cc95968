/*
 * A StudyItem that also holds simplified and traditional forms and a pinyin override, and picks
 * its displayed text from a preference. The tcHanzi argument becomes the base text and pinyin
 * becomes the base reading.
 */
package app.study;

import kotlin.jvm.internal.Intrinsics;

public final class VariantStudyItem extends StudyItem {
    private final String pinyinOverride;
    private final String simplified;
    private final String traditional;

    public VariantStudyItem(int id, String tcHanzi, String simplified, String pinyin, String meaning, Integer level, String subtitle, String source, String tcHanzi2, String extra, long addedTime, Long lastStudied, Long dueTime, int reviewCount, int correctCount, float easeFactor, int interval, String originalText, String originalPinyin, String tagIdsJson, String pinyinOverride) {
        super(id, tcHanzi, pinyin, meaning, level, subtitle, source, extra, addedTime, lastStudied, dueTime, reviewCount, correctCount, easeFactor, interval, originalText, originalPinyin, tagIdsJson);
        Intrinsics.checkNotNullParameter(tcHanzi, "tcHanzi");
        this.simplified = simplified;
        this.traditional = tcHanzi2;
        this.pinyinOverride = pinyinOverride;
    }

    @Override
    public String getDisplayText() {
        // Shows the simplified form when the isCharacterSetOn preference is off and a simplified
        // form exists. In every other case it falls back to the base text.
        if (!AppPreferences.accessor.requireInstance().isCharacterSetOn() && this.simplified != null) {
            return this.simplified;
        }
        return getText();
    }
}
