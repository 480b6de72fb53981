/*
 * Reads a skin's setting.xml with an XML pull parser into skin information fields and a list of
 * DisplaySettings screens, each holding DrawText and DrawPicture entries. loadSkin reads the
 * built-in copy from app resources when the directory is "ORG" and otherwise reads the file in the
 * SD card skin folder; loadSkinFile reads only the skin information. During a parse,
 * currentScreen, currentText and currentPicture carry the element being built from its start tag
 * to its end tag. findScreen and clearScreens work on the screens list, which stays null until a
 * load has begun a document, so findScreen needs a load first.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.graphics.Paint;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class SkinConfigParser {
    /**
     * Set by each loadSkin call and read by parseDrawElement at the parser's current tag;
     * loadSkinFile uses its own local parser instead.
     */
    private XmlPullParser parser = null;

    /**
     * Directory name from the last load; for loadSkin, "ORG" picks the built-in resource.
     */
    private String skinDir = "";
    /**
     * DisplaySettings entries in document order; replaced by a new list at the start of every
     * parsed document, and null before that.
     */
    private ArrayList screens = null;
    /**
     * Skin information fields are filled from the SkinInformation tag by attribute position: 0 id,
     * 1 name, 2 author, 3 description, 5 version; position 4 is not read.
     */
    public String skinName = "";
    public String skinAuthor = "";
    private String skinDescription = "";
    public String skinId = "";
    /**
     * Stays 1 unless a SkinInformation tag supplies a version, which must parse as a decimal int.
     */
    public int skinVersion = 1;
    private String tag = "";
    /**
     * Element under construction: set at its start tag, then added to its parent list and reset to
     * null at the matching end tag.
     */
    private DisplaySettings currentScreen = null;
    private DrawTextSetting currentText = null;
    private SkinConfig currentPicture = null;

    public SkinConfigParser() {}

    /**
     * Runs for each start tag inside a screen whose resolution fits the device, and acts only on
     * DrawText and DrawPicture tags. Attributes are read by position, not by name, so a reordered
     * XML tag fills the wrong fields; a number that fails to parse throws NumberFormatException
     * out through loadSkin.
     */
    private void parseDrawElement() {

        // DrawText reads positions 0 to 13, so its tag must carry at least fourteen attributes.
        if ("DrawText".equals(parser.getName())) {
            currentText = new DrawTextSetting();
            currentText.template = parser.getAttributeValue(0);
            // Color is hex: "FF0000" gives 16711680. An eight-digit value above 7FFFFFFF is out of
            // int range, so parseInt throws.
            currentText.color = Integer.parseInt(parser.getAttributeValue(5), 16);
            currentText.fontName = parser.getAttributeValue(4);
            // Case-sensitive: "left" and "center" map to their alignments, and any other text,
            // "right" included, gives RIGHT.
            String alignText = parser.getAttributeValue(6);
            if( "left".equals( alignText ) )
                currentText.align = Paint.Align.LEFT;
            else if( "center".equals( alignText ) )
                currentText.align = Paint.Align.CENTER;
            else
                currentText.align = Paint.Align.RIGHT;
            currentText.maxWidth = Integer.parseInt(parser.getAttributeValue(10));
            currentText.shadowColor = Integer.parseInt(parser.getAttributeValue(9), 16);
            currentText.shadowOffsetX = Integer.parseInt(parser.getAttributeValue(11));
            currentText.shadowOffsetY = Integer.parseInt(parser.getAttributeValue(12));
            currentText.textSize = Integer.parseInt(parser.getAttributeValue(3));
            // Lowercasing first makes "True" or "TRUE" count as true; any other text gives false.
            // The same rule applies to every boolean attribute read below.
            if (parser.getAttributeValue(7).toLowerCase().equals("true")) {
                currentText.bold = true;
            } else {
                currentText.bold = false;
            }
            currentText.x = Integer.parseInt(parser.getAttributeValue(1));
            currentText.y = Integer.parseInt(parser.getAttributeValue(2));
            currentText.blurRadius = Integer.parseInt(parser.getAttributeValue(8));
            // A blur needs a radius above 0, so only such entries draw a shadow.
            currentText.hasShadow = currentText.blurRadius > 0;
            // Only the exact text CT_TIME selects CT_TIME; everything else gives CT_CUSTOM.
            if( parser.getAttributeValue(13).equals("CT_TIME") ){
                currentText.type = TimeMode.CT_TIME;
            }
            else{
                currentText.type = TimeMode.CT_CUSTOM;
            }
        }
        if ("DrawPicture".equals(parser.getName())) {
            currentPicture = new SkinConfig();

            // DrawPicture attribute order: 0 title, 1 type, 2 x, 3 y, 4 width, 5 height, 6
            // enabled.
            currentPicture.title = parser.getAttributeValue(0);
            currentPicture.height = Integer.parseInt(parser.getAttributeValue(5));

            // Each accepted type text maps to the ComponentType constant of the same name; text
            // that matches none leaves type as the new SkinConfig had it.
            if( parser.getAttributeValue(1).equals("CT_CUSTOM")){
                currentPicture.type = ComponentType.CT_CUSTOM;
            } else
            if( parser.getAttributeValue(1).equals("CT_TIME_HOUR_TENS")){
                currentPicture.type = ComponentType.CT_TIME_HOUR_TENS;
            }  else
            if( parser.getAttributeValue(1).equals("CT_TIME_HOUR_UNITS")){
                currentPicture.type = ComponentType.CT_TIME_HOUR_UNITS;
            }  else
            if( parser.getAttributeValue(1).equals("CT_TIME_MINUTE_TENS")){
                currentPicture.type = ComponentType.CT_TIME_MINUTE_TENS;
            }  else
            if( parser.getAttributeValue(1).equals("CT_TIME_MINUTE_UNITS")){
                currentPicture.type = ComponentType.CT_TIME_MINUTE_UNITS;
            }  else
            if( parser.getAttributeValue(1).equals("CT_TIME_COLON")){
                currentPicture.type = ComponentType.CT_TIME_COLON;
            }  else
            if( parser.getAttributeValue(1).equals("CT_TIME_COLON_AUTO")){
                currentPicture.type = ComponentType.CT_TIME_COLON_AUTO;
            }  else
            if( parser.getAttributeValue(1).equals("CT_TIME_AMPM")){
                currentPicture.type = ComponentType.CT_TIME_AMPM;
            } else
            if( parser.getAttributeValue(1).equals("CT_BACKGROUND")){
                currentPicture.type = ComponentType.CT_BACKGROUND;
            } else
            if( parser.getAttributeValue(1).equals("CT_BACKGROUND_MASK")){
                currentPicture.type = ComponentType.CT_BACKGROUND_MASK;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_CURRENT")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_CURRENT;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_CURRENT_TYPE2")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_CURRENT_TYPE2;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_CURRENT_TYPE3")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_CURRENT_TYPE3;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_00_12")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_00_12;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_00_12_TYPE2")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_00_12_TYPE2;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_00_12_TYPE3")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_00_12_TYPE3;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_12_24")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_12_24;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_DAY_1")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_DAY_1;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_DAY_2")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_DAY_2;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_DAY_3")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_DAY_3;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_DAY_4")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_DAY_4;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_DAY_5")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_DAY_5;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_NIGHT_1")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_1;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_NIGHT_2")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_2;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_NIGHT_3")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_3;
            } else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_NIGHT_4")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_4;
            }else
            if( parser.getAttributeValue(1).equals("CT_WEATHER_ICON_FORECAST_NIGHT_5")){
                currentPicture.type = ComponentType.CT_WEATHER_ICON_FORECAST_NIGHT_5;
            }
                // Width, position and enabled are read whatever the type text was.
                currentPicture.width = Integer.parseInt(parser.getAttributeValue(4));
                currentPicture.x = Integer.parseInt(parser.getAttributeValue(2));
                currentPicture.y = Integer.parseInt(parser.getAttributeValue(3));
                if (parser.getAttributeValue(6).toLowerCase().equals("true")) {
                    currentPicture.enabled = true;
                } else {
                    currentPicture.enabled = false;
                }

        }
    }

    /**
     * Turns the resolution into the "W*H" text used in setting.xml, then returns the first screen
     * in list order whose resolution text and widgetStyle both match, or null if none does. For
     * example, SR_480_800 with ST_4x2 matches a screen read with resolution "480*800" and style
     * "4x2".
     */
    public final DisplaySettings findScreen(ScreenResolution screenResolution, ScreenType screenType) {
        // A resolution not listed in the switch keeps this empty text, so it matches only screens
        // whose resolution attribute was empty.
        String resolutionText = "";
        switch (screenResolution) {
            case SR_240_320: {
                resolutionText = "240*320";
            }
            break;

            case SR_240_400: {
                resolutionText = "240*400";
            }
            break;

            case SR_320_480: {
                resolutionText = "320*480";
            }
            break;

            case SR_480_800: {
                resolutionText = "480*800";
            }
            break;

            case SR_480_854: {
                resolutionText = "480*854";
            }
            break;

            case SR_360_640: {
                resolutionText = "360*640";
            }
            break;

            case SR_640_960: {
                resolutionText = "640*960";
            }
            break;

            case SR_540_960: {
                resolutionText = "540*960";
            }
            break;
        }

        DisplaySettings retValue = null;

        // Linear scan; screens must already exist, which needs a prior load.
        for (int i = 0; i < screens.size(); i++) {
            retValue = (DisplaySettings) screens.get(i);

            if (retValue.resolution.equals(resolutionText)
                    && retValue.widgetStyle == screenType) {
                return retValue;
            }
        }

        return null;
    }

    /**
     * Empties the list but keeps it, so findScreen afterwards returns null instead of failing;
     * does nothing before the first load.
     */
    public final void clearScreens() {
        if (screens != null) {
            screens.clear();
        }
    }

    /**
     * skinRes is the device resolution in the same "W*H" form, for example "480*800". Returns
     * false when the settings source cannot be opened, after closing whatever did open. Parse and
     * number errors instead propagate to the caller once the finally block has closed the streams.
     * Returns true after the whole document is read.
     */
    public final boolean loadSkin(Context context, String dirName, String skinRes )
            throws IOException, XmlPullParserException {

        skinDir = dirName;
        // A fresh parser per call replaces the field, so parseDrawElement always reads from the
        // document now being loaded.
        parser = Xml.newPullParser();
        InputStream inputStream = null;
        FileInputStream fis = null;
        // The built-in skin is read from the app resources, any other from the SD card

        try {

            if ("ORG".equals(skinDir)) {
                inputStream = context.getResources().openRawResource(R.drawable.skin_setting_org);
                parser.setInput(inputStream, "UTF-8");
            } else {
                // File collapses the doubled slashes, so a dirName of "blue" reads
                // /sdcard/moji/blue/setting.xml.
                File settingFile = new File( "//sdcard//moji//" + dirName + "//setting.xml" );
                fis = new java.io.FileInputStream( settingFile );
                parser.setInput( fis, "UTF-8" );
            }
        } catch (Exception ex) {
            // Only open failures land here, since setInput is the last call in the try; returning
            // false tells the caller no skin was read.
            if (fis != null || inputStream != null) {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception ex2) {
                    ex.printStackTrace();
                }
            }
            ex.printStackTrace();

            return false;
        }

        try {
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {

                case XmlPullParser.START_DOCUMENT: {
                    // A new list per document drops the screens of any earlier load.
                    screens = new ArrayList();
                }
                break;

                case XmlPullParser.START_TAG: {

                    if ("SkinInformation".equals(parser.getName())) {
                        this.skinName = parser.getAttributeValue(1);
                        this.skinAuthor = parser.getAttributeValue(2);
                        this.skinDescription = parser.getAttributeValue(3);
                        this.skinId = parser.getAttributeValue(0);
                        this.skinVersion = Integer.parseInt(parser.getAttributeValue(5));
                    }
                    // SingleScreenSetting positions: 0 autoRefresh, 1 showDetails, 2 showHeader, 3
                    // showFooter, 4 showIcons, 5 compactMode, 6 backgroundColor, 7 textAlpha, 8
                    // style, 10 resolution; position 9 is not read. backgroundColor is parsed as
                    // decimal, unlike DrawText colors.
                    if ("SingleScreenSetting".equals(parser.getName())) {
                        currentScreen = new DisplaySettings();

                        currentScreen.textAlpha = Integer.parseInt(parser.getAttributeValue(7));
                        currentScreen.backgroundColor = Integer.parseInt(parser.getAttributeValue(6));
                        currentScreen.resolution = parser.getAttributeValue(10);

                        if (parser.getAttributeValue(0).toLowerCase().equals("true")) {
                            currentScreen.autoRefresh = true;
                        } else {
                            currentScreen.autoRefresh = false;
                        }
                        if (parser.getAttributeValue(1).toLowerCase().equals("true")) {
                            currentScreen.showDetails = true;
                        } else {
                            currentScreen.showDetails = false;
                        }
                        if (parser.getAttributeValue(2).toLowerCase().equals("true")) {
                            currentScreen.showHeader = true;
                        } else {
                            currentScreen.showHeader = false;
                        }
                        if (parser.getAttributeValue(3).toLowerCase().equals("true")) {
                            currentScreen.showFooter = true;
                        } else {
                            currentScreen.showFooter = false;
                        }
                        if (parser.getAttributeValue(4).toLowerCase().equals("true")) {
                            currentScreen.showIcons = true;
                        } else {
                            currentScreen.showIcons = false;
                        }
                        if (parser.getAttributeValue(5).toLowerCase().equals("true")) {
                            currentScreen.compactMode = true;
                        } else {
                            currentScreen.compactMode = false;
                        }
                        // Only "4x2", "4x1" and "2x1" are recognised; any other text gives
                        // ST_UNKNOWN, which findScreen still compares like any other style.
                        if( parser.getAttributeValue(8).equals("4x2")){
                            currentScreen.widgetStyle = ScreenType.ST_4x2;
                        } else if( parser.getAttributeValue(8).equals("4x1")){
                            currentScreen.widgetStyle = ScreenType.ST_4x1;
                        }   else if( parser.getAttributeValue(8).equals("2x1")){
                            currentScreen.widgetStyle = ScreenType.ST_2x1;
                        } else {
                            currentScreen.widgetStyle = ScreenType.ST_UNKNOWN;
                        }
                    }
                    // This check also runs for the SingleScreenSetting tag itself;
                    // parseDrawElement ignores that tag because it acts only on draw tags. Draw
                    // tags of screens with other resolutions are not parsed.
                    if (currentScreen != null) {
                        if (skinRes.equals(currentScreen.resolution)) {
                            parseDrawElement();
                        } else if (skinRes.equals("240*400") && currentScreen.resolution.equals("240*320")) {
                            parseDrawElement();
                        }
                    }
                }
                break;

                case XmlPullParser.END_TAG: {

                    // End tags hand the finished element to its owner: draw entries join the
                    // current screen, and the screen joins screens when its own tag closes.
                    if ("DrawText".equals(parser.getName())) {
                        currentScreen.drawTexts.add(currentText);
                        currentText = null;
                    }
                    if ("DrawPicture".equals(parser.getName())) {
                        currentScreen.drawPictures.add(currentPicture);
                        currentPicture = null;
                    }
                    if ("SingleScreenSetting".equals(parser.getName())) {
                        screens.add(currentScreen);
                        currentScreen = null;
                    }
                }
                break;
            }
            // next() advances to the following event; event types the switch does not list, such
            // as text, pass through untouched.
            eventType = parser.next();
        }

        // Without 240*400 layouts, the 240*320 ones are used for 240*400
        if (skinRes.equals("240*400")) {
            DisplaySettings screen4x1 = this.findScreen( ScreenResolution.SR_240_400, ScreenType.ST_4x1 );
            DisplaySettings screen4x2 = this.findScreen(ScreenResolution.SR_240_400, ScreenType.ST_4x2 );
            // Runs when either the 4x1 or the 4x2 layout for 240*400 is missing. Every 240*320
            // screen of those two styles is then relabelled 240*400, so later findScreen calls
            // with SR_240_400 find them. Where one 240*400 layout already existed, findScreen
            // returns whichever matching entry comes first in document order.
            if (screen4x1 == null || screen4x2 == null) {
                for (int i = 0; i < screens.size(); i++) {
                    DisplaySettings screen = (DisplaySettings) screens.get(i);

                    if (screen.resolution.equals("240*320") &&
                           screen.widgetStyle == ScreenType.ST_4x1) {
                        screen.resolution = "240*400";
                    }
                    if (screen.resolution.equals("240*320")  &&
                             screen.widgetStyle == ScreenType.ST_4x2) {
                        screen.resolution = "240*400";
                    }
                }
            }
        }
        } finally {
        // Streams are closed after the parse, also when it throws. Errors on close are ignored.
        if (fis != null || inputStream != null) {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex2) {
            }
        }
        }

        // Reached only when the loop hit END_DOCUMENT without an exception.
        return true;
    }

    /**
     * Reads only the SkinInformation tag of a skin on the SD card, with a local parser, and
     * ignores every other tag. There is no ORG branch, and a missing file throws
     * FileNotFoundException to the caller rather than returning false. START_DOCUMENT still
     * replaces screens with an empty list, so screens from an earlier loadSkin are gone
     * afterwards.
     */
    public final boolean loadSkinFile( String dirName )
            throws IOException, XmlPullParserException {

        skinDir = dirName;

        File settingFile = new File( "//sdcard//moji//" + dirName + "//setting.xml" );
        FileInputStream fis = new java.io.FileInputStream(settingFile);
        try {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(fis, "UTF-8");

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {

                case XmlPullParser.START_DOCUMENT: {
                    screens = new ArrayList();
                }
                break;

                case XmlPullParser.START_TAG: {

                    if ("SkinInformation".equals(parser.getName())) {
                        this.skinName = parser.getAttributeValue(1);
                        this.skinAuthor = parser.getAttributeValue(2);
                        this.skinDescription = parser.getAttributeValue(3);
                        this.skinId = parser.getAttributeValue(0);
                        this.skinVersion = Integer.parseInt(parser.getAttributeValue(5));
                    }
                }
                break;
                case XmlPullParser.END_TAG: {
                    if ("SkinInformation".equals(parser.getName())) {

                    }
                }
                break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        } finally {
        // The stream opened before the try is closed however the parse ends.
        fis.close();
        }

        return true;
    }

}
