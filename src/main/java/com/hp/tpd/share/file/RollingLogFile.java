package com.hp.tpd.share.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * 
 * Provides rolling log file semantics: exclusive write access to the log file.
 * 
 */

public class RollingLogFile
{

    /**
     * One reentrant lock guards checking, rolling and writing; rollLogs takes it again while
     * checkLogSizes holds it.
     */
    private ReentrantLock logLock = new ReentrantLock();

    private String logDir = null;
    private String logFilename = null;
    /**
     * Defaults are 1 MiB per file and 10 backups; the constructor always overrides both.
     */
    private long maxFileSize = 1024 * 1024;
    private int maxBackupFiles = 10;

    public RollingLogFile(final String logDir, final String logFilename, final long maxFileSize,
            final int maxBackupFiles)
    {
        this.logDir = logDir;
        this.logFilename = logFilename;
        this.maxFileSize = maxFileSize;
        this.maxBackupFiles = maxBackupFiles;
    }

    /**
     * Get the lock guarding the log file
     * 
     * @return ReentrantLock pointer
     */

    public ReentrantLock getLock()
    {
        return logLock;
    }

    /**
     * Get the name of the log file
     * 
     * @return name of the file
     */

    public String getLogFileName()
    {
        return logDir + File.separator + logFilename;
    }

    /**
     * Append data to the log file
     * 
     * @param entry
     *            data item
     * @exception IOException :
     *                failure to open file to write
     */

    public void writeEntry(final String entry) throws IOException
    {
        // make sure that we haven't exceeded the size cap for the logfile
        // hosting this api.

        checkLogSizes();

        logLock.lock();
        // Opened in append mode and closed after each entry.
        try (PrintWriter writer =
                new PrintWriter(new BufferedWriter(new FileWriter(getLogFileName(), true))))
        {
            writer.println(entry);
            writer.flush();
        }
        finally
        {
            logLock.unlock();
        }
    }

    /**
     * Make sure that we haven't exceeded the size cap for the logfile hosting this API. Otherwise,
     * roll over the logs.
     * 
     * @throws IOException
     *             Can be thrown.
     */
    public void checkLogSizes() throws IOException
    {
        long size;

        logLock.lock();
        try
        {
            final File logFile = new File(getLogFileName());
            if (logFile.exists())
            {

                size = logFile.length();
                // Rolls only once the file strictly exceeds the cap, so a file can exceed it by
                // the last entry written.
                if (size > maxFileSize)
                {
                    rollLogs();
                }
            }

            // After a roll the base file has been renamed to .1, so an empty one is created here.
            // Before the first write the log directory may be missing too, so it is made first.
            if (!logFile.exists())
            {
                getLogDir();
                logFile.createNewFile();
            }

        }
        finally
        {
            logLock.unlock();
        }

    }

    public void rollLogs() throws IOException
    {
        logLock.lock();
        try
        {
            List<String> fileNames = listLogFiles();

            // if the number of files has exceeded the max, then start deleting files from the end
            // of the list
            while (fileNames.size() > maxBackupFiles)
            {
                final String lastFileName = fileNames.get(fileNames.size() - 1);
                final File lastLog = new File(logDir, lastFileName);
                final boolean deleted = lastLog.delete();
                if (!deleted)
                {
                    throw new IOException("Unable to delete log file " + lastLog.getAbsolutePath());
                }

                // refresh the file names to see we removed the excess
                fileNames = listLogFiles();
            }

            // start at the end of the list and rename files going from the end to the beginning.
            for (int i = fileNames.size() - 1; i >= 0; i--)
            {
                bumpLogFile(fileNames.get(i));
            }

        }
        finally
        {
            logLock.unlock();
        }
    }

    public void bumpLogFile(final String fileName)
    {
        final File origFile = new File(logDir, fileName);
        File newFile = null;
        // The base file becomes .1. Others are parsed after "logFilename." and incremented, so
        // app.log.3 becomes app.log.4.
        if (fileName.equals(logFilename))
        {
            newFile = new File(logDir, logFilename + ".1");
        }
        else
        {
            final int index = Integer.parseInt(fileName.substring(logFilename.length() + 1));
            newFile = new File(logDir, logFilename + "." + (index + 1));
        }

        origFile.renameTo(newFile);
    }

    /**
     * Get a list of the log files that we have locally Sort by the filename.x to help query and
     * sort most recent to oldest
     * 
     * @return list of log files
     */
    public List<String> listLogFiles()
    {
        final File locallogDir = getLogDir();

        final List<String> files = Arrays.asList(locallogDir.list(new FilenameFilter()
        {
            @Override
            public boolean accept(final File dir, final String name)
            {
                // The base file itself, or one that starts with the log filename and whose
                // second extension is either log or an integer
                return name.equals(logFilename) || name.startsWith(logFilename)
                        && extensionIsNumericOrLog(name);
            }

            private boolean extensionIsNumericOrLog(final String name)
            {
                final String extension = name.substring(name.lastIndexOf(".") + 1);

                if (extension.equals("log"))
                    return true;

                else
                {
                    try
                    {
                        Integer.parseInt(extension);
                        return true;
                    }
                    catch (final Exception ex)
                    {
                        return false;
                    }
                }
            }
        }));

        Collections.sort(files, new Comparator<String>()
        {
            private int prefixLength = logFilename.length();

            @Override
            public int compare(final String o1, final String o2)
            {
                return Integer.compare(fileIndex(o1), fileIndex(o2));
            }

            // An empty suffix is the base file and gets index 0, so it sorts first. Otherwise the
            // number after the dot is used.
            public int fileIndex(final String filename)
            {
                final String suffix = filename.substring(prefixLength);
                if (suffix.length() == 0)
                    return 0;
                return Integer.parseInt(suffix.substring(1));

            }
        });

        return files;
    }

    private File getLogDir()
    {
        final File locallogDir = new File(logDir);
        // mkdir creates only the last directory level.
        if (!locallogDir.exists())
        {
            locallogDir.mkdir();
        }
        return locallogDir;
    }

}
