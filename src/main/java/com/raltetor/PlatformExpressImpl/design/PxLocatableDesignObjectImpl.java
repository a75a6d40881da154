package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxLocatableDesignObject;

import java.io.File;

public abstract class PxLocatableDesignObjectImpl extends PxDesignObjectImpl implements PxLocatableDesignObject {

	private static String dataRoot;

	static {
		if (getDataRoot() == null) {
			setDataRoot("");
		}
	}

	@Override
	public String getInstanceDataDirectory() {
		return getRootDesign().getDesignDirectory().getDesignDataDirectory() + File.separator + buildInstancePath(this);
	}

	/**
	 * create the instance path for a PxLocatableDesignObjectImpl.
	 * @param modelElement the object whose path is built
	 * @return the display names of its parent instances and itself, joined by the file separator
	 */
	private static String buildInstancePath(PxLocatableDesignObject modelElement) {
		PxUserDataManager[] pUDM = PxDesignObjectImpl.getManagers();
		String dirPath = modelElement.getDisplayName();
		PxLocatableDesignObject parent = modelElement.getParentInstance();
		boolean skipCheck = pUDM != null;
		while (skipCheck || ((parent != null) && parent.getParentInstance() != null)) {
			skipCheck = false;
			dirPath = parent.getDisplayName() + File.separator + dirPath;
			parent = parent.getParentInstance();
		}
		return dirPath;
	}

	public static void setDataRoot(String s) {
		dataRoot = s;
	}

	/**
	 * Get the stored data root.
	 */
	public static String getDataRoot() {
		return dataRoot;
	}


}
