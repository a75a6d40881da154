package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.configurable.PxConfigEditingContext;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxAbstractBusInterface;
import com.raltetor.PlatformExpress.design.PxAbstractor;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxSignalMap;
import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.PlatformExpressII.design.PxDesignConfiguration;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStylesFactory;
import com.raltetor.PlatformExpressII.hdlstyles.PxModelCompatabilityChecker;
import com.raltetor.PlatformExpressImpl.designData.xml.PxBusInterfaceXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxVerificationEnvironmentXml;
import com.raltetor.PlatformExpressImpl.rtl.RTLPortImpl;
import com.raltetor.PlatformExpressImpl.tlm.TLMPortImpl;
import com.raltetor.px.design.PinSlice;
import com.raltetor.px.xml.access.abstraction.PxAbstractionInterfaceXml;
import com.raltetor.px.xml.access.abstraction.PxAbstractorXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;
import com.raltetor.px.xml.access.component.common.PxVectorXml;
import com.raltetor.px.xml.access.component.filesets.PxFileSetXml;
import com.raltetor.px.xml.access.component.model.PxModelXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxViewXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PxAbstractorImpl implements PxAbstractor
{
    private PxAbstractorXml staticData;
    private PxAbstractBusInterface [] busInterfaces;
    private Collection<PxPort>      ports;
    private String                  instanceName;
    private String                  displayName;
    private String                  location;
    private PxDesignConfiguration designConfiguration;
    private Map views;
    private PxFileSet[] fileSets;

    public class PxAbstractorBusInterfaceImpl implements PxAbstractBusInterface
    {
        private PxAbstractionInterfaceXml xml;
        private PxAbstractor owner;

        private static final String[] messageParts;

        // Decodes the packed message fragments in chunks
        static
        {
            String[] strings = new String[10];
            int count = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            char chunkLength = '\u0005';
            int offset = -1;
            outer: while (true)
            {
                int key = 31;
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                int stage = -1;
                while (true)
                {
                    String decoded = decode(key, toChars(chunk));
                    switch (stage)
                    {
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < packedLength)
                            {
                                chunkLength = packed.charAt(offset);
                                break;
                            }
                            messageParts = strings;
                            break outer;
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < packedLength)
                            {
                                chunkLength = packed.charAt(offset);
                                continue outer;
                            }
                            packed = "";
                            packedLength = "".length();
                            chunkLength = '\u0005';
                            offset = -1;
                            break;
                    }
                    key = 62;
                    offset++;
                    chunk = packed.substring(offset, offset + chunkLength);
                    stage = 0;
                }
            }
        }
        
        public PxAbstractorBusInterfaceImpl(PxAbstractor _owner, PxAbstractionInterfaceXml _xml)
        {
            this.owner = _owner;
            this.xml = _xml;
        }
        
        @Override
        public VLNVT getAbstractionId()
        {
            return xml.getAbstractionType();
        }

        @Override
        public PxSignalMap[] getSignalMaps()
        {
            PxPortMapXml[] pmxmls = xml.getPortMaps();
            return PxSignalMapImpl.getSignalMaps(owner, pmxmls);
        }

        @Override
        public String getName()
        {
            return xml.getName();
        }
        
        @Override
        public List<PxConfigurationElement> getConfigurationElements()
        {
            return null;
        }
        
        @Override
        public PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor pcd)
        {
            return null;
        }
        
        @Override
        public Map<String, PxConfigurabilityDescriptor> getConfigIDMap()
        {
            return null;
        }
        
        @Override
        public PxConfigurationElement getConfigurationElement(String id)
        {
            return null;
        }
        
        @Override
        public PxConfigEditingContext getConfigEditor()
        {
            return null;
        }

        /**
         * Queries the BusInterface object for all physical ports that
         * are connected to logical ports through the port maps.
         */
        public Collection<PxPort> getConnectedPhysicalPorts()
        {
            PxPortMapXml[] portMaps = xml.getPortMaps();
            List portList = new ArrayList<PxPort>(portMaps.length);
            for(PxPortMapXml portXmlMap : portMaps)
            {
                PxPort port = getOwner().getPort(portXmlMap.getPhysicalPortName());
                
                PxVectorXml pvec = portXmlMap.getPhysicalVector();
                if(pvec != null)
                {
                    int left = PxConfigUtility.getIntegerValue(getOwner(),pvec.getLeft());
                    int right = PxConfigUtility.getIntegerValue(getOwner(),pvec.getRight());

                    try
                    {
                        portList.add(new PinSlice(port, left, right));
                    }
                    catch (NumberFormatException nfe)
                    {
                        String s = messageParts[6] + getName()
                                  + messageParts[2] + port.getOwner().getInstanceName() + messageParts[5] + left + messageParts[3] + right + messageParts[7]
                                  + getOwner().getIdentifier().getName();
                        System.err.println(s);
                        
                        throw new RuntimeException(nfe.getMessage());
                    }
                }
                else
                {
                    portList.add(port);
                }
            }
            return portList;
        }
        
        /**
         * Returns all the physical ports connected to a logical port
         * @param logicalPortName
         */
        Collection<PxPort> getConnectedPorts(String logicalPortName)
        {
            PxPortMapXml[] portMaps = xml.getPortMaps();
            List<PxPortMapXml> physicalPorts = new ArrayList<PxPortMapXml>();
            
            for(PxPortMapXml pmxml : portMaps)
            {
                if(logicalPortName.equals(pmxml.getLogicalPortName()))
                {
                    physicalPorts.add(pmxml);
                }
            }
            
            List portList = new ArrayList<PxPort>(physicalPorts.size());
            
            // Keeps the last matched port when a later map names no known port
            PxPort port = null;
            try
            {
                for(PxPortMapXml portXmlMap : physicalPorts)
                {
                    for(PxPort tport : PxAbstractorImpl.this.ports)
                    {
                        if(tport.getName().equals(portXmlMap.getPhysicalPortName()))
                        {
                            port = tport;
                            break;
                        }
                    }
                    
                    PxVectorXml pvec = portXmlMap.getPhysicalVector();
                    if(pvec != null)
                    {
                        int left = PxConfigUtility.getIntegerValue(this,pvec.getLeft());
                        int right = PxConfigUtility.getIntegerValue(this,pvec.getRight());
                        
                        try
                        {
                            portList.add(new PinSlice(port, left, right));
                        }
                        catch (NumberFormatException nfe)
                        {
                            String s = messageParts[1]
                                    + getName() + messageParts[9] + port.getOwner().getInstanceName() + messageParts[4] + left + messageParts[8] + right + messageParts[0]
                                    + getOwner().getIdentifier().getName();
                            System.err.println(s);
                            
                            throw new RuntimeException(nfe.getMessage());
                        }
                    }
                    else
                    {
                        portList.add(port);
                    }
                }
            }
            catch (NumberFormatException nfe)
            {
                throw nfe;
            }

            return portList;
        }

        @Override
        public String toString()
        {
            return owner.toString() + "_" + getName();
        }

        @Override
        public PxAbstractor getOwner()
        {
            return owner;
        }

        private static char[] toChars(String s)
        {
            char[] chars = s.toCharArray();
            if (chars.length < 2)
            {
                chars[0] ^= 0x36;
            }
            return chars;
        }

        private static String decode(int key, char[] chars)
        {
            for (int index = 0; index < chars.length; index++)
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
        
    }
    
    //-------------------------------------------------------------------------

    private static final String[] decodedStrings;

    // Decodes the packed string table in chunks
    static
    {
        String[] strings = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        outer: while (true)
        {
            int key = 121;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true)
            {
                String decoded = decode(key, toChars(chunk));
                switch (stage)
                {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0006';
                        offset = -1;
                        break;
                }
                key = 73;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    /** Do not call directly */
    private PxAbstractorImpl()
    {
    }
    
    @Override
    public String toString()
    {
        return getDisplayName();
    }
    
    public PxAbstractorImpl(PxAbstractorXml abstractorXml, PxDesignConfiguration designConfiguration, String path)
    {
        this.staticData = abstractorXml;
        this.displayName = path;
        this.instanceName = path;
        this.designConfiguration = designConfiguration;
        populatePorts();
    }
    
    @Override
    public String getName()
    {
        return staticData.getIdentifier().getName();
    }

    @Override
    public VLNVT getId()
    {
        return staticData.getIdentifier();
    }

    @Override
    public PxAbstractBusInterface[] getBusInterfaces()
    {
        if(busInterfaces == null)
        {
            busInterfaces = new PxAbstractBusInterface[2];

            for(int i=0; i<busInterfaces.length;i++)
            {
                PxAbstractionInterfaceXml abstifc = staticData.getAbstractorInterfaces()[i];
                PxAbstractorBusInterfaceImpl absifc = new PxAbstractorBusInterfaceImpl(this,abstifc);               
                busInterfaces[i] = absifc;

            }
            
        }

        return busInterfaces;
    }
    
    @Override
    public VLNVT getIdentifier()
    {
        return getId();
    }

    @Override
    public String getDisplayName()
    {
        return displayName;
    }
    
    @Override
    public String getInstanceName()
    {
        return instanceName;
    }
    @Override
    public PxPort getPort(String portName)
    {
        populatePorts();
        Collection<PxPort> ports = getPorts();

        for(PxPort p : ports)
        {
            if(p.getName().equals(portName))
            {
                return p;
            }
        }
        return null;
    }
    
    @Override
    public PxAbstractorXml getStaticData()
    {
        return staticData;
    }
    
    @Override
    public PxDesign getDesign()
    {
        return ((PxDesignConfigurationImpl) designConfiguration).getDesign();        
    }

    private void populatePorts()
    {
        if(ports == null)
        {
            ArrayList portList = new ArrayList<PxPort>();

            PxPortXml[] xmlPorts = staticData.getModel().getPorts();

            for(PxPortXml xmlPort : xmlPorts)
            {
                // Separate the two paths here.
                PxPortXml.PortStyle style = xmlPort.getStyle();
                if(PxPortXml.PortStyle.wire.equals(style))
                {
                    portList.add(new RTLPortImpl(this, xmlPort));
                    
                }
                else /** tlm */
                {
                    portList.add(
                            new TLMPortImpl(this, xmlPort));
                }
            }
            ports = portList;
        }
    }

    /**
     * Returns a collection of ports on this instance.
     */
    @Override
    public Collection<PxPort> getPorts()
    {
        return ports;
    }
    @Override
    public PxFileSet getFileSet(String id)
    {
        if(this.fileSets == null)
        {
            getFileSets();
            
        }
        
        for(int i=0, limit = this.fileSets.length; i<limit ; i++)
        {
            if (fileSets[i].getId().equalsIgnoreCase(id))
            {
                return fileSets[i];            
            }
        }
         
        return null;
    }
    
    @Override
    public String getLocation()
    {
        /** Nothing for now */
        return null;
    }
    @Override
    public String getHierarchicalName()
    {
        return getName();
    }
    @Override
    public String locatePath(String path)
    {
        String trimmedPath = path.trim();

        // check with the full path.
        if(path.startsWith(decodedStrings[0]))
            return path;
                                                            
        // Check for original as specified
        File file = new File(trimmedPath);
        if(file.exists())
            return trimmedPath;
        
        // Check relative to the design's file
        PxProject project = this.getDesign().getProject();
        PxProjectImpl projectImpl = (PxProjectImpl)project;

        String designFilePath = projectImpl.getLocator().getObjectPath(this.getId());
        File designFile = new File(designFilePath);
        File parent = designFile.getParentFile();

        file =  new File(parent, path);

        String locatedFilePath = null;
        try
        {
            locatedFilePath = file.getCanonicalPath();
        } 
        catch (IOException e)
        {
            /** Catch it locally. */
            PxLog.exception(this,e);
        }
        return locatedFilePath;
    }
    /** Return an array of FileSets available for this abstractor */
    public PxFileSet[] getFileSets()
    {
        if(this.fileSets == null)
        {
            PxFileSetXml[] xmlFileSets = this.getStaticData().getFileSets();
            this.fileSets = new PxFileSet[xmlFileSets.length];
            for(int i=0, limit=fileSets.length; i<limit; i++)
            {
                fileSets[i] = new PxFileSetImpl(xmlFileSets[i],this);
            }

        }
        return fileSets;
    }
    
    /** Returns a list of configuration elements for this port */
    @Override
    public List<PxConfigurationElement> getConfigurationElements()
    {
        return null;
    }
    @Override
    public PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor pcd)
    {
        return null;
    }
    @Override
    public Map<String, PxConfigurabilityDescriptor> getConfigIDMap()
    {
        return null;
    }
    @Override
    public PxConfigurationElement getConfigurationElement(String id)
    {
        return null;
    }
    @Override
    public PxConfigEditingContext getConfigEditor()
    {
        return null;
    }
    
    /**
     * This returns the current view based on configuration for the instance.
     */
    @Override
    public PxView getCurrentView()
    {       
        HdlStyleIdentifier hdlStyleID = HdlStylesFactory.getCurrentHdlStyleIdentifier(getDesign());
        return selectView(hdlStyleID);
    }
    
    private PxView selectView(HdlStyleIdentifier hdlStyleID)
    {
        PxView preferredView = null;
        
        PxProject project = getDesign().getProject();
        
        PxProjectImpl projectImpl = (PxProjectImpl)project;
        PxModelCompatabilityChecker vec = HdlStylesFactory.getHdlStyle(project,hdlStyleID)
                .getCompatabilityChecker(projectImpl.getProjectLocator());

        // Check if there is an verificationEnvironmentCompatabilityChecker for this instance
        if (vec != null)
        {
            return vec.selectEnvironment(hdlStyleID,this.getVerificationEnvironments());
        }

        return preferredView;

    }


    public PxView[] getVerificationEnvironments()
    {
        initViews();
        
        Collection views = this.getViews().values();
        return  (PxView[]) views.toArray(new PxView[views.size()]);
    }

    protected void initViews()
    {
        if (this.getViews() != null)
        {
            PxLog.debug(this,decodedStrings[2]);
            return;
        }
        
        setViews(new LinkedHashMap());
          
        PxModelXml model = this.getStaticData().getModel();
        
        PxViewXml[] viewXmls = model.getViews();
        
        for (PxViewXml viewXml : viewXmls)
        {
            PxVerificationEnvironmentXml verificationEnvironmentXml = 
                new PxVerificationEnvironmentXml(viewXml,model);
            
            PxView view = new PxViewImpl(verificationEnvironmentXml,this);
            
            this.getViews().put(((PxViewImpl)view).getRefId(), view);
        }        
    }
    
    protected Map getViews()
    {
        return this.views;
    }

    protected void setViews(LinkedHashMap<? extends Object,? extends Object > views)
    {
        this.views = views;
    }

    public static class AbstractorMode
    {
        private String abstractorMode;
        private String systemGroup;
        public AbstractorMode(String abstractorMode, String systemGroup)
        {
            this.abstractorMode = abstractorMode;
            this.systemGroup = systemGroup;
        }
        /** @return Returns the abstractorMode. */
        public String getAbstractorMode()
        {
            return abstractorMode;
        }
        /** @return Returns the systemGroup. */
        public String getSystemGroup()
        {
            return systemGroup;
        }
    }

    public static int getOutputRole(AbstractorMode abstractorMode)
    {
        String mode = abstractorMode.getAbstractorMode();
        String[] d = decodedStrings;

        if(mode.equals(d[4]))
        {
            PxBusInterfaceXml.BusInterfaceRole role = new PxBusInterfaceXml.BusInterfaceRole(d[1],false,null,false);
            return role.getRole();
        }
        else if(mode.equals(d[6]))
        {
            PxBusInterfaceXml.BusInterfaceRole role = new PxBusInterfaceXml.BusInterfaceRole(d[3],false,null,false);
            return role.getRole();                
        }
        else if(mode.equals(d[5]))
        {
            return 0;
        }
        else if(mode.equals(d[7]))
        {
            PxBusInterfaceXml.BusInterfaceRole role = new PxBusInterfaceXml.BusInterfaceRole(d[8],false,abstractorMode.getSystemGroup(),false);
            return role.getRole();                
        }
        return 0;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
