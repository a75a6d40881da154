package com.raltetor.PlatformExpressImpl.project;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxDesignDirectory;
import com.raltetor.PlatformExpressImpl.design.PxDesignImpl;
import com.raltetor.PlatformExpressImpl.design.PxHierUtilities;
import com.raltetor.PlatformExpressImpl.util.AntTaskWrapperImpl;
import com.raltetor.px.common.PlatformDependent;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.tools.ant.types.FileSet;

public class PxDesignDirectoryImpl implements PxDesignDirectory 
{

    private PxDesign design;

    private String designLocation = null;

    private boolean hasDesignProject;

    private String projectLocation = null;


    private String buildLocation;

    private boolean temporary = true;

    public PxDesignDirectoryImpl(PxDesign design, String designLocation)
    {
    	this(design, designLocation, false);
    }

    public PxDesignDirectoryImpl(PxDesign design, String designLocation, boolean overrideDesignLocation)
    {
        this.design = design;
        if (!overrideDesignLocation
                && !((PxDesignImpl) design).isOldDesignNoProject())
        {
            this.designLocation = getDesignLocation(designLocation, design.getInstanceName());
            this.buildLocation = new StringBuilder().append(new File (designLocation).getAbsolutePath()).append(
                    File.separator).append(dirNames[1]).append(File.separator).append(design.getInstanceName())
                    .toString();
            this.projectLocation = new File (designLocation).getAbsolutePath();
        }
        else if (!((PxDesignImpl) design).isOldDesignNoProject())
        {
            this.designLocation = new java.io.File (designLocation).getAbsolutePath();
            computeBuildLocation(designLocation);
        }
        else if (StringUtility.isValidNonWhiteString(designLocation))
        {
            this.designLocation = new java.io.File (designLocation).getAbsolutePath();
            buildLocation = new java.io.File (designLocation).getAbsolutePath();
        }
        else {
            this.designLocation = new java.io.File ("").getAbsolutePath();
            buildLocation = this.designLocation;
        }

    }

    public static String getDesignLocation(String designLocation, String designName)
    {
        return new StringBuilder (getDesignsDirectory(designLocation)).append(File.separator).append(designName).toString();
    }
    
    public static String getBuildLocation(String designDirectory)
    {
    	return new StringBuilder().append(new File(designDirectory)
                .getAbsolutePath()).append(File.separator).append(dirNames[4]).toString();
    }

    private void computeBuildLocation(String designLocation)
    {

        final int lastIndexOf = designLocation.lastIndexOf(File.separator);
        if (lastIndexOf < 0)
        {
            this.buildLocation = new File(designLocation).getAbsolutePath();
            return;
        }

        final int lastIndexOf2 = designLocation.substring(0, lastIndexOf - 1).lastIndexOf(File.separator);
        if (lastIndexOf2 < 0)
        {
            this.buildLocation = designLocation;
            return;
        }

        this.buildLocation = new StringBuilder().
                        append(designLocation.substring(0, lastIndexOf2))
                        .append(File.separator)
                        .append(dirNames[1])
                        .append(File.separator)
                        .append(getDesignName(designLocation)).toString();

    }

    /**
     * Creates the design directory if it does not exist.
     */
    private void ensureDesignDirectory()
    {
        File ddir = new java.io.File (designLocation);
        if (!ddir.exists())
        {
            if (!ddir.mkdirs())
            {
                PxLog.error(this, dirNames[13] + designLocation + dirNames[26]);
            }
        }

    }

    @Override
    public String getDesignDirectory()
    {
        return designLocation;
    }

    @Override
    public String getBuildDirectory()
    {
        PxDesignImpl designImpl = (PxDesignImpl) design;
        if (designImpl.isOldDesignNoProject())
        {
            if (StringUtility.isValidNonWhiteString(designImpl.getObjectLocation()))
                return designImpl.getObjectLocation();
            if (StringUtility.isValidNonWhiteString(designImpl.getLocation()))
                return designImpl.getLocation();
            return createTemporary();

        }
        return buildLocation;
    }

    public void updateBuildLocation(String designLocation)
    {
        computeBuildLocation(designLocation);
    }

    public String createTemporary()
    {
        if (StringUtility.isValidNonWhiteString(designLocation))
            return designLocation;
        File tempDir = null;
        boolean worked = false;
        try
        {
            tempDir = File.createTempFile(dirNames[5], "", new File(System.getProperty(dirNames[14])));
            tempDir.delete();
            worked = tempDir.mkdirs();
            if (worked)
            {
                Runtime.getRuntime().addShutdownHook(new TempCleanup(tempDir));
                tempDir.deleteOnExit();
            }
        }
        catch (IOException e)
        {
            PxLog.error(this, new StringBuilder().append(e.getMessage())
                    .append(dirNames[10]).toString());
            return null;
        }
        PxLog.info(this, dirNames[15] + tempDir.getAbsolutePath());
        return tempDir.getPath();
    }

    public void setLocation(String location)
    {
        designLocation = location;
    }

    public static String getDesignsDirectory(String projectLocation) 
    {
        return new StringBuilder().append(new File(projectLocation)
                .getAbsolutePath()).append(File.separator)
                .append(dirNames[28]).toString();
    }

    private static class TempCleanup extends Thread
    {
        private File directory;

        public TempCleanup(File directory)
        {
            this.directory = directory;
        }

        @Override
        public void run()
        {
            try
            {
                PlatformDependent.removeDir(directory.getCanonicalPath());
                directory.delete();
                directory = null;
            }
            catch (IOException e)
            {
            }
        }
    }

    public String getVenvPath()
    {
        return new StringBuilder().append(dirNames[29]).append(File.separator)
                .append(
                        ((PxDesignImpl) design)
                                .getDesignConfig()
                                .getCurrentVerificationEnvironment()).toString();
    }

    @Override
    public String getSoftwareDirectory()
    {
        return new StringBuilder().append(getVenvRoot())
                .append(dirNames[30]).toString();
    }
    
    @Override
    public String getSoftwareDirectory(PxComponentAddressSpace softwareAddressSpace)
    {
    	String spaceName = null;
    	spaceName = PxHierUtilities.getHierNameForName(softwareAddressSpace.getOwner(), softwareAddressSpace.getName());
            
            return new StringBuilder().append(getSoftwareDirectory()).append(File.separator)
                    .append(spaceName).toString();
    }
    
    private String getVenvRoot()
    {
        return new StringBuilder().append(getBuildDirectory())
                .append(File.separator).append(getVenvPath()).append(File.separator).toString();
    }

    @Override
    public String getHdlDirectory()
    {
        String hdlPath =  new StringBuilder().append(getVenvRoot())
                .append(dirNames[27]).toString();
        File hdlDir = new File(hdlPath);
        if (!hdlDir.exists())  {
        	hdlDir.mkdirs();
        }
        return hdlPath;
    }
    
    @Override
    public String getExecDirectory()
    {
        String execPath =  new StringBuilder().append(getVenvRoot())
                .append(dirNames[32]).toString();
        File execDir = new File(execPath);
        if (!execDir.exists())  {
        	execDir.mkdirs();
        }
        return execPath;
    }

    @Override
    public String getDocumentationDirectory()
    {
        return new StringBuilder().append(getBuildDirectory())
                .append(File.separator).append(dirNames[8]).toString();
    }

    @Override
    public String getDesignDataDirectory()
    {
        return new StringBuilder().append(getVenvRoot())
                .append( dirNames[33]).toString();
    }

    @Override
    public String getTestBenchDirectory()
    {
        
        return new StringBuilder().append(getVenvRoot())
                .append(dirNames[19]).toString();
    }

    @Override
    public String getUserDirectory()
    {

       return new StringBuilder().append(designLocation).append(File.separator).append(dirNames[12]).toString();
    }

    public String getProjectSettingsDirectory() 
    {
    	 if (StringUtility.isValidNonWhiteString(projectLocation))
    		return new File(projectLocation, dirNames[23]).getAbsolutePath();
    	return null;
    }

    public String getDesignDirectory(VLNVT designVLNVT)
    {
       
        if(((PxDesignImpl)design).isOldDesignNoProject())
            return new File(designLocation).getAbsolutePath();
        return new File(getDesignLocation(projectLocation, designVLNVT.getName())).getAbsolutePath();
    }

    public String getProjectLocation()
    {
        return projectLocation;
    }
    
    public void setProjectLocation(String newprojectLocation)
    {
        projectLocation = newprojectLocation;
        refreshLocations();        
    }

    private void refreshLocations()
    {
        buildLocation = new StringBuilder().append(projectLocation).append(File.separator)
        		.append(dirNames[1]).append(File.separator).append(design.getDisplayName()).toString();
        designLocation =  new StringBuilder().append(getDesignLocation(projectLocation, design.getDisplayName())).toString();
        
        
    }

    public boolean isTemporary()
    {
        return temporary;
    }

    public static String getDesignName(String designLocation)
    {       
        return new File(designLocation).getName();
    }

    public static void copyDirectory(String sourceDirPath,
            String targetDirPath) throws PxDesignException
    {
        copyDirectory(sourceDirPath, targetDirPath, false);
    }
    
    public static void copyDirectory(String sourceDirPath, String targetDirPath,
			boolean excluding) throws PxDesignException {
		try {
			if (!new File(sourceDirPath).exists())
				return;
			FileSet fs = new FileSet();
			try {
				fs.setDir(new File(sourceDirPath));
				fs.setExcludes(dirNames[22]);
				fs.setExcludes(dirNames[0]);
				
				if (excluding) {
					fs.setExcludes(dirNames[21]);
					fs.setExcludes(dirNames[7]);
				}
			} catch (Exception e) {
				throw e;
			}
			try {
				AntTaskWrapperImpl.copyDir(new File(targetDirPath), fs, null, true);
			} catch (Exception e) {
				PxLog.error(null, dirNames[20] + e.getMessage());
				throw PxDesignException.newException(e.getMessage(), e);
			}
		} catch (Exception e) {
			throw((e));
		}
	}

    public void saveAs(String newDesignLocation, boolean move) throws PxDesignException
    {
        if(!newDesignLocation.equals(designLocation))
        {
            copy(newDesignLocation, move);
            designLocation = newDesignLocation;
        }
        if(!((PxDesignImpl)design).isOldDesignNoProject())
            computeBuildLocation(newDesignLocation);
    }
    
    public void copy(String newDesignLocation, boolean excluding) throws PxDesignException
    {
        copyDirectory(designLocation, newDesignLocation, excluding);
    }

    public void setDesign(PxDesign newDesign)
    {
        design = newDesign;
    }

    public static String getDesignFilePath(String designLocation)
    {
        return new StringBuilder().append(designLocation)
                .append(File.separator).append(getDesignName(designLocation))
                .append(dirNames[9]).toString();
    }

    public void setTemporary(boolean value)
    {
        temporary = value;
    }

    public String getEnvironmentDirectory()
    {
       return new StringBuilder().append(getBuildDirectory())
               .append(File.separator).append(getVenvPath()).toString();
    }
    /**
     * Returns the folder containing the given file, or the trimmed name itself.
     * @param absoluteFileName the file name
     * @return the containing folder
     */

    public static String getFolder(String absoluteFileName)
    {
        absoluteFileName = absoluteFileName.trim();
        String separator = File.separator;
        int indexSeparator = absoluteFileName.lastIndexOf(dirNames[22]);
        int indexLogSeparator = absoluteFileName.lastIndexOf(separator);
        if (indexSeparator == -1)
            return absoluteFileName;
        else
        {
            return new File(absoluteFileName).getParent();
        }
    }
    
    public boolean projectDirectoryExists()
    {
        if(((PxDesignImpl)design).isOldDesignNoProject() 
                && !StringUtility.isValidNonWhiteString(((PxDesignImpl)design).getObjectLocation()))
            return false;
        if(designLocation != null)
            return true;
        else
            return false;
    }
    
    public static final String USER_DIR;
    public static final String VENV_DIR;
    public static final String HDL_DIR;
    public static final String SW_DIR;
    public static final String EXEC_DIR;
    public static final String DESIGN_DATA_DIR;
    public static final String DOC_DIR;
    public static final String TB_DIR;
    public static final String DESIGNS_DIR;
    public static final String BUILD_DIR;
    public static final String PROJECT_SETTINGS_DIR;
        
    public void cleanProjectDirectory(String projectLocation)
    {
        for (String relativeDir : getNonPersistentDirectories())
        {
            File delete = new File(projectLocation + File.separator + relativeDir);

            try
            {
                AntTaskWrapperImpl.deleteDir(delete);
            }
            catch (Exception e)
            {
                PxLog.error(null,dirNames[3] + delete.getPath() + StringUtility.newline + e.getMessage());
            }
        } 
    }
    
    public static final String[] NON_PERSISTENT_VENV_DIRS;
    
    public String[] getNonPersistentDirectories()
    {
        ArrayList<String> result = new ArrayList<String>();
    
        result.add(dirNames[17]);
        for (String venvPersistenceDirectory : NON_PERSISTENT_VENV_DIRS)
        {
            result.add(new StringBuilder().append(getVenvPath()).append(File.separator).append(venvPersistenceDirectory).toString());
        }
        return result.toArray(new String[result.size()]);
    }

	private static final String[] dirNames;

	static {
		String[] table = new String[34];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0005';
		int ind = -1;
		outer: while (true) {
			int mkey = 35;
			ind++;
			String chunk = packed.substring(ind, ind + chunkLength);
			int stage = -1;
			while (true) {
				String s = decodeString(mkey, stringToChars(chunk));
				switch (stage) {
				case 0:
					table[count++] = s;
					if ((ind += chunkLength) < packedLength) {
						chunkLength = packed.charAt(ind);
						break;
					}
					break outer;
				default:
					table[count++] = s;
					if ((ind += chunkLength) < packedLength) {
						chunkLength = packed.charAt(ind);
						continue outer;
					}
					// switch to the second packed block
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0004';
					ind = -1;
					break;
				}
				mkey = 23;
				ind++;
				chunk = packed.substring(ind, ind + chunkLength);
				stage = 0;
			}
		}

		dirNames = table;
		DOC_DIR = dirNames[8];
		BUILD_DIR = dirNames[1];
		TB_DIR = dirNames[24];
		EXEC_DIR = dirNames[32];
		DESIGN_DATA_DIR = dirNames[16];
		USER_DIR = dirNames[25];
		VENV_DIR = dirNames[29];
		DESIGNS_DIR = dirNames[18];
		HDL_DIR = dirNames[27];
		SW_DIR = dirNames[31];
		PROJECT_SETTINGS_DIR = dirNames[2];

		NON_PERSISTENT_VENV_DIRS = new String[] { dirNames[6], dirNames[31],
				dirNames[11], dirNames[16], dirNames[24] };
	}

	private static char[] stringToChars(String str) {
		char[] ar = str.toCharArray();
		if (ar.length < 2) {
			ar[0] ^= 0x57;
		}
		return ar;
	}

	private static String decodeString(int key, char[] s) {
		int len = s.length;
		char[] ar = s;
		int k = key;
		int i = 0;
		while (len > i) {
			int c = ar[i];
			int r;
			switch (i % 7) {
			case 6:
				r = 87;
				break;
			case 1:
				r = 51;
				break;
			case 2:
				r = 36;
				break;
			case 3:
				r = 53;
				break;
			case 4:
				r = 99;
				break;
			case 5:
				r = 103;
				break;
			default:
				r = 85;
			}

			ar[i] = (char) (c ^ (k ^ r));
			++i;
		}

		return new String(ar).intern();
	}
}
