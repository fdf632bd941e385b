/*
 * Six palette color kinds: vibrant and muted, each plain, light or dark.
 */
package com.valdevio.newworldcompanion.imagegallery.library.enums;

/** Type of Palette Color */
public enum PaletteColorType {
    VIBRANT,
    LIGHT_VIBRANT,
    DARK_VIBRANT,
    MUTED,
    LIGHT_MUTED,
    DARK_MUTED
}
