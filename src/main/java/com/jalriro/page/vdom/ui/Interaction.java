package com.jalriro.page.vdom.ui;

import android.content.Context;
import android.util.StateSet;
import android.view.View;

import com.jalriro.page.vdom.render.JsonCodecKt;
import com.jalriro.page.vdom.render.JsonDecoder;
import com.jalriro.util.EnDrawUtil;

/**
 * Static holder for interaction colors and states; it cannot be instantiated.
 */
public final class Interaction {
    private Interaction() {
    }

    /**
     * Represents a set of colors for various states of a component.
     *
     * Each state can be automatically calculated from the normal state. Only the normal state color is
     * decoded from JSON as part of the component's VDOM. The currently active drawable state is inspected
     * by a {@link android.widget.ImageView} or {@link android.widget.TextView} when its colors are
     * bound for the component. Changes of the active drawable state cause a change of color depending on
     * the state: none, {@link State#pressed} or {@link State#disabled}.
     */
    public static final class Color {
        public final int normal;

        public Color(int normal) {
            this.normal = normal;
        }

        /**
         * Pressed is derived from normal, darkened by 0.1 through EnDrawUtil.
         */
        public int pressed() {
            return EnDrawUtil.darken(this.normal, 0.1f);
        }

        /**
         * Disabled is derived from normal, lightened by 0.2.
         */
        public int disabled() {
            return EnDrawUtil.lighten(this.normal, 0.2f);
        }

        public static JsonDecoder<Color> decoder = o -> new Color(JsonCodecKt.getRgbaColorJsonCodec().decode(o));

        /**
         * Returns null when the string cannot be parsed, so callers must handle a null color.
         */
        public static Color fromRgbaString(String rgbaStr) {
            Integer color = EnDrawUtil.parseRgba(rgbaStr);
            if (color == null) {
                return null;
            }
            return new Color(color);
        }

        @Override
        public boolean equals(Object obj) {
            // super.equals is the identity check. Beyond that, two colors are equal when their
            // normal ints match, which agrees with hashCode.
            if (super.equals(obj)) {
                return true;
            }
            if (obj instanceof Color) {
                return this.normal == ((Color) obj).normal;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Integer.valueOf(normal).hashCode();
        }
    }

    /**
     * Possible interaction states for considering styling of the component
     */
    public enum State {
        disabled,
        enabled,
        focused,
        pressed;

        public static State fromDrawableState(int[] drawableState) {
            return DrawableStateExtractor.fromDrawableState(drawableState);
        }

        /**
         * Hack to make use of the View class's existing static instances of state sets,
         * which correspond to specific view states, e.g. pressed, enabled, disabled.
         */
        private static class DrawableStateExtractor extends View {
            private DrawableStateExtractor(Context context) {
                super(context);
            }

            public static Interaction.State fromDrawableState(int[] drawableState) {
                // Order matters: a pressed or focused enabled state also matches
                // ENABLED_STATE_SET, so the more specific sets are tried first. Any state without
                // enabled maps to disabled, even while pressed.
                if (StateSet.stateSetMatches(View.PRESSED_ENABLED_STATE_SET, drawableState)) {
                    return Interaction.State.pressed;
                } else if (StateSet.stateSetMatches(View.ENABLED_FOCUSED_STATE_SET, drawableState)) {
                    return Interaction.State.focused;
                } else if (StateSet.stateSetMatches(View.ENABLED_STATE_SET, drawableState)) {
                    return Interaction.State.enabled;
                } else {
                    return Interaction.State.disabled;
                }
            }
        }
    }
}
