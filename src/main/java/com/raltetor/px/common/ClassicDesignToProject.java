package com.raltetor.px.common;

import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.project.PxProjectException;
import com.raltetor.PlatformExpress.project.PxProjectFactory;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;

import java.io.File;

/**
 * This class imports classic designs into a project
 * 
 */
public class ClassicDesignToProject {

    private static final String[] messages;

    static {
        final String[] decoded = new String[27];
        int i = 0;
        // first table, decoded with key 127
        String s = ""; //$NON-NLS-1$
        int s_len = s.length();
        char c = '\u000e';
        int index = -1;
        while (true) {
            decoded[i++] = decodeString(127, toXorChars(s.substring(++index, index + c)));
            if ((index += c) >= s_len) {
                break;
            }
            c = s.charAt(index);
        }
        // second table, decoded with key 3
        s = ""; //$NON-NLS-1$
        s_len = s.length();
        c = '\u0004';
        index = -1;
        while (true) {
            decoded[i++] = decodeString(3, toXorChars(s.substring(++index, index + c)));
            if ((index += c) >= s_len) {
                break;
            }
            c = s.charAt(index);
        }
        messages = decoded;
    }

    public static void main(String[] args) {
        String designName = null;
        String prefix = null;
        String pathPrefix = null;
        String projectName = null;
        String directoryPath = null;
        boolean eraseExistingDesigns = true;
        String existingDesignsMode = null;

        // Extract the command line arguements
        projectName = getOptionValue(args, messages[15]);
        designName = getOptionValue(args, messages[5]);

        directoryPath = getOptionValue(args, messages[8]);
        final boolean xmlFlag = XMLDocument.isPrimaryFlagSet();
        prefix = getOptionValue(args, messages[4]);
        pathPrefix = getOptionValue(args, messages[22]);

        existingDesignsMode = getOptionValue(args, messages[26]);

        // Verify the mode, design and directoryPath arguments:
        if (existingDesignsMode == null) {
            System.out.println(messages[20]);
            return;
        }
        if (existingDesignsMode.equals(messages[25])) {
            eraseExistingDesigns = true;
        } else if (existingDesignsMode.equals(messages[12])) {
            eraseExistingDesigns = false;
        } else {
            System.out.println(messages[9]);
            return;
        }

        if (projectName == null) {
            System.out.println(messages[6]);
            return;
        }

        // note that it's only an error if BOTH are non-null
        if (designName != null && directoryPath != null) {
            System.out.println(messages[2]);
            return;
        }

        if (designName == null && directoryPath == null) {
            System.out.print(messages[13]);
            return;
        }

        // do the import

        if (designName != null) // we are importing a single design
        {
            importSingleDesign(projectName, designName, prefix, eraseExistingDesigns);
        }

        if (directoryPath != null) {
            importDesignPath(projectName, directoryPath, pathPrefix, eraseExistingDesigns);
        }

        if (PxUserDataManager.getSharedState() == null) {
            XMLDocument.setFlag(!xmlFlag);
        }
    }

    private static String getOptionValue(String[] args, String optName) {
        String result = null;

        @SuppressWarnings("unused")
        final boolean xmlFlag = XMLDocument.isPrimaryFlagSet();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("" + optName)) { //$NON-NLS-1$
                // Found it.
                // Value should be the next arguement
                if (i + 1 == args.length) {
                    return null; // we hit last opt
                }
                if (args[i + 1].startsWith("")) { //$NON-NLS-1$
                    return null;
                }
                return args[i + 1];
            }
        }

        return result;
    }

    @SuppressWarnings("unused")
    private static boolean importSingleDesign(String project, String designName, String prefix, boolean eraseExistingDesigns) {
        boolean result = false;
        PxProjectImpl impl = null;
        System.out.println(messages[0] + designName);
        PxProject pxProject = loadProject(project);
        String fileName = new File(designName).getName();
        int end = fileName.indexOf(messages[7]);
        result = importDesign(pxProject, designName, end < 0 ? fileName : fileName.substring(0, end), prefix, eraseExistingDesigns);
        impl = (PxProjectImpl)pxProject;
        impl.close();
        return result;
    }

    @SuppressWarnings("unused")
    private static boolean importDesignPath(String project, String path, String prefix, boolean eraseExistingDesigns) {
        boolean result = false;
        File directory = null;
        PxProjectImpl impl = null;
        System.out.println(messages[16] + path);

        PxProject pxProject = loadProject(project);

        directory = new File(path);
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            System.out.println(messages[21]);
            return false;
        }
        // Import all the designs in this directory and all subdirectories
        result = importDirectory(pxProject, directory, prefix, eraseExistingDesigns);
        impl = (PxProjectImpl)pxProject;
        impl.close();
        return result;
    }

    private static boolean importDirectory(PxProject pxProject, File directory, String prefix, boolean eraseExistingDesigns) {
        boolean result = true;
        @SuppressWarnings("unused")
        final boolean xmlFlagB = XMLDocument.isSecondaryFlagSet();
        String[] list = directory.list(); // get list of files
        for (int i = 0, length = list.length; i < length; i++) {
            final String fileName = list[i];
            if (fileName.endsWith(messages[17]))
            {
                String designName = fileName.substring(0, fileName.indexOf(messages[7]));
                System.out.println(messages[14] + designName);

                importDesign(pxProject, new File(directory, fileName).getPath(), designName, prefix, eraseExistingDesigns);
            } else {
                File subDirectory = new File(directory, fileName);
                if (subDirectory != null) {
                    if (subDirectory.isDirectory()) {
                        importDirectory(pxProject, subDirectory, prefix, eraseExistingDesigns);
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
    private static boolean importDesign(PxProject pxProject, String path, String designName, String prefix, boolean eraseExistingDesigns) {
        boolean xmlFlag = XMLDocument.isPrimaryFlagSet();
        boolean result = true;
        if (prefix != null) {
            designName = prefix + designName;
        }
        PxProjectImpl pxProjectImpl = (PxProjectImpl)pxProject;
        try {
            pxProjectImpl.importDesign(path, designName, eraseExistingDesigns);
        } catch (PxDesignException e) {
            System.out.println(messages[11]);
            System.out.println("\t" + e.getMessage()); //$NON-NLS-1$
            result = false;
        }
        if (result) {
            try {
                pxProject.save();
            } catch (PxDesignException e) {
                System.out.println(messages[18]);
                System.out.println("\t" + e.getMessage()); //$NON-NLS-1$
                result = false;
            }
        }
        return result;
    }

    private static PxProject loadProject(String path) {
        PxProject project = null;
        try {
            project = openOrCreateProject(path);
        } catch (RuntimeException e) {
            System.out.println(messages[19] + e.getMessage());
            throw new RuntimeException(messages[23], e);
        }

        System.out.println(messages[3] + project.getProjectLocation());
        return project;
    }

    private static PxProject openOrCreateProject(String fileString) {
        PxProject lvProject = null;
        File projectFile = new File(fileString);
        if (projectFile.exists()) {
            try {
                // open the project
                lvProject = PxProjectFactory.openProject(fileString);
            } catch (Exception e1) {
                // this is an exception from openProject
                throw new RuntimeException(messages[1], e1);
            }
        }
        // case when the project does not exist
        else {
            // create the project
            try {
                System.out.println(messages[10]);
                lvProject = PxProjectFactory.newProject(fileString);
            } catch (PxProjectException e1) {
                // this is an exception from newProject
                throw new RuntimeException(messages[24], e1);
            }
        }
        return lvProject;
    }

    private static char[] toXorChars(final String s) {
        final char[] temp = s.toCharArray();
        if (temp.length < 2) {
            temp[0] ^= 0x28;
        }
        return temp;
    }

    private static String decodeString(int ikey, final char[] data) {
        int length = data.length;
        // xor each char with the key and a value depending on its position
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 7) {
            case 0:
                key = 127;
                break;
            case 1:
                key = 113;
                break;
            case 2:
                key = 99;
                break;
            case 3:
                key = 56;
                break;
            case 4:
                key = 2;
                break;
            case 5:
                key = 107;
                break;
            default:
                key = 40;
                break;
            }
            data[i] ^= (ikey ^ key);
        }
        return new String(data).intern();
    }
}
