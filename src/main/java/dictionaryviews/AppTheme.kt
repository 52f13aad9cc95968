/*
 * Holds the app's fixed design values for Compose screens. The AppTheme object owns one instance
 * each of the colour, typography, dimension, spacing and corner holders, all built from their
 * constructor defaults. The accessor functions that take a composer and a changed value ignore
 * both and return those same instances, as do the top-level appColors, appTypography and appDimens
 * properties, so every reader sees identical values. The invoke operator and Theme only run the
 * given content and provide no composition locals.
 */
package dictionaryviews

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import j0.l_2

/** The app's Compose theme: colours, text styles and sizes read by its composables. */
object AppTheme {
    /**
     * These are created once, when the object is first used. Every holder class here has only
     * vals, so these instances never change.
     */
    val colors: ThemeColors = ThemeColors()
    val typography: ThemeTypography = ThemeTypography()
    val dimensions: ThemeDimensions = ThemeDimensions()
    val spacing: ThemeSpacing = ThemeSpacing()
    val corners: ThemeCorners = ThemeCorners()

    /**
     * Lets Java callers reach the shared colours through a static method. The composer and changed
     * arguments are not read.
     */
    @JvmStatic
    fun colors(composer: l_2?, changed: Int): ThemeColors = colors

    /**
     * Same as colors(): the arguments are unused and the shared typography comes back.
     */
    @JvmStatic
    fun typography(composer: l_2?, changed: Int): ThemeTypography = typography

    /**
     * Same pattern again: the arguments are unused and the shared dimensions come back.
     */
    @JvmStatic
    fun dimensions(composer: l_2?, changed: Int): ThemeDimensions = dimensions

    /**
     * Runs the content directly in the caller's composition, with nothing wrapped around it.
     */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = content()

    /**
     * Java-facing form of invoke. Content gets the same composer and a changed value of 0, and the
     * incoming changed value is dropped.
     */
    @JvmStatic
    fun Theme(content: Function2<l_2?, Int, Unit>, composer: l_2?, changed: Int) {
        content.invoke(composer, 0)
    }
}

/**
 * Shorthands that read through AppTheme on each access, so they always match its instances.
 */
val appColors: ThemeColors get() = AppTheme.colors
val appTypography: ThemeTypography get() = AppTheme.typography
val appDimens: ThemeDimensions get() = AppTheme.dimensions

/**
 * Colours are ARGB hex, where the first byte is alpha: 0xFF is opaque, and cardShadow's 0x33 is 51
 * of 255, about 20% opacity. The JvmName annotations fix the Java getter names of the annotated
 * properties.
 */
class ThemeColors(
    @get:JvmName("getTextPrimary") val textPrimary: Color = Color(0xFF212121),
    @get:JvmName("getTextSecondary") val textSecondary: Color = Color(0xFF757575),
    @get:JvmName("getBackground") val background: Color = Color(0xFFFFFFFF),
    @get:JvmName("getSurface") val surface: Color = Color(0xFFFFFFFF),
    @get:JvmName("getOnSurface") val onSurface: Color = Color(0xFF212121),
    val secondaryBackground: Color = Color(0xFFF5F5F5),
    @get:JvmName("getCardBackground") val cardBackground: Color = Color(0xFFFFFFFF),
    val cardBorder: Color = Color(0xFFE0E0E0),
    val cardPrimary: Color = Color(0xFFFFFFFF),
    val cardSecondary: Color = Color(0xFFFAFAFA),
    val cardShadow: Color = Color(0x33000000),
    val border: Color = Color(0xFFE0E0E0),
    val divider: Color = Color(0xFFBDBDBD),
    @get:JvmName("getMuted") val muted: Color = Color(0xFFBDBDBD),
    @get:JvmName("getLink") val link: Color = Color(0xFF1976D2),
    @get:JvmName("getHighlight") val highlight: Color = Color(0xFFFFF59D),
    @get:JvmName("getAccent") val accent: Color = Color(0xFF1976D2),
    @get:JvmName("getOnAccent") val onAccent: Color = Color(0xFFFFFFFF),
    val action: Color = Color(0xFF43A047),
    val onAction: Color = Color(0xFFFFFFFF),
    @get:JvmName("getPrimary") val primary: Color = Color(0xFFD32F2F),
    val primaryDark: Color = Color(0xFF9A0007),
    @get:JvmName("getSecondary") val secondary: Color = Color(0xFF1976D2),
    @get:JvmName("getDestructive") val destructive: Color = Color(0xFFE53935),
    @get:JvmName("getOnDestructive") val onDestructive: Color = Color(0xFFFFFFFF),
    @get:JvmName("getSecondaryButton") val secondaryButton: Color = Color(0xFFEEEEEE),
    @get:JvmName("getSecondaryButtonText") val secondaryButtonText: Color = Color(0xFF212121),
    @get:JvmName("getBannerContent") val bannerContent: Color = Color(0xFF212121),
    val buttonBackground: Color = Color(0xFFF5F5F5),
    val buttonBackgroundPressed: Color = Color(0xFFE0E0E0),
    val buttonBackgroundSelected: Color = Color(0xFF1976D2),
    val buttonBorder: Color = Color(0xFFE0E0E0),
    val buttonIcon: Color = Color(0xFF757575),
    val buttonIconSelected: Color = Color(0xFFFFFFFF),
    val panelBackground: Color = Color(0xFFFAFAFA),
    val panelBorder: Color = Color(0xFFE0E0E0),
    val greenLight: Color = Color(0xFFE8F5E9),
    val strong: Color = Color(0xFF43A047),
    val weak: Color = Color(0xFFFB8C00),
    val notStudied: Color = Color(0xFFBDBDBD),
    val slice1: Color = Color(0xFF43A047),
    val slice2: Color = Color(0xFFFB8C00),
    val slice3: Color = Color(0xFFBDBDBD),
    val sliceBorder: Color = Color(0xFFFFFFFF),
    val forgot: Color = Color(0xFFE53935),
    val almost: Color = Color(0xFFFB8C00),
    val gotIt: Color = Color(0xFF43A047),
    val learnActive: Color = Color(0xFF1976D2),
    val learnInactive: Color = Color(0xFFBDBDBD),
    val introCardBackground: Color = Color(0xFFE3F2FD),
    val introCardBorder: Color = Color(0xFF90CAF9),
    val badgeBackground: Color = Color(0xFFE3F2FD),
    val badgeText: Color = Color(0xFF757575),
    val sectionLabel: Color = Color(0xFF9E9E9E),
    val wordPrimary: Color = Color(0xFF212121),
    val wordSecondary: Color = Color(0xFF757575),
    val dictPrimary: Color = Color(0xFFE3F2FD),
    val dictSecondary: Color = Color(0xFFBBDEFB),
    val revealPrimary: Color = Color(0xFFFFF8E1),
    val revealSecondary: Color = Color(0xFFFFECB3),
    val revealTint: Color = Color(0xFFFFA000),
    @get:JvmName("getLevel1") val level1: Color = Color(0xFF4CAF50),
    @get:JvmName("getLevel2") val level2: Color = Color(0xFF8BC34A),
    @get:JvmName("getLevel3") val level3: Color = Color(0xFFFFC107),
    @get:JvmName("getLevel4") val level4: Color = Color(0xFFFF9800),
    @get:JvmName("getLevel5") val level5: Color = Color(0xFFF44336),
    @get:JvmName("getLevel6") val level6: Color = Color(0xFF9C27B0),
    @get:JvmName("getLevel7") val level7: Color = Color(0xFF3F51B5),
    @get:JvmName("getLevelUnknown") val levelUnknown: Color = Color(0xFF607D8B),
    val newAccent: Color = Color(0xFF1976D2),
    val gotItAccent: Color = Color(0xFF43A047),
    val almostAccent: Color = Color(0xFFFB8C00),
    val forgotAccent: Color = Color(0xFFE53935),
    val newBackground: Color = Color(0xFFE3F2FD),
    val gotItBackground: Color = Color(0xFFE8F5E9),
    val almostBackground: Color = Color(0xFFFFF3E0),
    val forgotBackground: Color = Color(0xFFFFEBEE),
    val progressBarStart: Color = Color(0xFF66BB6A),
    val progressBarEnd: Color = Color(0xFF43A047),
    @get:JvmName("getPageIndicatorActive") val pageIndicatorActive: Color = Color(0xFF212121),
    @get:JvmName("getPageIndicatorInactive") val pageIndicatorInactive: Color = Color(0xFFBDBDBD)
)

/**
 * Each style sets only a size in sp and a weight, leaving colour, font family and line height to
 * each Text call or the defaults. Several styles share values: body, pinyin and button are all 16
 * sp, and only button is semibold.
 */
class ThemeTypography(
    val largeTitle: TextStyle = TextStyle(fontSize = 34.sp, fontWeight = FontWeight.Bold),
    val title: TextStyle = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold),
    val heading: TextStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold),
    val headline: TextStyle = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold),
    val subheadline: TextStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal),
    val subtitle: TextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold),
    val sectionTitle: TextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold),
    val body: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal),
    val pinyin: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal),
    val caption: TextStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal),
    val hint: TextStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal),
    val label: TextStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold),
    val button: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
    val number: TextStyle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold),
    val progressNumber: TextStyle = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Bold)
)

/**
 * Layout sizes in dp. The annotated properties keep fixed getter names for Java callers.
 */
class ThemeDimensions(
    @get:JvmName("getHorizontalPadding") val horizontalPadding: Dp = 16.dp,
    val bottomPadding: Dp = 24.dp,
    @get:JvmName("getSpacing") val spacing: Dp = 12.dp,
    @get:JvmName("getCornerRadius") val cornerRadius: Dp = 12.dp,
    val cardCornerRadius: Dp = 16.dp,
    val buttonCornerRadius: Dp = 8.dp,
    val sectionSpacing: Dp = 20.dp
)

/**
 * A spacing scale in even 8 dp steps: 8, 16, 24 and 32.
 */
class ThemeSpacing(val small: Dp = 8.dp, val medium: Dp = 16.dp, val large: Dp = 24.dp, val extraLarge: Dp = 32.dp)

/**
 * Button corners here are 12 dp, while ThemeDimensions.buttonCornerRadius is 8 dp. The two values
 * are independent, so changing one leaves the other as it is.
 */
class ThemeCorners(val button: Dp = 12.dp, val externalAppButton: Dp = 8.dp)
