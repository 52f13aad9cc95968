/*
 * Stateless singleton function that maps a transliteration token to its text, used as the
 * transform when getVariantsText joins sentence tokens.
 */
package app.review;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.transliteration.TranslitWordToken;

final class DisplayTokenText extends Lambda<CharSequence> implements Function1<TranslitWordToken, CharSequence> {
   public static final DisplayTokenText INSTANCE = new DisplayTokenText();

   DisplayTokenText() {
      super(1);
   }

   @Override
   public final CharSequence invoke(TranslitWordToken it) {
      return it.getText();
   }
}
