/*
 * Declares the remote contract through which a client reads and edits a design model held by an
 * implementation elsewhere, mostly addressing each model element by a String ID and getting back
 * Strings, String arrays, BigIntegers, booleans or floats. Because the interface extends
 * java.rmi.Remote and every method declares RemoteException, a client can hold an RMI stub, and
 * any call can fail in transport as well as in logic. The methods at the top cover registry
 * start-up, initialisation and an enabled flag; the rest are grouped by element kind. IDs returned
 * by one call, often as a String[] of child IDs, have the same type as the ID arguments the other
 * calls take, so a caller walks the model by chaining them. Setters report through either a
 * boolean or a BigInteger, and which one is fixed by each signature.
 */
package com.raltetor.PlatformExpressImpl.project;

import com.raltetor.PlatformExpress.tgi.ApiFailureMode;

import java.math.BigInteger;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.xml.ws.Holder;

/**
 * Extending Remote is what lets java.rmi hand out stubs of this type. Under RMI, arguments and
 * results that are not remote objects are serialized, so a remote caller always works on copies of
 * the arrays, BigIntegers and Strings exchanged here, and changing a returned array never reaches
 * the implementation. RMI also makes no promise about which thread runs a call, so an
 * implementation may receive calls from several clients at once.
 */
public interface PxTGI extends Remote {

	/**
	 * Interface fields are implicitly public, static and final. As a compile-time String constant,
	 * its value is copied into the class files of the code that uses it, so changing it only takes
	 * effect once those classes are recompiled.
	 */
	public static final String PX_TGI = "PxTGI";


	/**
	 * Start the RMI registry
	 */
	public void startRMIRegistry(PxTGI tgi) throws RemoteException;

	/**
	 * Like every method here it can throw RemoteException, so a failed probe shows up as an
	 * exception rather than as a false result.
	 */
	public boolean isExported() throws RemoteException;

	/**
	 * Takes only the RMI location, while init below takes the same location plus a failure mode
	 * and an initial command, so the two calls are not interchangeable at call sites.
	 */
	public boolean initInternal(String rmiLocation) throws RemoteException;


	/**
	 * The primitive boolean result can report only success or failure. When this is called
	 * remotely, the ApiFailureMode argument is serialized across the RMI link, so its type must be
	 * loadable on both sides.
	 */
	public boolean init(String rmiLocation, ApiFailureMode failureMode, String initCommand) throws RemoteException;

	/**
	 * Check if the TGI is enabled
	 */
	public boolean isTGIEnabled() throws RemoteException;

	/**
	 * Enable the TGI
	 */
	public void enableTGI() throws RemoteException;

	/**
	 * Disable the TGI
	 */
	public void disableTGI() throws RemoteException;

    /**
     * The error and warning accessors each take one ID string but answer in different types: the
     * message comes back as a String, while getWarningCount returns a BigInteger, which is not
     * bounded like an int or long.
     */
    public String getErrorMessage(String eid) throws RemoteException;

    public BigInteger getWarningCount(String wid) throws RemoteException;

    public String getName(String nid) throws RemoteException;

    public String getDisplayName(String did) throws RemoteException;

    public String getDescription(String did) throws RemoteException;

    public String getIdValue(String iid) throws RemoteException;

    /**
     * Vendor extensions are read and written as a single String each way, and their setter answers
     * with a boolean, unlike setVendorAttribute below, which answers with a BigInteger.
     */
    public String getVendorExtensions(String ids) throws RemoteException;

    public boolean setVendorExtensions(String ids, String vendorExt) throws RemoteException;

    /**
     * The attribute is selected by the name given as the second argument. The setter repeats the
     * element ID and name, adds the value, and returns a BigInteger, so a caller must not test its
     * result as a truth value.
     */
    public String getVendorAttribute(String vaid, String arName) throws RemoteException;

    public BigInteger setVendorAttribute(String vaid, String arName, String arVal) throws RemoteException;

    /** Also returns the ID: a remote caller's holder is a copy, so only a local one is filled. */
    public String getUnconfiguredID(Holder<String> eid) throws RemoteException;

    /**
     * The details come back as a String[] rather than a structured type, so the meaning of each
     * position is set by the implementation and callers read by index. getHierConnectionDetails,
     * getAdHocConnectionExternalPortDetails and getTimingConstraintClockDetails follow the same
     * pattern.
     */
    public String[] getConfigurableElementDetails(String it) throws RemoteException;

    public String[] getParameterIDs(String parl) throws RemoteException;

    /**
     * setValue and getValue both take the element ID as their first argument and carry the value
     * as a String, whatever kind of value it is. The setter reports only a boolean.
     */
    public boolean setValue(String ds, String vl) throws RemoteException;

    public String getValue(String ds) throws RemoteException;

    public String getValueAttribute(String vaid, String vl) throws RemoteException;

    public String[] getDesignHierConnectionIDs(String phChn_did) throws RemoteException;

    public String[] getHierConnectionDetails(String phChn_id) throws RemoteException;

    /**
     * Returns a single String, while neighbouring ID getters such as getPortWireTypeDefIDs return
     * String[]. Any several IDs therefore arrive inside one String, in whatever form the
     * implementation gives them.
     */
    public String getPortTypeDefIDs(String phy_pid) throws RemoteException;

    public String getPortAccessType(String phy_pid) throws RemoteException;

    public String getPortStyle(String phy_pid) throws RemoteException;

    public String getPortServiceID(String phy_pid) throws RemoteException;

    public String getPortTransactionalTypeDefID(String phy_pid) throws RemoteException;

    public String getPortAccessHandle(String phy_pid) throws RemoteException;

    public String[] getPortWireTypeDefIDs(String phy_pid) throws RemoteException;

    public String getPortDirection(String phy_pid) throws RemoteException;

    /**
     * Ranges are exchanged as BigInteger[], so bounds are not limited to long, and callers read
     * them by position. setPortRange takes the same array shape. When it is called remotely, the
     * implementation receives a copy, so later edits to the caller's array do not affect it.
     */
    public BigInteger[] getPortRange(String phy_pid) throws RemoteException;

    public boolean setPortRange(String phy_pid, BigInteger[] rl) throws RemoteException;

    public String getPortDefaultValue(String phy_pid) throws RemoteException;

    public boolean setPortDefaultValue(String phy_pid, String phy_dfv) throws RemoteException;

    public String getPortClockDriverID(String phy_pid) throws RemoteException;

    public BigInteger[] getPortConstraintSetRange(String phy_pid) throws RemoteException;

    public String getPortConstraintSetReferenceName(String phy_pid) throws RemoteException;

    public String[] getPortConstraintSetIDs(String phy_pid) throws RemoteException;

    public String[] getPortConstraintSetDriveConstraintIDs(String phy_pid) throws RemoteException;

    public String[] getPortConstraintSetLoadConstraintIDs(String phy_pid) throws RemoteException;

    public BigInteger[] getPortConstraintSetDriveretRange(String phy_pid) throws RemoteException;

    public String[] getPortConstraintSetTimingConstraintIDs(String phy_pid) throws RemoteException;

    public String getPortSingleShotDriverID(String phy_pid) throws RemoteException;

    /**
     * Pulse duration and offset are float in both getter and setter, so values are rounded to
     * single precision. A primitive float cannot be null, so an absent value cannot be told apart
     * from a number by its type.
     */
    public float getPortSingleShotPulseDuration(String phy_pid) throws RemoteException;

    public boolean setPortSingleShotPulseDuration(String phy_pid, float phy_pld) throws RemoteException;

    public float getPortSingleShotPulseOffset(String phy_pid) throws RemoteException;

    public boolean setPortSingleShotPulseOffset(String phy_pid, float phy_plo) throws RemoteException;

    /**
     * Unlike duration and offset, the pulse value is exchanged as a String in both directions.
     */
    public String getPortSingleShotPulseValue(String phy_pid) throws RemoteException;

    public boolean setPortSingleShotPulseValue(String phy_pid, String phy_plv) throws RemoteException;

    /**
     * The minimum and maximum allowed connection counts come back as Strings, not numbers, so
     * callers must parse them before comparing them.
     */
    public String getPortMinAllowedConnections(String phy_pid) throws RemoteException;

    public String getPortMaxAllowedConnections(String phy_pid) throws RemoteException;

    public String[] getDesignComponentInstanceIDs(String comp_inst_did) throws RemoteException;

    public String[] getComponentInstanceVLNV(String comp_inst_id) throws RemoteException;

    public String getComponentInstanceName(String comp_inst_id) throws RemoteException;

    public String getComponentInstanceComponentID(String comp_inst_id) throws RemoteException;

    /**
     * Takes two Strings, a design ID and an instance name, and returns one ID. Most other
     * component-instance getters take only an instance ID.
     */
    public String getComponentInstanceID(String comp_inst_did, String comp_inst_name) throws RemoteException;

    public String[] getComponentInstanceConfigurableElementIDs(String comp_inst_id) throws RemoteException;

    public String[] getDesignInterconnectionIDs(String did) throws RemoteException;

    public String[] getInterconnectionActiveInterfaces(String hie_id) throws RemoteException;

    public String[] getDesignInterconnectionAbstractorInstanceIDs(String did, String ihie_id) throws RemoteException;

    public String[] getViewPortConstraintSetIDs(String component_idd, String portId) throws RemoteException;

    public String[] getTimingConstraintClockDetails(String clk_id) throws RemoteException;

    /**
     * The timing constraint value is a float, while getDriveConstraintValue returns a String and
     * getLoadConstraintValue a String[], so constraint values take three different types.
     */
    public float getTimingConstraintValue(String val_id) throws RemoteException;

    public String[] getDriveConstraintType(String drv_id) throws RemoteException;

    public String getDriveConstraintValue(String drv_id) throws RemoteException;

    public String[] getViewFileSetIDs(String viewsetid) throws RemoteException;

    /**
     * Here palette_mode is a boolean, while addComponentInstance takes its palette_mode as a
     * String, so the same name needs different argument types at the two call sites.
     */
    public String getFileName(String fname, boolean palette_mode) throws RemoteException;

    /**
     * Sets the name with a plain String and returns a boolean. It has no palette_mode argument,
     * unlike the getter above.
     */
    public boolean setFileName(String fname, String name) throws RemoteException;

    public String[] getFileDependencies(String deps) throws RemoteException;

    public String[] getFileExportedNames(String expids) throws RemoteException;

    public String[] getFileType(String type) throws RemoteException;

    public boolean getLinkerCommandFileEnable(String lcid) throws RemoteException;

    public String getLinkerCommandFileLineSwitch(String lcid) throws RemoteException;

    public String getLinkerCommandFileName(String lcid) throws RemoteException;

    public String[] getLinkerCommandGeneratorIDs(String lcid) throws RemoteException;

    public String[] getExecutableImageFileSetIDs(String efsidsid) throws RemoteException;

    public String getExecutableImageLinkerCommand(String exid) throws RemoteException;

    public String getExecutableImageLinkerCommandFileID(String exid) throws RemoteException;

    public String getExecutableImageLinkerFlags(String exid) throws RemoteException;

    /**
     * Linker flags are read as a String, but this setter answers with a BigInteger, so its result
     * cannot be tested as a boolean.
     */
    public BigInteger setExecutableImageLinkerFlags(String exid, String flags) throws RemoteException;

    public String getExecutableImageType(String exid) throws RemoteException;

    public String[] getExecutableImageFileBuilderIDs(String exid) throws RemoteException;

    public boolean getFileHasExternalDeclarations(String fid) throws RemoteException;

    public boolean getFileIsIncludeFile(String fid) throws RemoteException;

    public boolean getFileLogicalNameDefault(String fid) throws RemoteException;

    public String[] getFileSetDependencies(String depends) throws RemoteException;

    public String[] getFileDefineSymbolIDs(String fId) throws RemoteException;

    public String getFileLogicalName(String fId) throws RemoteException;

    public String[] getFileImageTypes(String fId) throws RemoteException;

    public String getFileBuildCommandFlags(String fId) throws RemoteException;

    /**
     * The build-command flags, name and target name are each set with a String and answered with a
     * boolean, unlike the executable-image and linker-command-file setters, which return
     * BigInteger.
     */
    public boolean setFileBuildCommandFlags(String fId, String flags) throws RemoteException;

    public boolean getFileBuildCommandFlagsIsAppend(String fId) throws RemoteException;

    public String getFileBuildCommandName(String fId) throws RemoteException;

    public boolean setFileBuildCommandName(String fId, String name) throws RemoteException;

    public boolean getFileBuildCommandReplaceDefaultFlags(String fId) throws RemoteException;

    public String getFileBuildCommandTargetName(String fId) throws RemoteException;

    public boolean setFileBuildCommandTargetName(String fId, String targetName) throws RemoteException;

    public String getChoiceName(String choice_id) throws RemoteException;

    public String[] getChoiceEnumerationIDs(String enum_lid) throws RemoteException;

    public String getChoiceEnumerationText(String enum_id) throws RemoteException;

    public String getChoiceEnumerationValue(String enum_id) throws RemoteException;

    public String getChoiceEnumerationHelp(String enum_id) throws RemoteException;

    public String getModelParameterDataType(String modp_id) throws RemoteException;

    public String getModelParameterUsageType(String modp_id) throws RemoteException;

    public String[] getViewEnvIdentifiers(String vid) throws RemoteException;

    public String getViewLanguage(String vid) throws RemoteException;

    public boolean getViewLanguageIsStrict(String vid) throws RemoteException;

    public String getViewModelName(String vid) throws RemoteException;

    public String[] getViewDefaultFileBuilderIDs(String vid) throws RemoteException;

    public String getViewDesignID(String vid) throws RemoteException;

    public String[] getViewWhiteboxElementRefIDs(String vid) throws RemoteException;

    public String[] getAddressBlockRegisterFileIDs(String blid) throws RemoteException;

    public String[] getFunctionSourceFileIDs(String fid) throws RemoteException;

    public String getFunctionSourceFileType(String fid) throws RemoteException;

    public String getFunctionSourceFileName(String fid) throws RemoteException;

    public String getFunctionEntryPoint(String fid) throws RemoteException;

    public String getFunctionReturnType(String fid) throws RemoteException;

    public String[] getFunctionArgumentIDs(String fid) throws RemoteException;

    public String getFunctionArgumentDataType(String fid) throws RemoteException;

    public boolean getFunctionDisabled(String fid) throws RemoteException;

    public boolean getFunctionReplicate(String fid) throws RemoteException;

    /**
     * The disabled state is read and written as a primitive boolean, so there is no third value
     * for an unset state.
     */
    public boolean setFunctionDisabled(String fid, boolean disab) throws RemoteException;

    public String getComponentInstanceXML(String cid) throws RemoteException;

    public String[] getComponentWhiteboxElementIDs(String cid) throws RemoteException;

    public String getWhiteboxElementType(String tr) throws RemoteException;

    public String getWhiteboxElementRefID(String tr) throws RemoteException;

    public String getWhiteboxElementRegisterID(String geom) throws RemoteException;

    public String[] getWhiteboxElementRegisterIDs(String cid) throws RemoteException;

    public String[] getWhiteboxRefPathIDs(String rdid) throws RemoteException;

    public String getWhiteboxRefPathName(String rdid) throws RemoteException;

    public BigInteger[] getWhiteboxRefPathRange(String pdid) throws RemoteException;

    /**
     * The only ID getter keyed by a boolean rather than by another ID, so a caller can get a
     * design ID here without holding one already.
     */
    public String getDesignID(boolean selected) throws RemoteException;

    public String[] getDesignVLNV(String did) throws RemoteException;

    /**
     * Every add method in this interface returns a String and every remove method returns a
     * boolean. The matching removeHierConnection takes the first three of these four arguments.
     */
    public String addHierConnection(String did, String hid, String chid, String reid) throws RemoteException;

    /**
     * All nine arguments are Strings, so the compiler cannot catch a swapped pair. Here each
     * side's abstraction instance follows its own instance and interface (m_inst, m_iface,
     * m_abs_inst, then s_inst, s_iface, s_abs_inst), whereas addInterconnection puts both
     * abstraction instances last.
     */
    public String addAdHocConnection(String did, String conid, String m_inst, String m_iface, String m_abs_inst, String s_inst, String s_iface, String s_abs_inst, String tied_value) throws RemoteException;

    public String[] getDesignAdHocConnectionIDs(String did) throws RemoteException;

    public String getAdHocConnectionTiedValue(String ahid) throws RemoteException;

    public String[] getAdHocConnectionExternalPortReferenceIDs(String ahid) throws RemoteException;

    public String[] getAdHocConnectionExternalPortDetails(String ahid) throws RemoteException;

    public String addAdHocExternalPortReference(String did, String ahid, String ahip, String ports, String comp_ins) throws RemoteException;

    public String[] getAdHocConnectionInternalPortReferenceIDs(String cid) throws RemoteException;

    public String[] getAdHocConnectionInternalPortReferenceDetails(String iprid) throws RemoteException;

    /**
     * Here r_range is a String, whereas port and port-map ranges elsewhere are BigInteger[], so a
     * range read with getPortRange would need converting to text before being passed.
     */
    public String addAdHocInternalPortReference(String did, String ahip, String comp_ins, String ipid, String r_range, String portaccesstype) throws RemoteException;

    /**
     * Takes four Strings against the six of addAdHocInternalPortReference, so removal has no range
     * or access-type arguments.
     */
    public boolean removeAdHocInternalPortReference(String did, String conid, String inst, String ip) throws RemoteException;

    public String[] getDesignMonitorInterconnectionIDs(String did) throws RemoteException;

    public String[] getMonitorInterconnectionInterfaces(String conid) throws RemoteException;

    /**
     * The VLNV is a String[], the same type the get...VLNV methods return, and instXML is a
     * separate String. The XML text from getComponentInstanceXML or getXMLForVLNV therefore
     * matches this parameter's type.
     */
    public String addComponentInstance(String did, String[] vlnv, String instName, String instXML, String palette_mode) throws RemoteException;

    public boolean removeHierConnection(String did, String hid, String chid) throws RemoteException;

    /**
     * The order is m_inst, m_iface, s_inst, s_iface, then m_abs_inst and s_abs_inst. A caller
     * reusing arguments from addAdHocConnection, which interleaves them, gets no compile error if
     * the order is wrong.
     */
    public String addInterconnection(String did, String conid, String m_inst, String m_iface, String s_inst, String s_iface, String m_abs_inst, String s_abs_inst) throws RemoteException;

    /**
     * Takes five Strings: design, connection, master instance, master interface and slave
     * instance. There is no slave interface and no abstraction instance, and the result is a
     * boolean.
     */
    public boolean removeInterconnection(String did, String conid, String m_inst, String m_iface, String s_inst) throws RemoteException;

    /**
     * The monitor instance and interface come after the master pair and before the slave pair.
     * removeMonitorInterconnection below takes mon_inst in the fifth position, where
     * removeInterconnection takes s_inst.
     */
    public String addMonitorInterconnection(String did, String conid, String m_inst, String m_iface, String mon_inst, String mon_iface, String s_inst, String s_iface) throws RemoteException;

    public boolean removeMonitorInterconnection(String did, String conid, String m_inst, String m_iface, String mon_inst) throws RemoteException;

    public boolean removeHierarchicalMonitorInterconnection(String did, String conid, String inst, String iface, String master_inst, String master_iface, String monitor_inst) throws RemoteException;

    /**
     * Takes ten String arguments, with an abstraction interface after each instance and hier_iface
     * last. The matching remove takes seven Strings in a different order, so neither argument list
     * can be reused for the other.
     */
    public String addHierarchicalMonitorInterconnection(String did, String conid, String m_inst, String m_abs_iface, String mon_inst, String mon_abs_iface, String s_inst, String s_abs_iface, String s_iface, String hier_iface) throws RemoteException;

    public BigInteger[] getRegisterDimensions(String dim) throws RemoteException;

    public BigInteger[] getPortMapRange(String portmapid) throws RemoteException;

    /**
     * Takes the same BigInteger[] shape as setPortRange and likewise returns a boolean.
     */
    public boolean setPortMapRange(String portmapid, BigInteger[] rl) throws RemoteException;

    public String[] getRegisterFieldIDs(String reid, String fid) throws RemoteException;

    public BigInteger getRegisterFieldBitOffset(String fid) throws RemoteException;

    public BigInteger getRegisterFieldBitWidth(String fid) throws RemoteException;

    /**
     * Bit width goes in and comes out as a BigInteger, so this setter's result is a number rather
     * than a success flag.
     */
    public BigInteger setRegisterFieldBitWidth(String fid, BigInteger bit_width) throws RemoteException;

    public BigInteger[] getRegisterFileDimensions(String fid) throws RemoteException;

    public String getRegisterFileAddressOffset(String fid) throws RemoteException;

    public String[] getRegisterFileRegisterIDs(String fid) throws RemoteException;

    public String[] getRegisterFileRegisterFileIDs(String fid) throws RemoteException;

    public String[] getFileSetFunctionIDs(String fsid) throws RemoteException;

    public String getGeneratorExecutable(String gid) throws RemoteException;

    public String getGeneratorApiType(String gid) throws RemoteException;

    public String[] getGeneratorTransportMethods(String gid) throws RemoteException;

    public String getFileBuilderFileType(String fbid) throws RemoteException;

    public String getFileBuilderCommand(String fbid) throws RemoteException;

    public String getFileBuilderFlags(String fbid) throws RemoteException;

    public boolean getFileBuilderReplaceDefaultFlags(String fbid) throws RemoteException;

    public boolean setFileBuilderReplaceDefaultFlags(String fbid, boolean r_dflt_fl) throws RemoteException;

    public String getGeneratorContextComponentInstanceID(String gid) throws RemoteException;

    public String[] getGeneratorGroups(String gid) throws RemoteException;

    public String getGeneratorScope(String gid) throws RemoteException;

    public String getGeneratorPhaseScope(String gid) throws RemoteException;

    public float getGeneratorPhase(String gid) throws RemoteException;

    public boolean getGeneratorIsHidden(String gid) throws RemoteException;

    public String getFileSetGroupName(String fgid) throws RemoteException;

    public String[] getFileSetGroupFileSetIDs(String fgid) throws RemoteException;

    public String[] getFileSetGroups(String fsid) throws RemoteException;

    public String[] getFileSetFileIDs(String fsid) throws RemoteException;

    public String[] getFileSetFileBuilderIDs(String fsid) throws RemoteException;

    /**
     * The count comes back as a BigInteger, while the type and value come back as String[].
     * Nothing in the signatures ties that count to the lengths of those arrays.
     */
    public BigInteger getLoadConstraintCount(String lcid) throws RemoteException;

    public String[] getLoadConstraintType(String lcid) throws RemoteException;

    public String[] getLoadConstraintValue(String lcid) throws RemoteException;

    public String[] getInterfacePortMapIDs(String ifaceid) throws RemoteException;

    public String[] getLogicalPhysicalMapIDs(String mapid) throws RemoteException;

    public boolean getWhiteboxElementDrivable(String tr) throws RemoteException;

    public String getBusInterfaceMonitorInterfaceMode(String mostid) throws RemoteException;

    public String[] getComponentAddressSpaceIDs(String cid) throws RemoteException;

    public String[] getComponentPortIDs(String cid) throws RemoteException;

    public String[] getComponentVLNV(String cid) throws RemoteException;

    public String[] getInterfaceAbstractionTypeVLNV(String abs_i_id) throws RemoteException;

    /**
     * Maps a String[] VLNV to one ID, the reverse of getBusDefinitionVLNV, which maps an ID to a
     * String[]. getAbstractionDefID and getAbstractionDefVLNV form the same pair.
     */
    public String getBusDefinitionID(String[] vlnv) throws RemoteException;

    public String[] getBusDefinitionVLNV(String id) throws RemoteException;

    public String getAbstractionDefID(String[] vlnv) throws RemoteException;

    public String[] getAbstractionDefExtends(String abs_id) throws RemoteException;

    public String[] getAbstractionDefBusTypeVLNV(String abs_id) throws RemoteException;

    public String[] getAbstractionDefVLNV(String id) throws RemoteException;

    public String[] getAbstractorChoiceIDs(String aid) throws RemoteException;

    public BigInteger getMemoryMapAddressUnitBits(String mapid) throws RemoteException;

    /**
     * Returns one String, while getServiceInitiative, given the same argument, returns String[].
     */
    public String getServiceTypeDefIDs(String serviceid) throws RemoteException;

    public String[] getServiceInitiative(String serviceid) throws RemoteException;

    public boolean getBridgeIsOpaque(String bbid) throws RemoteException;

    public String getBridgeMasterID(String bbid) throws RemoteException;

    public boolean getTypeDefConstrained(String td_id) throws RemoteException;

    public String[] getTypeDefTypeDefinitions(String td_id) throws RemoteException;

    public String getTypeDefTypeName(String td_id) throws RemoteException;

    public String[] getTypeDefTypeViewIDs(String td_id) throws RemoteException;

    public boolean getTypeDefImplicit(String td_id) throws RemoteException;

    public String getBankAccess(String baid) throws RemoteException;

    public String getBankAlignment(String baid) throws RemoteException;

    public String getBankBaseAddress(String baid) throws RemoteException;

    /**
     * The bank base address is a String in both directions, but the setter answers with a
     * BigInteger. Address-space and address-block widths nearby are BigInteger instead, so
     * addresses and widths take different argument types.
     */
    public BigInteger setBankBaseAddress(String baid, String addrval) throws RemoteException;

    public String getBankVolatility(String baid) throws RemoteException;

    public String getBankUsage(String baid) throws RemoteException;

    public BigInteger getAddressSpaceWidth(String dbwid) throws RemoteException;

    /**
     * Width is set with a BigInteger and range with a String, and both setters return BigInteger,
     * so address-space width and range go through different types.
     */
    public BigInteger setAddressSpaceWidth(String dbwid, BigInteger bitWidth) throws RemoteException;

    public String getAddressSpaceRange(String dbwid) throws RemoteException;

    public BigInteger setAddressSpaceRange(String dbwid, String range) throws RemoteException;

    public BigInteger getAddressSpaceAddressUnitBits(String dbwid) throws RemoteException;

    public String getBusInterfaceMasterBaseAddress(String msaid) throws RemoteException;

    public boolean setBusInterfaceMasterBaseAddress(String msaid, String update) throws RemoteException;

    public String getBusInterfaceMasterAddressSpaceID(String msaid) throws RemoteException;

    public String[] getAbstractionDefPortIDs(String abs_id) throws RemoteException;

    public boolean getAbstractionDefPortIsAddress(String abs_pid) throws RemoteException;

    public boolean getAbstractionDefPortIsData(String abs_pid) throws RemoteException;

    public boolean getAbstractionDefPortIsClock(String abs_pid) throws RemoteException;

    public boolean getAbstractionDefPortIsReset(String abs_pid) throws RemoteException;

    public boolean getAbstractionDefPortRequiresDriver(String abs_pid) throws RemoteException;

    public String getAbstractionDefPortRequiredDriverType(String abs_pid) throws RemoteException;

    public String getAbstractionDefPortLogicalName(String abs_pid) throws RemoteException;

    public String getAbstractionDefPortDefaultValue(String abs_pid) throws RemoteException;

    public String[] getAbstractionDefPortMirroredConstraintIDs(String abs_pid) throws RemoteException;

    public String[] getAbstractionDefPortNonMirroredConstraintIDs(String abdpn_pid) throws RemoteException;

    public BigInteger getAbstractionDefPortModeBitWidth(String abdpm_pid) throws RemoteException;

    public String getAbstractionDefPortModePresence(String abdpm_pid) throws RemoteException;

    public String getAbstractionDefPortModeGroup(String abdpm_pid) throws RemoteException;

    public String getAbstractionDefPortModeDirection(String abdpm_pid) throws RemoteException;

    /**
     * Returns String[], as getAbstractionDefPortModeIDs does. Both take the port ID plus a second
     * String.
     */
    public String[] getAbstractionDefPortModeID(String abdpm_pid, String re) throws RemoteException;

    public String[] getAbstractionDefPortModeIDs(String abdpm_pid, String formal_direction) throws RemoteException;

    public String getAbstractionDefPortModeServiceID(String abdpm_pid) throws RemoteException;

    /**
     * Takes the same argument as getAbstractionDefPortModeServiceID above and also returns one
     * String.
     */
    public String getAbstractionDefPortModeServiceIDs(String abdpm_pid) throws RemoteException;

    public String[] getComponentRemapStateIDs(String mcid) throws RemoteException;

    public String[] getComponentModelParameterIDs(String menuid, String sp_mcid_1) throws RemoteException;

    public String[] getRemapStatePortIDs(String spid) throws RemoteException;

    public String getRemapStatePortPortID(String exid) throws RemoteException;

    public String getRemapStatePortPortValue(String exid) throws RemoteException;

    public String getRemapStatePortPortIndex(String exid) throws RemoteException;

    public String getSubspaceMapMasterID(String phSubid) throws RemoteException;

    public String getSubspaceMapSegmentID(String shSubid) throws RemoteException;

    public String getSubspaceMapBaseAddress(String unitct) throws RemoteException;

    /**
     * The subspace base address goes in as a String and the setter returns a BigInteger, the same
     * pattern as the bank and address-block base-address setters.
     */
    public BigInteger setSubspaceMapBaseAddress(String unitct, String dval) throws RemoteException;

    public BigInteger getAddressBlockWidth(String dbwid) throws RemoteException;

    /**
     * Address-block width is a BigInteger in and out, while range and base address go in as
     * Strings with BigInteger results. This is the same split as for address spaces above.
     */
    public BigInteger setAddressBlockWidth(String dbwid, BigInteger bitWidth) throws RemoteException;

    public String getAddressBlockBaseAddress(String sbaidal) throws RemoteException;

    public BigInteger setAddressBlockBaseAddress(String sbaidal, String addrval) throws RemoteException;

    public String getAddressBlockRange(String dbwid) throws RemoteException;

    public BigInteger setAddressBlockRange(String dbwid, String ran_expr) throws RemoteException;

    public String getAddressBlockEndianness(String ablock_id) throws RemoteException;

    public String getAddressBlockUsage(String ablock_id) throws RemoteException;

    public String getAddressBlockAccess(String ablock_id) throws RemoteException;

    public String getAddressBlockVolatility(String ablock_id) throws RemoteException;

    public String[] getAddressBlockRegisterIDs(String ablock_id) throws RemoteException;

    public BigInteger getBusDefinitionMaxMasters(String scgsnmt) throws RemoteException;

    public BigInteger getBusDefinitionMaxSlaves(String scgsnmt) throws RemoteException;

    public boolean getBusDefinitionIsAddressable(String scgsnmt) throws RemoteException;

    public boolean getBusDefinitionDirectConnection(String scgsnmt) throws RemoteException;

    public String[] getBusDefinitionSystemGroupNames(String scgsnmt) throws RemoteException;

    public String[] getCpuAddressSpaceIDs(String cpuid) throws RemoteException;

    public boolean getRegisterFieldTestable(String reid) throws RemoteException;

    public String getRegisterFieldTestConstraint(String reid) throws RemoteException;

    public String getRegisterFieldVolatility(String reid) throws RemoteException;

    public String getRegisterFieldValueUsage(String reid) throws RemoteException;

    public String[] getRegisterFieldValueIDs(String regfid) throws RemoteException;

    public boolean getRegisterFieldWriteValueConstraintWriteAsRead(String reid) throws RemoteException;

    public boolean getRegisterFieldWriteValueConstraintUseEnumeratedValues(String reid) throws RemoteException;

    /**
     * Minimum and maximum come back together in one BigInteger[], so callers read the two bounds
     * by position.
     */
    public BigInteger[] getRegisterFieldWriteValueConstraintMinMax(String reid) throws RemoteException;

    public String getRegisterFieldModifiedWriteValue(String reid) throws RemoteException;

    public String[] getRegisterAlternateGroups(String alt_rid) throws RemoteException;

    public String getRegisterFieldAccess(String fid) throws RemoteException;

    public String getRegisterFieldReadAction(String fid) throws RemoteException;

    public String getRegisterFieldValue(String fid) throws RemoteException;

    public String getRegisterFieldValueName(String fid) throws RemoteException;

    public String[] getRegisterAlternateRegisterIDs(String alt_regid) throws RemoteException;

    public String getRegisterAddressOffset(String regid) throws RemoteException;

    public BigInteger getRegisterSize(String regid) throws RemoteException;

    public String getRegisterAccess(String regid) throws RemoteException;

    public String getRegisterVolatility(String regid) throws RemoteException;

    public String getRegisterResetMask(String regid_1) throws RemoteException;

    /**
     * Reset mask and reset value go in as Strings with BigInteger results, while setRegisterSize
     * below takes a BigInteger and answers with a boolean, so register setters report in two
     * different ways.
     */
    public BigInteger setRegisterResetMask(String regid_1, String reset_mask) throws RemoteException;

    public String getRegisterResetValue(String regid_1) throws RemoteException;

    public BigInteger setRegisterResetValue(String regid_1, String reset_val) throws RemoteException;

    public boolean setRegisterSize(String regid_1, BigInteger size) throws RemoteException;

    public String getBusInterfaceEndianness(String bkid) throws RemoteException;

    public boolean getBusInterfaceConnectionRequired(String bkid) throws RemoteException;

    public String getBusInterfaceMirroredSlaveRange(String msaid) throws RemoteException;

    public boolean setBusInterfaceMirroredSlaveRange(String msaid, String range_exp) throws RemoteException;

    public String[] getBusInterfaceMirroredSlaveRemapAddressIDs(String msaid) throws RemoteException;

    public String[] getBusInterfaceSlaveBridgeIDs(String sbgid) throws RemoteException;

    public String[] getBusInterfaceSlaveFileSetGroupIDs(String sfsgid) throws RemoteException;

    public String getBusInterfaceSlaveMemoryMapID(String smmid) throws RemoteException;

    public BigInteger getBusInterfaceBitsInLAU(String bkid) throws RemoteException;

    public String getBusInterfaceGroupName(String phBIGid) throws RemoteException;

    public String getBusInterfaceBitSteering(String bkid) throws RemoteException;

    /**
     * Bit steering is written as a String with a boolean result, while
     * setExecutableImageLinkerCommand next to it returns a BigInteger.
     */
    public boolean setBusInterfaceBitSteering(String id, String bitSteering) throws RemoteException;

    public BigInteger setExecutableImageLinkerCommand(String id, String command) throws RemoteException;

    public String getTypeIdentifier(String ta_id) throws RemoteException;

    public String getAddressSpaceLocalMemoryMapID(String id) throws RemoteException;

    public String[] getExecutableImageIDs(String exmem_did) throws RemoteException;

    public String[] getMemoryMapElementIDs(String id) throws RemoteException;

    public String getMemoryMapElementType(String id) throws RemoteException;

    public String[] getMemoryMapRemapElementIDs(String id) throws RemoteException;

    public String getMemoryRemapStateID(String id) throws RemoteException;

    public BigInteger getMemoryMapBitsInLAU(String mapid) throws RemoteException;

    public String getFunctionFileID(String fid) throws RemoteException;

    public String[] getComponentMemoryMapIDs(String portidcpu) throws RemoteException;

    public String[] getComponentGeneratorIDs(String id) throws RemoteException;

    public String getComponentElementType(String id) throws RemoteException;

    /*
     * Abstractor APIs
     */
    String appendAbstractorInstance(String domainID, String name, String[] vlnv, String view, String after, String mode) throws RemoteException;

    /**
     * Both replace calls take a design or domain ID, an instance ID and a String[] VLNV, and
     * return a boolean. appendAbstractorInstance above returns a String and has no public
     * modifier, which interface methods carry implicitly anyway.
     */
    public boolean replaceAbstractorInstance(String domainID, String instanceID, String[] vlnv) throws RemoteException;

    /**
     * Takes only one ID, whereas replaceAbstractorInstance takes the same first argument plus an
     * instance ID.
     */
    public boolean removeAbstractorInstance(String domainID) throws RemoteException;

    /*
     * Interface APIs
     */
    public String[] getInterfaceBusTypeVLNV(String id) throws RemoteException;

    public String getInterfaceMode(String id) throws RemoteException;

    /*
     * Bus APIs
     */
    String[] getChannelBusInterfaceIDs(String id) throws RemoteException;

    /*
     * Bus Definition APIs
     */
    public String[] getBusDefinitionExtends(String id) throws RemoteException;

    /*
     * Abstraction Definition APIs
     */
    public String getAbstractionDefPortStyle(String id) throws RemoteException;

    public String[] getAbstractionDefPortDriveConstraintIDs(String id) throws RemoteException;

    public String[] getAbstractionDefPortLoadConstraintIDs(String id) throws RemoteException;

    public String[] getAbstractionDefPortTimingConstraintIDs(String id) throws RemoteException;

    /**
     * Returns one String, while getAbstractionDefAbstractionServiceTypeDefIDs below returns
     * String[].
     */
    public String getAbstractionDefServiceIDs(String id) throws RemoteException;

    public String[] getAbstractionDefAbstractionServiceTypeDefIDs(String id) throws RemoteException;

    public String getAbstractionDefServiceInitiative(String id) throws RemoteException;

    /*
     * Abstractor (instance) APIs
     */
    public String getAbstractorInstanceName(String id) throws RemoteException;

    public String getAbstractorInstanceAbstractorID(String id) throws RemoteException;

    public String[] getAbstractorInstanceVLNV(String id) throws RemoteException;

    public String[] getAbstractorInstanceConfigurableElementIDs(String id) throws RemoteException;

    public String getAbstractorInstanceXML(String id) throws RemoteException;

    public String[] getAbstractorFileSetIDs(String id) throws RemoteException;

    public String[] getAbstractorGeneratorIDs(String id) throws RemoteException;

    public String[] getAbstractorAbstractorInterfaceIDs(String id) throws RemoteException;

    public String getAbstractorAbstractorMode(String id) throws RemoteException;

    public String[] getAbstractorBusTypeVLNV(String id) throws RemoteException;

    /*
     * Abstractor Interface APIs
     */
    public boolean getAllLogicalDirectionsAllowed(String id) throws RemoteException;

    /**
     * Takes a second String besides the first ID, as getComponentModelParameterIDs does, so both
     * model-parameter ID getters need two keys.
     */
    public String[] getAbstractorModelParameterIDs(String id, String portId) throws RemoteException;

    /*
     * Abstractor View APIs
     */
    public String[] getAbstractorViewIDs(String id, boolean isPort) throws RemoteException;

    /*
     * Clock Driver APIs
     */
    public String getClockDriverName(String id) throws RemoteException;

    public String getClockDriverSource(String id) throws RemoteException;

    /**
     * Period, pulse offset and pulse duration are floats whose units are fetched by separate
     * String getters, so a number read here carries no unit. The setters below accept only the
     * float, with no unit argument.
     */
    public float getClockDriverPeriod(String id) throws RemoteException;

    public String getClockDriverPeriodUnits(String id) throws RemoteException;

    public float getClockDriverPulseOffset(String id) throws RemoteException;

    public String getClockDriverPulseOffsetUnits(String id) throws RemoteException;

    public String getClockDriverPulseValue(String id) throws RemoteException;

    public float getClockDriverPulseDuration(String id) throws RemoteException;

    public String getClockDriverPulseDurationUnits(String id) throws RemoteException;

    public boolean setClockDriverPeriod(String id, float period) throws RemoteException;

    public boolean setClockDriverPulseOffset(String id, float pulseOffset) throws RemoteException;

    /**
     * Unlike the three float-valued clock settings, the pulse value is a String both ways.
     */
    public boolean setClockDriverPulseValue(String id, String pulseValue) throws RemoteException;

    public boolean setClockDriverPulseDuration(String id, float pulseDuration) throws RemoteException;

    /*
     * General APIs
     */
    public boolean message(String errLevel, String errMsg) throws RemoteException;

    /**
     * The override flag is a primitive boolean and the file is named by a String. The result
     * reports only success or failure as a boolean.
     */
    public boolean registerVLNV(String file, boolean override) throws RemoteException;

    /**
     * Takes the VLNV as a String[] and returns XML as one String, the same type
     * addComponentInstance takes for instXML.
     */
    public String getXMLForVLNV(String[] vlnv) throws RemoteException;

	/**
	 * The handle and the result are both BigInteger, so neither is bounded by int or long. The
	 * designer_key String is the only other input.
	 */
	public BigInteger end(BigInteger handle, String designer_key) throws RemoteException;

	public String[] getComponentFileSetIDs(String componentID) throws RemoteException;
	/**
	 * Takes a boolean local_only after the component ID. getAbstractorViewIDs also pairs an ID
	 * with a boolean, there named isPort.
	 */
	public String[] getComponentViewIDs(String cid, boolean local_only) throws RemoteException;

	/**
	 * Instance removal takes only the instance ID, while replaceComponentInstance below takes the
	 * design ID first.
	 */
	public boolean removeComponentInstance(String instID) throws RemoteException;
	public boolean removeAdHocExternalPortReference(String id, String connID, String instID) throws RemoteException;

	/**
	 * The linker-command-file setters for name, enable and line switch all return BigInteger, even
	 * the one that takes a boolean, so none of their results can be tested directly as a success
	 * flag.
	 */
	public BigInteger setLinkerCommandFileName(String linkerID, String fname) throws RemoteException;

	public String[] getAbstractorPortIDs(String abstractorID) throws RemoteException;

	/**
	 * Declared without public, which interface methods have implicitly, so it is as accessible as
	 * its neighbours.
	 */
	boolean replaceComponentInstance(String did, String instID, String[] vlnv) throws RemoteException;

	public BigInteger setLinkerCommandFileEnable(String lcid, boolean enabled) throws RemoteException;
   	public BigInteger setLinkerCommandFileLineSwitch(String lcid, String lineSwitch) throws RemoteException;

	/**
	 * The file-builder flags and command setters return boolean, unlike the linker-command-file
	 * setters above.
	 */
	public boolean setFileBuilderFlags(String abstractorID, String flags) throws RemoteException;
   	public boolean setFileBuilderCommand(String abstractorID, String command) throws RemoteException;

	public String[] getComponentBusInterfaceIDs(String id) throws RemoteException;
	public String[] getComponentChannelIDs(String id) throws RemoteException;
	public String[] getComponentCpuIDs(String id) throws RemoteException;
	/**
	 * Takes and returns a boolean, like setFileBuilderReplaceDefaultFlags.
	 */
	public boolean setFileBuildCommandReplaceDefaultFlags(String fbid, boolean r_dflt_fl) throws RemoteException;

	public String[] getAddressSpaceSegmentIDs(String tgi_id) throws RemoteException;

	public String[] getComponentOtherClockDriverIDs(String tgi_id) throws RemoteException;

	/**
	 * The remap address value is read and written as a String, and its state ID is fetched by a
	 * separate call.
	 */
	public String getRemapAddressRemapStateID(String tgi_id) throws RemoteException;
	public String getRemapAddressValue(String tgi_id) throws RemoteException;
	public boolean setRemapAddressValue(String tgi_id, String value) throws RemoteException;

	/**
	 * Register-file range is a BigInteger both ways with a boolean result, whereas address-block
	 * and segment ranges are Strings with BigInteger results.
	 */
	public boolean setRegisterFileRange(String tgi_id, BigInteger rangeExpr) throws RemoteException;

	public String getSegmentAddressOffset(String tgi_id) throws RemoteException;

	public BigInteger getRegisterFileRange(String tgi_id) throws RemoteException;

	/**
	 * Segment offset and range are read and written as Strings, and both of their setters return
	 * BigInteger.
	 */
	public String getSegmentRange(String tgi_id) throws RemoteException;

	public BigInteger setSegmentAddressOffset(String tgi_id, String addrOffset) throws RemoteException;

	public BigInteger setSegmentRange(String tgi_id, String range) throws RemoteException;

	/**
	 * Returns a String[] of IDs whose element type matches the single String argument taken by
	 * getChoiceName.
	 */
	public String[] getComponentChoiceIDs(String tgi_id) throws RemoteException;
}
