/*
 * Fixed list of model names shown in the settings model picker; its first entry is the default,
 * and the chosen name is stored as text.
 */
package com.smart.fanremote.remote;

public class ACModels {

    public static final String[] AC_MODELS =
            {"Minka Aire", "Emerson", "Casablanca", "Hunter", "Craftmade", "Fanimation",
                    "Monte Carlo", "Kichler", "Quorum", "Matthews Fan Co.", "Savoy House",
                    "Modern Fan", "Concord", "Meyda Tiffany", "Vaxcel Lighting",
                    "Hampton Bay", "Harbor Breeze", "Maxim Lighting"};
}
