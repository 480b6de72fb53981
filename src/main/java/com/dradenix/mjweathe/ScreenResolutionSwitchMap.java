/*
 * Maps each ScreenResolution constant's ordinal to a fixed case number from 1 to 8, so code can
 * switch on the resolution using stable ints. The table is filled once in the static initializer,
 * and any constant not listed keeps 0.
 */
package com.dradenix.mjweathe;

final class ScreenResolutionSwitchMap
{
  /**
   * Sized from values() so every ordinal has a slot, including any constant without a case.
   */
  static final int[] $SwitchMap$com$moji$mjweathe$ScreenResolution = new int[ScreenResolution.values().length];
  
  static
  {
    // Each entry has its own guard, so a constant missing at runtime raises a NoSuchFieldError
    // that skips only its own slot.
    try
    {
      $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_240_320.ordinal()] = 1;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_240_400.ordinal()] = 2;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_320_480.ordinal()] = 3;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_480_800.ordinal()] = 4;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_480_854.ordinal()] = 5;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_360_640.ordinal()] = 6;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_640_960.ordinal()] = 7;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      $SwitchMap$com$moji$mjweathe$ScreenResolution[ScreenResolution.SR_540_960.ordinal()] = 8;
    }
    catch (NoSuchFieldError ex)
    {
    }
  }
}
