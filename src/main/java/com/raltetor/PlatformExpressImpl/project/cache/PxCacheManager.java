/*
 * Builds and owns the caches of one project and fills them by streaming every design file through
 * a single non-validating dom4j SAXReader. Construction runs in a fixed order: the caches are
 * created, their element handlers go on the reader and their listeners on the project, and only
 * then are design files read, so the handlers see every file. While a file is read,
 * currentDesignId names its design, and handlers fetch it through getCurrentDesignId. A project
 * event of type 3 clears every cache and reads all files again.
 */
package com.raltetor.PlatformExpressImpl.project.cache;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.project.PxDesignDirectoryImpl;
import com.raltetor.PlatformExpressImpl.project.PxProjectChangeListener;
import com.raltetor.PlatformExpressImpl.project.PxProjectEvent;

import java.io.File;
import java.util.ArrayList;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

final class PxCacheManager {
	/**
	 * Cache instances in creation order; initCaches adds only a DesignInstancesCache.
	 */
	private final ArrayList caches = new ArrayList();

	private SAXReader reader;

	private VLNVT currentDesignId;

	PxCacheManager(PxProject project) {
		// Captured before the caches are built, so the increment below is based on the value at
		// entry.
		int flag = PxCacheUtilities.getFlag();

		reader = new SAXReader(false);

		((PxProjectImpl) project).addChangeListener(new ProjectRefactorListener());
		initCaches(project);
		loadDesignFiles(project);

		// Raises the shared flag by one only when no user-data flags exist yet, for example from 0
		// to 1; caches built later then see a nonzero flag.
		if (PxUserDataManager.getFlags() == null) {
			PxCacheUtilities.setFlag(flag + 1);
		}
	}

	Cache[] getCaches() {
		// Returns a copy, so loops over the result are unaffected by changes to the list.
		return (Cache[]) caches.toArray(new Cache[caches.size()]);
	}

	private void initCaches(PxProject project) {
		caches.add(new DesignInstancesCache(this));

		registerHandlers();
		registerProjectListeners(project);
	}

	private void registerProjectListeners(PxProject project) {
		Cache[] caches = getCaches();
		
		for (int i = 0; i < caches.length; i++) {
			PxProjectChangeListener[] listeners = caches[i].getProjectListeners();

			for (int j = 0; j < listeners.length; j++) {
				PxProjectChangeListener listener = listeners[j];

				((PxProjectImpl) project).addChangeListener(listener);
			}
		}
	}

	private void registerHandlers() {
		Cache[] caches = getCaches();

		for (int i = 0; i < caches.length; i++) {
			PxElementHandler[] handlers = caches[i].getHandlers();
			
			for (int j = 0; j < handlers.length; j++) {
				PxElementHandler handler = handlers[j];
				
				// Each handler receives the elements matching its XPath during every later
				// reader.read call.
				reader.addHandler(handler.getXPath(), handler);
			}
		}
	}

	private void loadDesignFiles(PxProject project) {
		VLNVT[] vlnvs = project.getDesignIds();

		for (int i = 0; i < vlnvs.length; i++) {
			// Must be set before reading, because handlers use it as the containing design of
			// every reference they find.
			currentDesignId = vlnvs[i];

			String filePath = computeDesignFile(currentDesignId, project);
			File file = new File(filePath);

			// Unreadable files are skipped silently; a parse failure is logged as a warning, and
			// loading goes on with the next design.
			if (file.canRead()) {
				try {
					reader.read(file);
				} catch (DocumentException e) {
					// names[0] and names[1] frame the file name and the parser's message in the
					// warning text.
					PxLog.warn(this, names[0] + file.getName() + names[1] + e.getMessage());
				}
			}
		}
		// Reset so that a handler call outside a load cannot attach references to the last design
		// read.
		currentDesignId = null;
	}

	private static String computeDesignFile(VLNVT vlnvt, PxProject project) {
		return PxDesignDirectoryImpl.getDesignFilePath(((PxProjectImpl) project).getProjectDirectory()
				.getDesignDirectory(vlnvt));
	}

	VLNVT getCurrentDesignId() {
		return currentDesignId;
	}

	/**
	 * Clearing first is needed because addReference only appends; without it, references to
	 * instances that no longer exist would remain.
	 */
	private void refreshCaches(PxProject project) {
		Cache[] caches = getCaches();

		for (int i = 0; i < caches.length; i++) {
			caches[i].clear();
		}
		loadDesignFiles(project);
	}

	private class ProjectRefactorListener implements PxProjectChangeListener {
		@Override
		public void projectChanged(PxProjectEvent[] events) {
			for (int i = 0; i < events.length; i++) {
				PxProjectEvent event = events[i];

				// Only type 3 triggers a full rebuild, using the project carried by the event.
				if (event.getChangeType() == 3) {
					PxProject project = event.getChangedProject();

					refreshCaches(project);
				}
			}
		}
	}

	private static final String[] names;
	static {
		String[] decoded = new String[2];
		String v = "";
		int length = v.length();
		char k = 39;
		String decodedString = null;
		int count = 0;
		int pos = -1;
		do {
			pos = pos + 1;
			decodedString = decodeString(42, toXorChars(v.substring(pos, pos + k)));
			decoded[count++] = decodedString;
			pos = pos + k;
			if (pos >= length) {
				break;
			}
			k = v.charAt(pos);
		} while (true);
		names = decoded;
	}

	private static char[] toXorChars(String s) {
		char[] mArray = s.toCharArray();

		if (mArray.length < 2) {
			mArray[0] = (char) (mArray[0] ^ 0x70);
		}
		return mArray;
	}

	/**
	 * XORs each character with the key and a value chosen by the character's
	 * position modulo 7.
	 */
	private static String decodeString(int key, char[] array) {
		for (int n = 0; n < array.length; n++) {
			switch (n % 7) {
			case 0:
				array[n] = (char) (array[n] ^ key ^ 78);
				break;
			case 1:
				array[n] = (char) (array[n] ^ key ^ 40);
				break;
			case 2:
				array[n] = (char) (array[n] ^ key ^ 69);
				break;
			case 3:
				array[n] = (char) (array[n] ^ key ^ 90);
				break;
			case 4:
				array[n] = (char) (array[n] ^ key ^ 50);
				break;
			case 5:
				array[n] = (char) (array[n] ^ key ^ 8);
				break;
			default:
				array[n] = (char) (array[n] ^ key ^ 112);
				break;
			}
		}
		return new String(array).intern();
	}
}
