package lookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.pridara.duchinese.models.marquee.BaseWord;
import org.pridara.duchinese.models.marquee.MarqueeWord;

/**
 * Joins the readings of consecutive words into one "index:reading;..." string for their joined
 * text: each word's character indices ("3" or "3-4") are moved by the length of the words before
 * it.
 */
public final class WordText {
    private WordText() {
    }

    public static String join(List<BaseWord> words) {
        List<String> entries = new ArrayList<>();
        int offset = 0;
        for (BaseWord word : words) {
            if (word instanceof MarqueeWord) {
                Map<String, String> dict = ((MarqueeWord) word).getEffectiveTextDict();
                if (dict != null) {
                    for (Map.Entry<String, String> entry : dict.entrySet()) {
                        entries.add(shift(entry.getKey(), offset) + ":" + entry.getValue());
                    }
                }
            }
            String text = word.getText();
            offset += text != null ? text.length() : 0;
        }
        return String.join(";", entries);
    }

    private static String shift(String key, int offset) {
        String[] parts = key.split("-");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) out.append('-');
            out.append(Integer.parseInt(parts[i].trim()) + offset);
        }
        return out.toString();
    }
}
