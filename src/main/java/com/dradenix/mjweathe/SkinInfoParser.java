/*
 * Reads skin metadata from two sources. The static loader fills one COSDSkinInfo from a plain-text
 * info file with one field per line. parseComments turns an XML stream of comment and status
 * elements into a list of COSDSkinInfo items, one item per element. Each item is filled from the
 * element's children and added to the list when the element closes.
 */
package com.dradenix.mjweathe;

import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SkinInfoParser {
    /**
     * Set to an empty list the first time parseComments meets a comment or status start tag.
     */
    List comments;

    // Reads the skin info file line by line; each line index maps to one field: id, score, publish
    // date, size, then the paths of the 4x1 and 4x2 banners (SkinUnzipThread writes them so).
    public static boolean loadSkinInfoFile(COSDSkinInfo skinInfo, String dirPath, String fileName) {
        // Any exception while opening or reading is printed and yields false, and skinInfo keeps
        // whatever fields were set before the failure.
        try {
            File infoFile = new File(dirPath + "/" + fileName);
            // A missing file returns false without touching skinInfo.
            if (infoFile.exists()) {
                FileInputStream input = new FileInputStream(infoFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                // i is the line index. Lines past the sixth are read but ignored, and a shorter
                // file leaves the later fields unset: a four-line file sets id, score, publish
                // date and size but no banner paths.
                int i = 0;
                while (true) {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    switch (i) {
                        case 0:
                            skinInfo.setSkinId(line);
                            break;
                        case 1:
                            skinInfo.setScore(line);
                            break;
                        case 2:
                            skinInfo.setPublishDate(line);
                            break;
                        case 3:
                            skinInfo.setSizeText(line);
                            break;
                        case 4:
                            skinInfo.setBanner4x1Path(line);
                            break;
                        case 5:
                            skinInfo.setBanner4x2Path(line);
                            break;
                        default:
                            break;
                    }
                    i += 1;
                }
                input.close();
                reader.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Walks the pull-parser events until END_DOCUMENT and returns the items in document order, or
     * an empty list if the stream holds no comment or status element. Parser and I/O errors
     * propagate to the caller.
     */
    public final List parseComments(InputStream input)
            throws IOException, XmlPullParserException {
        List items = new ArrayList();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, "utf-8");
        int eventType = parser.getEventType();
        // item is null outside a comment or status element, so matching child tags found elsewhere
        // are skipped.
        COSDSkinInfo item = null;
        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    boolean isStatus = "status".equals(parser.getName());
                    if ("comment".equals(parser.getName()) || isStatus) {
                        item = new COSDSkinInfo();
                        if (this.comments == null) {
                            this.comments = new ArrayList();
                        }
                        // The attributes are read by position, not by name: the first is taken as
                        // the status code and the second as the message. At a start tag the count
                        // is never -1, so this check is always true here; a status tag with fewer
                        // than two attributes makes getAttributeValue throw
                        // IndexOutOfBoundsException.
                        if (isStatus && parser.getAttributeCount() != -1) {
                            item.setStatusCode(parser.getAttributeValue(0));
                            item.setStatusMessage(parser.getAttributeValue(1));
                        }
                    }
                    // nextText reads a child's text and leaves the parser on that child's end tag.
                    // The loop's next() then steps past that end tag, so the switch never sees it.
                    if (item != null) {
                        if ("UserId".equals(parser.getName())) {
                            item.setUserId(parser.nextText());
                            break;
                        }
                        if ("PublishDate".equals(parser.getName())) {
                            item.setPublishDate(parser.nextText());
                            break;
                        }
                        if ("IP".equals(parser.getName())) {
                            item.setIp(parser.nextText());
                            break;
                        }
                        if ("Address".equals(parser.getName())) {
                            item.setAddress(parser.nextText());
                            break;
                        }
                        if ("Content".equals(parser.getName())) {
                            item.setComment(parser.nextText());
                            break;
                        }
                        if ("VoteScore".equals(parser.getName())) {
                            item.setScore(parser.nextText());
                        }
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // Only the closing tag of a comment or status element stores the current item;
                    // any other end tag is ignored.
                    if (!"comment".equals(parser.getName()) && !"status".equals(parser.getName())) {
                        break;
                    }
                    items.add(item);
                    item = null;
                    break;
                }
                default:
                    break;
            }
        }
        return items;
    }
}
