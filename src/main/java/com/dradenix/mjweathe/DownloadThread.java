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
    final VoiceDownloader task;
    boolean stopped;

    DownloadThread(VoiceDownloader cdownloadmanager)
    {
        super();
        stopped = false;
        task = cdownloadmanager;
    }

    public final int getContentLength()
    {
        HttpURLConnection httpurlconnection = null;
        int i = 0;
        try
        {
            // route the request through the system proxy
            if(task.useProxy)
            {
                System.getProperties().put("proxySet", "true");
                System.getProperties().put("proxyHost", Proxy.getDefaultHost());
                System.getProperties().put("proxyPort", "80");
            }
            httpurlconnection = (HttpURLConnection)(new URL(task.url)).openConnection();
            httpurlconnection.connect();
            // HttpURLConnection gives -1 when the length is unknown. Any exception makes the
            // result 0.
            i = httpurlconnection.getContentLength();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            i = 0;
        }
        finally
        {
            try
            {
                httpurlconnection.disconnect();
            }
            catch(Exception exception1)
            {
            }
        }
        return i;
    }

    // Deletes the contents of the directory; returns true if a subdirectory was removed.
    public final boolean clearDirectory(String s)
    {
        boolean flag = false;
        File file = new File(s);
        if(!file.exists())
            return false;
        if(!file.isDirectory())
            return false;
        String as[] = file.list();
        for(int i = 0; i < as.length; i++)
        {
            File file1;
            // Avoids a doubled separator when the caller already ends the path with one.
            if(s.endsWith(File.separator))
                file1 = new File((new StringBuilder(String.valueOf(s))).append(as[i]).toString());
            else
                file1 = new File((new StringBuilder(String.valueOf(s))).append(File.separator).append(as[i]).toString());
            if(file1.isFile())
                file1.delete();
            if(file1.isDirectory())
            {
                // Emptied first because File.delete fails on a non-empty directory.
                clearDirectory(file1.getPath());
                file1.delete();
                flag = true;
            }
        }

        return flag;
    }

    public final boolean unzip(String s, String s1)
    {
        boolean flag;
        try
        {
            File file = new File(s);
            File file1 = new File(s1);
            if(!file1.exists())
                file1.mkdirs();
            ZipFile zipfile = new ZipFile(file);
            Enumeration<? extends ZipEntry> enumeration = zipfile.entries();
            while(enumeration.hasMoreElements())
            {
                ZipEntry zipentry = enumeration.nextElement();
                InputStream inputstream = zipfile.getInputStream(zipentry);
                // The progress message carries the path before the GB2312 re-decoding below.
                String s2 = (new StringBuilder(String.valueOf(s1))).append(File.separator).append(zipentry.getName()).toString();
                Message message = task.uiHandler.obtainMessage(7);
                message.obj = s2;
                task.uiHandler.sendMessage(message);
                Log.d("CDownLoadManager", s2);
                // entry names are re-decoded as GB2312
                String s3 = new String(s2.getBytes("8859_1"), "GB2312");
                File file2 = new File(s3);
                // Entries whose final path resolves outside the target, such as "../x", are
                // skipped. The check runs on the re-decoded name that is actually written.
                if(!isInsideDirectory(file1, file2))
                {
                    inputstream.close();
                    continue;
                }
                // A directory entry is made as a folder, so the entries inside it can be written.
                if(zipentry.isDirectory())
                {
                    file2.mkdirs();
                    inputstream.close();
                    continue;
                }
                if(!file2.exists())
                {
                    File file3 = file2.getParentFile();
                    if(!file3.exists())
                        file3.mkdirs();
                    file2.createNewFile();
                }
                OutputStream outputstream = new FileOutputStream(file2);
                // 0x100000 is a 1 MiB copy buffer.
                byte abyte0[] = new byte[0x100000];
                do
                {
                    int i = inputstream.read(abyte0);
                    // read returns -1 at end of stream; a 0 also ends the copy.
                    if(i <= 0)
                        break;
                    outputstream.write(abyte0, 0, i);
                } while(true);
                inputstream.close();
                outputstream.close();
            }
            // True only when every entry was handled without an exception; skipped entries still
            // count as success.
            flag = true;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            flag = false;
        }
        return flag;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        // The trailing separator keeps "/d/skin2/x" from passing as inside "/d/skin".
        if(!base.endsWith(File.separator))
            base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public final void deleteArchive()
    {
        // tempDirectory and fileName are joined without a separator.
        File file = new File((new StringBuilder(String.valueOf(task.tempDirectory))).append(task.fileName).toString());
        if(file.exists())
            file.delete();
    }

    @Override
    public final void run()
    {
        // The Looper must exist before the handler is created on this thread. loop() then blocks
        // until it is quit.
        Looper.prepare();
        super.run();
        DownloadMessageHandler downloadmessagehandler = new DownloadMessageHandler(this);
        // Message 0 hands this thread's handler to the task so other threads can post work here.
        Message message = task.uiHandler.obtainMessage(0);
        message.obj = downloadmessagehandler;
        task.uiHandler.sendMessage(message);
        Looper.loop();
    }
}
