/*
 * Builds and owns the application's main window. The constructor resolves the resource base path,
 * shows a splash window with a progress bar, and reads a two-column configuration sheet into
 * static parameter classes. It then opens the speech, MIDI and optional spatial sound servers,
 * loads the data set, and creates the map view plus the optional table and scatterplot views. The
 * order matters because later steps read static settings written by earlier ones, such as
 * APP_PATH, the log flag and the sound option. Only one view sits in the content pane at a time:
 * showComponent swaps it, transferFocus cycles through the built views, and one shared key
 * listener serves them all.
 */
package edu.umd.cs.isonic;

import edu.umd.cs.csv.CSVDataSet;
import edu.umd.cs.isonic.audioserver.MidiServer;
import edu.umd.cs.isonic.audioserver.SpatialSoundServer;
import edu.umd.cs.isonic.audioserver.SpeechServer;
import edu.umd.cs.isonic.data.DataSet;
import edu.umd.cs.isonic.mmmap.AISAMapNavigate;
import edu.umd.cs.isonic.mmmap.ColorIndexMapping;
import edu.umd.cs.isonic.mmmap.MMMap;
import edu.umd.cs.isonic.mmmap.SubMapInfoMosaic;
import edu.umd.cs.isonic.mmscatterplot.MMScatterplot;
import edu.umd.cs.isonic.mmtable.MMTable;
import edu.umd.cs.isonic.util.MidiNoteInfo;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.isonic.util.SoundingObjectCollection;
import edu.umd.cs.isonic.util.WriteToFile;
import edu.umd.cs.isonic.widget.ImageCanvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * Registers itself as a focus listener on the frame and its root pane. Its fields hold the one
 * instance of each server and view that other classes reach through the getters.
 */
public class MMStatCore extends JFrame implements FocusListener 
{
    /**
     * Public and static, so any class can write debug text here without a reference to the frame.
     */
    public static JTextArea debugText; //debug

	// input resources
    private DataSet inputDataSet;
    /**
     * Opened in the constructor; if opening fails, the program ends with status -1.
     */
    private MidiServer midiServer;
    /**
     * Stays null unless the configuration row useSpatialSound was TRUE (sound option 3), so
     * callers of getSpatialSoundServer must allow for null.
     */
    private SpatialSoundServer spatialSoundServer;
    private SpeechServer speechServer;

    // MMMap and the mapping information
    private MMMap mmMap;
    /**
     * Null when allowTable is not TRUE; transferFocus, playWelcome and disableFeatures check for
     * null before using it.
     */
    private MMTable mmTable;
    /**
     * Null when allowScatterplot is not TRUE; the other members only touch it behind a null check
     * or the same flag.
     */
    private MMScatterplot mmScatterplot;
    
    /**
     * Non-null once the constructor returns, whichever logging setting applies, so getTrace
     * callers need no null check.
     */
    private WriteToFile trace;

    /**
     * One instance serves every view and the root pane, so its key bindings and the action
     * switches set in disableFeatures apply whichever view is showing.
     */
    private InputDeviceListenerCore inputDeviceListenerCore;

    /**
     * Built from this frame before any view; adjustSwitches is later applied to the map and, when
     * present, the table.
     */
    private InteractionParameters interactionParameters;

    // GUI components
    private JSplitPane splitPane;
    /**
     * Created by showLaunchWindow, which runs before any setLaunchProgress call, and released by
     * closeLaunchWindow at the end of the constructor.
     */
    private JWindow launchWindow=null;
    /**
     * Read and written by setLaunchProgress and getLaunchProgressBarValue, so neither may run
     * before showLaunchWindow has created it.
     */
    private JProgressBar launchProgressBar;
    /**
     * Hint line shown above the bar; setLaunchProgress replaces its whole text each time.
     */
    private JTextArea launchProgressText;

    // some GUI constants for calculating the layout
    private int titleHeight = 23;
    /**
     * Subtracted along with titleHeight from the frame height to size each view; for example, 768
     * - 23 - 23 = 722 pixels.
     */
    private int menuHeight = 23;

    /**
     * Created only after the speech, MIDI and optional spatial servers are open, and before the
     * data set and views.
     */
    private MMStatCoreAudio coreAudio;

    /**
     * Public, so other classes read and assign it directly.
     */
    public JDialog filterDialog;
    /**
     * Null until setCurrFocusComponent is called; while it is null, playWelcome delays every built
     * view instead of one.
     */
    private MMComponent currFocus;
    /**
     * The requested frame size; every view is built from it, though pack in showComponent may
     * later resize the frame.
     */
    private int frameWidth, frameHeight;

    /**
     * Scans argv for -codebase, -config and -uid, taking the argument that follows each. Every
     * fatal setup failure ends the process, so a constructor that returns has loaded all mandatory
     * resources and closed the launch window.
     */
    public MMStatCore(String appName, int frameWidth, int frameHeight, String[] argv)
    {
        this.setResizable(true);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;

        // -codebase option will be parsed first, so that this will finish first
        // step of initializing the SysParameters and enable resources be found,
        // the initParameters later tells whether sync or log
        String codebase = getOptionValue(argv, "-codebase");
        // APP_PATH must be set before anything else, because the splash image, configuration file,
        // trace folder and data files are all built as URLs relative to it.
        if(codebase != null) { // read from the command line the codebase path
            SysParameters.APP_PATH = codebase.trim();
        }
        else{
            try {
                SysParameters.APP_PATH ="file:///"+System.getProperty("user.dir")+"/";
                SysParameters.APP_PATH = SysParameters.APP_PATH.replace('\\','/');
            }
            catch(Exception e)
            {
                    // Exits with status 0 here, as for the other configuration-stage failures,
                    // while later resource failures exit with -1.
                    System.out.println("INFO: cannot get working directory info. Program exited.");
                    System.exit(0);
            }
        }

        // the launch window
        showLaunchWindow(); 

        // set application configuration parameters
        String appConfigFileName = getOptionValue(argv, "-config");
        // If -config is missing, or is the last argument with nothing after it, this name is used,
        // resolved under APP_PATH.
        if(appConfigFileName == null)
            appConfigFileName = "appParameters.xls";
        // Must run before the trace, server and view steps below, since it sets SysParameters.log,
        // AudioParametersCommon.soundOption, the data file names and the allow flags that they
        // read.
        initParameters(appConfigFileName);
        // The first progress value, 4, is below the 5 the bar was given in showLaunchWindow.
        setLaunchProgress(4, "Successfully read and initialized application configurations");


        // transfer existing trace files
        try {
            // Runs before this session's trace file is created below; any exception shows its
            // message in a dialog and ends the program with status 0.
            MMStat.transferTraceFiles();
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, e.getMessage());
            System.exit(0);
        }

        // Set by the log row of the configuration; if that row is absent, SysParameters keeps its
        // own initial value.
        if(SysParameters.log)
        {
            // get the user id
            String uid = getOptionValue(argv, "-uid");
            try {
                // The name is the current time in milliseconds, plus _uid when -uid was given; for
                // example, -uid p7 gives <millis>_p7.txt.
                if(uid != null) 
                    SysParameters.traceFileName = String.valueOf(System.currentTimeMillis()) + "_" + uid + ".txt";
                else
                    SysParameters.traceFileName = String.valueOf(System.currentTimeMillis()) + ".txt";
                // The URL is APP_PATH + trace/ + the name, so the trace folder must be reachable
                // under the codebase; any failure to build the URL or open the writer ends the
                // program with -1.
                trace = new WriteToFile(new URL(SysParameters.APP_PATH+"trace/"+SysParameters.traceFileName),false);
            }
            catch(Exception e)
            {
                System.err.println("ERROR: Cannot open the trace file "+SysParameters.APP_PATH+"trace/"+SysParameters.traceFileName);
                e.printStackTrace();
                System.exit(-1);
            }
        }
        else
            trace = new WriteToFile ();  // just init it, but since file name for trace is null, no file is opened

        // Any exception while recording is caught and dropped, so a trace problem does not stop
        // launch.
        try{
            trace.recordln("Application configuration file: " + appConfigFileName);
        }
        catch(Exception e) {}


        // load interaction parameters
        interactionParameters = new InteractionParameters(this);

        // get speech server
        speechServer = new SpeechServer();
        // Has the same effect as setLaunchProgress(8, ...), with bar and text set one at a time.
        launchProgressBar.setValue(8);
        launchProgressText.setText("speech server connected");

        // Spoken as soon as the speech server exists, so the user hears feedback while the MIDI
        // server, data and views are still being set up.
        speechServer.speak("Launching iSonic. Please wait.");

        // get midi server
        midiServer = new MidiServer(this);
        // Failing to open is fatal (-1), so no view is ever built without a MIDI server.
        try	{
            midiServer.open();
        }
        catch	(Exception e)	{
            System.err.println("ERROR: cannot open the midiserver");
            System.exit(-1);
        }
        // Progress is set only after open succeeds, since a failure exits before reaching here.
        setLaunchProgress(12, "midi server connected");

        // get spatial sound server
        if(AudioParametersCommon.soundOption==3)
        {
            spatialSoundServer = new SpatialSoundServer(this);
            try	{
                spatialSoundServer.open();
            }
            catch	(Exception e)	{
                System.err.println("ERROR: cannot open the spatialSoundServer");
                System.exit(-1);
            }
            setLaunchProgress(14, "spatial sound server connected");
        }

        // Takes this frame once the servers are ready; playWelcome later uses it to compute the
        // legends and start playback.
        coreAudio = new MMStatCoreAudio(this); 

        setTitle(appName);
        // A starting size only; showComponent calls pack, which sizes the frame to the shown view.
        setSize(this.frameWidth, this.frameHeight);


        // read from files
        try {
            // All four paths sit under APP_PATH/data/, with names taken from the rows
            // regionDataFileName, validRegionFileName, validRegionVertSweepFileName and
            // validRegionHoriSweepFileName.
            inputDataSet = new DataSet(this,
                    SysParameters.APP_PATH+"data/" + SysParameters.regionDataFileName,
                    SysParameters.APP_PATH+"data/" + SysParameters.validRegionFileName,
                    SysParameters.APP_PATH+"data/" + SysParameters.validRegionVertSweepFileName,
                    SysParameters.APP_PATH+"data/" + SysParameters.validRegionHoriSweepFileName
            );
        }
        catch(Exception e){
            // Any reading failure shows a dialog with the exception and exits with -1, so the code
            // below can rely on inputDataSet being set.
            System.err.println("ERROR: Error reading data file(s).");
            JOptionPane.showConfirmDialog(this, "ERROR: Error reading data file(s).e="+e.toString());
            e.printStackTrace();
            System.exit(-1);
        }
        setLaunchProgress(50, "data files read");

        // construct map based on the read files
        // input device listeners, since need to be used by MMMap,need to be created first
        inputDeviceListenerCore = new InputDeviceListenerCore(this);

        // Each view gets the frame height minus both allowances; for example, 700 - 46 = 654.
        mmMap = new MMMap(this, frameWidth, frameHeight-titleHeight-menuHeight);
        setLaunchProgress(90, "map component created");

        // The table and scatterplot are built only when their allow flags are TRUE; otherwise
        // their fields remain null.
        if(SysParameters.allowTable) {
            mmTable = new MMTable(this, frameWidth, frameHeight-titleHeight-menuHeight);
            setLaunchProgress(93, "table component created");
        }

        if(SysParameters.allowScatterplot) {
            mmScatterplot = new MMScatterplot(this, frameWidth, frameHeight-titleHeight-menuHeight);
            setLaunchProgress(95, "scatterplot component created");
        }

        // startView 2 opens on the table and 3 on the scatterplot when that view is allowed; any
        // other value, or a view that is not allowed, falls back to the map. A delay of 0 lets the
        // shown view's focus audio start at once.
        if(SysParameters.startView==2 && SysParameters.allowTable){
            showComponent(mmTable);
            mmTable.setFocusAudioDelay(0);
            mmTable.requestFocus();
           }
        else if(SysParameters.startView==3 && SysParameters.allowScatterplot){
            showComponent(mmScatterplot);
            mmScatterplot.setFocusAudioDelay(0);
            mmScatterplot.requestFocus();
           }
        else{
            showComponent(mmMap);
            mmMap.setFocusAudioDelay(0);
            mmMap.requestFocus();
        }

        // add input listener
        mmMap.getVizMap().addKeyListener(inputDeviceListenerCore);
        // With focus traversal keys disabled, Tab and Shift+Tab reach the key listener instead of
        // being consumed by AWT focus traversal.
        mmMap.getVizMap().setFocusTraversalKeysEnabled(false);
        // to make all buttons to be usable in map view
        getInteractionParameters().adjustSwitches(mmMap);

        
        // The table gets the same listener, traversal setting and switch adjustment as the map;
        // the scatterplot below gets only the listener and the traversal setting.
        if(SysParameters.allowTable) {
            mmTable.getVizTable().addKeyListener(inputDeviceListenerCore);
            mmTable.getVizTable().setFocusTraversalKeysEnabled(false);
            // to make all buttons to be usable in table view
            getInteractionParameters().adjustSwitches(mmTable);
        }

        if(SysParameters.allowScatterplot) {
            mmScatterplot.getVizPlot().addKeyListener(inputDeviceListenerCore);
            mmScatterplot.getVizPlot().setFocusTraversalKeysEnabled(false);
        }

        // The frame logs its own focus gains through focusGained, and the window focus listener is
        // given this frame.
        addFocusListener(this);
        addWindowFocusListener(new MMStatCoreWindowListener(this)); 
        
        // The root pane also forwards keys to the shared listener and reports focus to this frame.
        getRootPane().addKeyListener(inputDeviceListenerCore);
        getRootPane().addFocusListener(this);

        // Must follow creation of the listener and the views, because it looks up their named
        // actions.
        disableFeatures();

        // Closing the launch window last keeps the progress display up for the whole setup.
        closeLaunchWindow();
    }

    public DataSet getInputDataSet() { return inputDataSet; }

    public MidiServer getMidiServer() { return midiServer; }

    /**
     * Returns null when spatial sound was not configured.
     */
    public SpatialSoundServer getSpatialSoundServer() { return spatialSoundServer; }

    public SpeechServer getSpeechServer() { return speechServer; }

    public InputDeviceListenerCore getInputDeviceListener() { return inputDeviceListenerCore; }

    public InteractionParameters getInteractionParameters() { return interactionParameters; }

    public MMMap getMMMap() { return mmMap; }

    public MMScatterplot getMMScatterplot () { return mmScatterplot; }

    public MMTable getMMTable () { return mmTable; }

    public WriteToFile getTrace() { return trace; }

    /**
     * Returns null until setCurrFocusComponent has been called.
     */
    public MMComponent getCurrentComponentInFocus() { return currFocus; }

    // transfers focus in core to the next component (map -> table -> scatterplot -> map) by:
    // 1. remove the current viz comp
    // 2. add the new comp
    public void transferFocus(Object requester)
    {
        // Cycles map -> table -> scatterplot -> map, matching the requester by equals and skipping
        // a view that was not built. A requester that is none of the three does nothing. The next
        // view gets no focus audio delay.
        if(requester.equals(mmMap) && mmTable != null)
        {
            showComponent(mmTable);
            mmTable.setFocusAudioDelay(0);
            mmTable.requestFocus();
        }
        else if((requester.equals(mmTable) || requester.equals(mmMap)) && mmScatterplot != null)
        {
            // Reached from the table, or from the map when no table was built; for example, with
            // allowTable FALSE and allowScatterplot TRUE, a request from the map goes straight to
            // the scatterplot.
            showComponent(mmScatterplot);
            mmScatterplot.setFocusAudioDelay(0);
            mmScatterplot.requestFocus();
        }
        else  if(requester.equals(mmScatterplot) || requester.equals(mmTable))
        {
            // With neither table nor scatterplot built, a request from the map matches no branch
            // and the map stays shown.
            showComponent(mmMap);
            mmMap.setFocusAudioDelay(0);
            mmMap.requestFocus();
        }
    }

    // remove existing V-comp and add the new V-comp
    public void showComponent(MMComponent toShow)
    {
        // Only one view is in the content pane at a time. pack() resizes the frame to the new
        // view's preferred size, which can override the size set in the constructor. A view
        // already shown stays, so it keeps the keyboard focus it may have just gained.
        if(getContentPane().getComponentCount() == 1
                && getContentPane().getComponent(0) == toShow.getVizComponent())
            return;
        // removeAll detaches the previous view, but its object stays referenced by its field and
        // can be shown again later.
        getContentPane().removeAll();

        // set the new layout
        getContentPane().add(toShow.getVizComponent());

        // validate and doLayout lay out the new child before pack measures its preferred size.
        validate();
        doLayout();
        pack();
    }

    /**
     * The only place currFocus is written; playWelcome reads it to decide which views get the
     * welcome delay.
     */
    public void setCurrFocusComponent(MMComponent newFocus)
    {
        currFocus = newFocus;
    }

    public void focusGained(FocusEvent e)
    {
        // Prints the class of the component that gained focus, as a console trace only.
        System.out.println("** in core "+e.getSource().getClass().getName()+" gain focus");
    }

    public void focusLost(FocusEvent e)
    {
    }

    public MMStatCoreAudio getCoreAudio()
    {
        return coreAudio;
    }

    //indicating how much overall time delay is expected to play the whole welcome sound
    public void playWelcome(int overallDelay)
    {
        // Gathers every welcome sound into one collection, so a single changeToSounds call plays
        // them all.
        SoundingObjectCollection collection
            = new SoundingObjectCollection();

        // Running start offset: each legend is computed starting at delay, then delay grows by
        // that legend's duration so the next part follows it. With durations 1200, 400, 1200, 300
        // and 200, the parts start at 0, 1200, 1600, 2800 and 3100, and the speech starts at 3300.
        int delay = 0;

        // value sound
        SoundingObjectCollection c
                = coreAudio.calcValueLegend(delay, false, false);
        delay += c.getSoundingDuration();
        collection.addAll(c);

        // anchor
        c = coreAudio.calcAnchorLegend(delay, false);
        delay += c.getSoundingDuration();
        collection.addAll(c);

        // A second value legend, this time with the last flag true, placed between the anchor and
        // background legends.
        c = coreAudio.calcValueLegend(delay, false, true);
        delay += c.getSoundingDuration();
        collection.addAll(c);

        // background
        c = coreAudio.calcBackgroundLegend(delay, false);
        delay += c.getSoundingDuration();
        collection.addAll(c);

        // end

        c = coreAudio.calcEndLegend(delay, false);
        delay += c.getSoundingDuration();
        collection.addAll(c);


        //adding additional sounding object for the speech content
        /*SoundingObject([obj id], [obj type], [soundinfo])*/
        SoundingObject obj = new SoundingObject(new Integer(-11), SoundingObject.NORMAL_STATE, null); 
        MidiNoteInfo sound = new MidiNoteInfo();
        obj.setSoundInfo(sound); //setting anything in setSoundInfo for now...
        obj.setSoundDelay(delay); //sound delays after all other items
        obj.setSoundLength(0);  //having length 0 so that it won't trigger the default sounding duration... this would be just like a control object
        obj.setSpeech("Welcome to iSonic. At any time, you can press F one for help or press F ten to go to the main menu.");
        collection.add(obj);//append the new item at the end of the collection


        // delay the focus audio until the welcome sounds are finished
        if(getCurrentComponentInFocus()!=null)
            getCurrentComponentInFocus().setFocusAudioDelay(collection.getSoundingDuration()+overallDelay);
        else {
            // No view has reported focus yet, so every built view is given the same delay; the
            // null checks skip views that were not built.
            if (mmMap !=null)
                 mmMap.setFocusAudioDelay(collection.getSoundingDuration() + overallDelay);
            if (mmTable !=null)
                mmTable.setFocusAudioDelay(collection.getSoundingDuration()+overallDelay);
            if (mmScatterplot !=null) 
                mmScatterplot.setFocusAudioDelay(collection.getSoundingDuration()+overallDelay);
        }
        // overallDelay is added to the focus delay above and also passed here, so the focus audio
        // is offset by the welcome's duration plus that same extra amount.
        coreAudio.changeToSounds(collection, overallDelay);

    }

    // init parameters

    private void initParameters(String relativeParaFileName)
    {
        // Stays null only if parsing fails, and that path exits before the loop reads it.
        CSVDataSet paraData=null;
        String fileName = "";
       	// parse the para file
        try
        {
            // The name is resolved against APP_PATH and opened as a URL stream, so it can be read
            // from any URL scheme the JVM can open.
            fileName = SysParameters.APP_PATH+relativeParaFileName;
            URL fileURL = new URL(fileName);
            InputStream fileInputStream = fileURL.openStream();
            paraData = new CSVDataSet(fileInputStream);
        }
        catch(Exception e)
        {
            // An unreadable or unparsable file is fatal: the message goes to the console and to a
            // dialog, then the program exits with status 0.
            System.out.println("INFO: "+fileName+" is not a valid configuration file");
            JOptionPane.showConfirmDialog(this,"INFO: "+fileName+" is not a valid configuration file");            
            System.exit(0);
        }

        String paraName = null;
        String paraValue = null;
        int row=0;
        try{
            // Rows are read from column 0 until getCellContent returns null, with the value in
            // column 1. Names match regardless of case, and a name given twice keeps the value
            // from the later row.
            for(; (paraName=paraData.getCellContent(0, row))!=null; row++)
            {
                // comment
                if(paraName.startsWith("#"))
                {
                    // Rows whose name starts with # are comments, and their value column is never
                    // read.
                    continue;
                }
                paraValue = paraData.getCellContent(1, row);

                if(paraName.equalsIgnoreCase("validRegionFileName")) 
                {
                    SysParameters.validRegionFileName = paraValue;
                }
                else if(paraName.equalsIgnoreCase("validRegionVertSweepFileName"))
                {
                    SysParameters.validRegionVertSweepFileName = paraValue;

                }
                else if(paraName.equalsIgnoreCase("validRegionHoriSweepFileName"))
                {
                    SysParameters.validRegionHoriSweepFileName = paraValue;

                }
                else if(paraName.equalsIgnoreCase("regionDataFileName"))
                {
                    SysParameters.regionDataFileName = paraValue;

                }
                else if(paraName.equalsIgnoreCase("mapFileName"))
                {
                    SysParameters.mapFileName = paraValue;

                }
                else if(paraName.equalsIgnoreCase("mapColorCountPerComponent"))
                {
                    // Set through a setter rather than by assigning a field, unlike most rows.
                    ColorIndexMapping.setCCompCount (Integer.parseInt(paraValue));
                }

                else if(paraName.equalsIgnoreCase("syncVisAud"))
                {
                    // For every boolean row, only the text TRUE in any case sets true; any other
                    // text, such as yes or 1, sets false.
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.syncVisAud = true;					
                    else
                        SysParameters.syncVisAud = false;
                }
                else if(paraName.equalsIgnoreCase("sync"))
                {
                    // The row named sync sets the uploadTrace flag.
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.uploadTrace = true;					
                    else
                        SysParameters.uploadTrace = false;
                }
                else if(paraName.equalsIgnoreCase("log"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.log = true;					
                    else
                        SysParameters.log = false;					
                }
                else if(paraName.equalsIgnoreCase("useSpeechWave"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        AudioParametersCommon.speakWave = true;					
                    else
                        AudioParametersCommon.speakWave = false;					
                }

                else if(paraName.equalsIgnoreCase("speechWaveDir"))
                {
                    // The folder name is wrapped in separators on both sides; for example, waves
                    // becomes /waves/ when FILE_SEPARATOR is /.
                    SysParameters.regionNameWaveDir = SysParameters.FILE_SEPARATOR+paraValue+SysParameters.FILE_SEPARATOR;
                }
                else if(paraName.equalsIgnoreCase("showMenu"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.showMenu = true;
                    else
                        SysParameters.showMenu = false;
                }
                else if(paraName.equalsIgnoreCase("allowHelp"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowHelp = true;
                    else
                        SysParameters.allowHelp = false;
                }
                else if(paraName.equalsIgnoreCase("allowTable"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowTable = true;
                    else
                        SysParameters.allowTable = false;
                }
                else if(paraName.equalsIgnoreCase("allowScatterplot"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowScatterplot = true;
                    else
                        SysParameters.allowScatterplot = false;
                }
                else if(paraName.equalsIgnoreCase("allowVisualZoomByRange"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowVisualZoomByRange = true;
                    else
                        SysParameters.allowVisualZoomByRange = false;
                }
                else if(paraName.equalsIgnoreCase("allowVisualZoomByNeighbor"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowVisualZoomByNeighbor = true;
                    else
                        SysParameters.allowVisualZoomByNeighbor = false;
                }
                else if(paraName.equalsIgnoreCase("allowLock"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowLock = true;
                    else
                        SysParameters.allowLock = false;
                }
                else if(paraName.equalsIgnoreCase("allowFilter"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowFilter = true;
                    else
                        SysParameters.allowFilter = false;
                }
                else if(paraName.equalsIgnoreCase("allowCircleSet"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowCircleSet = true;
                    else
                        SysParameters.allowCircleSet = false;
                }
                else if(paraName.equalsIgnoreCase("allowAdjustInfoLevel"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowAdjustInfoLevel = true;
                    else
                        SysParameters.allowAdjustInfoLevel = false;
                }
                else if(paraName.equalsIgnoreCase("allowAdjustAudioOption"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowAdjustAudioOption = true;
                    else
                        SysParameters.allowAdjustAudioOption = false;
                }

                else if(paraName.equalsIgnoreCase("allowiSonicActivationPrompt"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        SysParameters.allowiSonicActivationPrompt = true;
                    else
                        SysParameters.allowiSonicActivationPrompt = false;
                }

                else if(paraName.equalsIgnoreCase("startView"))
                {
                    // Read by the constructor: 2 selects the table, 3 the scatterplot, and
                    // anything else the map.
                    SysParameters.startView = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("startAttributeIndex"))
                {
                    SysParameters.startAttributeIndex = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("startRegionIndex"))
                {
                    SysParameters.startRegionIndex = Integer.parseInt(paraValue);
                }

                else if(paraName.equalsIgnoreCase("useSpatialSound"))
                {
                    // Only TRUE gives sound option 3, the value that makes the constructor open
                    // the spatial sound server; anything else gives 1.
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        AudioParametersCommon.soundOption = 3;					
                    else
                        AudioParametersCommon.soundOption = 1;					

                }
                else if(paraName.equalsIgnoreCase("valueInstrumentIn"))
                {
                    AudioParametersMidi.valueInstrumentIn = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("valueInstrumentOut"))
                {
                    AudioParametersMidi.valueInstrumentOut = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("anchorInstrument"))
                {
                    AudioParametersMidi.anchorInstrument = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("endInstrument"))
                {
                    AudioParametersMidi.endInstrument = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("backgroundInstrument"))
                {
                    AudioParametersMidi.backgroundInstrument = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("borderInstrument"))
                {
                    AudioParametersMidi.borderInstrument = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("defaultValueVol"))
                {
                    AudioParametersMidi.defaultValueVol = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("defaultAnchorVol"))
                {
                    AudioParametersMidi.defaultAnchorVol = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("defaultEndVol"))
                {
                    AudioParametersMidi.defaultEndVol = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("defaultBackgroundVol"))
                {
                    AudioParametersMidi.defaultBackgroundVol = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("defaultBorderVol"))
                {
                    AudioParametersMidi.defaultBorderVol = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("defaultVelocity"))
                {
                    AudioParametersMidi.defaultVelocity = Integer.parseInt(paraValue);
                }

                else if(paraName.equalsIgnoreCase("sequenceResolution"))
                {
                    AudioParametersCommon.sequenceResolution = Integer.parseInt(paraValue);
                }

                else if(paraName.equalsIgnoreCase("sequenceOption"))
                {
                    AudioParametersCommon.sequenceOption = Integer.parseInt(paraValue);
                }

                else if(paraName.equalsIgnoreCase("sequenceOrder"))
                {
                    AudioParametersCommon.sequenceOrder = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("autovertsweepoverlapthreshould"))
                {
                    // Matching ignores case, so this lowercase key matches the same spelling
                    // written in any case.
                    AudioParametersCommon.autoVertSweepOverlapThreshould = Double.parseDouble(paraValue);
                }
                else if(paraName.equalsIgnoreCase("autohorisweepoverlapthreshould"))
                {
                    AudioParametersCommon.autoHoriSweepOverlapThreshould = Double.parseDouble(paraValue);
                }
                else if(paraName.equalsIgnoreCase("valuePlayLength"))
                {
                    AudioParametersCommon.valuePlayLength = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("anchorPlayLength"))
                {
                    AudioParametersCommon.anchorPlayLength = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("endPlayLength"))
                {
                    AudioParametersCommon.endPlayLength = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("backgroundPlayLength"))
                {
                    AudioParametersCommon.backgroundPlayLength = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("borderPlayLength"))
                {
                    AudioParametersCommon.borderPlayLength = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("cellPlayLength"))
                {
                    AudioParametersCommon.cellPlayLength = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("clickWobble"))
                {
                    InteractionParameters.clickWobble = Integer.parseInt(paraValue);
                }

                else if(paraName.equalsIgnoreCase("soundingWobble"))
                {
                    InteractionParameters.soundingWobble = Integer.parseInt(paraValue);
                }

                else if(paraName.equalsIgnoreCase("useTimeDelayForDistance"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        AudioParametersCommon.useTimeDelayForDistance = true;					
                    else
                        AudioParametersCommon.useTimeDelayForDistance = false;					
                }

                else if(paraName.equalsIgnoreCase("timeDelayPerPixel"))
                {
                    AudioParametersCommon.timeDelayPerPixel = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("timeDelayBetweenStates"))
                {
                    AudioParametersCommon.timeDelayBetweenStates = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("timeDelayBetweenColumes"))
                {
                    AudioParametersCommon.timeDelayBetweenColumes = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("timeDelayBetweenRows"))
                {
                    AudioParametersCommon.timeDelayBetweenRows = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("timeDelayBetweenCells"))
                {
                    AudioParametersCommon.timeDelayBetweenCells = Integer.parseInt(paraValue);
                }


                else if(paraName.equalsIgnoreCase("continuousSoundForOneObject"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        AudioParametersCommon.continuousSoundForOneObject = true;					
                    else
                        AudioParametersCommon.continuousSoundForOneObject = false;					
                }
                else if(paraName.equalsIgnoreCase("soundForBorder"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        AudioParametersCommon.soundForBorder = true;					
                    else
                        AudioParametersCommon.soundForBorder = false;					
                }
                else if(paraName.equalsIgnoreCase("soundForBackground"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        AudioParametersCommon.soundForBackground = true;					
                    else
                        AudioParametersCommon.soundForBackground = false;					
                }
                else if(paraName.equalsIgnoreCase("soundForAnchor"))
                {
                    if(paraValue.equalsIgnoreCase("TRUE"))
                        AudioParametersCommon.soundForAnchor = true;					
                    else
                        AudioParametersCommon.soundForAnchor = false;					
                }
                else if(paraName.equalsIgnoreCase("detailInformationLevel"))
                {
                    AudioParametersCommon.detailOnDemandInfoLevel = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("maxInformationLevel"))
                {
                    AudioParametersCommon.maxInformationLevel = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("informationLevel"))
                {
                    AudioParametersCommon.informationLevel = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("maxMapZoomLevel"))
                {
                    AISAMapNavigate.maxZoomLevel = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("valueCategoryCount"))
                {
                    // Like the color count row, this value is passed through a setter.
                    AudioParametersCommon.setValueCategoryCount (Integer.parseInt(paraValue));
                }
                else if(paraName.equalsIgnoreCase("speechVolume"))
                {
                    AudioParametersCommon.speechVolume = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("speechRate"))
                {
                    AudioParametersCommon.speechRate = Integer.parseInt(paraValue);
                    // speechUnitTime is 5.5556 × 90 × e^(-0.1086 × rate), about 500 × e^(-0.1086 ×
                    // rate). Rate 0 gives about 500 and rate 10 gives about 500 × 0.338 ≈ 169, so
                    // it shrinks as the rate rises; the rate is stored first because the formula
                    // reads it.
                    AudioParametersCommon.speechUnitTime = 5.555555555555555 * Math.exp(-0.1086 * AudioParametersCommon.speechRate + Math.log(90));
                }
                else if(paraName.equalsIgnoreCase("numberOfMosaicCols"))
                {
                    SubMapInfoMosaic.colCnt = Integer.parseInt(paraValue);
                }
                else if(paraName.equalsIgnoreCase("numberOfMosaicRows"))
                {
                    SubMapInfoMosaic.rowCnt = Integer.parseInt(paraValue);
                }
                else
                {
                    // Any name not matched above is passed on; names unknown there too are ignored
                    // without a message.
                    initSpatialSoundParameters(paraName, paraValue);
                }
            } // end of for
        }catch(ArrayIndexOutOfBoundsException e){ }// ignore
        catch(NumberFormatException ee)
        {
            // A numeric row with non-numeric text stops the program with -1 and names the row. An
            // ArrayIndexOutOfBoundsException instead ends the scan quietly, keeping every value
            // set so far.
            System.out.println("ERROR: Bad parameter value for "+paraName);
            System.exit(-1);
        }

    }

    /**
     * Handles the spatial sound rows, reached only for names the main chain did not match. A
     * NumberFormatException here propagates back to the handler in initParameters.
     */
    private void initSpatialSoundParameters (String paraName, String paraValue)
    {
        if(paraName.equalsIgnoreCase("spatialSoundServerIP"))
        {
            // Only the server address is trimmed; numeric values go to parseInt as they are, and a
            // value with surrounding spaces makes it throw.
            AudioParametersSpatial.spatialServerIP = paraValue.trim();
        }
        else if(paraName.equalsIgnoreCase("spatialSoundServerPort"))
        {
            AudioParametersSpatial.spatialServerPort = Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("valueWaveNum_1"))
        {
            // valueWaveNum_1 to valueWaveNum_5 fill slots 0 to 4 of valuePitchWaveNumbersIn.
            AudioParametersSpatial.valuePitchWaveNumbersIn[0] = Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("valueWaveNum_2"))
        {
            AudioParametersSpatial.valuePitchWaveNumbersIn[1] = Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("valueWaveNum_3"))
        {
            AudioParametersSpatial.valuePitchWaveNumbersIn[2] = Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("valueWaveNum_4"))
        {
            AudioParametersSpatial.valuePitchWaveNumbersIn[3] = Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("valueWaveNum_5"))
        {
            AudioParametersSpatial.valuePitchWaveNumbersIn[4] = Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("silenceWaveNum"))
        {
            AudioParametersSpatial.silenceWaveNumber = Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("anchorWaveNum"))
        {
            AudioParametersSpatial.anchorPitchWaveNumber = Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("endWaveNum"))
        {
            AudioParametersSpatial.endPitchWaveNumber= Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("backgroundWaveNum"))
        {
            AudioParametersSpatial.backgroundPitchWaveNumber= Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("borderWaveNum"))
        {
            AudioParametersSpatial.borderPitchWaveNumber= Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("useOneEntityIdForAllRegion"))
        {
            if(paraValue.equalsIgnoreCase("TRUE"))
                AudioParametersSpatial.useOneEntityIdForAllValidRegions = true;
            else
                AudioParametersSpatial.useOneEntityIdForAllValidRegions = false;
        }
        else if(paraName.equalsIgnoreCase("audMapShape"))
        {
            AudioParametersSpatial.audMapShape=Integer.parseInt(paraValue);
        }
        else if(paraName.equalsIgnoreCase("mapCenterX"))
        {
            AudioParametersSpatial.mapCenterX=Double.parseDouble(paraValue);
        }
        else if(paraName.equalsIgnoreCase("mapCenterY"))
        {
            AudioParametersSpatial.mapCenterY=Double.parseDouble(paraValue);
        }
        else if(paraName.equalsIgnoreCase("mapCenterZ"))
        {
            AudioParametersSpatial.mapCenterZ=Double.parseDouble(paraValue);
        }
        else if(paraName.equalsIgnoreCase("mapRadius"))
        {
            AudioParametersSpatial.mapRadius=Double.parseDouble(paraValue);
        }
        else if(paraName.equalsIgnoreCase("leftExpandAngle"))
        {
            AudioParametersSpatial.leftExpandAngle=Double.parseDouble(paraValue);
        }
        else if(paraName.equalsIgnoreCase("rightExpandAngle"))
        {
            AudioParametersSpatial.rightExpandAngle=Double.parseDouble(paraValue);
        }
        else if(paraName.equalsIgnoreCase("upExpandAngle"))
        {
            AudioParametersSpatial.upExpandAngle=Double.parseDouble(paraValue);
        }
        else if(paraName.equalsIgnoreCase("downExpandAngle"))
        {
            AudioParametersSpatial.downExpandAngle=Double.parseDouble(paraValue);
        }

    }

    /**
     * Shows a borderless JWindow with the image from APP_PATH/splash.gif above a hint line and a
     * progress bar, and keeps the bar and text in fields for setLaunchProgress.
     */
    private void showLaunchWindow()
    {
        Image img = null;
        // read local file name, need to get URL object
        Panel p = new Panel();
        // The tracker blocks until the image has loaded, so its real width and height can be read
        // below; the Panel serves only as the tracker's component.
        MediaTracker tracker = new MediaTracker( p );
        try {
            img = Toolkit.getDefaultToolkit().getImage(new URL( SysParameters.APP_PATH + "splash.gif" ));
        }
        catch(Exception e)
        {
            // Only a URL that cannot be built from APP_PATH lands here, and it exits with status
            // 0.
            JOptionPane.showConfirmDialog(this,"Cannot get splash.gif from "+SysParameters.APP_PATH+"splash.gif");
            System.exit(0);
        }
        tracker.addImage( img ,1);
        try {
            tracker.waitForAll();
        } catch( InterruptedException e ) {
            // An interrupted or failed wait shows a dialog but continues, leaving the size check
            // below to handle an unknown size.
            JOptionPane.showConfirmDialog(this,"InterruptedException occur when loading splash.gif.e="+e.toString());
        }
        catch( Exception e ) {
            JOptionPane.showConfirmDialog(this,"Other Exception occur when loading splash.gif.e="+e.toString());
        }

        // A size of 0 or below, as reported for an unknown size, and a size of 800 or more both
        // become 800; for example, 1024×600 gives 800×600.
        int imgWidth=img.getWidth(null), imgHeight=img.getHeight(null);
        if(imgWidth<=0||imgWidth>=800)
            imgWidth=800;
        if(imgHeight<=0||imgHeight>=800)
            imgHeight=800;

        ImageCanvas canvas = new ImageCanvas(img);
        launchWindow = new JWindow();
        launchWindow.setBackground(Color.gray);
        // 100 extra pixels of height make room for the progress panel, so an 800×600 image gives
        // an 800×700 window.
        launchWindow.setSize(imgWidth, imgHeight+100);
        launchWindow.setLocation(200, 100);
	launchWindow.getContentPane().setLayout(new BorderLayout());
	launchWindow.getContentPane().add(canvas, BorderLayout.CENTER);

        //add progress bar for loading
        JPanel progressP = new JPanel();
        progressP.setBackground(Color.white);
        // Two rows, with the hint text above the bar.
        progressP.setLayout(new GridLayout(2,1));
        launchWindow.getContentPane().add(progressP,BorderLayout.SOUTH);

        launchProgressBar = new JProgressBar();
        launchProgressBar.setBorderPainted(true);
        // The bar runs from 0 to 100; the constructor's progress values run from 4 to 95.
        launchProgressBar.setMaximum(100);
        launchProgressBar.setValue(5);

        launchProgressText = new JTextArea("Launching iSonic. Please wait...");
        launchProgressText.setFont(new Font("Times New Roman", Font.ITALIC, 16));
        launchProgressText.setBackground(Color.white);
        launchProgressText.setForeground(Color.blue);

        progressP.add(launchProgressText);
        progressP.add(launchProgressBar);

        // show(true) is the older form of setVisible(true).
        launchWindow.show(true);
    }

    private void closeLaunchWindow()
    {
        // WINDOW_CLOSING is dispatched first so any listeners on the window see a close request,
        // then dispose releases the window; the bar and text objects stay referenced by their
        // fields.
        launchWindow.dispatchEvent(new WindowEvent(launchWindow,WindowEvent.WINDOW_CLOSING)) ;
        launchWindow.dispose();
    }

    /**
     * Turns off the named actions for features the configuration disallows; each lookup expects
     * the action map to hold that name. Help, audio options and view switching live on the shared
     * listener; the remaining actions live on the map's input handler.
     */
    private void disableFeatures()
    {
        if(!SysParameters.allowHelp)
        {
            inputDeviceListenerCore.getActionMap().get("help").setEnabled(false);
            inputDeviceListenerCore.getActionMap().get("aboutiSonic").setEnabled(false);
        }
        if(!SysParameters.allowAdjustAudioOption)
        {
            inputDeviceListenerCore.getActionMap().get("audioOptions").setEnabled(false);
        }
        if(!SysParameters.allowTable)
        {
            inputDeviceListenerCore.getActionMap().get("switchAbstractObject").setEnabled(false);
        }
        if(!SysParameters.allowVisualZoomByRange)
        {
            // Disables zoomIn1 through zoomIn9, one action per pass.
            for(int i = 1; i <=9; i ++)
            {
                mmMap.getInputDeviceToAisa().getActionMap().get("zoomIn"+i).setEnabled(false);
            }
        }
        if(!SysParameters.allowVisualZoomByNeighbor)
        {
            mmMap.getInputDeviceToAisa().getActionMap().get("zoomInRecentRegion").setEnabled(false);
        }
        // zoomOut stays available while either zoom mode is allowed.
        if(!SysParameters.allowVisualZoomByRange && !SysParameters.allowVisualZoomByNeighbor)
        {
            mmMap.getInputDeviceToAisa().getActionMap().get("zoomOut").setEnabled(false);
        }
        if(!SysParameters.allowAdjustInfoLevel)
        {
            mmMap.getInputDeviceToAisa().getActionMap().get("increaseInfoLevel").setEnabled(false);
            mmMap.getInputDeviceToAisa().getActionMap().get("decreaseInfoLevel").setEnabled(false);
        }
        if(!SysParameters.allowFilter)
        {
            mmMap.getInputDeviceToAisa().getActionMap().get("filter").setEnabled(false);
            // The table's filter action is switched off only when a table was built.
            if(mmTable!=null)
                mmTable.getInputDeviceToAisa().getActionMap().get("filter").setEnabled(false);
        }
        if(!SysParameters.allowLock)
        {
            mmMap.getInputDeviceToAisa().getActionMap().get("toggleLock").setEnabled(false);
            mmMap.getInputDeviceToAisa().getActionMap().get("clearAllLocks").setEnabled(false);
        }
        if(!SysParameters.allowCircleSet)
        {
            mmMap.getInputDeviceToAisa().getActionMap().get("switchRegionSet").setEnabled(false);
        }
    }

    /**
     * Returns the argument after the first entry that, once trimmed and lowercased, equals
     * optionKey, so -CONFIG matches -config; the value is returned untrimmed. For {"-uid", "p7"}
     * with "-uid" it returns p7, and an option with nothing after it, or no match, returns null.
     */
    private String getOptionValue(String[] argv, String optionKey)
    {
        // find optionKey (e.g., "-config"), and get its following argument
        for(int i=0; i<argv.length; i++)
        {
            if (argv[i].trim().toLowerCase().equals(optionKey))
            {
                if(i+1<argv.length)
                    return argv[i+1];
                else // option but no argument
                    return null;
            }
        }
        return null;
    }

    /**
     * Updates the bar and the hint together; both exist only after showLaunchWindow has run.
     */
    public void setLaunchProgress(int progressValue, String hint)
    {
        launchProgressBar.setValue(progressValue);
        launchProgressText.setText(hint);
    }
    /**
     * Returns the bar's current value, the one last set by the constructor or setLaunchProgress.
     */
    public int getLaunchProgressBarValue ()
    {
        return launchProgressBar.getValue();
    }
}
