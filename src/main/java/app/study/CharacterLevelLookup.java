/*
 * Maps text to a study level using a per-character table read from a bundled CSV asset. The
 * constructor opens the asset chosen by the build toggle and feeds each line to LevelLineParser,
 * which fills the map. getLevel then picks one of two scans: one takes the highest level index
 * across all characters, and the other looks only at CJK ideographs. Characters missing from the
 * table mark the result NONE.
 */
package app.study;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import org.pridara.duchinese.BuildToggles;

public final class CharacterLevelLookup {
  public static final Companion Companion = new Companion(null);
  public static final int STABILITY_FLAGS = 8;
  /**
   * Filled once in the constructor and only read afterwards.
   */
  private final Map<Character, StudyItem.Level> levelsByCharacter;

  /**
   * Throws IOException if the asset cannot be opened, so no lookup exists without its table.
   */
  public CharacterLevelLookup(Context context) throws IOException {
    this.levelsByCharacter = loadLevels(context);
  }

  private final String getCsvFilename() {
    return BuildToggles.isChineseApp() ? "hsk_chars.csv" : "jlpt_chars.csv";
  }

  private final Map<Character, StudyItem.Level> loadLevels(Context context) throws IOException {
    final HashMap<Character, StudyItem.Level> levels = new HashMap<>();
    InputStream stream = context.getAssets().open(getCsvFilename());
    kotlin.io.TextStreamsKt.forEachLine(new BufferedReader(new InputStreamReader(stream, kotlin.text.Charsets.UTF_8), 8192), new LevelLineParser(levels));
    return levels;
  }

  /**
   * Starts at UNKNOWN. Each character raises the result to its own level when that level's index
   * is greater, keeps the current result otherwise, or sets NONE when the character is missing
   * from the table. For example, characters whose levels have index 2 and then 4 give the index-4
   * level, and an empty string returns UNKNOWN.
   */
  private final StudyItem.Level highestLevelByHsk(String text) {
    StudyItem.Level level;
    StudyItem.Level highestLevel = StudyItem.Level.UNKNOWN;
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      StudyItem.Level each = this.levelsByCharacter.get(Character.valueOf(ch));
      if (each == null) {
        level = StudyItem.Level.NONE;
      } else if (each.getIndex() > highestLevel.getIndex()) {
        level = each;
      } else {
        level = highestLevel;
      }
      highestLevel = level;
    }
    return highestLevel;
  }

  /**
   * Keeps whichever known level sorts earliest in enum order, and takes the first known level
   * straight from UNKNOWN. Characters outside the ideograph range, such as kana or Latin letters,
   * are skipped, so text with no ideographs returns UNKNOWN.
   */
  private final StudyItem.Level highestLevelByJlpt(String text) {
    StudyItem.Level highestLevel = StudyItem.Level.UNKNOWN;
    kotlin.ranges.CharRange kanjiRange = new kotlin.ranges.CharRange((char) 19968, (char) 40959);
    int i = 0;
    while (i < text.length()) {
      char ch = text.charAt(i);
      char first = kanjiRange.getFirst();
      // Only CJK ideographs count towards the level
      if (ch <= kanjiRange.getLast() && first <= ch) {
        StudyItem.Level each = this.levelsByCharacter.get(Character.valueOf(ch));
        if (each != null) {
          if (each.compareTo(highestLevel) < 0 || highestLevel == StudyItem.Level.UNKNOWN) {
            highestLevel = each;
          }
        }
        if (each == null) {
          highestLevel = StudyItem.Level.NONE;
        }
      }
      i++;
    }
    return highestLevel;
  }

  public final StudyItem.Level getLevel(String text) {
    return BuildToggles.isChineseApp() ? highestLevelByHsk(text) : highestLevelByJlpt(text);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
