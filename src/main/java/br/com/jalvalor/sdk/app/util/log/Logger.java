/*
 * Writes diagnostic lines to a per-day sdk-web log file in the same logs directory, through one
 * lazily created shared instance. Unlike AppLogger, it starts disabled and opens no file at
 * construction. Nothing is written until setEnabled(true) runs checkFile, which creates or appends
 * to the day's file and writes a version header. insertLog records the caller's class name with a
 * description, and inserLog records pretty-printed Json.
 */
package br.com.jalvalor.sdk.app.util.log;

import br.com.jalvalor.sdk.app.DesktopVersion;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.json.Json;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;


public class Logger {

    private static final String SDK_WEB_LOG_DIR = ConfigurationManager.SDK_WEB_DIR + File.separator + "logs";
    private static final String SDK_WEB_LOG_PREFIX = "sdk-web";
    private static final String SDK_WEB_LOG_EXTENSION = ".log";
    private static Logger instance;
    private PrintWriter logWriter;
    private SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Starts false, so the off-to-on path in setEnabled is what first opens logWriter.
     */
    private boolean enabled = false;

    private Logger() {
    }

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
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
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR) % 100;
        // The name is built as in AppLogger: the year modulo 100, the one-based month and the
        // unpadded day.
        File fCurrentFile = new File(sDir, SDK_WEB_LOG_PREFIX + "-" + year + "-" + month + "-" + day + SDK_WEB_LOG_EXTENSION);
        FileWriter fw = null;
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

    /**
     * Both obj and description must be non-null. obj only supplies its runtime class name, so
     * passing a FileTransfer gives its fully qualified class name as the line prefix.
     */
    public void insertLog(Object obj, String description) {
        if (enabled) {
            if (obj != null && description != null) {
                String objName = obj.getClass().getName();
                if (logWriter != null) {
                    logWriter.println(objName + " - " + sf.format(new Date()) + " - " + description);
                    logWriter.flush();
                }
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

    public void setEnabled(boolean enabled) {
        // Enabling while already enabled does nothing. Re-enabling after a disable closes the old
        // writer and reopens the file for the current date.
        if (!this.enabled && enabled) {
            if (logWriter != null) {
                logWriter.close();
            }
            try {
                checkFile();
            } catch (IOException e) {
                // This assigns the parameter, so the field stays false when the file cannot be
                // opened.
                enabled = false;
            }
        }

        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
