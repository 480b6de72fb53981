/*
 * Builds a table that turns a ComponentType constant into a small case number: look up the
 * constant's ordinal in the array and switch on the result, with 0 meaning none of the listed
 * types. The static block fills it once, when the class is first loaded. Each of the seventeen
 * assignments sits in its own try, so if a constant is missing from ComponentType at run time, the
 * NoSuchFieldError hits only that slot, which stays 0 while the rest still fill.
 */
package com.dradenix.mjweathe;

// Ordinal lookup table for switch statements over ComponentType.
final class IconTypeSwitchMap {
    /**
     * Indexed by ComponentType.ordinal() and sized to the number of constants, so every ordinal is a
     * valid index. The listed constants get 1 to 17 in the order shown. Any constant not listed
     * keeps the default 0.
     */
    static final int[] $SwitchMap$com$moji$mjweathe$ControlType = new int[ComponentType.values().length];

    static {
        // Case 1 goes to CT_CUSTOM alone; the weather icon types take case 2 onward.
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_CUSTOM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_CURRENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_00_12.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Forecast days 1 to 5 take cases 4 to 8, so the case is the day plus three; DAY_3, for
        // example, gets 6.
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_DAY_1.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_DAY_2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_DAY_3.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_DAY_4.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_DAY_5.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // Forecast nights 1 to 5 take cases 9 to 13, the night plus eight; NIGHT_2 gets 10.
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_1.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_2.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_3.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_4.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_5.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        // The TYPE2 and TYPE3 variants come last, 14 to 17, with forecast 00_12 before current
        // within each pair.
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_00_12_TYPE2.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_CURRENT_TYPE2.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_00_12_TYPE3.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_CURRENT_TYPE3.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
