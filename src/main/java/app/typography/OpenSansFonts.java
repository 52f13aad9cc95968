/*
 * Gathers twelve font resources into one shared l_2 value, built once when the class is first
 * loaded and handed out by the getter below. Six entries use only a size-like c0_2.w value, and
 * six repeat the same c0_2.w values with x_2.b.a() added. Each weight thus appears once in each of
 * the two groups.
 */
package app.typography;

import a2.c0_2;
import a2.k_2;
import a2.l_2;
import a2.n_2;
import a2.r_2;
import a2.x_2;

import org.pridara.yomuyomu.R;

public final class OpenSansFonts {
   /**
    * The first six entries pass trailing arguments 0, 0, 12 and the last six pass x_2.b.a(), 0, 8,
    * so the two groups differ in the third argument they supply.
    */
   private static final l_2 openSans = n_2.a(new k_2[]{r_2.b(R.font.open_sans_light, c0_2.w.c(), 0, 0, 12, null), r_2.b(R.font.open_sans_regular, c0_2.w.e(), 0, 0, 12, null), r_2.b(R.font.open_sans_medium, c0_2.w.d(), 0, 0, 12, null), r_2.b(R.font.open_sans_semibold, c0_2.w.f(), 0, 0, 12, null), r_2.b(R.font.open_sans_bold, c0_2.w.a(), 0, 0, 12, null), r_2.b(R.font.open_sans_extrabold, c0_2.w.b(), 0, 0, 12, null), r_2.b(R.font.open_sans_light_italic, c0_2.w.c(), x_2.b.a(), 0, 8, null), r_2.b(R.font.open_sans_italic, c0_2.w.e(), x_2.b.a(), 0, 8, null), r_2.b(R.font.open_sans_medium_italic, c0_2.w.d(), x_2.b.a(), 0, 8, null), r_2.b(R.font.open_sans_semibold_italic, c0_2.w.f(), x_2.b.a(), 0, 8, null), r_2.b(R.font.open_sans_bold_italic, c0_2.w.a(), x_2.b.a(), 0, 8, null), r_2.b(R.font.open_sans_extrabold_italic, c0_2.w.b(), x_2.b.a(), 0, 8, null)});

   /**
    * Every call returns the same instance, so all styles built from it share one family object.
    */
   public static final l_2 getOpenSans() {
      return openSans;
   }
}
