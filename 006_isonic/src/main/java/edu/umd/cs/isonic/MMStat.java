package edu.umd.cs.isonic;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.net.URI;

import javax.swing.JFrame;

/**
 * Starts iSonic: builds the main frame from the command line options, shows it and plays the
 * welcome.
 * <pre>
 * java edu.umd.cs.isonic.MMStat [-codebase URL/] [-config appParameters.xls] [-uid id]
 * </pre>
 */
public class MMStat {

    public static void main(String[] argv)
    {
        // the frame takes the screen, up to 1024 x 768
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int width = Math.min(screen.width, 1024);
        int height = Math.min(screen.height, 768);

        MMStatCore core = new MMStatCore("iSonic", width, height, argv);
        core.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        core.setVisible(true);
        core.playWelcome(0);
    }

    /**
     * With sync set in the configuration, the trace files left by earlier sessions are handed
     * on before a new one is started. There is no upload host here, so they are moved into
     * trace/archive/. Without sync nothing is done.
     */
    public static void transferTraceFiles() throws Exception
    {
        if (!SysParameters.uploadTrace)
            return;
        File traceDir = new File(new URI(SysParameters.APP_PATH + "trace/"));
        File archiveDir = new File(traceDir, "archive");
        if (!archiveDir.isDirectory() && !archiveDir.mkdirs())
            throw new Exception("Cannot create the trace archive " + archiveDir);
        File[] files = traceDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].isFile() && files[i].getName().endsWith(".txt")
                    && !files[i].renameTo(new File(archiveDir, files[i].getName())))
                throw new Exception("Cannot transfer the trace file " + files[i]);
        }
    }
}
