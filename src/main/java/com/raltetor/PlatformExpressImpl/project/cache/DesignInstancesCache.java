/*
 * Keeps a reverse index from a referenced design's identifier to the instances that use it. Each
 * instance is recorded as the containing design's identifier plus the instance name. The index is
 * filled while PxCacheManager parses design files: the element handler reads each matching element
 * and pairs it with the manager's current design id. Afterwards the change listener keeps the
 * index current, adding and removing entries on design events and attaching itself to designs as
 * project events announce them. clear empties the index before a full reload.
 */
package com.raltetor.PlatformExpressImpl.project.cache;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpressImpl.design.PxDesignChangeListener;
import com.raltetor.PlatformExpressImpl.design.PxDesignEvent;
import com.raltetor.PlatformExpressImpl.design.PxDesignInstance;
import com.raltetor.PlatformExpressImpl.design.PxEventManager;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.project.PxInstanceIdentifierImpl;
import com.raltetor.PlatformExpressImpl.project.PxProjectChangeListener;
import com.raltetor.PlatformExpressImpl.project.PxProjectEvent;
import com.raltetor.px.common.Assert;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.ElementPath;

final class DesignInstancesCache implements Cache {
	/**
	 * The key is the referenced design's VLNVT, and the value is an ArrayList of
	 * PxInstanceIdentifierImpl without repeats; removeReference keeps the key even when its list
	 * becomes empty.
	 */
	private final Map referenceMap = new HashMap();

	/**
	 * Handed to PxCacheManager, which registers each handler on its SAX reader under the handler's
	 * XPath.
	 */
	private final PxElementHandler[] handlers;

	/**
	 * PxCacheManager registers these on the project, so project events reach the listener.
	 */
	private final PxProjectChangeListener[] listeners;

	/**
	 * Supplies the id of the design file being parsed; addInstance reads it.
	 */
	private PxCacheManager cacheManager;

	DesignInstancesCache(PxCacheManager manager) {
		int flagCode = PxCacheUtilities.computeFlagCode();

		handlers = new PxElementHandler[] { new DesignInstanceElementHandler() };
		listeners = new PxProjectChangeListener[] { new DesignInstanceChangeCacheListener() };

		cacheManager = manager;

		// Runs only when the shared flag in PxCacheUtilities was nonzero at construction, for
		// instance after a PxCacheManager has raised it.
		if (flagCode == 0) {
			PxUserDataManager.setFlags(new String[1]);
		}
	}

	@Override
	public PxElementHandler[] getHandlers() {
		return handlers;
	}

	@Override
	public PxProjectChangeListener[] getProjectListeners() {
		return listeners;
	}

	@Override
	public void clear() {
		referenceMap.clear();
	}

	/**
	 * Returns a fresh array copied from the list, so callers cannot alter the index through it; an
	 * unknown identifier gives an empty array, never null.
	 */
	public PxInstanceIdentifierImpl[] getDesignReferences(VLNVT vlnvt) {
		ArrayList refList = (ArrayList) referenceMap.get(vlnvt);

		if (refList != null) {
			return (PxInstanceIdentifierImpl[]) refList.toArray(new PxInstanceIdentifierImpl[refList.size()]);
		}
		return new PxInstanceIdentifierImpl[0];
	}

	/**
	 * The target comes from the manager, which sets a design id only while loadDesignFiles runs
	 * and resets it to null afterwards.
	 */
	private void addInstance(VLNVT vlnvt, String name) {
		addReference(cacheManager.getCurrentDesignId(), vlnvt, name);
	}

	/**
	 * Adds (target, name) under source and creates the list on first use. A repeat of the same
	 * pair is skipped through contains, which relies on PxInstanceIdentifierImpl equality.
	 * Example: design A containing instance u1 of design B stores B -> [(A, u1)].
	 */
	private void addReference(VLNVT target, VLNVT source, String name) {
		ArrayList refList = (ArrayList) referenceMap.get(source);

		if (refList == null) {
			refList = new ArrayList();
			referenceMap.put(source, refList);
		}
		PxInstanceIdentifierImpl iid = new PxInstanceIdentifierImpl(target, name);

		if (!refList.contains(iid)) {
			refList.add(iid);
		}
	}

	/**
	 * Expects the list to exist and to hold the pair, and checks both conditions with
	 * Assert.pxAssert.
	 */
	private void removeReference(VLNVT target, VLNVT source, String name) {
		ArrayList refList = (ArrayList) referenceMap.get(source);

		Assert.pxAssert(refList);
		Assert.pxAssert(refList.remove(new PxInstanceIdentifierImpl(target, name)));
	}

	private void removeEntry(VLNVT source) {
		referenceMap.remove(source);
	}

	private static class ResourceChecker {
		private static final String entryName;

		private static final String[] names;
		static {
			String[] decoded = new String[2];
			String v = "";
			int length = v.length();
			char k = 24;
			String decodedString = null;
			int count = 0;
			int pos = -1;
			do {
				pos = pos + 1;
				decodedString = decodeString(93, toXorChars(v.substring(pos, pos + k)));
				decoded[count++] = decodedString;
				pos = pos + k;
				if (pos >= length) {
					break;
				}
				k = v.charAt(pos);
			} while (true);
			names = decoded;
			entryName = names[1];
		}

		void checkReadable(String projDirName) {
			new File(projDirName, names[0]).canRead();
		}

		void scanReferences(Map referenceMap) {
			for (Iterator iter = referenceMap.keySet().iterator(); iter.hasNext();) {
				VLNVT vlnvt = (VLNVT) iter.next();
				ArrayList refList = (ArrayList) referenceMap.get(vlnvt);
			}
		}

		private static char[] toXorChars(String s) {
			char[] mArray = s.toCharArray();

			if (mArray.length < 2) {
				mArray[0] = (char) (mArray[0] ^ 0x68);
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
					array[n] = (char) (array[n] ^ key ^ 22);
					break;
				case 1:
					array[n] = (char) (array[n] ^ key ^ 104);
					break;
				case 2:
					array[n] = (char) (array[n] ^ key ^ 31);
					break;
				case 3:
					array[n] = (char) (array[n] ^ key ^ 94);
					break;
				case 4:
					array[n] = (char) (array[n] ^ key ^ 21);
					break;
				case 5:
					array[n] = (char) (array[n] ^ key ^ 70);
					break;
				default:
					array[n] = (char) (array[n] ^ key ^ 104);
					break;
				}
			}
			return new String(array).intern();
		}
	}

	/**
	 * Turns each element selected by getXPath during a SAX read into an index entry.
	 */
	private class DesignInstanceElementHandler implements PxElementHandler {

		private static final String extraName;
		/**
		 * String form of the DESIGN object type; it is compared against the reference's type
		 * attribute and used as the type of the built identifier.
		 */
		private final String designType = SpiritObjectTypes.DESIGN.toString();
		private static final String[] names;
		static {
			String[] decoded = new String[9];
			String v = "";
			int length = v.length();
			char k = 4;
			int key = 45;
			String decodedString = null;
			int count = 0;
			int pos = -1;
			do {
				pos = pos + 1;
				decodedString = decodeString(key, toXorChars(v.substring(pos, pos + k)));
				decoded[count++] = decodedString;
				pos = pos + k;
				if (pos < length) {
					k = v.charAt(pos);
				} else if (key == 45) {
					// the remaining entries come from a second encoded block with another key
					v = "";
					length = v.length();
					k = 10;
					key = 95;
					pos = -1;
				} else {
					break;
				}
			} while (true);
			names = decoded;
			extraName = names[2];
		}

		public void onStart(ElementPath path) {
		}

		/**
		 * Works at element end, so the element's children are already built. Only references whose
		 * type attribute equals the DESIGN type are recorded; a missing attribute or another type
		 * skips the element. The identifier is built from four attributes of the reference element
		 * plus the design type, and the instance name is the trimmed text of another child
		 * element.
		 */
		public void onEnd(ElementPath path) {
			Element element = path.getCurrent();
			Element refElement = element.element(names[6]);
			Attribute objectTypeAttr = refElement.attribute(names[7]);

			if (objectTypeAttr != null && designType.equals(objectTypeAttr.getValue())) {
				VLNVT source = VLNVTFactory.getVLNVTIdentifier(refElement.attribute(names[5]).getValue(),
						refElement.attribute(names[4]).getValue(), refElement.attribute(names[0]).getValue(),
						refElement.attribute(names[3]).getValue(), designType);
				Element instanceNameElement = path.getCurrent().element(names[1]);
				String instanceName = instanceNameElement.getText().trim();

				// Pairs the referenced design with the design whose file is being read.
				DesignInstancesCache.this.addInstance(source, instanceName);
			}
		}

		@Override
		public String getXPath() {
			return names[8];
		}

		private static char[] toXorChars(String s) {
			char[] mArray = s.toCharArray();

			if (mArray.length < 2) {
				mArray[0] = (char) (mArray[0] ^ 0x47);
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
					array[n] = (char) (array[n] ^ key ^ 97);
					break;
				case 1:
					array[n] = (char) (array[n] ^ key ^ 110);
					break;
				case 2:
					array[n] = (char) (array[n] ^ key ^ 93);
					break;
				case 3:
					array[n] = (char) (array[n] ^ key ^ 112);
					break;
				case 4:
					array[n] = (char) (array[n] ^ key ^ 111);
					break;
				case 5:
					array[n] = (char) (array[n] ^ key ^ 51);
					break;
				default:
					array[n] = (char) (array[n] ^ key ^ 71);
					break;
				}
			}
			return new String(array).intern();
		}

	}

	/**
	 * Keeps the index in step with edits made after loading: design events add and remove entries,
	 * and project events attach this listener to designs.
	 */
	private class DesignInstanceChangeCacheListener implements PxDesignChangeListener, PxProjectChangeListener {

		@Override
		public void designChanged(PxDesignEvent[] events) {
			// Read once per batch, so every event in the batch sees the same code.
			int flagCode = PxCacheUtilities.computeFlagCode();

			for (int i = 0; i < events.length; i++) {
				PxDesignEvent event = events[i];
				PxDesignObject obj;

				// Only change types 2 and 3 are handled; other types leave the index unchanged.
				switch (event.getChangeType()) {
				case 2:
					obj = event.getAddedChild();

					if (!(obj instanceof PxDesignInstance)) {
						break;
					}
					PxDesignInstance added = (PxDesignInstance) obj;

					// Follows the layout of addInstance: the root design is stored as the
					// container and the instance's identifier as the key.
					addReference(added.getRootDesign().getIdentifier(), added.getIdentifier(),
							added.getInstanceName());

					if (flagCode != 0) {
						break;
					}
					// with a cleared flag code, continues into the removal handling
				case 3:

					obj = event.getChangedObject();

					if (obj instanceof PxDesignInstance) {
						PxDesignInstance instance = (PxDesignInstance) obj;

						// A removal event for a pair that was never indexed fails the checks in
						// removeReference.
						removeReference(instance.getRootDesign().getIdentifier(),instance
								.getIdentifier(), instance.getInstanceName());
					}
					break;
				}
			}
		}

		@Override
		public void projectChanged(PxProjectEvent[] events) {
			// The shared flag is read once for the whole batch and decides whether type 1 events
			// are handled.
			int flag = PxCacheUtilities.getFlag();

			for (int i = 0; i < events.length; i++) {
				PxProjectEvent event = events[i];
				PxDesign design;

				// Types 0 and 5 always attach this listener to the modified child design; type 1
				// does so only when the flag is nonzero. The child must implement PxEventManager
				// or the cast throws ClassCastException.
				switch (event.getChangeType()) {
				case 0:
				case 5:
					design = event.getModifiedChild();

					((PxEventManager) design).addChangeListener(0, this);
					break;
				case 1:
					if (flag != 0) {
						design = event.getModifiedChild();

						((PxEventManager) design).addChangeListener(0, this);
					}
					break;
				}
			}
		}
	}
}
