/*
 * Builds a sample study item from an index, and a build toggle chooses the item type.
 */
package app.review2;

import app.study.Sentence;
import app.study.StudyItem;
import app.study.VariantStudyItem;

import org.pridara.duchinese.BuildToggles;

public final class SampleWords {
	public static final StudyItem createSampleWord(int i) {
		StudyItem studyItem;
		// With the toggle set a VariantStudyItem is built, otherwise a Sentence. In both, the text
		// fields are fixed strings with the index appended, so each index gives distinct text.
		if (BuildToggles.isChinese()) {
			// Numeric fields are derived from i. For example, i = 2 gives i % 7 = 2, 5 - i = 3 and
			// i * 10 = 20. One timestamp is the current time and another is the current time minus
			// 1000 ms.
			studyItem = new VariantStudyItem(i, "汉字" + i, "繁体字" + i, "jū tí diǎn" + i, "meaning", i % 7, "lín hóng wǒ cháng cháng kàn Facebook shang gěi nǐ fā de dōng xi diǎn zàn lín hóng wǒ cháng cháng kàn Facebook shang gěi nǐ fā de dōng xi diǎn zàn lín hóng wǒ cháng cháng kàn Facebook shang gěi nǐ fā de dōng xi diǎn zàn lín hóng wǒ cháng cháng kàn Facebook shang gěi nǐ fā de dōng xi diǎn zàn " + i, "電話是我常常Facebook上給你發的東西點贊。 電話是我常常Facebook上給你發的東西點贊。 電話是我常常Facebook上給你發的東西點贊。 電話是我常常Facebook上給你發的東西點贊。" + i, "電話是我常常Facebook上給你發的。", "sentenceTranslation sentenceTranslatio sentenceTranslatio sentenceTranslatio sentenceTranslatio sentenceTranslatiov sentenceTranslatio sentenceTranslatio sentenceTranslatio" + i, System.currentTimeMillis(), null, System.currentTimeMillis() - 1000, i, 5 - i, i, i * 10, "docId" + i, "docTitle" + i, null, null);
		} else {
			// Follows the same pattern but uses i % 5 instead of i % 7, so i = 6 gives 1.
			studyItem = new Sentence(i, "ああ" + i, "jao" + i, "meaning" + i, i % 5, "sentence" + i, "sentenceTranslit" + i, "sentenceMeaning" + i, System.currentTimeMillis(), null, System.currentTimeMillis() - 1000, i, 5 - i, i, i * 10, "docId" + i, "docTitle" + i, null, null, "1:ああ"+i, null, null, null);
		}
		return studyItem;
	}
}
