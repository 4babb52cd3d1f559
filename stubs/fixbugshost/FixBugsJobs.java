/*
 * Stand-in for the Eclipse workbench that hosts the 002_edu quick-fix plug-in (runs inside the
 * Equinox of FixBugsHost): plays the FindBugs plug-in, which reports a bug with its marker, and
 * the Quick Fix dialog, which runs the resolution of the marker; for the interactive fixes, whose
 * editor modes need a workbench, it runs their assistant with the mode's default suggestion.
 */
package fixbugshost;

import de.brirovex.findbugs.FindbugsPlugin;
import de.brirovex.findbugs.reporter.MarkerUtil;

import edu.ncsu.csc.emh.fixbugs.core.annotation.FixBugsAnnotation;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.FixBugsContext;
import edu.ncsu.csc.emh.fixbugs.core.resolution.SearchHint;
import edu.ncsu.csc.emh.fixbugs.core.resolution.badPractice.openStreamExceptionPath.OpenStreamExceptionPathAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.correctness.missingArgument.MissingArgumentAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.CatchExceptionAssistant;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionDataModel;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionsMethodsPair;
import edu.ncsu.csc.emh.fixbugs.core.resolution.performance.stringBufferConcetenation.StringBufferConcatenationAssistant;
import edu.ncsu.csc.emh.fixbugs.core.util.Pair;
import edu.ncsu.csc.emh.fixbugs.resolutions.PreviewBugResolution;
import edu.ncsu.csc.emh.fixbugs.resolutions.badPractice.openStreamExceptionPath.OpenStreamExceptionPathResolution;
import edu.ncsu.csc.emh.fixbugs.resolutions.correctness.missingArgument.MissingArgumentResolution;
import edu.ncsu.csc.emh.fixbugs.resolutions.dodgyCode.catchException.CatchExceptionResolution;
import edu.ncsu.csc.emh.fixbugs.resolutions.performance.stringBufferConcatenation.StringBufferConcatenationResolution;
import edu.ncsu.csc.emh.fixbugs.ui.resolutions.dodgyCode.catchException.ExceptionColorRegistry;
import edu.umd.cs.findbugs.BugInstance;
import edu.umd.cs.findbugs.Priorities;
import edu.umd.cs.findbugs.SortedBugCollection;
import edu.umd.cs.findbugs.SourceLineAnnotation;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.BugResolutionGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.core.manipulation.JavaManipulation;
import org.eclipse.jdt.internal.core.manipulation.CodeTemplateContextType;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.text.templates.ContextTypeRegistry;
import org.eclipse.text.templates.TemplatePersistenceData;
import org.eclipse.text.templates.TemplateStoreCore;
import org.eclipse.ui.IMarkerResolution;

/**
 * The jobs: each names a sample, the bug FindBugs reports in it (pattern, method, a text on the
 * bug's line) and the resolution chosen.
 */
@SuppressWarnings("restriction")
public final class FixBugsJobs {

    public static final List<String> JOBS = Arrays.asList("gc", "stringbuilder", "stringbuffer", "unicatch",
            "multicatch", "throw", "finally", "trywithresources", "missingargument", "catchexception-mode",
            "openstream-mode", "stringbuffer-mode");

    private static final String PACKAGE = "edu.ncsu.csc.emh.fixbugs.resolutions.";

    /** job: sample, bug pattern, method, method signature, text of the bug's line with the part
     * between | | selected, resolution */
    private static final String[][] TABLE = {
        { "gc", "GcSample", "DM_GC", "release", "([I)I", "|System.gc();|",
            "performance.gc.ExplicitGarbageCollectionResolution" },
        { "stringbuilder", "ConcatSample", "SBSC_USE_STRINGBUFFER_CONCATENATION", "join",
            "([Ljava/lang/String;)Ljava/lang/String;", "|s = s + words[i] + \",\";|",
            "performance.stringBufferConcatenation.StringBuilderResolution" },
        { "stringbuffer", "ConcatSample", "SBSC_USE_STRINGBUFFER_CONCATENATION", "join",
            "([Ljava/lang/String;)Ljava/lang/String;", "|s = s + words[i] + \",\";|",
            "performance.stringBufferConcatenation.StringBufferResolution" },
        { "unicatch", "CatchSample", "REC_CATCH_EXCEPTION", "load", "(Ljava/lang/String;Ljava/lang/String;)V",
            "catch (|Exception|", "dodgyCode.catchException.UniCatchExceptionResolution" },
        { "multicatch", "CatchSample", "REC_CATCH_EXCEPTION", "load", "(Ljava/lang/String;Ljava/lang/String;)V",
            "catch (|Exception|", "dodgyCode.catchException.MultiCatchExceptionResolution" },
        { "throw", "CatchSample", "REC_CATCH_EXCEPTION", "load", "(Ljava/lang/String;Ljava/lang/String;)V",
            "catch (|Exception|", "dodgyCode.catchException.ThrowExceptionResolution" },
        { "finally", "StreamSample", "OS_OPEN_STREAM_EXCEPTION_PATH", "copy",
            "(Ljava/lang/String;Ljava/io/OutputStream;)V", "|FileInputStream in = new FileInputStream(name);|",
            "badPractice.openStreamExceptionPath.CloseInFinallyBlockResolution" },
        { "trywithresources", "StreamSample", "OS_OPEN_STREAM_EXCEPTION_PATH", "copy",
            "(Ljava/lang/String;Ljava/io/OutputStream;)V", "|FileInputStream in = new FileInputStream(name);|",
            "badPractice.openStreamExceptionPath.TryWithResourcesResolution" },
        { "missingargument", "FormatSample", "VA_FORMAT_STRING_MISSING_ARGUMENT", "report",
            "(Ljava/lang/String;I)V", "|System.out.printf(\"100%% sure: %s has %d%n\", name);|",
            "correctness.missingArgument.MissingArgumentResolution" },
        { "catchexception-mode", "CatchSample", "REC_CATCH_EXCEPTION", "load", "(Ljava/lang/String;Ljava/lang/String;)V",
            "catch (|Exception|", "dodgyCode.catchException.CatchExceptionResolution" },
        { "openstream-mode", "StreamSample", "OS_OPEN_STREAM_EXCEPTION_PATH", "copy",
            "(Ljava/lang/String;Ljava/io/OutputStream;)V", "|FileInputStream in = new FileInputStream(name);|",
            "badPractice.openStreamExceptionPath.OpenStreamExceptionPathResolution" },
        { "stringbuffer-mode", "ConcatSample", "SBSC_USE_STRINGBUFFER_CONCATENATION", "join",
            "([Ljava/lang/String;)Ljava/lang/String;", "|s = s + words[i] + \",\";|",
            "performance.stringBufferConcatenation.StringBufferConcatenationResolution" },
    };

    private static File samples;
    private static IJavaProject project;

    private FixBugsJobs() {
    }

    /**
     * A Java project "samples" (Java 7 source, the running JDK as library), and the settings
     * that jdt.ui would give the code manipulation: import order and the catch block template.
     */
    public static void setUp(File sampleFolder) throws Exception {
        samples = sampleFolder;
        // The workbench would show logged problems in its views; this listener only prints ERROR
        // statuses to standard error, with any stack trace, and drops warnings and lesser
        // statuses.
        Platform.addLogListener(new ILogListener() {
            public void logging(IStatus status, String plugin) {
                if (status.getSeverity() == IStatus.ERROR) {
                    System.err.println(status.getMessage());
                    if (status.getException() != null) {
                        status.getException().printStackTrace();
                    }
                }
            }
        });
        JavaManipulation.setPreferenceNodeId("org.eclipse.jdt.ui");
        IEclipsePreferences ui = DefaultScope.INSTANCE.getNode("org.eclipse.jdt.ui");
        ui.put("org.eclipse.jdt.ui.importorder", "java;javax;org;com");
        ui.put("org.eclipse.jdt.ui.ondemandthreshold", "99");
        ui.put("org.eclipse.jdt.ui.staticondemandthreshold", "99");
        ContextTypeRegistry registry = new ContextTypeRegistry();
        CodeTemplateContextType.registerContextTypes(registry);
        JavaManipulation.setCodeTemplateContextRegistry(registry);
        // The workbench's template store would hold the full set of jdt.ui code templates; this
        // one is given only the catch block template, whose body is a printStackTrace call on the
        // caught exception.
        TemplateStoreCore templates = new TemplateStoreCore(registry,
                InstanceScope.INSTANCE.getNode("org.eclipse.jdt.ui"), "org.eclipse.jdt.ui.text.custom_code_templates");
        templates.add(new TemplatePersistenceData(new Template("catchblock", "catch block",
                CodeTemplateContextType.CATCHBLOCK_CONTEXTTYPE, "${exception_var}.printStackTrace();", true),
                true, CodeTemplateContextType.CATCHBLOCK_ID));
        JavaManipulation.setCodeTemplateStore(templates);

        IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("samples");
        p.create(null);
        p.open(null);
        IProjectDescription description = p.getDescription();
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        p.setDescription(description, null);
        IFolder src = p.getFolder("src");
        src.create(true, true, null);
        project = JavaCore.create(p);
        project.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
                JavaCore.newLibraryEntry(new Path(System.getProperty("java.home") + "/lib/jrt-fs.jar"), null, null) },
                p.getFullPath().append("bin"), null);
        Map<String, String> options = project.getOptions(false);
        JavaCore.setComplianceOptions("1.7", options);
        options.put(DefaultCodeFormatterConstants.FORMATTER_TAB_CHAR, JavaCore.SPACE);
        project.setOptions(options);
    }

    /**
     * Reports the job's bug on a fresh copy of its sample, runs the chosen resolution and returns
     * the source as it is then.
     */
    public static String fix(String job) throws Exception {
        String[] row = null;
        for (String[] r : TABLE) {
            if (r[0].equals(job)) {
                row = r;
            }
        }
        if (row == null) {
            throw new IllegalArgumentException("Unknown job " + job + "; jobs: " + JOBS);
        }
        String source = new String(Files.readAllBytes(new File(samples, row[1] + ".java").toPath()),
                StandardCharsets.UTF_8);
        IFile file = project.getProject().getFolder("src").getFile(row[1] + ".java");
        InputStream in = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));
        if (file.exists()) {
            file.setContents(in, true, false, null);
        } else {
            file.create(in, true, null);
        }
        IMarker marker = report(file, source, row);

        // The Quick Fix dialog lists the resolutions of the marker; the job names the chosen one.
        IMarkerResolution chosen = null;
        // The dialog lets the user pick from every resolution listed; here the one whose class
        // name equals PACKAGE plus the row's last column is taken, the last such if several match,
        // and when none matches chosen stays null and runModeDefault rejects it.
        for (IMarkerResolution resolution : new BugResolutionGenerator().getResolutions(marker)) {
            if (resolution.getClass().getName().equals(PACKAGE + row[6])) {
                chosen = resolution;
            }
        }
        int start = marker.getAttribute(IMarker.CHAR_START, 0);
        FixBugsContext context = new FixBugsContext(JavaCore.createCompilationUnitFrom(file), start,
                marker.getAttribute(IMarker.CHAR_END, 0) - start);
        if (row[6].startsWith("dodgyCode.catchException.")) {
            // the colours of the exceptions, which the catch fixes' preview and mode set up first
            ExceptionColorRegistry.getInstance().init();
        }
        if (chosen instanceof PreviewBugResolution) {
            // What pseudoRun does with the editor selection, which opening the marker sets to its
            // range; the preview is what the dialog shows as the description.
            PreviewBugResolution resolution = (PreviewBugResolution) chosen;
            resolution.setContext(context);
            resolution.repairDefectForCommon(true);
            resolution.run(marker);
        } else {
            runModeDefault(chosen, context);
        }
        return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Puts the bug in the project's bug collection and its marker on its line; the marker's range
     * is what opening it selects in the editor.
     */
    private static IMarker report(IFile file, String source, String[] row) throws Exception {
        file.deleteMarkers(FindbugsPlugin.BUG_MARKER_TYPE, true, IResource.DEPTH_ZERO);
        String[] text = row[5].split("\\|");
        int start = source.indexOf(text[0] + text[1]) + text[0].length();
        int line = 1;
        for (int i = 0; i < start; i++) {
            if (source.charAt(i) == '\n') {
                line++;
            }
        }
        // FindBugs sets each bug's priority from its detector's analysis; this bug always gets
        // normal priority.
        BugInstance bug = new BugInstance(row[2], Priorities.NORMAL_PRIORITY);
        bug.addClass(row[1]);
        // The method is always recorded as non-static here, whereas FindBugs reads that from the
        // analysed class.
        bug.addMethod(row[1], row[3], row[4], false);
        bug.addSourceLine(new SourceLineAnnotation(row[1], file.getName(), line, line, -1, -1));
        SortedBugCollection bugs = FindbugsPlugin.getBugCollection(file.getProject(), null);
        // FindBugs keeps every bug it found in the project's collection; here the collection is
        // emptied first, so it holds only this job's bug.
        bugs.clearBugInstances();
        bugs.add(bug);

        IMarker marker = file.createMarker(FindbugsPlugin.BUG_MARKER_TYPE);
        marker.setAttribute(MarkerUtil.BUG_TYPE, row[2]);
        marker.setAttribute(MarkerUtil.PRIMARY_CLASS, row[1]);
        marker.setAttribute(IMarker.LINE_NUMBER, line);
        marker.setAttribute(IMarker.CHAR_START, start);
        marker.setAttribute(IMarker.CHAR_END, start + text[1].length());
        marker.setAttribute(IMarker.MESSAGE, row[2]);
        return marker;
    }

    /**
     * What the interactive resolution's action and mode do up to the default suggestion: the
     * mode's assistant on the selection, the method text of the default suggestion, then what the
     * mode writes of it.
     */
    private static void runModeDefault(IMarkerResolution resolution, FixBugsContext context)
            throws Exception {
        Map<ITrackedNodePosition, FixBugsAnnotation> annotations = new HashMap<ITrackedNodePosition, FixBugsAnnotation>();
        List<ITrackedNodePosition> links = new ArrayList<ITrackedNodePosition>();
        FixBugsAssistant assistant;
        String text;
        if (resolution instanceof MissingArgumentResolution) {
            MissingArgumentAssistant missing = new MissingArgumentAssistant(context);
            missing.init();
            text = missing.changeAST(missing.getSelectedVariable().getIdentifier(),
                    new Pair<ITrackedNodePosition, FixBugsAnnotation>(),
                    new Pair<ITrackedNodePosition, FixBugsAnnotation>(), annotations);
            assistant = missing;
        } else if (resolution instanceof CatchExceptionResolution) {
            CatchExceptionAssistant catcher = new CatchExceptionAssistant(context);
            catcher.init();
            text = catcher.changeAST("MultiCatchExceptions", new ExceptionDataModel(catcher.getOriginalCaughtExceptions(),
                    new ArrayList<ExceptionsMethodsPair>()), annotations,
                    new HashMap<ITrackedNodePosition, FixBugsAnnotation>());
            assistant = catcher;
        } else if (resolution instanceof OpenStreamExceptionPathResolution) {
            SearchHint hint = new SearchHint();
            hint.add("Stream");
            hint.add("Reader");
            hint.add("JarFile");
            OpenStreamExceptionPathAssistant stream = new OpenStreamExceptionPathAssistant(context, hint);
            stream.init();
            text = stream.changeAST("SplitAndMoveCloseToFinallyBlock", annotations, links);
            assistant = stream;
        } else if (resolution instanceof StringBufferConcatenationResolution) {
            SearchHint hint = new SearchHint();
            hint.add("String");
            StringBufferConcatenationAssistant concat = new StringBufferConcatenationAssistant(context, hint);
            concat.init();
            text = concat.changeAST("UseStringBuffer", annotations, links, new ArrayList<ITrackedNodePosition>());
            assistant = concat;
        } else {
            throw new IllegalArgumentException("No mode for " + resolution);
        }
        // the mode's writeSuggestion: the text over the method under the adjusted selection (on
        // the unchanged unit the original assistant finds the method the mode's new one finds)
        Position selection = assistant.getAdjustedSelection();
        MethodDeclaration method = assistant.getMethodUnderPosition(selection.getOffset(), selection.getLength());
        ICompilationUnit unit = context.getCompilationUnit();
        unit.getBuffer().replace(method.getStartPosition(), method.getLength(), text);
        if (assistant instanceof CatchExceptionAssistant) {
            ((CatchExceptionAssistant) assistant).applyImports();
        }
        // saved as the editor saves the working copy
        unit.save(null, true);
    }
}
