// Stand-in for the iconics Ionicons typeface (com.mikepenz:ionicons-typeface): an iconics ITypeface
// holding the three icons the app uses. Its font, assets/fonts/ionicons-standin-dejavusans.ttf, is
// a copy of DejaVu Sans (Bitstream Vera / DejaVu licence, free to redistribute), so each icon is a
// DejaVu glyph: arrows for expand and shrink, a circled plus for the world. The typeface registers
// itself with Iconics when first used, so icon names like "ion-arrow-expand" resolve too.
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Ionicons implements ITypeface {

    private static final String TTF_FILE = "fonts/ionicons-standin-dejavusans.ttf";

    private static Typeface typeface;

    static {
        Iconics.registerFont(new Ionicons());
    }

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> characters = new HashMap<>();
        for (Icon icon : Icon.values()) {
            characters.put(icon.name(), icon.character);
        }
        return characters;
    }

    @Override
    public String getMappingPrefix() {
        return "ion";
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new ArrayList<>();
        for (Icon icon : Icon.values()) {
            icons.add(icon.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        return "DejaVu fonts (glyphs)";
    }

    @Override
    public String getUrl() {
        return "https://dejavu-fonts.github.io/";
    }

    @Override
    public String getDescription() {
        return "Stand-in for the Ionicons icon font, drawn with DejaVu Sans glyphs.";
    }

    @Override
    public String getLicense() {
        return "Bitstream Vera / DejaVu fonts licence";
    }

    @Override
    public String getLicenseUrl() {
        return "https://dejavu-fonts.github.io/License.html";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        ion_arrow_expand('\u2197'),
        ion_arrow_shrink('\u2199'),
        ion_ios_world_outline('\u2295');

        private static ITypeface typeface;

        final char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new Ionicons();
            }
            return typeface;
        }
    }
}
