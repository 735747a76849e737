/*
 * Writes failure records to a per-day log file under the SDK web directory, through one lazily
 * created shared instance. The constructor creates the day's file, or appends to it, and writes a
 * version header. insertLog then appends exceptions with a frame list and stack trace, and
 * inserLog appends pretty-printed Json. logFileFailure dumps raw bytes to a side file and records
 * where they went through inserLog. Logging starts enabled, and turning it back on after it was
 * off reopens the file for the current day.
 */
package br.com.jalvalor.sdk.app.util.log;

import br.com.jalvalor.sdk.app.DesktopVersion;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.json.Json;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;


public class AppLogger {

    /**
     * Logger uses the same directory expression; the two name their files the same way and differ
     * only by prefix.
     */
    private static final String SDK_WEB_LOG_DIR = ConfigurationManager.SDK_WEB_DIR + File.separator + "logs";
    private static final String SDK_WEB_LOG_PREFIX = "failures";
    private static final String SDK_WEB_LOG_EXTENSION = ".log";
    private static AppLogger instance;
    private PrintWriter logWriter;
    /**
     * Day-first timestamp used in the header and as the prefix of each entry.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private boolean enabled = true;

    private AppLogger() {
        try {
            // If the directory or file cannot be created, the error is only printed and logWriter
            // stays null. Later insert calls then write nothing, while enabled stays true.
            checkFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    private void checkFile() throws IOException {
        File sDir = new File(SDK_WEB_LOG_DIR);

        if (!sDir.exists()) {
            if (!sDir.mkdirs()) {
                throw new IOException("SDK_WEB_LOG_DIR nao pode ser criado");
            }
        }

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1. The year keeps only its last two digits, and
        // no part is zero-padded, so months and days below ten appear as single digits in the
        // name.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR) % 100;

        File fCurrentFile = new File(sDir, SDK_WEB_LOG_PREFIX + "-" + year + "-" + month + "-" + day + SDK_WEB_LOG_EXTENSION);
        FileWriter fw = null;
        // Appending keeps earlier entries from the same day, and each opening adds a new header
        // block after them.
        if (!fCurrentFile.exists()) {
            fw = new FileWriter(fCurrentFile);
        } else {
            fw = new FileWriter(fCurrentFile, true);
        }

        logWriter = new PrintWriter(fw);
        logWriter.println("----------------------------------------------");
        logWriter.println("SDK de Certificacao Digital " + "- Versao " + DesktopVersion.getVersion());
        logWriter.println("Criado em " + sf.format(new Date()));
        logWriter.println("----------------------------------------------");
        logWriter.println();
        logWriter.flush();
    }

    public void insertLog(Throwable exception) {
        if (enabled) {
            if (exception != null && logWriter != null) {
                // The first line lists one frame per line through getExceptionAsString;
                // printStackTrace then adds the full trace, including causes.
                logWriter.println(sf.format(new Date()) + " - " + getExceptionAsString(exception));
                logWriter.println("StackTrace: ");
                exception.printStackTrace(logWriter);
                logWriter.println("\n\n");
                logWriter.flush();
            }
        }
    }

    public void inserLog(Json obj) {
        if (enabled) {
            if (obj != null && logWriter != null) {
                logWriter.println(sf.format(new Date()) + " - " + obj.prettyPrinter());
                logWriter.flush();
            }
        }
    }

    /**
     * Builds "class - file - method - line" for each frame, one per line. An empty trace gives an
     * empty string, and a frame with no source file prints null in the file position.
     */
    private String getExceptionAsString(Throwable e) {
        StackTraceElement[] stackTraceList = e.getStackTrace();
        String str = "";
        if (stackTraceList != null && stackTraceList.length > 0) {
            for (int i = 0; i < stackTraceList.length; i++) {
                str += stackTraceList[i].getClassName() + " - " + stackTraceList[i].getFileName() + " - " + stackTraceList[i].getMethodName() + " - " + stackTraceList[i].getLineNumber() + "\n";
            }
        }
        return str;
    }

    public void setEnabled(boolean enabled) {
        // Only an off-to-on transition reopens the file, and it closes the old writer first.
        // Because checkFile recomputes the date, re-enabling after the day changes moves output to
        // the new day's file.
        if (!this.enabled && enabled) {
            if (logWriter != null) {
                logWriter.close();
            }
            try {
                checkFile();
            } catch (IOException e) {
                // This assigns the parameter, not the field, so the assignment below keeps logging
                // disabled when the file cannot be opened.
                enabled = false;
            }
        }

        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void logFileFailure(byte[] fileData, String prefix) {
        File logData = null;
        Json json = new Json();
        // The side file is named by the prefix followed by the current time in milliseconds. It is
        // written into the log directory that checkFile creates.
        logData = new File(SDK_WEB_LOG_DIR, prefix + System.currentTimeMillis() + ".data");

        try {
            FileOutputStream fos = new FileOutputStream(logData);

            fos.write(fileData);
            fos.close();

            json.addParam("LogData", "File saved in " + logData.getAbsolutePath());

        } catch (Exception e) {
            // Any failure, including a null fileData, becomes a Json entry instead of being
            // thrown; that entry is still written only while logging is enabled.
            json.addParam("failure", "Failure on save error data to file \"" + logData.getAbsolutePath() + "\" Reason: " + e.getMessage());
        }
        inserLog(json);
    }
}
