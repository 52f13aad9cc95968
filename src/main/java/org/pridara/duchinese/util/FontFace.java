/*
 * Lists the selectable font faces and derives, for each face and for its traditional or simplified
 * variant, the file name, on-disk path, download URL, display name and Typeface. Font files live
 * in a fonts folder under the app's files directory. resolve decides whether a face can be used,
 * and loadTypeface falls back to the default typeface whenever it cannot.
 */
package org.pridara.duchinese.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import app.core.FontUrlsKt;

import app.study.UserManager;

import kotlin.NoWhenBranchMatchedException;

import org.pridara.yomuyomu.R;

public enum FontFace {
	SYSTEM,
	HEITI,
	SONGTI,
	KAITI,
	GOTHIC,
	MINCHO,
	KAISHO;

	public static final Companion Companion = new Companion();

	/**
	 * HEITI and SONGTI use .otf; every other face, SYSTEM included, gets .ttf.
	 */
	private final String extension() {
		String extension;
		switch (this) {
			case HEITI:
			case SONGTI:
				extension = "otf";
				break;
			default:
				extension = "ttf";
		}

		return extension;
	}

	/**
	 * The Japanese faces have one file for both variants and ignore traditional; SYSTEM has no
	 * file and gets an empty name.
	 */
	public final String fileName(boolean traditional) {
		String name;
		switch (this) {
			case HEITI:
				name = traditional ? "heiti-tc" : "heiti-sc";
				break;
			case SONGTI:
				name = traditional ? "songti-tc" : "songti-sc";
				break;
			case KAITI:
				name = traditional ? "kaiti-tc" : "kaiti-sc";
				break;
			case GOTHIC:
				name = "gothic-ja";
				break;
			case MINCHO:
				name = "mincho-ja";
				break;
			case KAISHO:
				name = "kaisho-ja";
				break;
			default:
				name = "";
		}

		return name;
	}

	/**
	 * Falls back to SYSTEM when the user is not subscribed, or when the file for this face and
	 * variant is not on disk, so a face is used only once its download has been installed.
	 */
	public final FontFace resolve(Context context, boolean traditional) {
		if (!UserManager.isSubscribed(context)) {
			return SYSTEM;
		} else {
			FontFace result = this;
			if (this != SYSTEM) {
				String path = this.filePath(context, traditional);
				if (!(new File(path)).exists()) {
					result = SYSTEM;
				}
			}

			return result;
		}
	}

	public final String displayName(Context context) {
		String name;
		switch (this) {
			case SYSTEM:
				name = context.getString(R.string.font_family_menu_font_system);
				break;
			case HEITI:
				name = context.getString(R.string.font_family_menu_font_heiti);
				break;
			case SONGTI:
				name = context.getString(R.string.font_family_menu_font_songti);
				break;
			case KAITI:
				name = context.getString(R.string.font_family_menu_font_kaiti);
				break;
			case GOTHIC:
				name = context.getString(R.string.font_family_menu_font_gothic);
				break;
			case MINCHO:
				name = context.getString(R.string.font_family_menu_font_mincho);
				break;
			case KAISHO:
				name = context.getString(R.string.font_family_menu_font_kaisho);
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}

		return name;
	}

	/**
	 * For example, KAITI with traditional false gives <filesDir>/fonts/kaiti-sc.ttf, the same path
	 * FontDownloader renames its extracted file to.
	 */
	public final String filePath(Context context, boolean traditional) {
		String fileName = this.fileName(traditional) + '.' + this.extension();
		return FontFace.Companion.fontsDirectory(context) + File.separator + fileName;
	}

	public final Typeface loadTypeface(Context context, boolean traditional) {
		Typeface typeface;
		if (this.resolve(context, traditional) == SYSTEM) {
			typeface = Typeface.DEFAULT;
		} else {
			String path = this.filePath(context, traditional);
			File file = new File(path);
			try {
				typeface = Typeface.createFromFile(file);
			} catch (Exception e) {
				// An unreadable font file is removed so it can be downloaded again.
				file.delete();
				typeface = Typeface.DEFAULT;
			}
		}

		return typeface;
	}

	/**
	 * Appends the file name and .zip to fontBaseUrl, for example heiti-sc.zip for simplified
	 * HEITI.
	 */
	public final URL downloadUrl(boolean traditional) {
		try {
			String name = this.fileName(traditional);
			return new URL(FontUrlsKt.fontBaseUrl() + name + ".zip");
		} catch (MalformedURLException e) {
			// sneakyThrow throws before it can return; the throw keyword here only lets the method
			// compile without a return value.
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final class Companion {
		private Companion() {
		}

		/**
		 * Used by both filePath and FontDownloader, so downloads and lookups agree on the same
		 * directory.
		 */
		public final String fontsDirectory(Context context) {
			String absolutePath = context.getFilesDir().getAbsolutePath();
			return absolutePath + File.separator + "fonts";
		}
	}
}
