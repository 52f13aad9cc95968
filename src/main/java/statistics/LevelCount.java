/*
 * Pairs a level with its count of lessons for one adapter row; the level must not be null, and the
 * count may be zero.
 */
package statistics;

import kotlin.jvm.internal.Intrinsics;

import app.study.StudyItem.Level;

public final class LevelCount {
    private final Level level;
    private final int count;

    public LevelCount(Level level, int count) {
        Intrinsics.checkNotNullParameter(level, "level");
        this.level = level;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final Level getLevel() {
        return this.level;
    }
}
