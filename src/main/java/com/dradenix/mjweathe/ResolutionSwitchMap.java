/*
 * Maps each ScreenResolution constant's ordinal to a fixed case number from 1 to 7, so a switch
 * can branch on plain int values; constants not listed here keep 0.
 */
package com.dradenix.mjweathe;

// Ordinal lookup table for switches over ScreenResolution
final class ResolutionSwitchMap {

    static final int[] $SwitchMap$com$moji$mjweathe$ScreenResolution = new int[ScreenResolution.values().length];

    static {
        try {
            $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_320_480.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_480_800.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_480_854.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_240_320.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_240_400.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_540_960.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_640_960.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {
        }
    }
}
