/*
 * Three context-menu bubble buttons, each mapping to colours, a label and an icon. isNight selects
 * the "Focused" colour resources, SAVE and INFO share one palette while GRAMMAR has its own, and
 * the text colour is the same for every button. The saved flag only changes SAVE's label and icon.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.core.ContextExtensionsKt;

import java.util.Objects;

import org.pridara.yomuyomu.R;

public enum BubbleButton {
    GRAMMAR,
    INFO,
    SAVE,
    ;

    public final int getFillColor(Context context, boolean isNight) {
        int color;

        if (isNight) {
            // Switch expressions over the enum must cover every constant, so adding a constant
            // fails compilation until each switch handles it.
            color = switch (this) {
                case SAVE, INFO -> ContextExtensionsKt.getColor(context, R.color.bubbleFillFocused);
                case GRAMMAR -> ContextExtensionsKt.getColor(context, R.color.bubbleGrammarFillFocused);
            };
        } else {
            color = switch (this) {
                case SAVE, INFO -> ContextExtensionsKt.getColor(context, R.color.bubbleFill);
                case GRAMMAR -> ContextExtensionsKt.getColor(context, R.color.bubbleGrammarFill);
            };
        }

        return color;
    }

    public final int getAccentColor(Context context, boolean isNight) {
        int color;

        if (isNight) {
            color = switch (this) {
                case SAVE, INFO -> ContextExtensionsKt.getColor(context, R.color.bubbleAccentFocused);
                case GRAMMAR -> ContextExtensionsKt.getColor(context, R.color.bubbleGrammarAccentFocused);
            };
        } else {
            color = switch (this) {
                case SAVE, INFO -> ContextExtensionsKt.getColor(context, R.color.bubbleAccent);
                case GRAMMAR -> ContextExtensionsKt.getColor(context, R.color.bubbleGrammarAccent);
            };
        }

        return color;
    }

    /**
     * Depends only on isNight, never on the button.
     */
    public final int getTextColor(Context context, boolean isNight) {
        return isNight ?
                ContextExtensionsKt.getColor(context, R.color.bubbleTextFocused) :
                ContextExtensionsKt.getColor(context, R.color.bubbleText);
    }

    public final String getLabel(boolean saved) {
        return switch (this) {
            case GRAMMAR -> "Grammar";
            case INFO -> "Dictionary";
            case SAVE -> saved ? "Saved" : "Save";
        };
    }

    public final Drawable getIcon(Context context, boolean saved) {
        return switch (this) {
            // requireNonNull makes a missing drawable throw NullPointerException here rather than
            // returning null to the caller.
            case GRAMMAR -> Objects.requireNonNull(ContextExtensionsKt.getDrawable(context, R.drawable.context_menu_grammar));
            case INFO -> Objects.requireNonNull(ContextExtensionsKt.getDrawable(context, R.drawable.context_menu_info));
            // saved picks the selected icon, matching the "Saved" label from getLabel.
            case SAVE -> saved ?
                    Objects.requireNonNull(ContextExtensionsKt.getDrawable(context, R.drawable.context_menu_save_selected)) :
                    Objects.requireNonNull(ContextExtensionsKt.getDrawable(context, R.drawable.context_menu_save));
        };
    }
}
