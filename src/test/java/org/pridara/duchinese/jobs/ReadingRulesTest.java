package org.pridara.duchinese.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import app.study.MarqueeDocument;
import app.text.reading.KanaConverter;

/** The rules the reading screen rests on: the CRD parse and timings, and the romaji readings. */
public class ReadingRulesTest {

    private static String crd() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/sample/crd/neko.json")), StandardCharsets.UTF_8);
    }

    @Test
    public void crdParseGivesWordsTimesAndSentences() throws Exception {
        MarqueeDocument document = MarqueeDocument.load(crd(), false);
        assertEquals(9, document.getWordCount());
        // Silent "。" takes no time: the second 猫 (index 4) is the fourth timed word, at 1.8 s.
        assertEquals(4, document.findWordIndexAtTime(1900));
        assertEquals(0, document.findWordIndexAtTime(100));
        assertEquals("There is a cat.", document.getTranslation(2));
        assertEquals("The cat is white.", document.getTranslation(4));
        // Each of the three arrays is required.
        assertNull(MarqueeDocument.load(crd().replace("\"syllable_times\"", "\"x\""), false));
        assertNull(MarqueeDocument.load(crd().replace("\"sentence_indices\"", "\"x\""), false));
    }

    @Test
    public void romajiReadings() {
        KanaConverter kana = KanaConverter.INSTANCE;
        assertEquals("gakkou", kana.toRomaji("がっこう", false));
        assertEquals("kyou", kana.toRomaji("きょう", false));
        assertEquals("chotto", kana.toRomaji("ちょっと", false));
        assertEquals("pan", kana.toRomaji("パン", false));
        // Particles read as spoken only when allowed.
        assertEquals("wa", kana.toRomaji("は", true));
        assertEquals("ha", kana.toRomaji("は", false));
        assertEquals("o", kana.toRomaji("を", true));
        // Nothing to romanize gives no reading.
        assertNull(kana.toRomaji("。", false));
    }
}
