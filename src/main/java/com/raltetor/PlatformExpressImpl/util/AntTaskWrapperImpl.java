package com.raltetor.PlatformExpressImpl.util;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Ant;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.taskdefs.Echo;
import org.apache.tools.ant.taskdefs.ExecTask;
import org.apache.tools.ant.taskdefs.Property;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.FilterSet;

/**
 * A wrapper utility class that wraps required ant functionality.
 */
public class AntTaskWrapperImpl {
	private static Project project = null;
	
	private static class AntTaskLogger extends DefaultLogger {
		protected void log(String toLog) {
			lastMessageLogged = toLog;
		}
		@Override
		public void	targetFinished(BuildEvent event) {
			super.targetFinished(event);			
		}
		public void	taskFinished(BuildEvent event) {
			super.targetFinished(event);			
		}
	}

	public static String lastMessageLogged;
	public static String getLastMessageLogged ()
	{
		return lastMessageLogged;
	}
	private static Project createProject () {
		String[] ses = PxParameterListImpl.getStrings();
		Project proj = new Project();
		proj.init();
		AntTaskLogger logger = new AntTaskLogger();
		logger.setErrorPrintStream(System.err);
		logger.setOutputPrintStream(System.out);
		int msgOutLevel =  Project.MSG_INFO; 
		if (PxLog.getLogMask() <= 4 && ses != null)
			msgOutLevel = Project.MSG_DEBUG;
		else if (PxLog.getLogMask() <= 12)
			msgOutLevel = Project.MSG_INFO;
		else if (PxLog.getLogMask() == 14)
			msgOutLevel = Project.MSG_WARN;
		logger.setMessageOutputLevel(msgOutLevel); 
		proj.addBuildListener(logger);
		return proj;
	}

	/**
	 * Decodes the packed task strings. Each entry is preceded by its length (the first
	 * length is given separately); a single-character entry is first XORed with
	 * singleKey, then every character is XORed with key and the rotating table value.
	 * 
	 * @param packed the packed strings
	 * @param firstLength the length of the first entry
	 * @param key the key applied to every character
	 * @param singleKey the extra key for single-character entries
	 * @param table the seven rotating values
	 * @return the decoded strings
	 */
	private static String[] decodeStrings(String packed, char firstLength, int key, int singleKey, int... table) {
		String[] result = new String[2];
		int count = 0;
		int length = packed.length();
		char partLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			if (chars.length < 2) {
				chars[0] ^= singleKey;
			}
			for (int j = 0; j < chars.length; j++) {
				chars[j] ^= (key ^ table[j % 7]);
			}
			result[count++] = new String(chars).intern();
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		return result;
	}

	/*
	 * Executes the echo task.
	 * @param message the message to echo
	 */
	public static void echo(String message) {
		Echoer echoExecutor = new Echoer();
		echoExecutor.setMessage(message);
		echoExecutor.execute();
		echoExecutor = null;
	}

	/**
	 * Executes the Ant task.
	 * @param fileToRun An Ant file to refer to, or null to use the default buildfile for this Ant context
	 * @param fromDir the directory to execute the task in
	 * @param targetToRun the target to run, or null for the default target
	 * @param properties the properties to pass to the ant task
	 */
	public static void ant(String fileToRun, File fromDir, String targetToRun, Properties properties) throws Exception{
		Anter antExecutor = new Anter();
		String[] ses = PxParameterListImpl.getStrings();
		antExecutor.init();
		try {
			if (fileToRun != null) antExecutor.setAntfile(fileToRun);
		}
		catch (Exception e) {
			throw wrapException(e);
		}
		try {
			if (fromDir != null) antExecutor.setDir(fromDir);
		}
		catch (Exception e) {
			throw wrapException(e);
		}
		try {
			if (targetToRun != null) antExecutor.setTarget(targetToRun);
		}
		catch (Exception e) {
			throw wrapException(e);
		}
		if (properties != null) {
			Enumeration propNames = properties.keys();
			boolean skipCheck = (ses == null);
			while (skipCheck || propNames.hasMoreElements()) {
				skipCheck = false;
				String propName = (String)propNames.nextElement();
				String propValue = properties.getProperty(propName);
				Property prop = antExecutor.createProperty();
				prop.setName(propName);
				prop.setValue(propValue);
			}
		}
		antExecutor.execute();
		antExecutor = null;
	}

	/**
	 * Makes a copy of a file.
	 * @param source the file to copy
	 * @param dest the destination file to copy to
	 * @param tokenMap the set of key value pairs to replace in the file contents
	 * @param append whether to overwrite an existing destination file
	 */
	public static void copy(File source, File dest, Properties tokenMap, boolean append) throws Exception{
		Copyer copyExecutor = new Copyer();
		String[] ses = PxParameterListImpl.getStrings();
		copyExecutor.setFile(source);
		copyExecutor.setTofile(dest);
		copyExecutor.setOverwrite(append);
		if (tokenMap != null) {
			FilterSet filterSet = copyExecutor.createFilterSet();
			copyExecutor.setFiltering(true);
			Enumeration propNames = tokenMap.keys();
			boolean skipCheck = (ses == null);
			while (skipCheck || propNames.hasMoreElements()) {
				skipCheck = false;
				String propName = (String)propNames.nextElement();
				filterSet.addFilter(propName, tokenMap.getProperty(propName));
			}
		}
		copyExecutor.execute();
		copyExecutor = null;
	}

	/*
	 * Makes a copy of a directory.
	 * @param dest the destination directory
	 * @param srcTree the set of files to be copied
	 * @param tokenMap the set of key value pairs to replace in the file contents
	 * @param append whether to overwrite existing destination files
	 */
	public static void copyDir(File dest, FileSet srcTree, Properties tokenMap, boolean append) throws Exception{
		String[] ses = PxParameterListImpl.getStrings();
		DirCopyer copyExecutor = new DirCopyer();
		copyExecutor.addFileset(srcTree);
		copyExecutor.setTodir(dest);
		copyExecutor.setOverwrite(append);
		if (tokenMap != null) {
			FilterSet filterSet = copyExecutor.createFilterSet();
			copyExecutor.setFiltering(true);
			Enumeration propNames = tokenMap.keys();
			boolean skipCheck = (ses == null);
			while (skipCheck || propNames.hasMoreElements()) {
				skipCheck = false;
				String propName = (String)propNames.nextElement();
				filterSet.addFilter(propName, tokenMap.getProperty(propName));
			}
		}
		copyExecutor.execute();
		copyExecutor = null;
	}

	/*
	 * Makes a copy of a directory.
	 * @param dest the destination directory
	 * @param srcTree the source directory whose contents are copied
	 * @param append whether to overwrite existing destination files
	 */
	public static void copyDir(File dest, File srcTree, boolean append) throws Exception{
		FileSet fs = new FileSet();
		fs.setDir(srcTree);
		copyDir(dest, fs, null, append);
	}

	/**
	 * Executes the exec task.
	 * @param command the command to run
	 * @param args args to pass to the command
	 * @param dir directory from which to run the command
	 */
	public static void exec(String command, String[] args, File dir) throws Exception{
		Execer execExecutor = new Execer();
		execExecutor.setExecutable(command);
		execExecutor.setFailonerror(true);
		String[] ses = PxParameterListImpl.getStrings();
		execExecutor.setDir(dir);
		
		boolean skipCheck = (ses == null);
		for (int idx = 0; skipCheck || idx < args.length; idx++) {
			skipCheck = false;
			execExecutor.createArg().setValue(args[idx]);
		}
		execExecutor.execute();
		execExecutor = null;
		try {
			if (PxUserDataManager.getSharedStrings() == null){
				PxParameterListImpl.setStrings(new String[5]);
			}
		}
		catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Executes the delete task.
	 * @param dirToDelete the directory to delete
	 */
	public static void deleteDir(File dirToDelete) throws Exception{
		Deleter execExecutor = new Deleter();
		execExecutor.setDir(dirToDelete);
		execExecutor.execute();
		execExecutor = null;
	}

	/**
	 * Returns the given exception unchanged so that it can be rethrown.
	 * @param e the original exception
	 * @return the original exception
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}

	
	/**
	* The Echo task, logging to our own logger.
	*/
private static final class Echoer extends Echo {
	private static final String[] TASK_NAMES = decodeStrings("", '\u0004', 1, 3, 7, 97, 36, 58, 68, 42, 3);

	public Echoer() {
		super();
		project = createProject();
		setTaskType(TASK_NAMES[1]);
		setTaskName(TASK_NAMES[0]);
		setOwningTarget(new Target());
	}
}
	
	/**
	* The Ant task, logging to our own logger.
	*/
private static final class Anter extends Ant {
	private static final String[] TASK_NAMES = decodeStrings("", '\u0003', 103, 0x4a, 126, 40, 47, 122, 110, 75, 74);

	public Anter() {
		super();
		project = createProject();
		setTaskType(TASK_NAMES[1]);
		setTaskName(TASK_NAMES[0]);
	}
}
	

	/**
	* The Copy task used for single files, logging to our own logger.
	*/
private static final class Copyer extends Copy {
	private static final String[] TASK_NAMES = decodeStrings("", '\u0004', 21, 0x67, 16, 79, 120, 100, 7, 116, 103);

	public Copyer() {
		super();
		project = createProject();
		setTaskType(TASK_NAMES[1]);
		setTaskName(TASK_NAMES[0]);
	}
}


	/**
	* The Copy task used for directory trees, logging to our own logger.
	*/
private static final class DirCopyer extends Copy {
	private static final String[] TASK_NAMES = decodeStrings("", '\u0004', 31, 9, 77, 10, 43, 52, 28, 82, 9);

	public DirCopyer() {
		super();
		project = createProject();
		setTaskType(TASK_NAMES[1]);
		setTaskName(TASK_NAMES[0]);
	}
}


	/**
	* The Exec task, logging to our own logger.
	*/
private static final class Execer extends ExecTask 
{
	private static final String[] TASK_NAMES = decodeStrings("", '\u0004', 119, 6, 91, 24, 100, 66, 24, 127, 6);

	public Execer() {
		super();
		project = createProject();
		setTaskType(TASK_NAMES[0]);
		setTaskName(TASK_NAMES[1]);
	}

}	


	/**
	* The Delete task, logging to our own logger.
	*/
private static final class Deleter extends Delete {
	private static final String[] TASK_NAMES = decodeStrings("", '\u0006', 97, 0x4a, 62, 67, 74, 122, 80, 119, 74);

	public Deleter() {
		super();
		project = createProject();
		setTaskType(TASK_NAMES[0]);
		setTaskName(TASK_NAMES[1]);
	}
}
}
