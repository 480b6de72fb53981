/*
 * Builds the pixel layout for a screen made of nine cells, a detail block, forecast columns, trend
 * rows, corner texts and buttons, for one resolution fixed at construction. The constructor
 * creates a portrait and a landscape WidgetLayout for that resolution only, then layoutViews
 * writes absolute coordinates and text settings into the portrait one. getLayout later picks
 * between the pair by progress direction. Every decision switches on the stored resolution, so the
 * fields of all other resolutions stay null for the life of the object. The two 240-wide
 * resolutions reuse the 480-wide coordinates, pass the layout to applyFraction, then nudge single
 * items.
 */
package com.dradenix.mjweathe;

import android.graphics.Paint;

final class ScreenLayoutBuilder
{
  /**
   * Each resolution has a portrait and a landscape slot, but the constructor creates only the pair
   * for this.resolution; no other code writes these fields, so every other pair stays null.
   */
  private WidgetLayout portrait320x480 = null;
  private WidgetLayout landscape320x480 = null;
  
  private WidgetLayout portrait480x800 = null;
  private WidgetLayout landscape480x800 = null;
  
  private WidgetLayout portrait480x854 = null;
  private WidgetLayout landscape480x854 = null;
  
  private WidgetLayout portrait360x640 = null;
  private WidgetLayout landscape360x640 = null;
  
  private WidgetLayout portrait240x320 = null;
  private WidgetLayout landscape240x320 = null;
  
  private WidgetLayout portrait240x400 = null;
  private WidgetLayout landscape240x400 = null;
  
  private WidgetLayout portraitOther = null;
  private WidgetLayout landscapeOther = null;
  
  private WidgetLayout portrait640x960 = null;
  private WidgetLayout landscape640x960 = null;
  
  private WidgetLayout portrait540x960 = null;
  private WidgetLayout landscape540x960 = null;
  
  /**
   * Assigned only in the constructor and read by both layoutViews and getLayout, so the pair that
   * was built and the pair getLayout returns always agree.
   */
  private ScreenResolution resolution = null;
  
  public ScreenLayoutBuilder(final ScreenResolution resolution)
  {
    // Must be stored before the switch, because layoutViews chooses its branch from this field,
    // not from the layout it is handed. A null resolution makes the switch below throw
    // NullPointerException, as Java does for a null enum switch.
    this.resolution = resolution;
    
    // Only the portrait layout is filled in; the landscape one keeps its defaults
    switch (this.resolution)
    {
      case SR_240_320:
        this.portrait240x320 = new WidgetLayout(this);
        this.landscape240x320 = new WidgetLayout(this);
        this.layoutViews(this.portrait240x320);
        break;
        
      case SR_240_400:
        this.portrait240x400 = new WidgetLayout(this);
        this.landscape240x400 = new WidgetLayout(this);
        this.layoutViews(this.portrait240x400);
        break;
        
      case SR_320_480:
        portrait320x480 = new WidgetLayout(this);
        landscape320x480 = new WidgetLayout(this);
        this.layoutViews(portrait320x480);
        break;
        
      case SR_360_640:
        this.portrait360x640 = new WidgetLayout(this);
        this.landscape360x640 = new WidgetLayout(this);
        this.layoutViews(this.portrait360x640);
        break;
        
      case SR_480_800:
        this.portrait480x800 = new WidgetLayout(this);
        this.landscape480x800 = new WidgetLayout(this);
        this.layoutViews(this.portrait480x800);
        break;
        
      case SR_480_854:
        this.portrait480x854 = new WidgetLayout(this);
        this.landscape480x854 = new WidgetLayout(this);
        this.layoutViews(this.portrait480x854);
        break;
      
      case SR_640_960:
        this.portrait640x960 = new WidgetLayout(this);
        this.landscape640x960 = new WidgetLayout(this);
        this.layoutViews(this.portrait640x960);
        break;
        
      case SR_540_960:
        this.portrait540x960 = new WidgetLayout(this);
        this.landscape540x960 = new WidgetLayout(this);
        this.layoutViews(this.portrait540x960);
        break;
        
      // layoutViews has no SR_OTHER branch, so portraitOther is created but gets no coordinates
      // from this class.
      case SR_OTHER:
        this.portraitOther = new WidgetLayout(this);
        this.landscapeOther = new WidgetLayout(this);
        this.layoutViews(this.portraitOther);
        break;
    }
  }
  
  /**
   * Writes absolute positions into widgetLayout for the group the current resolution belongs to.
   * 240x320, 240x400, 480x800 and 480x854 share one set; 320x480 and 360x640 share another;
   * 640x960 and 540x960 each have their own. The loops read cellAreas, so within a branch the cell
   * areas must be set before them. Returns true on every path, SR_OTHER included, which matches no
   * case; the constructor ignores the result.
   */
  private boolean layoutViews(final WidgetLayout widgetLayout)
  {
    switch (this.resolution)
    {
      case SR_240_320:
      case SR_240_400:
      case SR_480_800:
      case SR_480_854:
        // Nine cell areas in a 3x3 grid, indexed row by row (index = row * 3 + column). Columns
        // start at x 35, 185 and 333 (steps of 150 then 148), rows at y 103, 337 and 569 (steps of
        // 234 then 232); the last two values are the same for every cell.
        widgetLayout.cellAreas[0].set(35, 103, 112, 192);
        widgetLayout.cellAreas[1].set(35 + 150, 103, 112, 192);
        widgetLayout.cellAreas[2].set(35 + 150 + 148, 103, 112, 192);
        
        widgetLayout.cellAreas[3].set(35, 103 + 234, 112, 192);
        widgetLayout.cellAreas[4].set(35 + 150, 103 + 234, 112, 192);
        widgetLayout.cellAreas[5].set(35 + 150 + 148, 103 + 234, 112, 192);
        
        widgetLayout.cellAreas[6].set(35, 103 + 466, 112, 192);
        widgetLayout.cellAreas[7].set(35 + 150, 103 + 466, 112, 192);
        widgetLayout.cellAreas[8].set(35 + 150 + 148, 103 + 466, 112, 192);
        
        for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
        {
          // Each frame sits 22 right of its cell's left edge at the same top; cell 4 at (185, 337)
          // gives a frame at (207, 337).
          widgetLayout.cellFrames[nLoop].set(widgetLayout.cellAreas[nLoop].left + 22, widgetLayout.cellAreas[nLoop].top, 90, 90);
        }
        
        for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
        {
          // Cell contents are placed relative to the cell area: for cell 0 at (35, 103) the number
          // text lands at (42, 145) and the icon at (79, 83), 20 above the cell's top. Temperature
          // and description both use x = left + 105 and are right aligned, so their right edges
          // line up.
          widgetLayout.cells[nLoop].numberText.setLayout(widgetLayout.cellAreas[nLoop].left + 7, widgetLayout.cellAreas[nLoop].top + 42, 30, Paint.Align.LEFT);
          widgetLayout.cells[nLoop].icon.set(widgetLayout.cellAreas[nLoop].left + 44, widgetLayout.cellAreas[nLoop].top - 20, 88, 88);
          
          widgetLayout.cells[nLoop].nameText.setLayout(widgetLayout.cellAreas[nLoop].left + 7, widgetLayout.cellAreas[nLoop].top + 55, 30, Paint.Align.LEFT);
          
          widgetLayout.cells[nLoop].tempText.setLayout(widgetLayout.cellAreas[nLoop].left + 105, widgetLayout.cellAreas[nLoop].top + 116, 20, Paint.Align.RIGHT);
          widgetLayout.cells[nLoop].descText.setLayout(widgetLayout.cellAreas[nLoop].left + 105, widgetLayout.cellAreas[nLoop].top + 153, 24, Paint.Align.RIGHT);
          
          widgetLayout.cells[nLoop].syncText.setLayout(widgetLayout.cellAreas[nLoop].left + 56, widgetLayout.cellAreas[nLoop].top + 186, 18, Paint.Align.CENTER);
        }
        
        // Title, then five detail lines at x 31 spaced 33 apart (y 253 to 385); the temperature
        // below is right aligned at x 444 on the title's row, y 177.
        widgetLayout.titleText.setLayout(35, 177, 48, Paint.Align.LEFT);
        
        widgetLayout.rangeText.setLayout(31, 253, 24, Paint.Align.LEFT);
        widgetLayout.weatherText.setLayout(31, 286, 24, Paint.Align.LEFT);
        widgetLayout.windText.setLayout(31, 319, 24, Paint.Align.LEFT);
        widgetLayout.humidityText.setLayout(31, 352, 24, Paint.Align.LEFT);
        widgetLayout.uvText.setLayout(31, 385, 24, Paint.Align.LEFT);
        
        widgetLayout.tempText.setLayout(444, 177, 48, Paint.Align.RIGHT);
        
        
        // Four forecast columns 115 apart: texts are centred at x 68, 183, 298 and 413, and each
        // icon starts 43 left of its column's centre (25, 140, 255, 370).
        for (int nLoop = 0 ; nLoop < 4 ; nLoop++)
        {
          widgetLayout.weekdayTexts[nLoop].setLayout(68 + nLoop * 115, 451, 24, Paint.Align.CENTER);
          widgetLayout.dateTexts[nLoop].setLayout(68 + nLoop * 115, 488, 24, Paint.Align.CENTER);
          widgetLayout.forecastIcons[nLoop].set(25 + nLoop * 115, 502, 88, 88);
          widgetLayout.lowTempTexts[nLoop].setLayout(68 + nLoop * 115, 626, 24, Paint.Align.CENTER);
          widgetLayout.highTempTexts[nLoop].setLayout(68 + nLoop * 115, 661, 24, Paint.Align.CENTER);
        }
        
        // Touch area 0 is one block at (20, 104); areas 1 to 4 match forecast columns 0 to 3
        // through nLoop - 1, starting at x 17, 132, 247 and 362, the same 115 step as the columns.
        widgetLayout.forecastTouchAreas[0].set(20, 104, 441, 294);
        for (int nLoop = 1 ; nLoop < 5 ; nLoop++) 
        {
          widgetLayout.forecastTouchAreas[nLoop].set(17 + (nLoop - 1) * 115, 413, 100, 263);
        }
        
        widgetLayout.placeholderIcon.set(161, 102, 300, 300);
        
        // Four corner texts in two columns centred at x 100 and 380, with rows 33 apart (719 and
        // 752).
        widgetLayout.solarDateText.setLayout(100, 719, 18, Paint.Align.CENTER);
        widgetLayout.publishTimeText.setLayout(100, 752, 18, Paint.Align.CENTER);
        widgetLayout.lunarDateText.setLayout(380, 719, 18, Paint.Align.CENTER);
        widgetLayout.dayOfWeekText.setLayout(380, 752, 18, Paint.Align.CENTER);
        

        // Only 480x800 puts the page dots at y 765; 240x320, 240x400 and 480x854 use 780, which
        // both 240 branches reduce by 7 after applyFraction. The dots are 35 apart at x 187, 222
        // and 257.
        if (this.resolution == ScreenResolution.SR_480_800)
        {
          widgetLayout.pageDots[0].set(187, 765, 0, 0);
          widgetLayout.pageDots[1].set(222, 765, 0, 0);
          widgetLayout.pageDots[2].set(257, 765, 0, 0);
        }
        else
        {
          widgetLayout.pageDots[0].set(187, 780, 0, 0);
          widgetLayout.pageDots[1].set(222, 780, 0, 0);
          widgetLayout.pageDots[2].set(257, 780, 0, 0);
        }
        
        // The index button and location icon get 0 for their last two values; taps are matched
        // against indexTouch, a separate rectangle with 100 for both.
        widgetLayout.indexButton.set(215, 699, 0, 0);
        widgetLayout.locationIcon.set(395, 701, 0, 0);
        
        widgetLayout.indexTouch.set(170, 680, 100, 100);
        widgetLayout.moveDoneTouch.set(330, 701, 180, 60);
        
        widgetLayout.refreshButton.set(340, 0, 75, 75);
        widgetLayout.skinButton.set(405, 0, 75, 75);
        
        widgetLayout.flashTextX = 240;
        
        widgetLayout.refreshTouch.set(340, 0, 75, 75);
        widgetLayout.skinTouch.set(405, 0, 75, 75);
        
        // For 240x320 and 240x400, lowLineShift, dateTop, dateTextSize and dayColumnShift are
        // reassigned after applyFraction, so the values here only survive for 480x800 and 480x854.
        // chartArea is kept, but those two branches later reduce its bottom by 4 and then 5.
        widgetLayout.chartArea.set(1023, 309, 352, 235);
        widgetLayout.lowLineShift = 4;
        widgetLayout.dateTop = 589;
        widgetLayout.dateTextSize = 20;
        widgetLayout.dayColumnShift = 44;
        
        // Five trend columns 88 apart, each with a weekday, an upper icon and description, and a
        // lower description and icon near y 665; icons start 43 left of the text centres (20 + 88n
        // against 63 + 88n).
        for (int nLoop = 0 ; nLoop < 5 ; nLoop++)
        {
          widgetLayout.trendWeekdays[nLoop].setLayout(63 + 88 * nLoop, 133, 24, Paint.Align.CENTER);
          widgetLayout.trendDayIcons[nLoop].set(20 + 88 * nLoop, 137, 88, 88);
          widgetLayout.trendDayDescs[nLoop].setLayout(63 + 88 * nLoop, 247, 24, Paint.Align.CENTER);
          widgetLayout.trendNightDescs[nLoop].setLayout(63 + 88 * nLoop, 665, 24, Paint.Align.CENTER);
          widgetLayout.trendNightIcons[nLoop].set(20 + 88 * nLoop, 669, 88, 88);
        }
        
        widgetLayout.headerText.setLayout(460, 50, 33, Paint.Align.RIGHT);
        
        widgetLayout.tipText.setLayout(180, 43, 10, Paint.Align.CENTER);
        
        // The 240x320 patches run in two phases around applyFraction: the cell-bottom growth,
        // flashTextX and button rectangles come before the call, and every other nudge comes after
        // it. Moving a step across the call changes whether it acts on the 480-wide values or on
        // whatever applyFraction leaves.
        if (this.resolution == ScreenResolution.SR_240_320)
        {
          for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
          {
            widgetLayout.cellAreas[nLoop].bottom += 5;
          }
          
          widgetLayout.flashTextX = 120;
          // The refresh and skin buttons get their own rectangles here, but refreshTouch and
          // skinTouch are not reassigned in this branch and keep the values set above.
          widgetLayout.refreshButton.set(180, 0, 30, 30);
          widgetLayout.skinButton.set(210, 0, 30, 30);
          
          // 240x320 uses 0.4; 240x400 uses 0.5.
          widgetLayout.applyFraction(0.4f);
          
          // With the second reduction further down, chartArea.bottom ends 9 below what
          // applyFraction left.
          widgetLayout.chartArea.bottom -= 4;
          widgetLayout.lowLineShift = 2;
          widgetLayout.dateTop = 234;
          widgetLayout.dateTextSize = 11;
          widgetLayout.dayColumnShift = 22;
          
          // All three page dots move 7 up after applyFraction.
          widgetLayout.pageDots[0].top -= 7;
          widgetLayout.pageDots[1].top -= 7;
          widgetLayout.pageDots[2].top -= 7;
          
          for (int nLoop = 0 ; nLoop < 4 ; nLoop++)
          {
            // Forecast icons move 3 right, the placeholder image 21 right, and each cell icon 5
            // right in the loop further down.
            widgetLayout.forecastIcons[nLoop].left += 3;
          }
          
          widgetLayout.placeholderIcon.left += 21;
          
          // The -2 and +2 on trendDayIcons.top cancel, so those icons only move 3 right. The
          // lower-row icons move 3 right and 2 down, and the lower-row texts move 3 down.
          for (int nLoop = 0 ; nLoop < 5 ; nLoop++)
          {
            widgetLayout.trendDayIcons[nLoop].top -= 2;
            widgetLayout.trendNightDescs[nLoop].topMargin += 3;
            widgetLayout.trendNightIcons[nLoop].left += 3;
            widgetLayout.trendDayIcons[nLoop].left += 3;
            widgetLayout.trendNightIcons[nLoop].top += 2;
            widgetLayout.trendDayIcons[nLoop].top += 2;
          }
          
          for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
          {
            widgetLayout.cells[nLoop].icon.left += 5;
          }
          
          widgetLayout.chartArea.bottom -= 5;
          // The index button moves 2 up, while indexTouch is left as it is.
          widgetLayout.indexButton.top -= 2;
        }
        // Follows the same patch order as 240x320, but with fraction 0.5 and smaller x shifts
        // (column icons +1, large image +5). It also enlarges the corner texts and uses its own
        // dateTop.
        if (this.resolution == ScreenResolution.SR_240_400)
        {
          for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
          {
            widgetLayout.cellAreas[nLoop].bottom += 0;
          }
          
          widgetLayout.flashTextX = 120;
          widgetLayout.refreshButton.set(180, 0, 30, 30);
          widgetLayout.skinButton.set(210, 0, 30, 30);
          
          widgetLayout.applyFraction(0.5f);
          
          widgetLayout.chartArea.bottom -= 4;
          widgetLayout.lowLineShift = 2;
          widgetLayout.dateTop = 234;
          widgetLayout.dateTextSize = 11;
          widgetLayout.dayColumnShift = 22;
          
          widgetLayout.pageDots[0].top -= 7;
          widgetLayout.pageDots[1].top -= 7;
          widgetLayout.pageDots[2].top -= 7;
          
          for (int nLoop = 0 ; nLoop < 4 ; nLoop++)
          {
            widgetLayout.forecastIcons[nLoop].left += 1;
          }
          
          widgetLayout.placeholderIcon.left += 5;
          
          for (int nLoop = 0 ; nLoop < 5 ; nLoop++)
          {
            widgetLayout.trendDayIcons[nLoop].top -= 2;
            widgetLayout.trendNightDescs[nLoop].topMargin += 3;
            widgetLayout.trendNightIcons[nLoop].left += 3;
            widgetLayout.trendDayIcons[nLoop].left += 3;
            widgetLayout.trendNightIcons[nLoop].top += 2;
            widgetLayout.trendDayIcons[nLoop].top += 2;
          }
          
          for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
          {
            widgetLayout.cells[nLoop].icon.left += 5;
          }
          
          widgetLayout.chartArea.bottom -= 5;
          widgetLayout.indexButton.top -= 2;
          
          widgetLayout.solarDateText.textSize += 1;
          widgetLayout.publishTimeText.textSize += 1;
          widgetLayout.lunarDateText.textSize += 1;
          widgetLayout.dayOfWeekText.textSize += 1;
          
          // Replaces the dateTop of 234 assigned a few lines above, so 295 is the final value for
          // 240x400.
          widgetLayout.dateTop = 295;
        }
        break;
        
      case SR_320_480:
      case SR_360_640:
        // 3x3 grid for 320x480 and 360x640, with columns at x 21, 121 and 221 (step 100) and rows
        // at y 66, 204 and 342 (step 138). Nothing in this branch checks which of the two
        // resolutions is active, so both get identical values.
        widgetLayout.cellAreas[0].set(21, 66, 78, 115);
        widgetLayout.cellAreas[1].set(21 + 100, 66, 78, 115);
        widgetLayout.cellAreas[2].set(21 + 100 + 100, 66, 78, 115);
        
        widgetLayout.cellAreas[3].set(21, 66 + 138, 78, 115);
        widgetLayout.cellAreas[4].set(21 + 100, 66 + 138, 78, 115);
        widgetLayout.cellAreas[5].set(21 + 100 + 100, 66 + 138, 78, 115);
        
        widgetLayout.cellAreas[6].set(21, 66 + 276, 78, 115);
        widgetLayout.cellAreas[7].set(21 + 100, 66 + 276, 78, 115);
        widgetLayout.cellAreas[8].set(21 + 100 + 100, 66 + 276, 78, 115);
        
        for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
        {
          // Frames sit 8 right of the cell's left edge; cell 0 gives (29, 66).
          widgetLayout.cellFrames[nLoop].set(widgetLayout.cellAreas[nLoop].left + 8, widgetLayout.cellAreas[nLoop].top, 70, 70);
        }
        
        for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
        {
          widgetLayout.cells[nLoop].numberText.setLayout(widgetLayout.cellAreas[nLoop].left + 5, widgetLayout.cellAreas[nLoop].top + 20, 18, Paint.Align.LEFT);
          // The icon starts 28 right of the cell's left edge and 15 above its top; both of its
          // last two values are 70 - 3 = 67.
          widgetLayout.cells[nLoop].icon.set(widgetLayout.cellAreas[nLoop].left + 28, widgetLayout.cellAreas[nLoop].top - 15, 70 - 3, 70 - 3);
          
          widgetLayout.cells[nLoop].nameText.setLayout(widgetLayout.cellAreas[nLoop].left + 5, widgetLayout.cellAreas[nLoop].top + 30, 18, Paint.Align.LEFT);
          
          widgetLayout.cells[nLoop].tempText.setLayout(widgetLayout.cellAreas[nLoop].left + 75, widgetLayout.cellAreas[nLoop].top + 71, 16, Paint.Align.RIGHT);
          widgetLayout.cells[nLoop].descText.setLayout(widgetLayout.cellAreas[nLoop].left + 75, widgetLayout.cellAreas[nLoop].top + 92, 16, Paint.Align.RIGHT);
          
          widgetLayout.cells[nLoop].syncText.setLayout(widgetLayout.cellAreas[nLoop].left + 39, widgetLayout.cellAreas[nLoop].top + 110, 12, Paint.Align.CENTER);
        }
        
        // Page dots 20 apart at x 130, 150 and 170, y 460.
        widgetLayout.pageDots[0].set(130, 460, 0, 0);
        widgetLayout.pageDots[1].set(150, 460, 0, 0);
        widgetLayout.pageDots[2].set(170, 460, 0, 0);
        
        // The title's y works out to 106 + 3 = 109.
        widgetLayout.titleText.setLayout(19, 106 + 3, 30, Paint.Align.LEFT);
        
        widgetLayout.rangeText.setLayout(19, 156, 16, Paint.Align.LEFT);
        widgetLayout.weatherText.setLayout(19, 176, 16, Paint.Align.LEFT);
        widgetLayout.windText.setLayout(19, 196, 16, Paint.Align.LEFT);
        widgetLayout.humidityText.setLayout(19, 216, 16, Paint.Align.LEFT);
        widgetLayout.uvText.setLayout(19, 236, 16, Paint.Align.LEFT);
        
        // Right aligned at 480 - 178 = 302, on the same y as the last detail line (236).
        widgetLayout.tempText.setLayout(480 - 178, 236, 30, Paint.Align.RIGHT);
        
        // Forecast texts step 78 (centres 43, 121, 199, 277), but icons step 77 from 16 (16, 93,
        // 170, 247), so the gap from icon start to text centre grows from 27 to 30 across the four
        // columns.
        for (int nLoop = 0 ; nLoop < 4 ; nLoop++)
        {
          widgetLayout.weekdayTexts[nLoop].setLayout(43 + nLoop * 78, 274, 16, Paint.Align.CENTER);
          widgetLayout.dateTexts[nLoop].setLayout(43 + nLoop * 78, 297, 16, Paint.Align.CENTER);
          widgetLayout.forecastIcons[nLoop].set(77 * nLoop + 16, 305, 60, 60);
          widgetLayout.lowTempTexts[nLoop].setLayout(43 + nLoop * 78, 383, 16, Paint.Align.CENTER);
          widgetLayout.highTempTexts[nLoop].setLayout(43 + nLoop * 78, 403, 16, Paint.Align.CENTER);
        }
        
        // Touch area 0 is at (11, 67); areas 1 to 4 start at x 11, 88, 165 and 242, the same 77
        // step as the icons.
        widgetLayout.forecastTouchAreas[0].set(11, 67, 299, 177);
        for (int nLoop = 1 ; nLoop < 5 ; nLoop++) 
        {
          widgetLayout.forecastTouchAreas[nLoop].set(11 + (nLoop - 1) * 77, 253, 67, 154);
        }
        
        widgetLayout.placeholderIcon.set(110, 55, 200, 200);
        
        widgetLayout.solarDateText.setLayout(61, 433, 12, Paint.Align.CENTER);
        widgetLayout.publishTimeText.setLayout(61, 452, 12, Paint.Align.CENTER);
        widgetLayout.lunarDateText.setLayout(256, 433, 12, Paint.Align.CENTER);
        widgetLayout.dayOfWeekText.setLayout(256, 452, 12, Paint.Align.CENTER);
        
        widgetLayout.indexButton.set(141, 417, 0, 0);
        widgetLayout.locationIcon.set(266, 417, 0, 0);
        
        // indexTouch starts 15 left of and 15 above the index button at (141, 417).
        widgetLayout.indexTouch.set(126, 402, 70, 70);
        widgetLayout.moveDoneTouch.set(240, 417, 70, 50);
        
        widgetLayout.refreshButton.set(230, 0, 50, 50);
        widgetLayout.skinButton.set(270, 0, 50, 50);
        
        widgetLayout.flashTextX = 160;
        
        widgetLayout.refreshTouch.set(230, 0, 50, 50);
        widgetLayout.skinTouch.set(270, 0, 50, 50);
        
        widgetLayout.chartArea.set(678, 195, 244, 123);
        widgetLayout.lowLineShift = 3;
        widgetLayout.dateTop = 352;
        widgetLayout.dateTextSize = 13;
        widgetLayout.dayColumnShift = 30;
        
        for (int nLoop = 0 ; nLoop < 5 ; nLoop++)
        {
          widgetLayout.trendWeekdays[nLoop].setLayout(38 + 61 * nLoop, 85, 16, Paint.Align.CENTER);
          widgetLayout.trendDayIcons[nLoop].set(13 + 61 * nLoop, 87, 50, 50);
          widgetLayout.trendDayDescs[nLoop].setLayout(38 + 61 * nLoop, 154, 16, Paint.Align.CENTER);
          widgetLayout.trendNightDescs[nLoop].setLayout(38 + 61 * nLoop, 403, 16, Paint.Align.CENTER);
          widgetLayout.trendNightIcons[nLoop].set(13 + 61 * nLoop, 406, 50, 50);
        }
        
        widgetLayout.headerText.setLayout(310, 33, 22, Paint.Align.RIGHT);
        
        widgetLayout.tipText.setLayout(180, 43, 10, Paint.Align.CENTER);
        
        break;
      case SR_640_960:
        // 640x960 grid: columns at x 50, 248 and 443 (steps of 198 then 195), rows at y 117, 396
        // and 676 (steps of 279 then 280).
        widgetLayout.cellAreas[0].set(50, 117, 147, 234);
        widgetLayout.cellAreas[1].set(50 + 198, 117, 147, 234);
        widgetLayout.cellAreas[2].set(50 + 198 + 195, 117, 147, 234);
        
        widgetLayout.cellAreas[3].set(50, 117 + 279, 147, 234);
        widgetLayout.cellAreas[4].set(50 + 198, 117 + 279, 147, 234);
        widgetLayout.cellAreas[5].set(50 + 198 + 195, 117 + 279, 147, 234);
        
        widgetLayout.cellAreas[6].set(50, 117 + 559, 147, 234);
        widgetLayout.cellAreas[7].set(50 + 198, 117 + 559, 147, 234);
        widgetLayout.cellAreas[8].set(50 + 198 + 195, 117 + 559, 147, 234);

        for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
        {
          // Frames sit 50 right of the cell's left edge; cell icons, set below, start 80 right and
          // 20 above the top.
          widgetLayout.cellFrames[nLoop].set(widgetLayout.cellAreas[nLoop].left + 50, widgetLayout.cellAreas[nLoop].top, 90, 90);
        }
        
        for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
        {
          widgetLayout.cells[nLoop].numberText.setLayout(widgetLayout.cellAreas[nLoop].left + 8, widgetLayout.cellAreas[nLoop].top + 35, 30, Paint.Align.LEFT);
          widgetLayout.cells[nLoop].icon.set(widgetLayout.cellAreas[nLoop].left + 80, widgetLayout.cellAreas[nLoop].top - 20, 90, 90);
          
          widgetLayout.cells[nLoop].nameText.setLayout(widgetLayout.cellAreas[nLoop].left + 8, widgetLayout.cellAreas[nLoop].top + 60, 32, Paint.Align.LEFT);
          
          widgetLayout.cells[nLoop].tempText.setLayout(widgetLayout.cellAreas[nLoop].left + 140, widgetLayout.cellAreas[nLoop].top + 140, 25, Paint.Align.RIGHT);
          widgetLayout.cells[nLoop].descText.setLayout(widgetLayout.cellAreas[nLoop].left + 140, widgetLayout.cellAreas[nLoop].top + 180, 25, Paint.Align.RIGHT);
          
          widgetLayout.cells[nLoop].syncText.setLayout(widgetLayout.cellAreas[nLoop].left + 75, widgetLayout.cellAreas[nLoop].top + 220, 22, Paint.Align.CENTER);
        }
        
        // Page dots 40 apart at x 260, 300 and 340, y 915.
        widgetLayout.pageDots[0].set(260, 915, 0, 0);
        widgetLayout.pageDots[1].set(300, 915, 0, 0);
        widgetLayout.pageDots[2].set(340, 915, 0, 0);

        widgetLayout.titleText.setLayout(55, 200, 50, Paint.Align.LEFT);

        widgetLayout.rangeText.setLayout(55, 287, 30, Paint.Align.LEFT);
        widgetLayout.weatherText.setLayout(55, 324, 30, Paint.Align.LEFT);
        widgetLayout.windText.setLayout(55, 361, 30, Paint.Align.LEFT);
        widgetLayout.humidityText.setLayout(55, 398, 30, Paint.Align.LEFT);
        widgetLayout.uvText.setLayout(55, 435, 30, Paint.Align.LEFT);

        widgetLayout.tempText.setLayout(560, 215, 50, Paint.Align.RIGHT);

        // Four forecast columns 150 apart: texts are centred at 95, 245, 395 and 545, and icons
        // start 50 left of each centre.
        for (int nLoop = 0 ; nLoop < 4 ; nLoop++)
        {
          widgetLayout.weekdayTexts[nLoop].setLayout(95 + nLoop * 150, 528, 32, Paint.Align.CENTER);
          widgetLayout.dateTexts[nLoop].setLayout(95 + nLoop * 150, 574, 32, Paint.Align.CENTER);
          widgetLayout.forecastIcons[nLoop].set(45 + nLoop * 150, 580, 110, 110);
          widgetLayout.lowTempTexts[nLoop].setLayout(95 + nLoop * 150, 731, 32, Paint.Align.CENTER);
          widgetLayout.highTempTexts[nLoop].setLayout(95 + nLoop * 150, 771, 32, Paint.Align.CENTER);
        }

        widgetLayout.forecastTouchAreas[0].set(32, 116, 580, 339);
        for (int nLoop = 1 ; nLoop < 5 ; nLoop++) 
        {
          // Touch areas step 151 from x 29 (29, 180, 331, 482), one more than the 150 column step.
          widgetLayout.forecastTouchAreas[nLoop].set(29 + (nLoop - 1) * 151, 476, 129, 325);
        }

        widgetLayout.placeholderIcon.set(260, 110, 340, 340);

        widgetLayout.solarDateText.setLayout(125, 855, 23, Paint.Align.CENTER);
        widgetLayout.publishTimeText.setLayout(125, 895, 23, Paint.Align.CENTER);
        widgetLayout.lunarDateText.setLayout(505, 855, 23, Paint.Align.CENTER);
        widgetLayout.dayOfWeekText.setLayout(505, 895, 23, Paint.Align.CENTER);
        
        widgetLayout.indexButton.set(289, 840, 0, 0);
        widgetLayout.locationIcon.set(532, 837, 0, 0);
        
        // The index touch area starts 4 left of and 5 above the index button (285, 835 against
        // 289, 840).
        widgetLayout.indexTouch.set(285, 835, 140, 140);
        widgetLayout.moveDoneTouch.set(530, 840, 180, 70);
        
        widgetLayout.refreshButton.set(450, 0, 95, 95);
        widgetLayout.skinButton.set(535, 0, 95, 95);
        
        widgetLayout.flashTextX = 310;
        
        // The touch rectangles share the buttons' positions but use 100 for their last two values,
        // where the buttons use 95.
        widgetLayout.refreshTouch.set(450, 0, 100, 100);
        widgetLayout.skinTouch.set(535, 0, 100, 100);
        
        widgetLayout.chartArea.set(1385, 400, 428, 250);
        widgetLayout.lowLineShift = 7;
        widgetLayout.dateTop = 705;
        widgetLayout.dateTextSize = 28;
        widgetLayout.dayColumnShift = 50;
        
        // Trend columns 110 apart: texts are centred at 100 + 110n, and icons start 45 left of
        // that, at 55 + 110n.
        for (int nLoop = 0 ; nLoop < 5 ; nLoop++)
        {
          widgetLayout.trendWeekdays[nLoop].setLayout(100 + 110 * nLoop, 165, 32, Paint.Align.CENTER);
          widgetLayout.trendDayIcons[nLoop].set(55 + 110 * nLoop, 175, 90, 90);
          widgetLayout.trendDayDescs[nLoop].setLayout(100 + 110 * nLoop, 298, 32, Paint.Align.CENTER);
          widgetLayout.trendNightDescs[nLoop].setLayout(100 + 110 * nLoop, 800, 32, Paint.Align.CENTER);
          widgetLayout.trendNightIcons[nLoop].set(55 + 110 * nLoop, 802, 90, 90);
        }
        
        widgetLayout.headerText.setLayout(600, 60, 45, Paint.Align.RIGHT);
        
        widgetLayout.tipText.setLayout(200, 43, 5, Paint.Align.CENTER);
        
        break;

      case SR_540_960:
        // 540x960 grid: columns at x 43, 208 and 373 (step 165), rows at y 116, 395 and 674 (step
        // 279).
        widgetLayout.cellAreas[0].set(43, 116, 124, 235);
        widgetLayout.cellAreas[1].set(43 + 165, 116, 124, 235);
        widgetLayout.cellAreas[2].set(43 + 165 + 165, 116, 124, 235);
        
        widgetLayout.cellAreas[3].set(43, 116 + 279, 124, 235);
        widgetLayout.cellAreas[4].set(43 + 165, 116 + 279, 124, 235);
        widgetLayout.cellAreas[5].set(43 + 165 + 165, 116 + 279, 124, 235);
        
        widgetLayout.cellAreas[6].set(43, 116 + 558, 124, 235);
        widgetLayout.cellAreas[7].set(43 + 165, 116 + 558, 124, 235);
        widgetLayout.cellAreas[8].set(43 + 165 + 165, 116 + 558, 124, 235);
        
        for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
        {
          // Frames and cell icons both start 60 right of the cell's left edge; the icon, set
          // below, sits 10 above the frame's top.
          widgetLayout.cellFrames[nLoop].set(widgetLayout.cellAreas[nLoop].left + 60, widgetLayout.cellAreas[nLoop].top, 90, 90);
        }
        
        for (int nLoop = 0 ; nLoop < 9 ; nLoop++)
        {
          widgetLayout.cells[nLoop].numberText.setLayout(widgetLayout.cellAreas[nLoop].left + 8, widgetLayout.cellAreas[nLoop].top + 35, 30, Paint.Align.LEFT);
          widgetLayout.cells[nLoop].icon.set(widgetLayout.cellAreas[nLoop].left + 60, widgetLayout.cellAreas[nLoop].top - 10, 90, 90);
          
          widgetLayout.cells[nLoop].nameText.setLayout(widgetLayout.cellAreas[nLoop].left + 8, widgetLayout.cellAreas[nLoop].top + 60, 32, Paint.Align.LEFT);
          
          widgetLayout.cells[nLoop].tempText.setLayout(widgetLayout.cellAreas[nLoop].left + 120, widgetLayout.cellAreas[nLoop].top + 140, 25, Paint.Align.RIGHT);
          widgetLayout.cells[nLoop].descText.setLayout(widgetLayout.cellAreas[nLoop].left + 120, widgetLayout.cellAreas[nLoop].top + 180, 25, Paint.Align.RIGHT);
          
          widgetLayout.cells[nLoop].syncText.setLayout(widgetLayout.cellAreas[nLoop].left + 65, widgetLayout.cellAreas[nLoop].top + 220, 22, Paint.Align.CENTER);
        }
        
        widgetLayout.pageDots[0].set(212, 915, 0, 0);
        widgetLayout.pageDots[1].set(252, 915, 0, 0);
        widgetLayout.pageDots[2].set(292, 915, 0, 0);

        widgetLayout.titleText.setLayout(40, 192, 50, Paint.Align.LEFT);

        widgetLayout.rangeText.setLayout(40, 287, 30, Paint.Align.LEFT);
        widgetLayout.weatherText.setLayout(40, 324, 30, Paint.Align.LEFT);
        widgetLayout.windText.setLayout(40, 361, 30, Paint.Align.LEFT);
        widgetLayout.humidityText.setLayout(40, 398, 30, Paint.Align.LEFT);
        widgetLayout.uvText.setLayout(40, 435, 30, Paint.Align.LEFT);

        widgetLayout.tempText.setLayout(499, 207, 50, Paint.Align.RIGHT);

        for (int nLoop = 0 ; nLoop < 4 ; nLoop++)
        {
          // Low and high temperature texts are centred 3 further right (83 + 127n) than the
          // weekday and date texts (80 + 127n).
          widgetLayout.weekdayTexts[nLoop].setLayout(80 + nLoop * 127, 528, 32, Paint.Align.CENTER);
          widgetLayout.dateTexts[nLoop].setLayout(80 + nLoop * 127, 574, 32, Paint.Align.CENTER);
          widgetLayout.forecastIcons[nLoop].set(27 + nLoop * 127, 580, 110, 110);
          widgetLayout.lowTempTexts[nLoop].setLayout(83 + nLoop * 127, 731, 32, Paint.Align.CENTER);
          widgetLayout.highTempTexts[nLoop].setLayout(83 + nLoop * 127, 771, 32, Paint.Align.CENTER);
        }

        // Touch area 0 is at (25, 114); areas 1 to 4 start at x 25, 152, 279 and 406, stepping 127
        // like the columns.
        widgetLayout.forecastTouchAreas[0].set(25, 114, 489, 340);
        for (int nLoop = 1 ; nLoop < 5 ; nLoop++) 
        {
          widgetLayout.forecastTouchAreas[nLoop].set(25 + (nLoop - 1) * 127, 474, 110, 325);
        }

        widgetLayout.placeholderIcon.set(210, 160, 300, 300);

        widgetLayout.solarDateText.setLayout(125, 855, 23, Paint.Align.CENTER);
        widgetLayout.publishTimeText.setLayout(125, 895, 23, Paint.Align.CENTER);
        widgetLayout.lunarDateText.setLayout(420, 855, 23, Paint.Align.CENTER);
        widgetLayout.dayOfWeekText.setLayout(420, 895, 23, Paint.Align.CENTER);
        
        widgetLayout.indexButton.set(244, 840, 0, 0);
        widgetLayout.locationIcon.set(432, 837, 0, 0);
        
        widgetLayout.indexTouch.set(244, 835, 140, 140);
        widgetLayout.moveDoneTouch.set(430, 840, 180, 70);
        
        widgetLayout.refreshButton.set(380, 0, 65, 65);
        widgetLayout.skinButton.set(450, 0, 65, 65);
        
        widgetLayout.flashTextX = 270;
        
        // These touch rectangles are offset from the buttons above: they start 8 and 15 further
        // right (388 vs 380, 465 vs 450) and use 76 and 85 where the buttons use 65.
        widgetLayout.refreshTouch.set(388, 0, 76, 85);
        widgetLayout.skinTouch.set(465, 0, 76, 85);
        
        widgetLayout.chartArea.set(1170, 400, 360, 250);
        widgetLayout.lowLineShift = 7;
        widgetLayout.dateTop = 705;
        widgetLayout.dateTextSize = 28;
        widgetLayout.dayColumnShift = 50;
        
        for (int nLoop = 0 ; nLoop < 5 ; nLoop++)
        {
          // Trend columns 92 apart with text size 27; icons start 43 left of the text centres (42
          // + 92n against 85 + 92n).
          widgetLayout.trendWeekdays[nLoop].setLayout(85 + 92 * nLoop, 165, 27, Paint.Align.CENTER);
          widgetLayout.trendDayIcons[nLoop].set(42 + 92 * nLoop, 175, 85, 85);
          widgetLayout.trendDayDescs[nLoop].setLayout(85 + 92 * nLoop, 298, 27, Paint.Align.CENTER);
          widgetLayout.trendNightDescs[nLoop].setLayout(85 + 92 * nLoop, 800, 27, Paint.Align.CENTER);
          widgetLayout.trendNightIcons[nLoop].set(42 + 92 * nLoop, 810, 85, 85);
        }
        
        widgetLayout.headerText.setLayout(515, 60, 40, Paint.Align.RIGHT);
        
        widgetLayout.tipText.setLayout(200, 43, 4, Paint.Align.CENTER);
        
        break;
    }
    return true;
  }
  
  /**
   * Returns the portrait layout when direction is PD_VERTICAL and the landscape one for any other
   * value, null included, since == against null is just false. For each resolution the constructor
   * handles, both layouts exist, so neither is null. The landscape one holds only what
   * WidgetLayout's constructor gave it.
   */
  public final WidgetLayout getLayout(final ProgressDirection direction)
  {
    WidgetLayout layout = null;
    
    switch (this.resolution)
    {
      case SR_240_320:
        layout = direction == ProgressDirection.PD_VERTICAL ? this.portrait240x320 : this.landscape240x320;
        break;
        
      case SR_240_400:
        layout = direction == ProgressDirection.PD_VERTICAL ? this.portrait240x400 : this.landscape240x400;
        break;
        
      case SR_320_480:
        layout = direction == ProgressDirection.PD_VERTICAL ? this.portrait320x480 : this.landscape320x480;
        break;
        
      case SR_360_640:
        layout = direction == ProgressDirection.PD_VERTICAL ? this.portrait360x640 : this.landscape360x640;
        break;
        
      case SR_480_800:
        layout = direction == ProgressDirection.PD_VERTICAL ? this.portrait480x800 : this.landscape480x800;
        break;
        
      case SR_480_854:
        layout = direction == ProgressDirection.PD_VERTICAL ? this.portrait480x854 : this.landscape480x854;
        break;
        
      case SR_640_960:
        layout = direction == ProgressDirection.PD_VERTICAL ? this.portrait640x960 : this.landscape640x960;
        break;
        
      case SR_540_960:
        layout = direction == ProgressDirection.PD_VERTICAL ? this.portrait540x960 : this.landscape540x960;
        break;
        
      case SR_OTHER:
        layout = direction == ProgressDirection.PD_VERTICAL ? this.portraitOther : this.landscapeOther;
        break;
    }
    return layout;
  }
}
