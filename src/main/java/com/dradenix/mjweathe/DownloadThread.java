/*
 * Runs a download worker on its own Looper, driven by the shared VoiceDownloader, which supplies
 * the URL, the proxy flag, the UI handler, the temp directory and the file name. When started, it
 * creates a DownloadMessageHandler bound to this thread and sends it to the UI handler as message
 * 0, so other threads can post work here. It also offers helpers that read the remote content
 * length, empty a directory tree, delete the downloaded archive, and unzip an archive into a
 * target folder while reporting each entry path as message 7.
 */
package com.dradenix.mjweathe;

import android.net.Proxy;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class DownloadThread extends Thread
{
    final VoiceDownloader downloader;
    boolean stopped;

    DownloadThread(VoiceDownloader downloader)
    {
        super();
        stopped = false;
        this.downloader = downloader;
    }

    /**
     * Connects to the downloader's URL only to read the Content-Length header. HttpURLConnection
     * reports -1 when the header is absent, and any exception yields 0.
     */
    public final int getContentLength()
    {
        HttpURLConnection connection = null;
        int contentLength = 0;
        try
        {
            // route the request through the system proxy
            if(downloader.useProxy)
            {
                // These are JVM-wide system properties, so they stay set after this call and
                // affect later connections in the process; the port is always 80.
                System.getProperties().put("proxySet", "true");
                System.getProperties().put("proxyHost", Proxy.getDefaultHost());
                System.getProperties().put("proxyPort", "80");
            }
            connection = (HttpURLConnection)(new URL(downloader.url)).openConnection();
            connection.connect();
            contentLength = connection.getContentLength();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            contentLength = 0;
        }
        finally
        {
            // If the URL could not be opened, connection is still null and the resulting exception
            // is swallowed below.
            try
            {
                connection.disconnect();
            }
            catch(Exception ignored)
            {
            }
        }
        return contentLength;
    }

    // Deletes the contents of the directory; returns true if a subdirectory was removed.
    public final boolean clearDirectory(String path)
    {
        // Set for every subdirectory recursed into, even if its delete then fails. A path that is
        // missing or not a directory returns false and nothing is touched.
        boolean removedDirectory = false;
        File dir = new File(path);
        if(!dir.exists())
            return false;
        if(!dir.isDirectory())
            return false;
        String names[] = dir.list();
        for(int i = 0; i < names.length; i++)
        {
            File child;
            // Avoids a doubled separator: "a/b" and "a/b/" with name "c" both give "a/b/c".
            if(path.endsWith(File.separator))
                child = new File(path + names[i]);
            else
                child = new File(path + File.separator + names[i]);
            if(child.isFile())
                child.delete();
            if(child.isDirectory())
            {
                // Emptied first because File.delete removes only empty directories.
                clearDirectory(child.getPath());
                child.delete();
                removedDirectory = true;
            }
        }

        return removedDirectory;
    }

    public final boolean unzip(String zipPath, String targetPath)
    {
        // True only if every entry was processed without an exception; a failure stops at that
        // entry and leaves earlier files in place.
        boolean success;
        try
        {
            File archive = new File(zipPath);
            File targetDir = new File(targetPath);
            if(!targetDir.exists())
                targetDir.mkdirs();
            ZipFile zipFile = new ZipFile(archive);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while(entries.hasMoreElements())
            {
                ZipEntry entry = entries.nextElement();
                InputStream input = zipFile.getInputStream(entry);
                String entryPath = targetPath + File.separator + entry.getName();
                // Sent for every entry, including ones skipped below, and it carries the path
                // before the charset re-decoding.
                Message message = downloader.uiHandler.obtainMessage(7);
                message.obj = entryPath;
                downloader.uiHandler.sendMessage(message);
                Log.d("CDownLoadManager", entryPath);
                // entry names are re-decoded as GB2312
                String decodedPath = new String(entryPath.getBytes("8859_1"), "GB2312");
                // The containment check and all writes use this decoded path, not the reported
                // one.
                File outFile = new File(decodedPath);
                // Entries whose canonical path lands outside targetDir, such as names containing
                // "../", are skipped.
                if(!isInsideDirectory(targetDir, outFile))
                {
                    input.close();
                    continue;
                }
                // A directory entry is made as a folder, so the entries inside it can be written.
                if(entry.isDirectory())
                {
                    outFile.mkdirs();
                    input.close();
                    continue;
                }
                // Parent folders are created here because a file entry can come before its
                // directory entry, or have none.
                if(!outFile.exists())
                {
                    File parent = outFile.getParentFile();
                    if(!parent.exists())
                        parent.mkdirs();
                    outFile.createNewFile();
                }
                OutputStream output = new FileOutputStream(outFile);
                byte buffer[] = new byte[0x100000];
                do
                {
                    int len = input.read(buffer);
                    // read returns -1 at end of stream, which ends the copy.
                    if(len <= 0)
                        break;
                    output.write(buffer, 0, len);
                } while(true);
                input.close();
                output.close();
            }
            success = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * The appended separator stops a sibling with the same prefix from passing: base "/data/skin/"
     * rejects "/data/skin2/x".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        if(!base.endsWith(File.separator))
            base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public final void deleteArchive()
    {
        // Plain concatenation, so tempDirectory must end with a separator.
        File file = new File(downloader.tempDirectory + downloader.fileName);
        if(file.exists())
            file.delete();
    }

    @Override
    public final void run()
    {
        // Must run before the handler is created so the handler binds to this thread's Looper;
        // loop() then blocks and processes messages until the looper quits.
        Looper.prepare();
        super.run();
        DownloadMessageHandler threadHandler = new DownloadMessageHandler(this);
        // Message 0 hands this thread's handler to the downloader so other threads can post work here.
        Message message = downloader.uiHandler.obtainMessage(0);
        message.obj = threadHandler;
        downloader.uiHandler.sendMessage(message);
        Looper.loop();
    }
}
