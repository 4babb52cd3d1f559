package edu.umd.cs.isonic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

/**
 * Test helper: iSonic started on a temporary copy of the sample in 006_isonic, and the printed
 * notes and speech of what follows.
 */
public class IsonicSample {

    private static MMStatCore core;

    /** The folder the shared program reads and writes (its trace is in trace/). */
    public static File dir;

    /** The program on the sample configuration, started once for all tests. */
    public static synchronized MMStatCore core() throws Exception
    {
        if (core == null) {
            core = start(null, null);
            dir = lastDir;
        }
        return core;
    }

    private static File lastDir;

    /** The shared program, once started. */
    public static MMStatCore coreNow()
    {
        return core;
    }

    /**
     * Starts iSonic as MMStat does, on a copy of the sample whose configuration has the value of
     * key replaced (key null: unchanged).
     */
    public static MMStatCore start(String key, String value) throws Exception
    {
        File dir = Files.createTempDirectory("isonic").toFile();
        lastDir = dir;
        File sample = new File("006_isonic");
        String[] names = {"appParameters.xls", "splash.gif", "data", "map", "doc"};
        for (int i = 0; i < names.length; i++)
            copy(new File(sample, names[i]), new File(dir, names[i]));
        new File(dir, "trace").mkdir();
        if (key != null) {
            File config = new File(dir, "appParameters.xls");
            String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
            text = text.replaceAll("(?m)^" + key + ",.*$", key + "," + value);
            Files.write(config.toPath(), text.getBytes("UTF-8"));
        }
        String codebase = dir.toURI().toString();
        MMStatCore c = new MMStatCore("iSonic", 1024, 768, new String[] {"-codebase", codebase, "-uid", "test"});
        c.setVisible(true);
        flush(300);
        return c;
    }

    private static void copy(File from, File to) throws IOException
    {
        if (from.isDirectory()) {
            to.mkdir();
            File[] files = from.listFiles();
            for (int i = 0; i < files.length; i++)
                copy(files[i], new File(to, files[i].getName()));
        }
        else
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Waits, then lets the event thread finish what is queued. */
    public static void flush(int millis) throws Exception
    {
        Thread.sleep(millis);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }

    /** Runs the task on the event thread and returns what was printed in the next millis. */
    public static String printedBy(final Runnable task, int millis) throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            SwingUtilities.invokeAndWait(task);
            flush(millis);
        }
        finally {
            System.setOut(old);
        }
        return out.toString();
    }
}
