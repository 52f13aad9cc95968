/*
 * Turns one CSV line into a character-to-level entry in a map shared with CharacterLevelLookup,
 * serving as the per-line callback given to forEachLine.
 */
package app.study;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LevelLineParser extends Lambda implements Function1 {
  final HashMap<Character, StudyItem.Level> levels;

  LevelLineParser(HashMap<Character, StudyItem.Level> map) {
    super(1);
    this.levels = map;
  }

  @Override
  public Object invoke(Object obj) {
    parseLine((String) obj);
    return Unit.INSTANCE;
  }

  // Each line holds a single character and its level index, separated by a comma
  public final void parseLine(String line) {
    // Splitting "X,3" gives ["X","3"], and X maps to fromIndex(3). Tokens after the second are
    // ignored, and a repeated character overwrites its earlier entry. A first field that is not
    // exactly one char, or a non-numeric second field, throws.
    List<String> tokens = kotlin.text.StringsKt.split(line, new char[]{','}, false, 0);
    char[] charArray = ((String) tokens.get(0)).toCharArray();
    char character = kotlin.collections.ArraysKt.single(charArray);
    StudyItem.Level.LevelCompanion companion = StudyItem.Level.COMPANION;
    String levelIndex = (String) tokens.get(1);
    this.levels.put(Character.valueOf(character), companion.fromIndex(Integer.parseInt(levelIndex)));
  }
}
