/*
 * Wraps a port's XML description as a TLM port. The constructor reads the transactional port style
 * from the XML and builds a port service from that style's service. The accessors read access
 * type, handle and connection bounds lazily from the style or the static data, and cache each one
 * after its first non-null read. The class also holds a class-wide array of user data managers
 * through a static getter and setter.
 */
package com.raltetor.PlatformExpressImpl.tlm;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.tlm.PortAccessType;
import com.raltetor.PlatformExpress.design.tlm.TLMPort;
import com.raltetor.PlatformExpress.design.tlm.TLMPortService;
import com.raltetor.PlatformExpressImpl.design.PxAbstractPort;
import com.raltetor.PlatformExpressImpl.design.PxAbstractorImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxTransactionalXml;

import java.math.BigInteger;

public class TLMPortImpl extends PxAbstractPort implements TLMPort {

	private TLMPortService portService;
	private PortAccessType portAccessType;
	private String portAccessHandle;
	private PxTransactionalXml portStyle;
	private BigInteger maxConnections= null;			//Cache this value
	private BigInteger minConnections= null;			//Cache this value

	public TLMPortImpl(PxAbstractorImpl owner, PxPortXml data) {
		super(owner, data);
		PxUserDataManager[] un= getUserDataManagers();
		maxConnections= null;			//Cache this value
		minConnections= null;			//Cache this value
			
		// With null data, portStyle stays null and the service is built from null, so the
		// connection-bound and initiative getters must not be called on such a port.
		portStyle= data == null ? null : (PxTransactionalXml) data.getPortStyle();
		portService= new TLMPortServiceImpl(portStyle == null ? null : portStyle.getService());
		if (un != null) PxUserDataManager.setSharedStrings(new String[1]);
	}

	public TLMPortImpl(PxComponent parent, PxPortXml data) {
		super(parent, data);
		getUserDataManagers();
		maxConnections= null;			//Cache this value
		minConnections= null;			//Cache this value
			
		portStyle= data == null ? null : (PxTransactionalXml) data.getPortStyle();
		portService= new TLMPortServiceImpl(portStyle == null ? null : portStyle.getService());
		
		if (PxUserDataManager.getSharedStrings() == null) setUserDataManagers(new PxUserDataManager[3]);
	}
	public TLMPortImpl() {
		this.maxConnections= null;			//Cache this value
		this.minConnections= null;			//Cache this value
	}
	
	@Override
	public TLMPortService getPortService() {
		return portService;
	}

	@Override
	public PortAccessType getPortAccessType() {
		// Converts the XML enum to the design enum by matching its toString name; if the static
		// data has no access type, the field stays null and is read again on the next call.
		if (portAccessType == null) {
			PxPortXml.PortAccessType pat= getStaticData().getPortAccessType();
			if (pat != null) portAccessType= PortAccessType.getValue(pat.toString());
		}
		return portAccessType;
	}

	@Override
	public String getPortAccessHandle() {
		// A null handle is not cached, so each call re-reads the static data until a value
		// appears.
		if (portAccessHandle == null) portAccessHandle= getStaticData().getPortAccessHandle();
		return portAccessHandle;
	}

	@Override
	public BigInteger getMaxConnections() {
		// Only a non-null bound is kept; if the style returns null, later calls query it again.
		if (maxConnections == null) maxConnections= portStyle.getMaxConnections();
		return maxConnections;
	}

	@Override
	public BigInteger getMinConnections() {
		if (minConnections == null) minConnections= portStyle.getMinConnections();
		return minConnections;
	}

	@Override
	public boolean isAllLogicalInitiativesAllowed() {
		// Not cached, unlike the connection bounds; this reads the style on every call.
		return portStyle.isAllLogicalInitiativesAllowed();
	}

	@Override
	public RTLDirection getDirection() {
		// A TLM port built by this class never reports an RTL direction.
		return null;
	}
	
	/**
	 * Static, so the array is replaced for every TLMPortImpl instance at once, not only for the
	 * caller's port.
	 */
	public static void setUserDataManagers(PxUserDataManager[] mngr){
		TLMPortImpl.userDataManagers = mngr;
	
	}
	
	public static PxUserDataManager[] getUserDataManagers(){
		return TLMPortImpl.userDataManagers;
	
	}
	//STATIC VARIABLES
	private static PxUserDataManager[] userDataManagers;
	//STATIC INITIALIZER
	static {
		if (TLMPortImpl.getUserDataManagers() != null) TLMPortImpl.setUserDataManagers(new PxUserDataManager[5]);
	}
}
