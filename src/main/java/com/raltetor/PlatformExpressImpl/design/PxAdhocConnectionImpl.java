/*
 * Models one ad-hoc connection in a design: a named set of external port names and internal
 * component ports, each with an optional bit range. The connection's type (RTL, TLM or NEUTRAL) is
 * not stored but derived from two counters that the store methods raise and the remove methods
 * lower. Public add, remove and set calls run their checks and then hand the change to the owning
 * design's editor. Package-private store and apply methods change the lists and counters directly.
 * validateAndAdjustAdhocConnection replays every reference through the same checks with the
 * validating flag set, so the add methods store directly, and restores the old state if any
 * reference fails.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocPort;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxExternalPortReference;
import com.raltetor.PlatformExpress.design.PxInternalPortReference;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpress.design.tlm.TLMPort;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.designData.xml.PxDesignObjectXml;
import com.raltetor.PlatformExpressImpl.util.SchemaTypesValidator;
import com.raltetor.px.design.ComponentDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PxAdhocConnectionImpl extends PxDesignObjectImpl implements PxAdhocConnection {

	/**
	 * External references, in insertion order; getExternalPortReferences returns a read-only view
	 * of this list, and validateAndAdjustAdhocConnection clears and refills it.
	 */
	private List<PxExternalPortReference> externalPortReferences = new ArrayList<PxExternalPortReference>();
	private List<PxInternalPortReference> internalPortReferences = new ArrayList<PxInternalPortReference>();
	/**
	 * Incremented by storeTlmInternalReference only; any non-zero value makes the type TLM unless
	 * rtlConnectionCount is also non-zero.
	 */
	private int tlmConnectionCount = 0;
	/**
	 * Raised both by RTL internal references and by ranged external references, so adding a ranged
	 * external name to a NEUTRAL connection turns it into an RTL connection.
	 */
	private int rtlConnectionCount = 0;
	/**
	 * The internal reference to an RTL OUT port, if any; checkOutPortUnique rejects a second OUT
	 * port while this is non-null.
	 */
	private PxInternalPortReference rtlOutPort = null;
	/**
	 * While true, the add methods store references directly instead of routing them through the
	 * editor; only validateAndAdjustAdhocConnection sets it, and it resets it after each
	 * reference.
	 */
	private boolean validating = false;
	private String validationError = null;
	private PxNameGroupImpl nameGroup = null;
	private String tiedValue = null;
	/**
	 * Cast to PxDesignImpl, PxComponent or PxComponentII depending on the caller, so these methods
	 * assume the owner implements whichever type each one casts to.
	 */
	private PxCommonDesign owner;

	/**
	 * Both arguments are required; a null name or owner throws before any state is set.
	 */
	public PxAdhocConnectionImpl(String name, PxCommonDesign owner) throws PxDesignException {
		super();
		if(name ==null || owner==null) {
			throw PxDesignException.newException(messageTable[80]);
		}
			this.owner = owner;
			this.nameGroup = new PxNameGroupImpl(name);
	}

	/**
	 * RTL is tested first, so a connection with both counters non-zero reports RTL; with both at
	 * zero, for example when empty, it is NEUTRAL.
	 */
	public PxAdhocConnectionType getAdhocConnectionType() {
		// If we have a rtlReference in the adhoc connection, we
		// must know that this is an RTL connection
		if (rtlConnectionCount > 0) {
			return PxAdhocConnectionType.RTL;
		}

		// or if we have a tlmReference, this is indicating a TLM
		// connection
		if (tlmConnectionCount > 0) {
			return PxAdhocConnectionType.TLM;
		}

		// or else it is NEUTRAL
		return PxAdhocConnectionType.NEUTRAL;
	}



	/**
	 * Used for TLM connections and for whole-port names on NEUTRAL ones: a range is rejected
	 * outright, then the name must pass the XML Name check.
	 */
	private void addExternalReference(String externalPortReference, Integer left, Integer right) throws PxDesignException {
		if (!isWholePort(left, right)) {
			throw PxDesignException.newException(messageTable[21] + externalPortReference
					+ messageTable[13] + this.getName() + messageTable[43] + messageTable[48]);
		}
		validateName(externalPortReference);
		if (this.validating) { // we are adjusting the connections
			storeExternalReference(externalPortReference);
		} else {
			((PxDesignImpl) this.owner).getEditor().addAdhocExternalPortReference(externalPortReference, null, null, this);
					
		}
	}

	/**
	 * Adds the reference without touching either counter, so whole-port external names never
	 * change the connection type.
	 */
	void storeExternalReference(String externalPortReference) throws PxDesignException {
		externalPortReferences.add(new PxExternalPortReferenceImpl(externalPortReference, null, null, this.getDesign()));
	}

	private void validateName(String externalPortReference) throws PxDesignException {
		String invalid = SchemaTypesValidator.isValid_XS_Name(externalPortReference);
		if (invalid != null) {
			throw PxDesignException.newException(messageTable[57] + externalPortReference
					+ messageTable[15] + invalid);
		}
	}

	/**
	 * Example: on a NEUTRAL connection, a name with left=7, right=0 takes the ranged path and,
	 * once stored, raises rtlConnectionCount, making later calls see RTL. With both bounds null it
	 * takes the whole-port path and the type stays NEUTRAL. On a TLM connection any range is
	 * rejected.
	 */
	@Override
	public void addExternalPortReference(String externalPortReference, Integer left, Integer right) throws PxDesignException {
		// an adHocConnection may have ExternalPortReference of one of 3 types
		PxAdhocConnectionType type = this.getAdhocConnectionType();
		// Only logs a warning and never blocks the add; the scan covers every ad-hoc connection of
		// the design, including this one.
		warnIfInOtherConnections(externalPortReference);
		if (type.equals(PxAdhocConnectionType.RTL)) {
			addRangedExternalReference(externalPortReference, left, right);
		} else if (type.equals(PxAdhocConnectionType.TLM)) {
			addExternalReference(externalPortReference, left, right);
		} else if(isWholePort(left, right)){
			addExternalWithoutRange(externalPortReference);
		} else {
			addRangedExternalReference(externalPortReference, left, right);
		}

	}

	/**
	 * Collects the names of connections that already list this external port name, then logs a
	 * single warning that names them all.
	 */
	private void warnIfInOtherConnections(String portName) {
		List<String> conNames = new ArrayList<String>();
		for (PxAdhocConnection c : getDesign().getAdhocConnections()) {
			PxAdhocConnectionImpl con = (PxAdhocConnectionImpl) c;
			if (!con.searchForExternalPortReferences(portName).isEmpty()) {
				conNames.add(c.getName());
			}
		}
		if (!conNames.isEmpty()) {
			String nStr = "";
			for (String nameItem : conNames) {
				// Each connection name is followed by the same separator entry, so the list ends
				// with a trailing separator.
				nStr += nameItem + messageTable[14];
			}
			PxLog.warn(this, messageTable[1] + portName + messageTable[67] + messageTable[77] + nStr
					+ messageTable[86]);
		}
	}

	private void addExternalWithoutRange(String externalPortReference) throws PxDesignException {
		addExternalReference(externalPortReference, null, null);
	}

	/**
	 * Applies the RTL-side checks (type, name, range and width) before storing directly or handing
	 * the change to the editor.
	 */
	private void addRangedExternalReference(String externalPortReference, Integer left,
			Integer right) throws PxDesignException {
		checkExternalReference(externalPortReference, left, right);
		if (this.validating) { // we are adjusting the connections
			storeRangedExternalReference(externalPortReference, left, right);
		} else {
			((PxDesignImpl) this.owner).getEditor().addAdhocExternalPortReference(externalPortReference, left, right, this);
	
		}
	}

	/**
	 * Only a ranged reference counts toward RTL; removeExternalEntry decrements under the matching
	 * condition so the counter stays balanced.
	 */
	void storeRangedExternalReference(String externalPortReference, Integer left, Integer right) {
		externalPortReferences.add(new PxExternalPortReferenceImpl(externalPortReference, left, right, this.getDesign()));
		if (!isWholePort(left, right)) {
			rtlConnectionCount++;
		}
	}

	/**
	 * A connection width of 0 means no width is fixed yet, so the first RTL reference sets it
	 * rather than being compared.
	 */
	private void checkRtlWidth(RTLPort port, Integer left, Integer right) throws PxDesignException {
		int cw = getRtlConnWidth();
		if (cw != 0) {
			// Example: a port with vector 7..0 and range left=3, right=0 gives width 4; if the
			// connection already has width 8, this throws.
			int pw = computeWidth(port, left, right);
			if (pw != cw) {
				throw PxDesignException.newException(messageTable[75] + port.getName() + messageTable[45]
						+ this.getName() + messageTable[26] + pw + messageTable[22]
						+ messageTable[55] + cw + messageTable[8]);
			}
		}
	}

	private void addRtlInternalReference(RTLPort port, Integer left, Integer right) throws PxDesignException {

		// Every check runs before anything is stored, so a rejected port leaves lists and counters
		// unchanged.
		checkRtlPortReference(port, left, right);
		if (this.validating) { // we are adjusting the connections
			storeRtlInternalReference(port, left, right);
		} else {
			((PxDesignImpl) this.owner).getEditor().addAdhocInternalPortReference(port.getComponent().getInstanceName(), port.getName(), left, right, this);
					
		}
	}

	/**
	 * Each RTL internal reference raises rtlConnectionCount by one, and an OUT-direction port is
	 * also remembered as rtlOutPort.
	 */
	void storeRtlInternalReference(RTLPort port, Integer left, Integer right) throws PxDesignException {
		PxInternalPortReferenceImpl ref = new PxInternalPortReferenceImpl(port.getComponent().getInstanceName(), port.getName(), left, right, this.getComponent());

		internalPortReferences.add(ref);
		rtlConnectionCount++;

		if (port.getDirection().equals(RTLDirection.OUT)) {
			rtlOutPort = ref;
		}

	}

	/**
	 * Checks run in a fixed order and the first failure throws: type, range form, single OUT port,
	 * bounds within the port vector, width, bus connection, and exported bus interfaces.
	 */
	private void checkRtlPortReference(RTLPort port, Integer left, Integer right) throws PxDesignException {

		if (isTlmType()) {
			throw PxDesignException.newException(messageTable[64] + port.getName() + messageTable[27] + this.getName()
					+ messageTable[88] + messageTable[0]);
		}

		checkExternalRange(port.getName(), left, right);
		checkOutPortUnique(port);
		checkVectorRange(port, left, right);
		checkRtlWidth(port, left, right);
		checkRtlPortBus(port);
		this.checkBusInterfacesExported(port);
	}

	/**
	 * Rejects external names on TLM connections, then validates the name syntax, range form and
	 * width in that order.
	 */
	private void checkExternalReference(String name, Integer left, Integer right) throws PxDesignException {
		if (isTlmType()) {
			throw PxDesignException.newException(messageTable[30] + name + messageTable[13] + this.getName() 
					+ messageTable[78] + messageTable[12]);
		}
		validateName(name);
		checkExternalRange(name, left, right);
		checkExternalWidth(name, left, right);
	}

	private void checkExternalWidth(String name, Integer left, Integer right) throws PxDesignException {
		int cw = getRtlConnWidth();
		// No width fixed yet, so any range is accepted.
		if (cw == 0) {
			return;
		}
		// A whole-port external reference is not width-checked here.
		if (this.isWholePort(left, right)) {
			return;
		}
		// Width counts both ends regardless of direction: left=7, right=4 and left=4, right=7 both
		// give 4.
		int rw = Math.max(left, right) - Math.min(left, right) + 1;
		if (rw != cw) {
			throw PxDesignException.newException(messageTable[7] + name + messageTable[11] + this.getName()
					+ messageTable[73] + rw + messageTable[59] + messageTable[69] + cw + messageTable[86]);
		}

	}

	/**
	 * Either both bounds are null, meaning the whole port, or both are set and non-negative;
	 * giving only one bound throws.
	 */
	private void checkExternalRange(String name, Integer left, Integer right) throws PxDesignException {
		String msg = messageTable[70] + name + messageTable[37] + messageTable[76] + this.getName() + messageTable[34]
				+ messageTable[52];
		if (left == null || right == null) {
			if (left != null || right != null) {
				throw PxDesignException.newException(msg);
			} else { // no range
				return;
			}
		}

		if (this.isWholePort(left, right)) {
			return;
		}

		if (left < 0 || right < 0) {
			throw PxDesignException.newException(msg);
		}
	}

	private boolean isWholePort(Integer left, Integer right) {
		return left == null && right == null;
	}

	private boolean isTlmType() {
		return this.getAdhocConnectionType().equals(PxAdhocConnectionType.TLM);
	}

	private boolean isRtlType() {
		return this.getAdhocConnectionType().equals(PxAdhocConnectionType.RTL);
	}

	/**
	 * TLM references carry no range, so any left and right passed to addInternalPortReference are
	 * dropped here.
	 */
	private void addTlmInternalReference(TLMPort port) throws PxDesignException {

		checkTlmPort(port);
		if (this.validating) { // we are adjusting the connections
			storeTlmInternalReference(port);
		} else {
			((PxDesignImpl) this.owner).getEditor().addAdhocInternalPortReference(port.getComponent().getInstanceName(),port.getName(),null,null, this);
		
		}
	}

	void storeTlmInternalReference(TLMPort port) {
		PxInternalPortReferenceImpl ref = new PxInternalPortReferenceImpl(port.getComponent().getInstanceName(), port.getName(), null, null, this.getComponent());
		internalPortReferences.add(ref);
		tlmConnectionCount++;
	}

	/**
	 * A TLM port is refused on an RTL connection and when connected through a bus interface or
	 * mapped to an exported one.
	 */
	private void checkTlmPort(TLMPort port) throws PxDesignException {

		if (this.isRtlType()) {
			throw PxDesignException.newException(messageTable[47] + port.getName() + messageTable[13]
					+ this.getName() + messageTable[24] + messageTable[23]);
		}
		this.checkNotBusConnected(port);
		this.checkBusInterfacesExported(port);

	}

	/**
	 * Throws if any bus interface mapped by the port is exported by the design; a port without
	 * mapped interfaces passes.
	 */
	private void checkBusInterfacesExported(PxPort port) throws PxDesignException {
		String msg = messageTable[65] + port.getName() + messageTable[13] + this.getName() + messageTable[66];
		Collection<PxBusInterface> busis = port.getMappedBusInterfaces();
		if (busis.isEmpty()) {
			return;
		}
		for (PxBusInterface pbi : busis) {
			if (this.getDesign().isExported(pbi)) {
				throw PxDesignException.newException(msg);
			}
		}

	}

	private void checkNotBusConnected(PxPort port) throws PxDesignException {
		String msg = messageTable[51] + port.getName() + messageTable[81] + this.getName() + messageTable[2] + messageTable[87];
		if (port.isConnectedViaBusinterface()) {
			throw PxDesignException.newException(msg);
		}
	}

	private void checkVectorRange(RTLPort port, Integer left, Integer right) throws PxDesignException {
		String msg = messageTable[65] + port.getName() + messageTable[13] + this.getName() + messageTable[61];
		if (port instanceof AdhocPort) {
			((AdhocPort) port).getVector(left, right);
		}
		// A port without a vector is scalar and can only be referenced whole.
		if (port.getVector() == null) {
			if (this.isWholePort(left, right)) {
				return;
			} else {
				throw PxDesignException.newException(msg + messageTable[44] + messageTable[18] + messageTable[42]);
			}
		}
		if (this.isWholePort(left, right)) {
			return;
		}
		// The port's own bound order picks the check: left below right is ascending, left above
		// right descending, and with equal bounds neither bounds check runs.
		int l = port.getVector().getLeftBound();
		int r = port.getVector().getRightBound();
		if (l < r) {
			checkVectorBounds(left, right, l, r, port);
		} else if (l > r) {
			checkRangeBounds(left, right, l, r, port);
		}
	}

	/**
	 * The width comes from the first internal reference if there is one, or else from the first
	 * ranged external reference. It stays 0 for a NEUTRAL connection or when every reference is
	 * whole-port.
	 */
	public int getRtlConnWidth() {
		int adHocRtlConnWidth = 0;

		if (this.getAdhocConnectionType().compareTo(PxAdhocConnectionType.NEUTRAL) != 0) {
			if (!this.internalPortReferences.isEmpty()) {
				// Casts the first internal reference's port to RTLPort; the width is the
				// referenced range, or the full vector when the reference has no range.
				adHocRtlConnWidth = computeWidth((RTLPort) this.internalPortReferences
						.get(0).getPort(), this.internalPortReferences.get(0).getLeft(), this.internalPortReferences
								.get(0).getRight());
			} else {
				for (int i = 0; i < externalPortReferences.size(); i++) {
					PxExternalPortReference epr = externalPortReferences.get(i);
					if (!this.isWholePort(epr.getLeft(), epr.getRight())) {
						adHocRtlConnWidth = Math.max(epr.getLeft(), epr.getRight()) - Math.min(epr.getLeft(), epr.getRight()) + 1;
						break;
					}
				}
			}
		}

		return adHocRtlConnWidth;
	}

	/**
	 * Example: no vector gives 1. Vector 15..0 with both bounds null gives 16. A missing single
	 * bound falls back to the port's bound on that side.
	 */
	private int computeWidth(RTLPort port, Integer left, Integer right) {
		if (port.getVector() == null) {
			return 1;
		}
		int l = (left != null) ? left : port.getVector().getLeftBound();
		int r = (right != null) ? right : port.getVector().getRightBound();
		return Math.max(l, r) - Math.min(l, r) + 1;
	}

	// checks a range against a descending vector (high downto low)
	private void checkRangeBounds(Integer left, Integer right, int high, int low,
			RTLPort port) throws PxDesignException {
		// For a descending vector such as 7..0, the range must also descend with both ends inside
		// it. left=5, right=2 passes; left=5, right=6 fails the right>left test; left=9 fails the
		// left>high test.
		String msg = messageTable[41] + port.getName() + messageTable[38] + messageTable[33] + this.getName() + messageTable[46];
		String tail = messageTable[68];
		if (right < low) {
			throw PxDesignException.newException(msg + messageTable[85] + messageTable[10] + messageTable[56] + tail);
		}
		if (right > high) {
			throw PxDesignException.newException(msg + messageTable[85] + messageTable[62] + messageTable[56] + tail);
		}
		if (right > left) {
			throw PxDesignException.newException(msg + messageTable[85] + messageTable[32] + tail);
		}
		if (left > high) {
			throw PxDesignException.newException(msg + messageTable[89] + messageTable[39] + messageTable[56] + tail);
		}
		if (left < low) {
			throw PxDesignException.newException(msg + messageTable[89] + messageTable[6] + messageTable[56] + tail);
		}

	}

	// checks a range against an ascending vector (low to up)
	private void checkVectorBounds(Integer left, Integer right, Integer low, Integer up,
			RTLPort port) throws PxDesignException {
		// For an ascending vector such as 0..7, the range must also ascend within it. left=2,
		// right=5 passes; left=5, right=2 fails the left>right test; right=9 fails the right>up
		// test.
		String msg = messageTable[50] + port.getName() + messageTable[20] + messageTable[16] + this.getName()
				+ messageTable[28];
		String tail = messageTable[19];
		if (left < low) {
			throw PxDesignException.newException(msg + messageTable[60] + messageTable[29] + messageTable[4] + tail);
		}
		if (left > up) {
			throw PxDesignException.newException(msg + messageTable[89] + messageTable[63] + messageTable[56] + tail);
		}
		if (left > right) {
			throw PxDesignException.newException(msg + messageTable[89] + messageTable[31] + tail);
		}
		if (right > up) {
			throw PxDesignException.newException(msg + messageTable[17] + messageTable[79] + messageTable[56] + tail);
		}
		if (right < low) {
			throw PxDesignException.newException(msg + messageTable[85] + messageTable[25] + messageTable[56] + tail);
		}
	}

	/**
	 * Only OUT ports are limited: an IN or other port can be added however many OUT ports are
	 * present.
	 */
	private void checkOutPortUnique(RTLPort port) throws PxDesignException {
		if (port.getDirection().compareTo(RTLDirection.OUT) != 0) {
			return;
		}

		if (this.containsOutPort()) {
			throw PxDesignException.newException(messageTable[53] + port.getName() + messageTable[58] + messageTable[72]
					+ this.getName() + messageTable[84] + messageTable[49] + messageTable[90]);
		}
	}

	@Override
	public java.lang.String getDescription() {
		return this.nameGroup.getDescription();
	}

	@Override
	public java.lang.String getDisplayName() {
		return this.nameGroup.getDisplayName();
	}

	@Override
	public java.util.List<PxExternalPortReference> getExternalPortReferences() {
		// Read-only view; callers must use the add and remove methods so the counters stay in step
		// with the list.
		return Collections.unmodifiableList(this.externalPortReferences);
	}

	@Override
	public java.util.List<PxInternalPortReference> getInternalPortReferences() {
		return Collections.unmodifiableList(this.internalPortReferences);
	}

	@Override
	public java.lang.String getName() {
		return this.nameGroup.getName();
	}

	/**
	 * Removal goes through the design's editor instead of editing the list here.
	 */
	@Override
	public void removeExternalPortReference(PxExternalPortReference ref) throws PxDesignException {

		( (PxDesignImpl) this.owner).getEditor().removeAdhocExternalPortReference(ref.getName(), ref.getLeft(), ref.getRight(), this);
			
	}

	/**
	 * Decrements rtlConnectionCount only for a ranged reference on an RTL connection, mirroring
	 * storeRangedExternalReference; list membership uses the reference's equals.
	 */
	boolean removeExternalEntry(final PxExternalPortReference ref) {
		if (this.externalPortReferences.contains(ref)) {
			if (this.isRtlType() && !this.isWholePort(ref.getLeft(), ref.getRight())) {
				rtlConnectionCount--;
			}
			return this.externalPortReferences.remove(ref);
			
		} else {
			return false;
		}
	}

	@Override
	public void removeInternalPortRefefence(final PxInternalPortReference pxInternalPortReference) throws PxDesignException {
		((PxDesignImpl) this.owner).getEditor().removeAdhocInternalPortReference(pxInternalPortReference.getComponentReference(), pxInternalPortReference.getName(), pxInternalPortReference.getLeft(), pxInternalPortReference.getRight(), this);
			
	}

	/**
	 * Looks up the port to decide which counter to lower, and clears rtlOutPort when the removed
	 * reference is an RTL OUT port; if the port no longer resolves, the entry is removed but no
	 * counter changes.
	 */
	boolean removeInternalEntry(final PxInternalPortReference pxInternalPortReference) {
		if (this.internalPortReferences.contains(pxInternalPortReference)) {
			PxPort p = pxInternalPortReference.getPort();
			if (p != null) {
				// Compares the port's methodology string against table entries to pick the counter
				// to decrement.
				if (p.getMethodology().equals(messageTable[36])) {
					tlmConnectionCount--;
				} else if (p.getMethodology().equals(messageTable[83])) {
					rtlConnectionCount--;
					if (((RTLPort) p).getDirection().equals(RTLDirection.OUT)) {
						rtlOutPort = null;
					}
				}
			}
			return this.internalPortReferences.remove(pxInternalPortReference);
		} else {
			return false;
		}
	}

	@Override
	public com.raltetor.PlatformExpress.design.PxComponent getComponent() {
		return (PxComponent) this.owner;
	}

	@Override
	public com.raltetor.PlatformExpress.design.PxDesign getDesign() {
		return ((PxComponent) this.owner).getDesign();
	}

	@Override
	public com.raltetor.PlatformExpress.design.PxComponent getParentInstance() {
		return this.getComponent().getParentInstance();
	}

	/**
	 * When the owner is a PxDesignImpl the change goes through its editor; any other owner gets
	 * the description applied to the name group at once.
	 */
	@Override
	public void setDescription(String description) throws PxDesignException {
		if (owner instanceof PxDesignImpl) {
			( (PxDesignImpl) owner).getEditor().setAdhocConnectionDescription(description, this);
				
		} else {
			this.applyDescription(description);
		}

	}

	void applyDescription(String description) {
		nameGroup.setDescription(description);
	}

	@Override
	public void setDisplayName(String displayName) throws PxDesignException {
		if (owner instanceof PxDesignImpl) {
			( (PxDesignImpl) owner).getEditor().setAdhocConnectionDisplayName(displayName, this);
				
		} else {
			applyDisplayName(displayName);
		}
	}

	void applyDisplayName(String displayName) {
		nameGroup.setDisplayName(displayName);
	}

	/**
	 * Dispatches on the port's methodology string to the RTL or TLM path; null ports and any other
	 * methodology throw.
	 */
	@Override
	public void addInternalPortReference(PxPort port, Integer left, Integer right) throws PxDesignException {
		// an adHocConnection may have PortReferences of one of 3 types
		if (port == null) {
			throw PxDesignException.newException(messageTable[35] + this.getName() + messageTable[86]);
		}
		
		
		// RTL ports keep their range; the TLM branch ignores left and right.
		if (port.getMethodology().equals(messageTable[54])) {
			addRtlInternalReference((RTLPort) port, left, right);
		} else if (port.getMethodology().equals(messageTable[74])) {
			addTlmInternalReference((TLMPort) port);
		} else {
			throw PxDesignException.newException(messageTable[5]);
		}

	}
	
	@Override
	public String getTiedValue() {

		return tiedValue;
	}
	
	/**
	 * The value is validated before either path, so an invalid value is rejected even when it
	 * would be applied directly.
	 */
	@Override
	public void setTiedValue(String value) throws PxDesignException {
		String invalid = SchemaTypesValidator.isValid_scaledNonNegativeInteger(value);
		if (invalid != null) {
			throw PxDesignException.newException(invalid);
		}
		if (owner instanceof PxDesignImpl) {
			( (PxDesignImpl) owner).getEditor().setAdhocConnectionTiedValue(value, this);
				
		} else {
			storeTiedValue(value);
		}
	
	}

	void storeTiedValue(String value) {
		this.tiedValue = value;
	}

	/**  
	 * Adds an external port reference without any checks.
	 * @param portName
	 * @param left
	 * @param right
	 */
	void storeExternalPortReference(String portName, Integer left, Integer right) {
		// Unlike storeRangedExternalReference, this never updates rtlConnectionCount, so the
		// derived type does not change.
		PxExternalPortReferenceImpl epr = new PxExternalPortReferenceImpl(portName, left, right, this.getDesign());
		this.externalPortReferences.add(epr);
	}
	

	/**  
	 * Adds an internal port reference without any checks.
	 * @param ciName
	 * @param portName
	 * @param left
	 * @param right
	 */
	void storeInternalPortReference(String ciName, String portName, Integer left, Integer right) {
		// Neither counter nor rtlOutPort is updated here, so the derived type does not reflect the
		// reference until the connection is validated again.
		PxInternalPortReferenceImpl epr = new PxInternalPortReferenceImpl(ciName,portName, left, right, this.getComponent());
		this.internalPortReferences.add(epr);
	}

	/**
	 * Re-adds all port references (internal and external), checking their
	 * consistency. If a reference fails, the previous references are restored
	 * and the error message is returned.
	 * 
	 * @return the validation error, or null if all references are consistent
	 */
	public String validateAndAdjustAdhocConnection() {
		// Snapshots references, counters and the OUT port, empties them all, then re-adds each
		// reference through the normal checks. Internal references go first, so the width they fix
		// governs the external checks.
		this.validationError = null;
		final List<PxInternalPortReference> ports = new ArrayList<PxInternalPortReference>();
		final List<PxExternalPortReference> extRefs = new ArrayList<PxExternalPortReference>();
		ports.addAll(this.internalPortReferences);
		extRefs.addAll(this.externalPortReferences);
		this.internalPortReferences.clear();
		this.externalPortReferences.clear();
		final int tlmCount = tlmConnectionCount;
		final int rtlCount = rtlConnectionCount;
		final PxInternalPortReference outPort = this.rtlOutPort;
		tlmConnectionCount = 0;
		rtlConnectionCount = 0;
		this.rtlOutPort = null;

		for (final PxInternalPortReference pr : ports) {
			try {
				// Resolves the stored names to the current port; a missing component or port ends
				// the replay with that message.
				final PxPort port = findPort(pr.getComponentReference(), pr.getName());
				// Set only around the add call, so the add stores directly instead of going
				// through the editor.
				this.validating = true;
				addInternalPortReference(port, pr.getLeft(), pr.getRight());
				this.validating = false;
			} catch (final PxDesignException e) {
				this.validating = false;
				this.validationError = e.getMessage();
				break;
			}
		}

		for (final PxExternalPortReference epr : extRefs) {
			// Stops before the external pass if an internal reference already failed.
			if (this.validationError != null) {
				break;
			}
			try {
				this.validating = true;
				addExternalPortReference(epr.getName(), epr.getLeft(), epr.getRight());
				this.validating = false;
			} catch (final PxDesignException e) {
				this.validating = false;
				this.validationError = e.getMessage();
				break;
			}
		}
		// On failure everything reverts to the snapshot, so a partially replayed connection is
		// never left behind.
		if (this.validationError != null) {
			tlmConnectionCount = tlmCount;
			rtlConnectionCount = rtlCount;
			this.rtlOutPort = outPort;
			this.internalPortReferences.clear();
			this.externalPortReferences.clear();
			this.internalPortReferences.addAll(ports);
			this.externalPortReferences.addAll(extRefs);
		}
		return this.validationError;

	}

	/**
	 * A component that is missing or a PxComponentError is reported as unknown; a known component
	 * without the named port gets its own message.
	 */
	private PxPort findPort(String componenetName, String portName) throws PxDesignException {
		final PxComponent comp =  this.getDesign().getSubComponent(componenetName);
		if (comp != null && !(comp instanceof PxComponentError)) {
			final PxPort port = comp.getPort(portName);
			if (port != null) {
				return port;
			} else {
				throw PxDesignException.newException(messageTable[40] + portName + messageTable[82]
						+ componenetName + "");
			}
		}
		throw PxDesignException.newException(messageTable[3] + componenetName + "");
	}

	/**
	 * Removes all external and internal port references.
	 */
	public void removeAllPortReferences() throws PxDesignException {

		// Removes from the end first, one reference per editor call, until both lists are empty.
		while (!this.externalPortReferences.isEmpty()) {
			removeExternalPortReference(this.externalPortReferences.get(this.externalPortReferences.size() - 1));
		}

		while (!this.internalPortReferences.isEmpty()) {
			removeInternalPortRefefence(this.internalPortReferences.get(this.internalPortReferences.size() - 1));
		}
	}

	public boolean containsOutPort() {
		return (this.rtlOutPort != null);
	}

	/**
	 * Adds every reference it can and returns one message per failure, so one bad entry does not
	 * stop the rest; internal references are recognised by instanceof.
	 */
	public List<String> addPortReferences(PxExternalPortReference[] refs) {
		final List<String> errors = new ArrayList<String>();
		for (final PxExternalPortReference ref : refs) {
			try {
				if (ref instanceof PxInternalPortReference) {
					this.addInternalPortReference(((PxInternalPortReference) ref).getPort(), ref.getLeft(), ref.getRight());
				} else {
					this.addExternalPortReference(ref.getName(), ref.getLeft(), ref.getRight());
				}
			} catch (final PxDesignException e) {
				errors.add(e.getMessage());
			}
		}
		return errors;
	}

	@Override
	PxDesignObjectXml getDesignXml() {
		return null;
	}

	@Override
	public String getHierarchicalName() {
		// The name is appended directly to the owner's hierarchical name.
		return owner.getHierarchicalName() + "" + getName();
	}

	@Override
	public String getInstanceName() {
		return getName();
	}

	@Override
	public PxProject getProject() {
		return owner.getProject();
	}

	@Override
	public PxDesign getRootDesign() {
		return owner.getRootDesign();
	}

	@Override
	public PxDesignObjectIdentifier getDesignIdentifier() {
		return ((PxDesignImpl) owner).getDesignIdentifier();
	}

	@Override
	public PxDesignImpl getDesignImpl() {
		return (PxDesignImpl) owner.getRootDesign();
	}

	@Override
	public ComponentDocument getOldImplDoc() {
		return null;
	}

	@Override
	public PxComponentII getParentImpl() {
		return (PxComponentII) owner;
	}

	@Override
	public boolean isValid() {
		// Valid only while the owner still maps this name to this very instance, compared by
		// identity.
		if (owner.getAdhocConnection(getName()) == this) {
			return true;
		} else {
			return false;
		}
	}


	public com.raltetor.PlatformExpress.design.PxInternalPortReference getRtlOutPort() {
		return this.rtlOutPort;
	}

	public java.lang.String getValidationError() {
		return this.validationError;
	}

	/**
	 * Matches on both port name and component instance name; the result is a new list, so callers
	 * may change it freely.
	 */
	public List<PxInternalPortReference> searchForInternalPortReferences(String portName, String componentReference) {
		final List<PxInternalPortReference> retPrs = new ArrayList<PxInternalPortReference>();
		for (final PxInternalPortReference pr : this.internalPortReferences) {
			final String prName = pr.getName();
			final String prRef = pr.getComponentReference();
			if (prName.equals(portName) && prRef.equals(componentReference)) {
				retPrs.add(pr);
			}
		}
		return retPrs;
	}

	public boolean containsIntPrtRfs() {
		return !this.internalPortReferences.isEmpty();
	}

	public boolean containsExtPrtRfs() {
		return !this.externalPortReferences.isEmpty();
	}

	public List<PxInternalPortReference> searchForInternalPortReferences(String componentReference) {
		final List<PxInternalPortReference> retPrs = new ArrayList<PxInternalPortReference>();
		for (final PxInternalPortReference pr : this.internalPortReferences) {
			if (pr.getComponentReference().equals(componentReference)) {
				retPrs.add(pr);
			}
		}
		return retPrs;
	}

	public List<PxExternalPortReference> searchForExternalPortReferences(String portName) {
		final List<PxExternalPortReference> retPrs = new ArrayList<PxExternalPortReference>();
		for (final PxExternalPortReference pr : this.externalPortReferences) {
			if (pr.getName().equals(portName)) {
				retPrs.add(pr);
			}
		}
		return retPrs;
	}

	// ---------------------------------------------------------------------------------------//
	// -------------------------------- Package Private Methods
	// -------------------------------------------------------//
	// ---------------------------------------------------------------------------------------//

	PxAdhocConnection copy() throws PxDesignException {
		// The copy belongs to the design rather than the original owner. Its lists are new, but
		// the reference objects and rtlOutPort are the same instances as the original's.
		PxAdhocConnectionImpl clone = new PxAdhocConnectionImpl(getName(), (PxCommonDesign) getDesign()); 
		clone.rtlOutPort = this.rtlOutPort;
		clone.validationError = this.validationError;
		clone.externalPortReferences = new ArrayList<PxExternalPortReference>(this.externalPortReferences);
		clone.validating = this.validating;
		clone.internalPortReferences = new ArrayList<PxInternalPortReference>(this.internalPortReferences);
		clone.nameGroup.setDescription(this.getDescription());
		clone.nameGroup.setDisplayName(this.getDisplayName());
		clone.rtlConnectionCount = this.rtlConnectionCount;
		clone.tlmConnectionCount = this.tlmConnectionCount;
		clone.tiedValue = this.tiedValue;
		return clone;
	}

	/**
	 * OUT ports are exempt; any other RTL port connected through a bus interface is rejected.
	 */
	private void checkRtlPortBus(PxPort port) throws PxDesignException {
		if (((RTLPort) port).getDirection().equals(RTLDirection.OUT)) {
			return;
		}
		final String msg = messageTable[65] + port.getName() + messageTable[13] + this.getName() + messageTable[9]
				+ messageTable[71];
		if (port.isConnectedViaBusinterface()) {
			throw PxDesignException.newException(msg);
		}
	}

    /**
     * Single-character input has its first character XORed with 41 before decoding; longer input
     * is returned unchanged.
     */
    private static char[] toAdjustedCharArray(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) { chars[0] ^= 41; } 
    	return chars; }
    
    /**
     * Each character is XORed with the key and a mask that repeats every seven positions, so the
     * same key gives a different result at index 0 and index 7 only if the character differs; the
     * string is interned.
     */
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 60;
                break;
            case 1:
                mask = 68;
                break;
            case 2:
                mask = 33;
                break;
            case 3:
                mask = 24;
                break;
            case 4:
                mask = 97;
                break;
            case 5:
                mask = 18;
                break;
            default:
                mask = 41;
                break;
            }
            chars[i] ^= key ^ mask;
        }
        
        return new String(chars).intern();
    }
    
	/**
	 * Message fragments that the checks join into exception and warning texts; built once in the
	 * static initializer.
	 */
	private static final String[] messageTable;
	
	// decodes the message table from two encoded strings; each chunk is
	// followed by the length of the next chunk
	static {
	        // Chunks are decoded in order: after each chunk, the character right after it gives
	        // the next chunk's length. When the first source runs out, the loop resets the offset,
	        // starting length and key and reads a second source, then stops when that one runs out
	        // too.
	        final String[] table = new String[91];
	        int count = 0;
	        
	        String encodedString = "";
	        int encodedLength = "".length();
	        
	        char len = '\u0010';
	        int off = -1;
	        int xorKey = 26;
	        boolean secondPart = false;
	                
	        while (true) {
	            off++;
	            table[count++] = xorDecode(xorKey, toAdjustedCharArray(encodedString.substring(off, off + len)));
	            if ((off += len) < encodedLength) {
	                len = encodedString.charAt(off);
	                continue;
	            }
	            if (secondPart) {
	                break;
	            }
	            secondPart = true;
	            encodedString = "";
	            encodedLength = "".length();
	            len = '$';
	            off = -1;
	            xorKey = 37;
	        }
	        
    	messageTable = table;
    }
}
