/*
 * Reads text files from the app's private storage into lists for a CPopupWindows instance: a
 * per-city ad file, a per-city weather index file and a shared recommend file; it also downloads
 * the ad file over HTTP. Each parser needs the first line to be "0" and returns false otherwise,
 * and splits fields on ":" and "|". downloadAd writes the cityId_id.txt file that loadCachedAd
 * later reads under the same name, so the download must happen first. Results go into the
 * package-visible list fields and, for ads, into counters and flags on popupWindows.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class WeatherAdParser {
    /**
     * The window whose cityId, prefs, shareData, ad counters and flags the methods read and
     * update.
     */
    private CPopupWindows popupWindows;
    /**
     * Line total from the first pass of parseCityIndex and parseRecommend; both add to it and only
     * the constructor sets it to zero, so a later call starts from the earlier total.
     */
    private int lineCount;
    /**
     * Groups built by parseRecommend, created on first use and appended to by later calls.
     */
    List<ItemHolder> recommendGroups;
    /**
     * Items of the group parseRecommend is reading; set back to null each time they are attached
     * to a group.
     */
    private List<ListItemHolder> subItems;
    List<RecommendItem> recommendItems;
    /**
     * Entries from parseCityIndex, created on first use and never cleared here.
     */
    List<IndexInfo> indexEntries;
    /**
     * Entries from loadCachedAd, replaced by a new list on each call that opens the file.
     */
    List<IndexInfo> adEntries;

    WeatherAdParser(CPopupWindows windows) {
        popupWindows = windows;
        this.lineCount = 0;
        this.recommendGroups = null;
        this.subItems = null;
        this.recommendItems = null;
        this.indexEntries = null;
        this.adEntries = null;
    }

    // Reads the cached ad file: the first non-blank line is a status ("0" means OK),
    // the second is a header entry, the rest are ad entries.
    final boolean loadCachedAd(Context context, String filename) {
        boolean hasAd = false;
        BufferedReader reader = null;
        InputStream inputStream = null;

        try {
            // The name matches the file downloadAd writes for the same id; openFileInput throws
            // FileNotFoundException when no file exists, and the catch turns that into false.
            inputStream = context.openFileInput(popupWindows.cityId + "_" + filename + ".txt");

            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                adEntries = new ArrayList();
                // These counters and flags are reset before any line is read, so a failure part
                // way leaves them holding the counts of the lines read so far.
                popupWindows.adLineCount = 0;
                popupWindows.adLinkCount = 0;
                popupWindows.listLoaded = false;
                hasAd = false;

                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped without being counted, so adLineCount numbers only
                    // non-blank lines.
                    if (!line.trim().equals("")) {
                        IndexInfo entry = new IndexInfo(this);
                        int pipeIndex;

                        if (popupWindows.adLineCount == 0) {
                            if (!line.equals("0")) {
                                // Returning here still runs the finally block, which closes the
                                // reader.
                                return false;
                            }
                        } else if (popupWindows.adLineCount == 1) {
                            // The header has the form a:b:X|c:Y|d:Z; for that example pipeIndex is
                            // 5, categoryId is X, categoryName is Y and dateText is Z, the text
                            // after the colon that follows the second pipe.
                            pipeIndex = line.indexOf("|");
                            int dateStart = line.indexOf("|", pipeIndex + 1);
                            dateStart = line.indexOf(":", dateStart) + 1;
                            String categoryId = line.substring(line.indexOf(":", line.indexOf(":") + 1) + 1, pipeIndex);
                            String categoryName = line.substring(line.indexOf(":", pipeIndex) + 1, line.indexOf("|", pipeIndex + 1));
                            String dateText = line.substring(dateStart);
                            entry.name = categoryId;
                            entry.description = categoryName;
                            entry.advice = dateText;
                            adEntries.add(entry);
                        } else {
                            // An entry has the form k:id|name or k:id|name|advice, e.g.
                            // k:7|Title|more gives name 7, description Title and advice more; a
                            // line with no pipe makes substring throw, and the whole load returns
                            // false.
                            pipeIndex = line.indexOf("|");
                            String id = line.substring(line.indexOf(":") + 1, pipeIndex);
                            String name;

                            if (line.indexOf("|", pipeIndex + 1) < 0) {
                                name = line.substring(line.indexOf("|") + 1);
                            } else {
                                int firstPipe = line.indexOf("|");
                                name = line.substring(firstPipe + 1, line.indexOf("|", firstPipe + 1));
                                pipeIndex = line.indexOf("|", pipeIndex + 1);
                                entry.advice = line.substring(pipeIndex + 1);
                                // listLoaded records that at least one entry carried the third
                                // field.
                                popupWindows.listLoaded = true;
                            }

                            entry.name = id;
                            entry.description = name;
                            adEntries.add(entry);
                            // Only entries are counted here, so after a full read adLinkCount is
                            // adLineCount minus 2.
                            ++popupWindows.adLinkCount;
                        }

                        ++popupWindows.adLineCount;
                        // Any non-blank line sets this, so a file that holds only the status "0"
                        // returns true with adEntries empty.
                        hasAd = true;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.log(5, "CPopupWindows", "getWeatherAd()--Exception:" + e.toString());
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return hasAd;
    }

    /**
     * Fetches the ad for index id ifspnid into cityId_ifspnid.txt and reports whether the whole
     * response was copied; it does not parse the response.
     */
    final boolean downloadAd(Context context, String ifspnid) {
        boolean success = false;

        // The query carries member id, app version, city, index id and IMEI; ifspnid is also the
        // suffix of the cache file name.
        String adUrl = "http://c.weatherservice.example/weather/GetIndexAd?ID=" + popupWindows.prefs.getMemberId() + "&Platform=android&Version=" + popupWindows.prefs.version + "&CityID=" + popupWindows.cityId + "&IndexID=" + ifspnid + "&IMEI=" + popupWindows.shareData.deviceInfo.imei;

        AppUtils.log(5, "CPopupWindows", "getWeatherAdFromNet()----URLString= " + adUrl);

        // With no network the old cached file is kept, because the delete below is never reached.
        if (!AppUtils.isNetworkAvailable(context)) {
            return false;
        }

        FileOutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            // The old file is removed before the request, so if openStream or the copy fails no
            // complete cached copy remains and loadCachedAd will not find a full file.
            context.deleteFile(popupWindows.cityId + "_" + ifspnid + ".txt");

            inputStream = popupWindows.openStream(adUrl, context);

            outputStream = context.openFileOutput(popupWindows.cityId + "_" + ifspnid + ".txt", Context.MODE_PRIVATE);

            byte[] buffer = new byte[512];
            int bytesRead;

            // Copies in 512-byte chunks until read returns -1 at the end of the stream.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // Reached only when every chunk was written; any exception leaves success false.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Fills indexEntries from the current city's index file and reports whether the file was read
     * to the end without an exception.
     */
    public final boolean parseCityIndex(Context context) {
        boolean downloaded = false;

        // The index file is named after the cityId of the current page's city alone, with no index
        // id appended as the ad files have.
        String fileName = String.valueOf(popupWindows.shareData.getCity(popupWindows.shareData.currentPage).currentWeather.cityId);

        Log.i("CPopupWindow", "ParseFromCityWeatherIndex()");

        InputStream inputStream = null;
        BufferedReader reader = null;
        InputStream secondStream = null;
        BufferedReader secondReader = null;

        try {
            inputStream = context.openFileInput(fileName + ".txt");

            reader = new BufferedReader(new InputStreamReader(inputStream));
            String currentLine;

            // The first pass only counts lines; the count is added to lineCount and bounds the
            // second pass.
            while ((currentLine = reader.readLine()) != null) {
                ++this.lineCount;
            }

            secondStream = context.openFileInput(fileName + ".txt");
            secondReader = new BufferedReader(new InputStreamReader(secondStream));
            int lineIndex = 0;

            // lineCount may include counts from earlier calls, so the null check below is what
            // stops the loop at the real end of the file.
            for (int i = 0; i < this.lineCount; ++i) {
                String line = secondReader.readLine();
                if (line == null) {
                    break;
                }

                // The status line is checked, then the next line is read and dropped; lineIndex is
                // raised here and again at the bottom of the loop, so index lines are parsed from
                // the third line with lineIndex 2.
                if (lineIndex == 0) {
                    if (!line.equals("0")) {
                        return false;
                    }

                    secondReader.readLine();
                    ++i;
                    ++lineIndex;
                } else if (lineIndex == 1) {
                    secondReader.readLine();
                    ++i;
                    ++lineIndex;
                } else {
                    // An index line has the form cat:id|level:name|key:detail, e.g.
                    // c:9|2:Good|t:Mild gives category c, name 9, rating 2 and description
                    // Good，Mild.
                    int firstPipe = line.indexOf("|");
                    int colonAfterPipe = line.indexOf(":", line.indexOf("|", firstPipe + 1));
                    int colonAfter = colonAfterPipe + 1;
                    colonAfterPipe = line.indexOf(":");
                    String categoryId = line.substring(colonAfterPipe + 1, firstPipe);
                    String categoryName = line.substring(line.indexOf(":", firstPipe) + 1, line.indexOf("|", firstPipe + 1));
                    String categoryDetail = line.substring(colonAfter);
                    String deviceId = line.substring(0, colonAfterPipe);
                    // A non-numeric level makes Float.valueOf throw, which ends the parse with
                    // false but keeps the entries already added.
                    float rating = Float.valueOf(line.substring(firstPipe + 1, line.indexOf(":", colonAfterPipe + 1)));
                    // Map the raw level of each index onto a common scale starting at 1
                    switch (lineIndex - 2) {
                        // Each of the first five index lines has its own level range, and a level
                        // of 0 is replaced by the top of that range so it maps to 1; here level 2
                        // gives (5 - 2) * 1 + 1 = 4.
                        case 0:
                            if (rating == 0.0F) {
                                rating = 5.0F;
                            }
                            rating = (float) ((5.0F - rating) * 1.0D + 1.0D);
                            break;
                        case 1:
                            if (rating == 0.0F) {
                                rating = 4.0F;
                            }
                            // Levels 1 to 4: level 1 gives (4 - 1) * 1.25 + 1 = 4.75.
                            rating = (float) ((4.0F - rating) * 1.25D + 1.0D);
                            break;
                        case 2:
                            if (rating == 0.0F) {
                                rating = 8.0F;
                            }
                            // Levels 1 to 8: level 4 gives (8 - 4) * 0.625 + 1 = 3.5.
                            rating = (float) ((8.0F - rating) * 0.625D + 1.0D);
                            break;
                        case 3:
                            if (rating == 0.0F) {
                                rating = 5.0F;
                            }
                            rating = (float) ((5.0F - rating) * 1.0D + 1.0D);
                            break;
                        case 4:
                            if (rating == 0.0F) {
                                rating = 3.0F;
                            }
                            // Levels 1 to 3: level 1 gives 2 * 1.6666 + 1, about 4.33.
                            rating = (float) ((3.0F - rating) * 1.6666666666666667D + 1.0D);
                            break;
                        // Lines after the fifth index line keep their raw level.
                        default:
                            break;
                    }

                    IndexInfo indexInfo = new IndexInfo(this);
                    indexInfo.name = categoryId;
                    // The name and the detail are joined with a full-width comma.
                    indexInfo.description = categoryName + "，" + categoryDetail;
                    indexInfo.category = deviceId;
                    indexInfo.rating = rating;

                    if (this.indexEntries == null) {
                        this.indexEntries = new ArrayList();
                        this.indexEntries.add(indexInfo);
                    } else {
                        this.indexEntries.add(indexInfo);
                    }
                }

                ++lineIndex;
            }

            // Set even when the file had no index lines after the two leading ones.
            downloaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (secondReader != null) {
                    secondReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return downloaded;
    }

    // Lines without "|" start a group, lines starting with "|" are items of the
    // current group, other lines with "|" are standalone name/value items.
    public final boolean parseRecommend(Context context) {
        Log.i("CPopupWindow", "ParseFromRecommend()");
        InputStream inputStream = null;
        BufferedReader reader = null;

        int recommendIndex;

        try {
            inputStream = context.openFileInput("recommend.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));

            // The first pass adds this file's line count to lineCount, and the end-of-file check
            // below relies on that count.
            while (reader.readLine() != null) {
                ++this.lineCount;
            }

            // The file is reopened to read it from the start; closing the reader also closes the
            // first stream.
            reader.close();
            inputStream = context.openFileInput("recommend.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));

            ItemHolder recommendListItem = null;
            recommendIndex = -1;
            // i counts loop passes, not physical lines: because the status check reads one extra
            // line, the pass with counter i handles line i+1.
            int i = 1;

            while (true) {
                String line = reader.readLine();

                if (line == null) {
                    // At end of file the method returns true and the finally block closes the
                    // streams; the last group is added only if the check further down has fired.
                    return true;
                }

                if (i == 1) {
                    if (!line.equals("0")) {
                        return false;
                    }

                    // If the file holds only the status line, this gives null and the indexOf call
                    // below throws, so the method returns false.
                    line = reader.readLine();
                }

                String recommendName;
                RecommendItem recommendInfo;
                // A pipe after the first character marks a standalone item: the text before the
                // first pipe is the name and everything after it, including any further pipes, is
                // the path.
                if (line.indexOf("|") > 0) {
                    if (this.recommendItems == null) {
                        this.recommendItems = new ArrayList();
                    }

                    recommendInfo = new RecommendItem(this);
                    recommendName = line.substring(0, line.indexOf("|"));
                    String recommendDesc = line.substring(line.indexOf("|") + 1);
                    recommendInfo.name = recommendName;
                    recommendInfo.path = recommendDesc;
                    this.recommendItems.add(recommendInfo);
                } else if (line.indexOf("|") == -1) {
                    if (this.recommendGroups == null) {
                        this.recommendGroups = new ArrayList();
                    }

                    // Pending items belong to the previous header, so they are attached and that
                    // group is added before a new group starts.
                    if (this.subItems != null) {
                        recommendListItem.items = this.subItems;
                        this.recommendGroups.add(recommendListItem);
                        this.subItems = null;
                    }

                    // recommendIndex holds the counter of the previous header, so this is true
                    // when this header comes right after it; that group had no items and is added
                    // without any. For the first header recommendIndex becomes 0 while i is at
                    // least 1, so nothing is added.
                    if (i == ++recommendIndex) {
                        this.recommendGroups.add(recommendListItem);
                    }

                    recommendListItem = new ItemHolder(this);
                    recommendListItem.name = line;
                    this.popupWindows.hasRecommendItem = true;
                    recommendIndex = i;
                } else if (line.indexOf("|") == 0) {
                    // A leading pipe marks an item of the current group in the form |title|value;
                    // without a second pipe substring throws and the method returns false.
                    ListItemHolder listItem = new ListItemHolder(this);
                    if (this.subItems == null) {
                        this.subItems = new ArrayList();
                    }

                    String subLine = line.substring(1);
                    recommendName = subLine.substring(0, subLine.indexOf("|"));
                    String newline = subLine.substring(subLine.indexOf("|") + 1);
                    listItem.title = recommendName;
                    listItem.value = newline;
                    this.subItems.add(listItem);
                }

                // When lineCount holds only this file's count, i equals lineCount - 1 on the last
                // physical line, so the current group and its pending items are added here; no
                // other step adds the final group.
                if (i == this.lineCount - 1 && this.recommendGroups != null) {
                    if (this.subItems != null) {
                        recommendListItem.items = this.subItems;
                    }

                    this.recommendGroups.add(recommendListItem);
                    this.subItems = null;
                }

                ++i;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
