/*
 * Tracks the ad hoc components, fixed port values and signals attached to one design component,
 * and stores the signals and values as child elements of that component's persistent data.
 * Instances come only from createContainer, which holds the component weakly and registers a
 * listener that resyncs the lists when the component reports change type 0. Readers call
 * loadChildren, which fills four shared lists once and then reuses them until initialize clears
 * them. Every mutation is an AdhocEdit subclass whose perform receives the arguments given to
 * execute and updates both the persisted element and the matching list. Element and child names
 * come from a string table built once at class load.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocComponent;
import com.raltetor.PlatformExpress.adhoc.AdhocContainer;
import com.raltetor.PlatformExpress.adhoc.AdhocContainerFactory;
import com.raltetor.PlatformExpress.adhoc.AdhocSignal;
import com.raltetor.PlatformExpress.adhoc.AdhocValue;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.util.PxIllegalArgumentsException;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxDataWrapperFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.powerdomain.PxPDIImpl;
import com.raltetor.px.common.utility.StringUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AdhocContainerImpl implements AdhocContainer {
	private static char[] stringToChars(final String s) {
		final char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x48;
		}
		return chars;
	}
	/**
	 * Turns each char by xoring it with the key combined with a mask that cycles every seven
	 * positions, so index 8 uses the same mask as index 1; the decoded text is interned before it
	 * is returned.
	 */
	private static String buildString(final int key, final char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			final int mask;
			switch(i % 7) {
				case 0: mask = 23; break;
				case 1: mask = 110; break;
				case 2: mask = 22; break;
				case 3: mask = 117; break;
				case 4: mask = 121; break;
				case 5: mask = 46; break;
				default: mask = 72; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	/**
	 * Keeps the lists in step with the design: for each event of change type 0 it makes sure the
	 * children are loaded, then drops values whose pins no longer exist, and logs a failure
	 * instead of passing it to the event source.
	 */
	private final class ComponentDeletionListener implements PxDesignChangeListener {
		private static final String errorPrefix = buildString(114, stringToChars(""));
		@Override
		public final void designChanged(final PxDesignEvent[] events) {
			final PxUserDataManager[] tmpNetOptReg = PxDesignObjectImpl.getManagers();
			boolean first = tmpNetOptReg != null;
			for(int i = 0; first || i < events.length; i++, first = false) {
				if(events[i].getChangeType() == 0) {
					loadChildren();
					try {
						removeInvalidValues();
					} catch (PxDesignException e) {
						PxLog.error(this, errorPrefix + e.getMessage());
					}
				}
			}
		}
		private static char[] stringToChars(final String s) {
			final char[] chars = s.toCharArray();
			if(chars.length < 2) {
				chars[0] ^= 0x1e;
			}
			return chars;
		}
		/**
		 * Same scheme as the outer buildString, but with this class's own seven masks, so strings
		 * encoded for one class do not decode correctly in another.
		 */
		private static String buildString(final int key, final char[] chars) {
			for(int i = 0; i < chars.length; i++) {
				final int mask;
				switch(i % 7) {
					case 0: mask = 113; break;
					case 1: mask = 25; break;
					case 2: mask = 111; break;
					case 3: mask = 42; break;
					case 4: mask = 99; break;
					case 5: mask = 104; break;
					default: mask = 30; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}
	}
	/**
	 * Set only at the end of loadChildren, so a load that throws partway leaves it false and the
	 * next read starts over from initialize.
	 */
	private boolean initialized = false;
	public final boolean isVhdl() {
		return strings[9].equalsIgnoreCase(getLang());
	}
	public final String getLang() {
		throw new RuntimeException(strings[5]);
	}
    /**
     * Add a new component to the design based on its instance name.
     * 
     * @param String
     *            name - adhoc component name to be created.
     * @param String
     *            value - adhoc component value to be created.
     */
    @Override
    public final AdhocComponent createComponent(String name, String value) throws PxDesignException {
    	return createComponent(name, value, false);
    }
    /**
     * Add a new component to the design based on its instance name.
     * 
     * @param String
     *            name - adhoc component name to be created.
     * @param String
     *            value - adhoc component value to be created.
     * @param boolean
     * 			design -- if true, create the component in the PxDesign
     */
    public final AdhocComponent createComponent(String name, String value, boolean design) throws PxDesignException {
    	return (AdhocComponent) new AdhocEdit(this) {
			@Override
			Object perform(final Object ... args) throws PxDesignException {
				final boolean design = toBoolean(args[2]);
				final String name = (String) args[0];
				final String value = (String) args[1];
				// The library name is always empty here, unlike attachAdhocComponent, which takes
				// it from the caller.
				final AdhocComponentImpl adhocComp = new AdhocComponentImpl(getContainer(), name, value, "", getComponent().getDesign());
				try {
					adhocComp.createComponentInDesign(getComponent(), design, name);
					adhocComponents.add(adhocComp);
					// allComponents receives the wrapper only when it was created in the design;
					// adhocComponents always receives it.
					if(design) allComponents.add(adhocComp);
				} catch (PxDesignException e) {
					throw e;
				}
				// The wrapper is saved only after it is in the lists; a failure in
				// createComponentInDesign propagates before either list is changed.
				adhocComp.save(AdhocComponentImpl.getComponentAdhocElementNS(getContainer(), adhocComp, true));
				return adhocComp;
			}}.execute(name, value, design);
    }
	/**
	 * Wraps an existing design component instead of creating one, and listens for its renames
	 * through registerRenameListener. libName is read from the enclosing parameter because execute
	 * passes only comp and parentVLNV.
	 */
	public final AdhocComponent attachAdhocComponent(final PxComponent comp, final String parentVLNV, final String libName) throws PxDesignException {
    	return (AdhocComponent) new AdhocEdit(this) {
			@Override
			Object perform(final Object ... args) throws PxDesignException {
				final PxComponent comp = (PxComponent) args[0];
				final String parentVLNV = (String) args[1];
				final AdhocComponentImpl adhocComp = new AdhocComponentImpl(getContainer(), parentVLNV, comp.getDisplayName(), libName, comp.getDesign());
				adhocComp.registerRenameListener(comp);
				adhocComponents.add(adhocComp);
				adhocComp.save(AdhocComponentImpl.getComponentAdhocElementNS(getContainer(), adhocComp, true));
				return adhocComp;
			}}.execute(comp, parentVLNV);
	}
	/**
	 * A component counts as ad hoc when its identifier equals either the ad hoc identifier or the
	 * PDI identifier, so PDI components pass this test too.
	 */
	public static final boolean isAdhocComponent(final PxComponent comp) {
		final VLNVT vlnv = comp.getIdentifier();
		return vlnv.equals(AdhocComponentImpl.ADHOC_IDENTIFIER) || vlnv.equals(PxPDIImpl.PDI_IDENTIFIER);
	}
    public final boolean isConnected(final PxPort port) {
        if (port == null)
            return false;
        return false;
    }
	/**
	 * Weak so the container does not keep its component alive; getComponent returns null once the
	 * component has been collected.
	 */
	private final WeakReference<PxComponent> designRef;
	@Override
    public final AdhocSignal createSignal(final String name, final int width) throws PxDesignException {
    	// Defaults the direction to RTLDirection.IN.
    	return createSignal(name, width, RTLDirection.IN);
    }
	@Override
    public AdhocSignal createSignal(final String name, final int width, final RTLDirection dir) throws PxDesignException {
    	return (AdhocSignal) new AdhocEdit(this) {
    		// Name of the child element that holds each new signal, decoded once when the class
    		// initializes.
    		private static final String childName = buildString(78, stringToChars(""));
    		@Override
    		Object perform(Object ... arguments) throws PxDesignException {
    			final String name = (String) arguments[0];
    			final int width = toInt(arguments[1]);
    			final RTLDirection direction = (RTLDirection) arguments[2];
    			final AdhocSignalImpl adhocSig = new AdhocSignalImpl(getContainer());
    			adhocSig.setName(name);
    			adhocSig.applyWidth(width);
    			adhocSig.setDirection(direction);
    			// getOrCreateElement adds the container element on first use, so the first signal
    			// on a component also creates its parent element.
    			adhocSig.saveToElement(getOrCreateElement().addChild(childName));
    			adhocSignals.add(adhocSig);
    			return adhocSig;
    		}
    		private static char[] stringToChars(final String s) {
    			final char[] chars = s.toCharArray();
    			if(chars.length < 2) {
    				chars[0] ^= 0x20;
    			}
    			return chars;
    		}
    		private static String buildString(final int key, final char[] chars) {
    			for(int i = 0; i < chars.length; i++) {
    				final int mask;
    				switch(i % 7) {
    					case 0: mask = 45; break;
    					case 1: mask = 39; break;
    					case 2: mask = 43; break;
    					case 3: mask = 55; break;
    					case 4: mask = 14; break;
    					case 5: mask = 92; break;
    					default: mask = 32; break;
    				}
    				chars[i] = (char) (chars[i] ^ (key ^ mask));
    			}
    			return new String(chars).intern();
    		}
    	}.execute(name, width, dir);
    }
	/**
	 * The array returned by each of the three getters is newly allocated by toArray, so changing
	 * it does not change the container's list.
	 */
	@Override
	public AdhocComponent[] getComponents() {
		loadChildren();
		return adhocComponents.toArray(new AdhocComponent[adhocComponents.size()]);
	}
	@Override
	public AdhocValue[] getValues() {
		loadChildren();
		return adhocValues.toArray(new AdhocValue[adhocValues.size()]);
	}
	@Override
	public AdhocSignal[] getSignals() {
		loadChildren();
		return adhocSignals.toArray(new AdhocSignal[adhocSignals.size()]);
	}
	/**
	 * A design instance is resolved to its editable design; any other component is resolved to its
	 * root design.
	 */
	private PxDesign getDesign() {
		final PxComponent comp = getComponent();
		if(comp instanceof PxDesignInstance) {
			return comp.getEditable();
		}
		else {
			return comp.getRootDesign();
		}
	}
	void notifyEventQueues() {
		final PxComponent comp = getComponent();
		// Only a PxDesignImpl has event queues; for any other component nothing is fired.
		if(comp instanceof PxDesignImpl) {
			final PxDesignImpl design = (PxDesignImpl) comp;
			design.getEventQueue(0).fireEvent(13);
			design.getEventQueue(1).fireEvent(13);
		}
	}
	/**
	 * Order matters: initialize replaces all four lists, loadSignals reads persisted signals, then
	 * subcomponents are classified and every wrapper's ports are refreshed before the flag is set.
	 */
	void loadChildren() {
		final PxUserDataManager[] tmpNetOptReg = PxDesignObjectImpl.getManagers();
		if(initialized) return;
        initialize();
        loadSignals();
        final PxComponent[] subcomponents = getComponent().getSubcomponents();
        boolean first = tmpNetOptReg != null;
        for(int i = 0; first || i < subcomponents.length; i++, first = false) {
        	final PxComponent comp = subcomponents[i];
        	// PDI components go into both lists. When getManagers returned null, the continue
        	// keeps such a component from being added again by the check below, which also accepts
        	// the PDI identifier.
        	if(PxPDIImpl.isPDIComponent(comp)) {
        		final AdhocComponentImpl adhocComp = new AdhocComponentImpl(this, comp);
        		adhocComponents.add(adhocComp);
        		allComponents.add(adhocComp);
        		if(tmpNetOptReg == null) continue;
        	}
        	if(isAdhocComponent(comp)) {
        		adhocComponents.add(new AdhocComponentImpl(this, comp));
        	}
        }
        final Iterator<AdhocComponent> compIt = adhocComponents.iterator();
        for(boolean firstComp = tmpNetOptReg != null; firstComp || compIt.hasNext(); firstComp = false) {
        	((AdhocComponentImpl) compIt.next()).refreshPorts();
        }
        initialized = true;
	}
	/**
	 * Looks up the element without creating it, so a component that has never had ad hoc data ends
	 * up with an empty signal list and no new element. Signals of two element kinds from the
	 * string table are appended in table order.
	 */
	private void loadSignals() {
        adhocSignals = new ArrayList<AdhocSignal>();
    	final PxElement element = findElement(false);
    	final PxUserDataManager[] tmpNetOptReg = PxDesignObjectImpl.getManagers();
    	if(element != null) {
    		final PxElement[] signalNodes = element.getChildElements(strings[8]);
    		final PxElement[] extraSignalNodes = element.getChildElements(strings[3]);
    		if(signalNodes != null && signalNodes.length > 0) for(PxElement child : signalNodes) {
    			final AdhocSignalImpl adhocSig = new AdhocSignalImpl(this, child);
    			adhocSignals.add(adhocSig);
    		}
    		if(extraSignalNodes != null && extraSignalNodes.length > 0) for(PxElement child : extraSignalNodes) {
    			final AdhocSignalImpl adhocSig = new AdhocSignalImpl(this, child);
    			adhocSignals.add(adhocSig);
    		}
    	}
	}
    /**
     * Clears the loaded state; the next getter call or listener event rebuilds everything from the
     * design and its persisted data.
     */
    public void initialize() {
        initialized = false;
        allComponents = new ArrayList<AdhocComponent>();
        adhocComponents = new ArrayList<AdhocComponent>();
        adhocValues = new ArrayList<AdhocValue>();
        adhocSignals = new ArrayList<AdhocSignal>();
    }
	private PxElement getOrCreateElement() {
    	return findElement(true);
    }
	/**
	 * For a PxCommonDesign the design-level persistent data is used, but it is replaced by the
	 * component's general persistent data when getManagers returns non-null. With create false the
	 * result is null when the child element is absent.
	 */
	private PxElement findElement(final boolean create) {
    	final PxUserDataManager[] tmpNetOptReg = PxDesignObjectImpl.getManagers();
    	PxDataNode node;
    	if(getComponent() instanceof PxCommonDesign) {
    		node = ((PxCommonDesign) getComponent()).getPersistentDesignData();
    		if(tmpNetOptReg != null) node = getComponent().getPersistentData();
    	} else {
    		node = getComponent().getPersistentData();
    	}
    	final PxElement compEl = wrapNode(node);
    	PxElement elem = compEl.getChildElement(strings[10]);
    	if(elem == null && create) {
    		elem = compEl.addChild(childElementName);
    	}
    	return elem;
    }
	/**
	 * Throws unless the container's component is a PxDesign.
	 */
	void checkDesign() {
		if(!(getComponent() instanceof PxDesign)) {
			throw PxIllegalArgumentsException.newException(strings[1]);
		}
	}
	@Override public AdhocValue setupValue(final PxPort port, final int width, final int offset, final String value) throws PxDesignException {
		return (AdhocValue) new AdhocEdit(this) {
    		// Name of the child element that holds each value, decoded with this class's own key
    		// and masks.
    		private static final String childName = buildString(10, stringToChars(""));
    		@Override
    		Object perform(final Object ... args) throws PxDesignException {
    			final PxPort pin = (PxPort) args[0];
    			final int width = toInt(args[1]);
    			final int offset = toInt(args[2]);
    			final String value = (String) args[3];
    			// width and offset are passed through unchanged; nothing here checks them against
    			// the pin's width.
    			final AdhocValueImpl adhocVal = new AdhocValueImpl(getContainer(), pin, width, offset, value);
    			adhocVal.saveToElement(getOrCreateElement().addChild(childName));
    			adhocValues.add(adhocVal);
    			return adhocVal;
    		}
    		private static char[] stringToChars(final String s) {
    			final char[] chars = s.toCharArray();
    			if(chars.length < 2) {
    				chars[0] ^= 0xa;
    			}
    			return chars;
    		}
    		private static String buildString(final int key, final char[] chars) {
    			for(int i = 0; i < chars.length; i++) {
    				final int mask;
    				switch(i % 7) {
    					case 0: mask = 91; break;
    					case 1: mask = 43; break;
    					case 2: mask = 59; break;
    					case 3: mask = 51; break;
    					case 4: mask = 24; break;
    					case 5: mask = 116; break;
    					default: mask = 10; break;
    				}
    				chars[i] = (char) (chars[i] ^ (key ^ mask));
    			}
    			return new String(chars).intern();
    		}
    	}.execute(port, width, offset, value);
    }
    /**
     * Resolution order: an unresolved component name means a container signal of that name; an ad
     * hoc component means the port of its wrapper; any other component means its own port list.
     * The lists are read directly, without loadChildren, so they must already be loaded.
     */
    public final PxPort getPin(final String compName, final String pinName) {
    	final PxUserDataManager[] tmpNetOptReg = PxDesignObjectImpl.getManagers();
    	final PxComponent comp = findComponent(compName);
    	if(comp == null) {
    		final Iterator<AdhocSignal> signalIt = adhocSignals.iterator();
    		for(boolean first = tmpNetOptReg != null; first || signalIt.hasNext(); first = false) {
    			final AdhocSignal adhocSig = signalIt.next();
    			if(adhocSig.getName().equals(pinName)) {
    				return adhocSig;
    			}
    		}
    		if(tmpNetOptReg == null) return null;
    	}
    	if(isAdhocComponent(comp)) {
    		final Iterator<AdhocComponent> compIt = adhocComponents.iterator();
    		for(boolean first = tmpNetOptReg != null; first || compIt.hasNext(); first = false) {
    			final AdhocComponentImpl impl = (AdhocComponentImpl) compIt.next();
    			if(comp.equals(impl.getComponent())) {
    				return impl.getPort(pinName);
    			}
    		}
    		if(tmpNetOptReg == null) return null;
    	}
    	final Iterator<?> portIt = comp.getPorts().iterator();
    	for(boolean first = tmpNetOptReg != null; first || portIt.hasNext(); first = false) {
    		final PxPort port = (PxPort) portIt.next();
    		if(pinName.equals(port.getName())) {
    			return port;
    		}
    	}
		return null;
	}
    /**
     * Matching uses the wrapped component's instance name; wrappers with no component are skipped,
     * and the first match in list order wins.
     */
    public final AdhocComponent getAdhocComponent(final String name) {
    	final PxUserDataManager[] tmpNetOptReg = PxDesignObjectImpl.getManagers();
    	final AdhocComponent[] comps = getComponents();
    	boolean first = tmpNetOptReg != null;
    	for(int i = 0; first || i < comps.length; i++, first = false) {
    		final AdhocComponentImpl adhocComp = (AdhocComponentImpl) comps[i];
    		if(adhocComp.getComponent() != null && name.equals(adhocComp.getComponent().getInstanceName())) {
    			return adhocComp;
    		}
    	}
    	return null;
    }
	/**
	 * An empty or invalid name means the container's own component, except when it is a
	 * PxCommonDesign. A name that is not a subcomponent but equals the container's own instance
	 * name also returns the container, provided it has a parent instance; for example "u_top"
	 * passed to the container named "u_top" returns that container.
	 */
	private PxComponent findComponent(final String compName) {
		if(!StringUtility.isValidString(compName)) {
			if(getComponent() == null) return null;
			if(getComponent() instanceof PxCommonDesign) return null;
			else return getComponent();
		}
		final PxComponent comp = getComponent().getSubComponent(compName);
		if((comp == null) && compName.equals(getComponent().getInstanceName())) {
			if(getComponent() == null) return null;
			if(getComponent().getParentInstance() == null) return null;
			else return getComponent();
		}
		return comp;
	}
    /**
     * Goes through the root design's container, so the component is found by instance name among
     * that design's ad hoc wrappers.
     */
    public static AdhocComponent getAdhocComponent(final PxComponent component) {
    	final PxDesign design = component.getRootDesign();
        return ((AdhocContainerImpl)AdhocContainerFactory.getContainer(design)).getAdhocComponent(component.getInstanceName());
    }
    /**
     * Only common designs and hierarchical components can carry a container; anything else gives
     * null.
     */
    public static AdhocContainer getContainer(final PxComponent component) {
    	if(component == null) return null;
    	if(!(component instanceof PxCommonDesign) && !component.isHierarchical()) return null;
        return ((PxComponentII)component).getContainer();
    }
    static AdhocContainer createContainer(final PxComponent component) {
    	if(component == null) return null;
    	if(!(component instanceof PxCommonDesign) && !component.isHierarchical()) return null;
        return new AdhocContainerImpl(component);
    }
    final PxElement wrapNode(final PxDataNode node) {
    	return dataWrapperFactory.newWrapper(node);
    }
    /**
     * Walks from the last index down so that entries removed during the walk do not shift the
     * indexes still to be visited. Returns true when at least one value was removed.
     */
    private boolean removeInvalidValues() throws PxDesignException {
    	boolean r = false;
    	final PxUserDataManager[] tmpNetOptReg = PxDesignObjectImpl.getManagers();
    	boolean first = tmpNetOptReg != null;
    	for(int i = adhocValues.size() - 1; first || i >= 0; i--, first = false) {
    		final AdhocValueImpl impl = (AdhocValueImpl) adhocValues.get(i);
    		if(!impl.hasValidPin()) {
    			r = true;
    			impl.remove();
    		}
    	}
    	return r;
    }
	final void removeComponent(final AdhocComponentImpl adhocComp) throws PxDesignException {
		// The container's component must be a PxDesign for the cast in perform; the design
		// component is removed first, then the wrapper is dropped from both lists.
		new AdhocEdit(this) {
			@Override
			Object perform(final Object ... args) throws PxDesignException {
				final AdhocComponentImpl comp = (AdhocComponentImpl) args[0];
				final PxComponent c = comp.getComponent();
				((PxDesign) getComponent()).remove(c);
				adhocComponents.remove(comp);
				allComponents.remove(comp);
				return null;
			}}.execute(new Object[]{adhocComp});
	}
	final void removeValue(final AdhocValue adhocVal) throws PxDesignException {
		new AdhocEdit(this) {
			@Override
			Object perform(final Object ... args) throws PxDesignException {
				final AdhocValueImpl impl = (AdhocValueImpl) args[0];
				impl.removeElement();
				adhocValues.remove(impl);
				return null;
			}}.execute(new Object[]{adhocVal});
	}
	final void removeSignal(final AdhocSignal adhocSig) throws PxDesignException {
		new AdhocEdit(this) {
			@Override
			Object perform(final Object ... args) throws PxDesignException {
				final AdhocSignalImpl impl = (AdhocSignalImpl) args[0];
				impl.removeElement();
				adhocSignals.remove(impl);
				return null;
			}}.execute(new Object[]{adhocSig});
	}
	/**
	 * The component must also be a PxEventManager; the listener is registered for change type 0,
	 * the type that ComponentDeletionListener acts on.
	 */
	private AdhocContainerImpl(final PxComponent comp) {
    	this.designRef = new WeakReference<PxComponent>(comp);
        final PxDesignChangeListener listener = new ComponentDeletionListener();
        ((PxEventManager) comp).addChangeListener(0, listener);
    }
    final PxComponent getComponent() {
        return designRef.get();
    }
	/**
	 * Holds the wrappers made in the design by createComponent with design true, plus PDI
	 * components found on load; adhocComponents holds every wrapper.
	 */
	private List<AdhocComponent> allComponents;
	private List<AdhocComponent> adhocComponents;
	private List<AdhocValue> adhocValues;
    private List<AdhocSignal> adhocSignals;
	/**
	 * Shared by all containers and created from a table entry, so every wrapped node uses the same
	 * factory.
	 */
	private static final PxDataWrapperFactory dataWrapperFactory;
	static {
		// Each encoded segment is read as a series of pieces: the first piece has a fixed length,
		// and the char that follows each piece gives the length of the next one, until the end of
		// the segment.
		final String[] table = new String[11];
		int idx = 0;
		String s = "";
		int l = s.length();
		char c = 10;
		int key = 3;
		// two encoded tables, the first decoded with key 3, the second with key 29
		for(int i = -1;;) {
			i++; String s_ = s.substring(i, i + c);
			table[idx++] = buildString(key, stringToChars(s_));
			if((i += c) < l) {
				c = s.charAt(i); continue;
			}
			if(key == 29) break;
			s = ""; l = s.length(); c = 4; i = -1; key = 29;
		}
		strings = table;
		tableEntry6 = table[6];
		tableEntry0 = table[0];
		tableEntry4 = table[4];
		childElementName = table[7];
		// The later entries are copied into named fields after the table is complete, so the
		// factory and the names are ready before any instance exists.
		dataWrapperFactory = PxDataWrapperFactory.newInstance(table[2]);
	}
	private static final String tableEntry0;
	private static final String tableEntry4;
	private static final String tableEntry6;
	/**
	 * Used by findElement when it creates the container element, while lookups there use a
	 * different table entry.
	 */
	private static final String childElementName;
	private static final String[] strings;
}
