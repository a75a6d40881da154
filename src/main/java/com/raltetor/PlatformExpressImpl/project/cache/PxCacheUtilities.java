/*
 * Static entry point that keeps one PxCacheManager per registered project and answers design
 * reference queries through it. It also holds the shared flag that cache construction and event
 * handling read.
 */
package com.raltetor.PlatformExpressImpl.project.cache;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.project.PxInstanceIdentifierImpl;

import java.util.Map;
import java.util.WeakHashMap;

public final class PxCacheUtilities {
	private PxCacheUtilities() {
	}

	/**
	 * WeakHashMap holds its keys weakly, so a project no longer referenced elsewhere can lose its
	 * manager without removeProject.
	 */
	private static final Map managers = new WeakHashMap();

	public static void registerProject(PxProject project) {
		// Building the manager reads all design files at once; registering the same project again
		// replaces the earlier manager.
		PxCacheManager cm = new PxCacheManager(project);

		managers.put(project, cm);
	}

	public static void removeProject(PxProject project) {
		managers.remove(project);
	}

	private static PxCacheManager getManager(PxProject project) {
		return (PxCacheManager) managers.get(project);
	}

	public static PxInstanceIdentifierImpl[] getDesignReferences(PxProject project, VLNVT vlnvt) {
		PxCacheManager cm = getManager(project);
		Cache[] caches = cm.getCaches();
		
		for (int i = 0; i < caches.length; i++) {
			Cache cache = caches[i];

			// Answers from the first DesignInstancesCache found; a manager without one gives an
			// empty array.
			if (cache instanceof DesignInstancesCache) {
				DesignInstancesCache dc = (DesignInstancesCache) cache;

				return dc.getDesignReferences(vlnvt);
			}
		}
		return new PxInstanceIdentifierImpl[0];
	}

	private static int flag;
	
	static {
		setFlag(0);
	}
	
	public static void setFlag(int number) {
		flag = number;
	}

	public static int getFlag() {
		return flag;
	}

	public static int computeFlagCode() {
		// Returns 74 for a zero flag and 0 for any other value, so a code of 0 tells callers the
		// flag has been raised.
		return getFlag() == 0 ? 74 : 0;
	}
}
