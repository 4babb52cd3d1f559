/*
 * Stand-in for the FindBugs Eclipse plug-in (not served by any registry): offers the quick fixes
 * of a FindBugs marker, as resolutions.xml of the quick-fix plug-in maps them to bug patterns.
 */
package edu.umd.cs.findbugs.plugin.eclipse.quickfix;

import de.brirovex.findbugs.reporter.MarkerUtil;

import edu.ncsu.csc.emh.fixbugs.Constants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator2;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Marker resolution generator for the bug marker type: each bug pattern gets the resolutions that
 * resolutions.xml lists for it, as {class, label} pairs.
 */
public class BugResolutionGenerator implements IMarkerResolutionGenerator2 {

    private static Map<String, List<String[]>> resolutions;

    /**
     * Reads the mapping: &lt;bug type="PATTERN"&gt;&lt;resolution class="..." label="..."/&gt;...
     */
    public static Map<String, List<String[]>> readResolutions(InputStream in) throws Exception {
        Map<String, List<String[]>> map = new LinkedHashMap<String, List<String[]>>();
        NodeList bugs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("bug");
        for (int i = 0; i < bugs.getLength(); i++) {
            Element bug = (Element) bugs.item(i);
            List<String[]> list = new ArrayList<String[]>();
            NodeList entries = bug.getElementsByTagName("resolution");
            for (int j = 0; j < entries.getLength(); j++) {
                Element entry = (Element) entries.item(j);
                list.add(new String[] { entry.getAttribute("class"), entry.getAttribute("label") });
            }
            map.put(bug.getAttribute("type"), list);
        }
        return map;
    }

    private static synchronized List<String[]> getResolutions(String bugType) {
        if (resolutions == null) {
            try (InputStream in = BugResolutionGenerator.class.getResourceAsStream(Constants.RESOLUTION_FILE)) {
                resolutions = readResolutions(in);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + Constants.RESOLUTION_FILE, e);
            }
        }
        List<String[]> list = resolutions.get(bugType);
        return list == null ? Collections.<String[]> emptyList() : list;
    }

    @Override
    public boolean hasResolutions(IMarker marker) {
        return !getResolutions(marker.getAttribute(MarkerUtil.BUG_TYPE, "")).isEmpty();
    }

    @Override
    public IMarkerResolution[] getResolutions(IMarker marker) {
        List<IMarkerResolution> result = new ArrayList<IMarkerResolution>();
        for (String[] entry : getResolutions(marker.getAttribute(MarkerUtil.BUG_TYPE, ""))) {
            try {
                IMarkerResolution resolution = (IMarkerResolution) Class.forName(entry[0])
                        .getDeclaredConstructor().newInstance();
                if (resolution instanceof BugResolution) {
                    ((BugResolution) resolution).setLabel(entry[1]);
                }
                result.add(resolution);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create resolution " + entry[0], e);
            }
        }
        return result.toArray(new IMarkerResolution[result.size()]);
    }
}
