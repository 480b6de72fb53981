/*
 * Holds a second ComponentType-to-case table, filled by its own static block when the class first
 * loads, with the same seventeen values as IconTypeSwitchMap. The two arrays are filled
 * separately, so a change to the numbering has to be made in both to keep them in step. A
 * NoSuchFieldError for any one constant is caught at that assignment alone, leaving that slot 0
 * and the other slots filled.
 */
package com.dradenix.mjweathe;

// Ordinal lookup table for switch statements over ComponentType.
final class IconTypeSwitchTable {
    /**
     * Holds the same 1 to 17 numbering as IconTypeSwitchMap, indexed by ComponentType.ordinal(). Any
     * constant not listed keeps 0.
     */
    static final int[] $SwitchMap$com$moji$mjweathe$ControlType = new int[ComponentType.values().length];

    static {
        // Case numbers start at 1 because 0 is the value any ordinal not named below keeps.
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_CUSTOM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_CURRENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // FORECAST_00_12 takes 3, ahead of the day forecasts, while its TYPE2 and TYPE3 forms take
        // 14 and 16.
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_00_12.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Days 1 to 5 map to 4 to 8: the case number is the day plus three.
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
        // Nights 1 to 5 map to 9 to 13, the night plus eight; NIGHT_5 gets 13.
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
        try {
            $SwitchMap$com$moji$mjweathe$ControlType[ComponentType.CT_WEATHER_ICON_FORECAST_00_12_TYPE2.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        // CURRENT_TYPE2 gets 15 and CURRENT_TYPE3 gets 17, each one above its forecast twin.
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
