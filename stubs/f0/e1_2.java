// Stands in for Jetpack Compose (material SliderDefaults, under the shipped build's name).
package f0;

public final class e1_2 {
    public static final e1_2 a = new e1_2();
    public static final int b = 0;

    /** colors: thumb, disabled thumb, active track, inactive track, disabled active and inactive track, active tick, inactive tick, disabled ticks. */
    public d1_2 a(long thumb, long disabledThumb, long activeTrack, long inactiveTrack, long disabledActiveTrack, long disabledInactiveTrack,
                  long activeTick, long inactiveTick, long disabledActiveTick, long disabledInactiveTick, j0.l_2 composer, int changed,
                  int changed1, int defaults) {
        return new d1_2(thumb, disabledThumb, activeTrack, inactiveTrack, disabledActiveTrack, disabledInactiveTrack, activeTick, inactiveTick,
            disabledActiveTick, disabledInactiveTick);
    }
}
