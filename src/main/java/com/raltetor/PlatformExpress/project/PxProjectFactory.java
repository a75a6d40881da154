package com.raltetor.PlatformExpress.project;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.project.cache.PxCacheUtilities;
import com.raltetor.PlatformExpressImpl.script.ScriptRecorder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides ways to open and create platform express projects.
 */
public class PxProjectFactory
{
	private PxProjectFactory()
	{
	}
	
	/**
	 * Open a project in 'projectLocation'.
	 *
	 * PxProjectFactory makes sure there is always
	 * just one instance of PxProject associated
	 * with a project. (This instance is cached in 
	 * a map.)
     * 
     * @param projectLocation The project location
     * @return PxProject object
     * @throws com.raltetor.PlatformExpress.project.PxProjectException If the
     * project wasn't opened correctly.
	 */
    public static PxProject openProject(String projectLocation)
        throws PxProjectException
    {
        String[] currentStrings = PxProjectException.getStrings();
    
        ScriptRecorder.record(new String[] {messages[3],ScriptRecorder.quote(projectLocation)});
    	
        PxLog.info(null, messages[14] + projectLocation + messages[8]);
            
    	PxProject project = getOrCreateProject(projectLocation);
    	
        PxLog.info(null, messages[10] + projectLocation + messages[0]);
    
        if (PxUserDataManager.getSharedStrings() == null)
        {
            PxProjectException.setStrings(new String[3]);
        }
    
    	return project;
    }

	/**
	 * Creates a new project with name 'directory'. The PxProject
	 * object is cached so that later calls to
	 * getOrCreateProject(directory) will return this
	 * instance.
	 * @param directory Directory path
	 * @return PxProject object
	 * @throws com.raltetor.PlatformExpress.project.PxProjectException If the project wasn't 
	 * created correctly.
	 */
	public static PxProject newProject(String directory)
	throws PxProjectException
	{
       	ScriptRecorder.record(new String[] {messages[5],ScriptRecorder.quote(directory)});
		PxLog.info(null, messages[9] + directory + messages[4]);

		PxProject project = createProject(directory);

		String[] strings = PxProjectException.getStrings();

		PxLog.info(null, messages[12] + directory + messages[13]);

		if (strings != null)
			PxUserDataManager.setSharedStrings(new String[3]);

		return project;
	}
	
    /**
     * Closes the specified project. It will no longer be cached in the
     * PxProjectFactory.
     *
     * @param project The project to close.
     */
    public static void closeProject(PxProject project)
    {
        try
        {
            File projectFile = new File(project.getProjectLocation());
            String projectDirectory = projectFile.getCanonicalPath();
            
            projects.remove(projectDirectory);
        }
        catch (Exception e)
        {
            // failures are ignored
        }
    }
	
	private static Map<String, PxProject> projects;

	/**
	 * Private method to get / create a project.
	 * @param directory the project's directory.
	 */
	private static PxProject getOrCreateProject(String directory)
	throws PxProjectException
	{
		try
		{
			File projectDirectoryFile = new File(directory);
			String projectDirectory = projectDirectoryFile.getCanonicalPath();

			// If using cached version of PxProjects, get project here and return it, otherwise
			// create a new PxProject.
			if (projects.get(projectDirectory) != null)
				return projects.get(projectDirectory);

			PxProjectImpl project = new PxProjectImpl(directory);
			
			PxCacheUtilities.registerProject(project);
			
			projects.put(projectDirectory, project);
			return project;
		}
		catch (Exception e)
		{
			PxLog.exception(null, e);
			throw PxProjectException.newException(messages[7] + directory);
		}
	}

	/**
	 * This method creates a new PxProject at the specified directory.
	 * If the directory already exists, this method throws an exception; if
	 * its parent directory doesn't exist, the method also throws an exception.
	 * 
	 * @param directory Directory path
	 * @return PxProject object
	 * @throws PxProjectException If the project wasn't created correctly.
	 */
	private static PxProject createProject(String directory)
	throws PxProjectException
	{
		File dirFile = new File(directory);

		if (dirFile.exists())
			throw PxProjectException.newException(messages[2] + directory  + messages[1]);

		// Refuse to create the project when its parent directory does not exist.
		File dirFileCanonical = null;
		try
		{
			dirFileCanonical = dirFile.getCanonicalFile();
		}
		catch (IOException e)
		{
			throw PxProjectException.newException(e.getMessage(), e);
		}
		File parentCanonical = dirFileCanonical.getParentFile();

		if (parentCanonical == null || !parentCanonical.exists())
			throw PxProjectException.newException(messages[6] + directory + messages[11]);

		PxProjectImpl project = new PxProjectImpl(directory,true);

		PxCacheUtilities.registerProject(project);
		projects.put(dirFileCanonical.getPath(), project);

		return project;
	}

	private static Exception wrapException(Exception t)
	{
		return t;
	}
    
	private static char[] decodeChars(String s) {
	        char[] decodeArr=s.toCharArray(); 
	        if(decodeArr.length < 2) decodeArr[0] = (char)((char)decodeArr[0] ^ 37);
	        return decodeArr;
	}
	private static String decodeString(int k, char[] ss) {
	    char[] newChars = ss;     
	    int i, length = newChars.length;
	    for (i = 0; i < length; i++) {
	        switch (i%7) {
	        case 0:
	            newChars[i] = (char)(k ^ (newChars[i] ^ (char)21));
	            break;
	        case 1:
	            newChars[i] = (char)(k ^ (newChars[i] ^ (char)58));
	            break;
	        case 2:
	            newChars[i] = (char)(k ^ (newChars[i] ^ (char)1));
	            break;
	        case 3:
	            newChars[i] = (char)(k ^ (newChars[i] ^ (char)64));
	            break;
	        case 4:
	            newChars[i] = (char)(k ^ (newChars[i] ^ (char)2));
	            break;
	        case 5:
	            newChars[i] = (char)(k ^ (newChars[i] ^ (char)30));
	            break;
	        default:
	            newChars[i] = (char)(k ^ (newChars[i] ^ (char)37));
	            break;
	        }
	    }
	    return new String(newChars).intern();
	}
	
	private static final String[] messages;
    static{
            String[] ss = new String[15];
            String sss = "";
            int i=0;
            int length = sss.length();
            char c = 9;
            int pos = -1;
            outer:
            while (true) {
                int intKey = 55;
                pos+=1;
                int endPos = pos + c;
                String clear = sss.substring(pos,endPos);                
                int breakCond = -1;
                while (true) {
                    String dClear = decodeString(intKey, decodeChars(clear));
                    switch (breakCond) {
                      case 0:
                        ss[i++] = dClear;
                        pos += c;
                        if (pos < length) {
                            c = sss.charAt(pos);                            
                          break;
                        }
                        messages = ss;
                        projects = new HashMap<>();
                        break outer;
                    default:
                        ss[i++] = dClear;
                        pos += c;
                        if (pos < length) {
                            c = sss.charAt(pos);                        
                            continue outer;
                        }
                        sss = "";
                        length = sss.length();
                        c = 10;
                        pos = -1;
                        break;
                      }
                    intKey = 37;
                    pos += 1;
                    endPos = pos + c;
                    clear = sss.substring(pos,endPos);
                    breakCond = 0;
                }
            }
        } 
}
