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

/**
 * Reads skin details from a six-line text file and from a comments XML feed.
 */
public final class SkinInfoParser {
    List comments;

    // Reads the skin info file line by line; each line index maps to one field: id, score, publish
    // date, size, then the paths of the 4x1 and 4x2 banners (SkinUnzipThread writes them so).
    public static boolean loadSkinInfoFile(COSDSkinInfo paramCOSDSkinInfo, String paramString1, String paramString2) {
        boolean bool1;
        try {
            File localFile = new File(paramString1 + "/" + paramString2);
            if (localFile.exists()) {
                FileInputStream localFileInputStream = new FileInputStream(localFile);
                BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localFileInputStream));
                int i = 0;
                while (true) {
                    String line = localBufferedReader.readLine();
                    if (line == null)
                        break;
                    switch (i) {
                        case 0:
                            paramCOSDSkinInfo.setSkinId(line);
                            break;
                        case 1:
                            paramCOSDSkinInfo.setSubtitle(line);
                            break;
                        case 2:
                            paramCOSDSkinInfo.setTagLine(line);
                            break;
                        case 3:
                            paramCOSDSkinInfo.setExtraText(line);
                            break;
                        case 4:
                            paramCOSDSkinInfo.setDownloadPath(line);
                            break;
                        case 5:
                            paramCOSDSkinInfo.setPreviewUrl(line);
                            break;
                        default:
                            break;
                    }
                    i += 1;
                }
                localFileInputStream.close();
                localBufferedReader.close();
                // An existing but empty file still returns true. A missing file or any exception
                // while reading returns false.
                return true;
            }
            bool1 = false;
        } catch (Exception localException) {
            localException.printStackTrace();
            bool1 = false;
        }
        return bool1;
    }

    /**
     * Returns one COSDSkinInfo per comment or status element, in document order. Input with
     * neither yields an empty list.
     */
    public final List parseComments(InputStream paramInputStream)
            throws IOException, XmlPullParserException {
        List localList = new ArrayList();
        XmlPullParser localXmlPullParser = Xml.newPullParser();
        localXmlPullParser.setInput(paramInputStream, "utf-8");
        int eventType = localXmlPullParser.getEventType();
        COSDSkinInfo localSkinInfo = null;
        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = localXmlPullParser.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    boolean isStatus = "status".equals(localXmlPullParser.getName());
                    if ("comment".equals(localXmlPullParser.getName()) || isStatus) {
                        localSkinInfo = new COSDSkinInfo();
                        // The comments field is only created here and stays empty; parsed items go
                        // into the returned list.
                        if (this.comments == null) {
                            this.comments = new ArrayList();
                        }
                        // getAttributeCount is never -1 on a start tag, so a status element must
                        // carry at least two attributes. Their values are taken by position.
                        if (isStatus && localXmlPullParser.getAttributeCount() != -1) {
                            localSkinInfo.setShareUrl(localXmlPullParser.getAttributeValue(0));
                            localSkinInfo.setDetailUrl(localXmlPullParser.getAttributeValue(1));
                        }
                    }
                    // Child tags fill the current item only between its start and end tags;
                    // outside an item they are ignored. nextText leaves the parser on the child's
                    // end tag, so breaking straight to next() skips nothing.
                    if (localSkinInfo != null) {
                        if ("UserId".equals(localXmlPullParser.getName())) {
                            localSkinInfo.setIconUrl(localXmlPullParser.nextText());
                            break;
                        }
                        if ("PublishDate".equals(localXmlPullParser.getName())) {
                            localSkinInfo.setTagLine(localXmlPullParser.nextText());
                            break;
                        }
                        if ("IP".equals(localXmlPullParser.getName())) {
                            localSkinInfo.setIp(localXmlPullParser.nextText());
                            break;
                        }
                        if ("Address".equals(localXmlPullParser.getName())) {
                            localSkinInfo.setAddress(localXmlPullParser.nextText());
                            break;
                        }
                        if ("Content".equals(localXmlPullParser.getName())) {
                            localSkinInfo.setCategory(localXmlPullParser.nextText());
                            break;
                        }
                        if ("VoteScore".equals(localXmlPullParser.getName())) {
                            localSkinInfo.setSubtitle(localXmlPullParser.nextText());
                        }
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // Closing a comment or status element stores the item, even with no fields
                    // set. It then clears the item so later tags are not attached to it.
                    if (!"comment".equals(localXmlPullParser.getName()) && !"status".equals(localXmlPullParser.getName())) {
                        break;
                    }
                    localList.add(localSkinInfo);
                    localSkinInfo = null;
                    break;
                }
                default:
                    break;
            }
        }
        return localList;
    }
}
