/*
 * Creates design objects, either new or read from an existing design file. newDesign checks the
 * name and then constructs a design. readDesign resolves the canonical path and builds the design,
 * then sets the project's default configuration before it creates subcomponents. It logs property,
 * XML and I/O failures and rethrows them as PxDesignException, then stores a modification stamp as
 * user data. loadDesign uses readDesign, copies directories into a target design's location and
 * adopts that design's directory. Messages and user-data keys come from the decoded string table.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.project.PxDesignDirectoryImpl;
import com.raltetor.px.design.PropertyStructureException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.xml.sax.SAXException;

public class PxDesignFactoryImpl {
  /**
   * Filled once by the static initializer with nine entries; the indexes 0 through 8 below select
   * message fragments and user-data keys.
   */
  private static final String strings[];
  // decodes the string table; the first block uses key 102, the second key 116
  static {
    String decoded[] = new String[9];
    int idx = 0;
    String str = "";
    int end = str.length();
    char c = 27;
    int p = -1;
    outer:
    while(true) {
      int key = 102;
      // The pre-increment skips the length char, so each piece is the c chars after it; the char
      // just past a piece gives the next piece's length.
      String s = str.substring(++p, p + c);
      int op = -1;
      while(true) {
        char[] ca = toCharBuffer(s);
        String ret = decryptString(key, ca);
        switch(op) {
        case 0:
          decoded[idx++] = ret;
          if ((p += c) < end) {
            c = str.charAt(p);
            break;
          }
          strings = decoded;
          break outer;
        default:
          decoded[idx++] = ret;
          if ((p += c) < end) {
            c = str.charAt(p);
            continue outer;
          }
          str = "";
          end = str.length();
          c = 50;
          p = -1;
          break;
        }
        // Reached only after the default branch finishes the first block: op becomes 0, so the
        // next pieces go through case 0, which stores the finished array.
        key = 116;
        s = str.substring(++p, p + c);
        op = 0;
      }
    }
  }

  /**
   * @param project
   * @param vlnvt
   * @return new design
   * @throws PxDesignException
   */
  public static PxDesign newDesign(PxProject project, VLNVT vlnvt) throws PxDesignException {
    // The name is checked before construction, so a rejected name throws before any design object
    // exists.
    PxDesignImpl.checkDesignName(project, vlnvt.getName());
    return new PxDesignImpl(project, vlnvt);
  }

  /**
   * read the existing design file into a new PxDesign instance
   *
   * @param project
   * @param pathname
   * @param args
   * @param cfg - initial prefernces/configuration to use
   * @return
   * @throws PxDesignException
   */
  public static PxDesign readDesign(PxProject project, String pathname, String[] args,
      PxDesignConfigurationImpl cfg) throws PxDesignException
  {
  	String canonicalName;
  	try {
      // Canonicalizing first means the error text and the design both use the resolved path; a
      // resolution IOException is wrapped with the original pathname.
      canonicalName = new File(pathname).getCanonicalPath();
  	}
  	catch(IOException ex) {
			throw PxDesignException.newException(
					new StringBuilder(strings[0]).append(pathname).
							append(strings[6]).
							append(ex.getMessage()).toString(), ex);
		}

		// Built once because both the property and the SAX failure paths log it.
		String errTxt = new StringBuilder(strings[8]).
						append(canonicalName).append(strings[1]).
						toString();
		PxDesignImpl design;
    try {
    	// The cast means project must be a PxProjectImpl, and the configuration has to be set
    	// before subcomponents are instantiated.
    	design = new PxDesignImpl(project, canonicalName);
    	((PxProjectImpl)project).setDefaultConfig(cfg,design);
    	// now that the config has been set, we can instantiate the subcomponents
    	design.instantiateSubcomponents(design.getUnmarshalledDesign());
    }
    catch(PropertyStructureException ex) {
        PxLog.exception(null, ex);
        PxLog.error(null, errTxt);
        // Unlike the other handlers, only the message is passed on, so the original exception is
        // not attached as a cause.
        throw PxDesignException.newException(ex.getMessage());
    }
    catch(SAXException ex) {
      PxLog.exception(null, ex);
      PxLog.error(null, errTxt);
      throw PxDesignException.newException(new StringBuilder(errTxt).append("\n").
      append(ex.getMessage()).toString(), ex);
    }
    catch(IOException ex) {
			PxLog.error(null,
				new StringBuilder(strings[2]).append(canonicalName).toString());
			PxLog.error(null, ex.getMessage());
			throw PxDesignException.newException(ex.getMessage(), ex);
    }
		long modTime = design.getModificationStamp();
		// For example, a stamp of 5000 on an internally modified design is stored as 4999;
		// otherwise it stays 5000.
		modTime -= design.wasInternallyModified() ? 1 : 0;
  	design.setUserData(strings[7], strings[5], new Long(modTime));

    return design;
  }

  /**
   *
   * @param project - design whose location receives the copied directories.
   * @param pathname - design to copy
   */
  public static PxDesign loadDesign(PxDesign project, String pathname) throws PxDesignException {
  	// Null project, args and configuration are passed through to readDesign.
  	PxDesignImpl design=(PxDesignImpl)readDesign(null, pathname, null, null);
    long lastModified;

  	// The copy runs only when the read design's location has at least one subdirectory; plain
  	// files alone do not trigger it.
  	if(new File(design.getObjectLocation()).listFiles(new FileFilter() {
  		public boolean accept(File pathname) {
  			return pathname.isDirectory();
  		}
  	}).length>0) {
      String pxName=project.getObjectLocation();
      PxDesignDirectoryImpl projDir=(PxDesignDirectoryImpl)design.getDesignDirectory();
      PxDesignDirectoryImpl.copyDirectory(design.getObjectLocation(), pxName);
  	}
  	design.adoptProjectDirectory((PxDesignImpl)project);

  	lastModified = design.getModificationStamp();
    // The stored value is always the stamp minus one, e.g. 5000 becomes 4999.
    design.setUserData(strings[3], strings[4], new Long(lastModified-1));

    return design;
  }

  /**
   * Only a one-character string gets this extra XOR on its single char before decryptString runs.
   */
  private static char[] toCharBuffer(String s) {
    char[] ca = s.toCharArray();
    if (ca.length < 2) {
      ca[0] ^= 0x26;
    }
    return ca;
  }

  private static String decryptString(int key, char[] ca) {
    for (int i = 0; i < ca.length; i++) {
      int mask;
      // The mask repeats every seven characters, and each char is XORed with key ^ mask, so the
      // same key and position give the same mask.
      switch (i % 7) {
      case 0:
        mask = 57;
        break;
      case 1:
        mask = 7;
        break;
      case 2:
        mask = 67;
        break;
      case 3:
        mask = 102;
        break;
      case 4:
        mask = 109;
        break;
      case 5:
        mask = 102;
        break;
      default:
        mask = 38;
        break;
      }
      ca[i] = (char) (ca[i] ^ (key ^ mask));
    }
    return new String(ca).intern();
  }
}
