/*
 * Loads each project's tools once from the tools files on its library paths, gives each design its
 * own copies, and finds a design's current tool by the tool name of its HDL style. getCurrentTool
 * goes through getDesignTools, which on first use copies the project set from getTools, which on
 * first use calls loadTools. Both caches are static and weakly keyed, so their entries go once the
 * project or design is no longer referenced.
 */
package com.raltetor.PlatformExpressImpl.tools;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStylesFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands out the tools of a project, read from the tools file of each library path, and the tool of a design.
 * Each design gets its own copies of the project's tools, so that their configuration is the design's.
 */
public class PxToolsFactory {

	/** The tools file, relative to a library path. */
	static final String TOOLS_FILE = "etc" + File.separator + "tools" + File.separator + "tools.xml";

	private static final Map<PxProject, PxTool[]> projectTools = new WeakHashMap<PxProject, PxTool[]>();

	private static final Map<PxDesign, PxTool[]> designTools = new WeakHashMap<PxDesign, PxTool[]>();

	private PxToolsFactory() {
	}

	/**
	 * Returns the design's copy of the tool of its current HDL style, or null if the design has no style or the
	 * project has no such tool.
	 */
	public static PxTool getCurrentTool(PxDesign design) {
		HdlStyleIdentifier style = HdlStylesFactory.getCurrentHdlStyleIdentifier(design);
		String name = style == null ? null : style.getTool();
		if (name == null) {
			return null;
		}
		// Names compare ignoring case, and the first tool in library path order wins when two
		// share a name.
		for (PxTool tool : getDesignTools(design)) {
			if (name.equalsIgnoreCase(tool.getName())) {
				return tool;
			}
		}
		return null;
	}

	/**
	 * Both cache methods lock the class, so the nested getTools call re-enters the same monitor.
	 */
	private static synchronized PxTool[] getDesignTools(PxDesign design) {
		PxTool[] tools = designTools.get(design);
		if (tools == null) {
			PxTool[] projectSet = getTools(design.getProject());
			tools = new PxTool[projectSet.length];
			for (int i = 0; i < tools.length; i++) {
				// Copies keep a design's configuration from touching the project's shared
				// instances.
				tools[i] = PxToolXml.copy((PxToolXml) projectSet[i]);
			}
			designTools.put(design, tools);
		}
		return tools;
	}

	private static synchronized PxTool[] getTools(PxProject project) {
		PxTool[] tools = projectTools.get(project);
		if (tools == null) {
			tools = loadTools(project);
			// An empty result is cached too, so tools files added later are not read for that
			// project.
			projectTools.put(project, tools);
		}
		return tools;
	}

	private static PxTool[] loadTools(PxProject project) {
		List<PxTool> tools = new ArrayList<PxTool>();
		// Paths are read in their listed order; a path without the file adds nothing.
		for (String pxPath : project.getPxDirectories().getPxPaths()) {
			File toolsFile = new File(pxPath, TOOLS_FILE);
			if (toolsFile.exists()) {
				try {
					tools.addAll(Arrays.asList(PxToolXml.loadTools(toolsFile.getPath(), pxPath)));
				} catch (PxXMLException e) {
					// A file that fails to load is logged against the project and skipped, so the
					// other paths still give their tools.
					PxLog.warn(project, e.getMessage());
				}
			}
		}
		return tools.toArray(new PxTool[tools.size()]);
	}
}
