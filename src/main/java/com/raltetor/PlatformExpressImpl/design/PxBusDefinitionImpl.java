/*
 * Resolves bus definitions for a project and keeps them in a static two-level cache, from project
 * to a map from bus identifier to definition. getBusDefinition is the entry point. On a miss it
 * reads the static XML for the bus type and builds a PxBusDefinitionImpl, whose constructor
 * resolves the parent definition by calling getBusDefinition again, so an extends chain is built
 * from the root down as the constructors return. An update listener on each project's directories
 * clears the whole cache, and removeProject drops one project from the cache and from
 * PxBusDefinitionXml. The accessors read the per-project PxBusDefinitionXml, while getStaticData
 * returns the separately read static object.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxBusDefinition;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.designData.xml.PxBusDefinitionXml;
import com.raltetor.PlatformExpressImpl.project.PxDirectoriesImpl;
import com.raltetor.PlatformExpressImpl.project.PxUpdateListener;
import com.raltetor.PlatformExpressImpl.xml.PxXmlDataAccessFactory;

import java.util.HashMap;

public class PxBusDefinitionImpl implements PxBusDefinition {

    /**
     * Definition named by the extends element, resolved once in the constructor; null when there
     * is none.
     */
    private PxBusDefinition parent;
    private PxBusDefinitionXml busDefinitionXml;
    /**
     * Object read by PxXmlDataAccessFactory in getBusDefinition, kept apart from busDefinitionXml
     * and only handed back by getStaticData.
     */
    private com.raltetor.px.xml.access.busdef.PxBusDefinitionXml staticData;
    /**
     * Maps each PxProject to a HashMap from VLNVT to PxBusDefinition; created lazily on the first
     * lookup and shared by every project.
     */
    private static HashMap cache;
    /**
     * One listener instance shared by all projects, so the same object can be removed and re-added
     * on each project's directories.
     */
    private static final PxUpdateListener updateListener;
    /**
     * Labels printed by dump, stored in the order the segments are read in the static block.
     */
    private static final String[] dumpLabels;

    static {
        // The labels are packed as length-prefixed segments in two encoded strings.
        String[] labels = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first segment's length is fixed; each later length is read from the character just
        // after the previous segment.
        int segmentLength = 13;
        int index = -1;
        int key = 2;
        boolean secondPass = false;
        while (true) {
            // Steps past the length character; on the first round this moves index from -1 to 0.
            index++;
            labels[count++] = decode(key, toChars(packed.substring(index, index + segmentLength)));
            index += segmentLength;
            // While characters remain, the one at index becomes the next segment length and the
            // loop reads again.
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (secondPass) {
                break;
            }
            // When the first string runs out, the loop restarts on the second one with its own
            // first length and key; when the second one runs out, the loop stops.
            secondPass = true;
            packed = "";
            packedLength = "".length();
            segmentLength = 7;
            index = -1;
            key = 18;
        }
        dumpLabels = labels;
        updateListener = new PxUpdateListener() {
            @Override
            public void updated(Object object) {
                // Any update to any registered project's directories empties the cache for every
                // project, so the next lookup reads the XML again.
                cache.clear();
            }
        };
    }

    /**
     * The null check lets this run before any lookup has created the cache; the project's XML
     * objects are dropped from PxBusDefinitionXml either way.
     */
    public static void removeProject(PxProject project) {
        if (cache != null) {
            cache.remove(project);
        }
        PxBusDefinitionXml.remove(project);
    }

    public static PxBusDefinition getBusDefinition(PxProject project, VLNVT busType) throws PxDesignException {
        // A null bus type yields null rather than an exception, and the cache is left untouched.
        if (busType == null) {
            return null;
        }
        if (cache == null) {
            cache = new HashMap();
        }
        HashMap projectMap = (HashMap)cache.get(project);
        // First lookup for this project, also after a clear or removeProject. The listener is
        // removed before it is added so that registering again does not stack another copy of the
        // same listener.
        if (projectMap == null) {
            projectMap = new HashMap();
            cache.put(project, projectMap);
            ((PxDirectoriesImpl)project.getPxDirectories()).removeUpdateListener(updateListener);
            ((PxDirectoriesImpl)project.getPxDirectories()).addUpdateListener(updateListener);
        }
        PxBusDefinition busDef = (PxBusDefinition)projectMap.get(busType);
        if (busDef == null) {
            // On a miss, the static XML is read first. The constructor then loads the per-project
            // XML and resolves the parent before this entry is stored.
            try {
                com.raltetor.px.xml.access.busdef.PxBusDefinitionXml staticDefinition =
                    (com.raltetor.px.xml.access.busdef.PxBusDefinitionXml) PxXmlDataAccessFactory.readXmlObject(project,
                                                                                                              busType,
                                                                                                              true);
                busDef = new PxBusDefinitionImpl(staticDefinition, project, busType);
                // Stored under the getId() of the new definition, which is read from its
                // PxBusDefinitionXml.
                projectMap.put(busDef.getId(), busDef);
            } catch (PxXMLException e) {
                // XML failures are rethrown as PxDesignException with the same message and the
                // original as cause. Nothing is cached for that bus type, so the next call tries
                // the read again.
                throw PxDesignException.newException(e.getMessage(), e);
            }
        }
        return busDef;
    }

    private PxBusDefinitionImpl(com.raltetor.px.xml.access.busdef.PxBusDefinitionXml staticDefinition, PxProject project,
                                VLNVT busType) throws PxDesignException  {
        busDefinitionXml = PxBusDefinitionXml.getBusDefinitionXml(project,busType);
        staticData =staticDefinition;
        // The parent is resolved eagerly through the shared cache, so a parent used by several
        // definitions is built once per project, and getExtends never reads XML.
        PxBusDefinitionXml parentId = busDefinitionXml.getExtendsXml();
        if (parentId != null) {
            parent = getBusDefinition(project, parentId.getIdentifier());
        }
    }

    public VLNVT getId() {
        return busDefinitionXml.getIdentifier();
    }

    public PxBusDefinition getExtends() throws PxDesignException {
        return parent;
    }

    public int getSlaveCapacity() {
        return busDefinitionXml.getSlaveCapacity();
    }

    public int getMasterCapacity() {
        return busDefinitionXml.getMasterCapacity();
    }

    public Object getDataNode() {
        return busDefinitionXml.getDataNode();
    }
    /**
     * Always returns the data node of this bus definition.
     * @return The embedded data node from this bus definition.
     */
    public Object getEditableDataNode() {
        return getDataNode();
    }
    
    public void dump() {
        // Prints a header label, then one labelled line each for vendor, library, name and both
        // capacities, and finally the parent identifier.
        System.out.println(dumpLabels[4]);

        System.out.println(dumpLabels[6] + getId().getVendor()); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println(dumpLabels[1] + getId().getLibrary()); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println(dumpLabels[5] + getId().getName()); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println(dumpLabels[2] + getSlaveCapacity()); //$NON-NLS-1$
        System.out.println(dumpLabels[3] + getMasterCapacity()); //$NON-NLS-1$

        PxBusDefinition extendedBusDefinition = null;
        try {
            // getExtends only returns the stored field, but it declares PxDesignException, which
            // is logged here rather than thrown.
            extendedBusDefinition = getExtends();
        }
        catch (PxDesignException e) {
            PxLog.exception(this, e);
        }
        String extendedBusDefId = null;
        // With no parent, the last line prints the label followed by null.
        if (extendedBusDefinition != null) {
            extendedBusDefId = extendedBusDefinition.getId().getVendor() + "" //$NON-NLS-1$
                               + extendedBusDefinition.getId().getLibrary() + "" //$NON-NLS-1$
                               + extendedBusDefinition.getId().getName();
        }
        System.out.println(dumpLabels[0] + extendedBusDefId);
    }
    public int hashCode() {
        // Built from the identifier alone, matching equals, so definitions with the same VLNVT
        // hash alike.
        int hash = 29;
        return hash + getId().hashCode();
    }
    public boolean equals(Object busDefinition) {
        // Two definitions are equal when their identifiers are equal, whatever project or XML
        // object they came from.
        return getId().equals(((PxBusDefinition)busDefinition).getId());
    }

    public PxConfiguratorsData getGuideData() {
        return busDefinitionXml.getGuideData();
    }

    /**
     * Returns the static bus definition data.
     * @return The static bus definition data.
     */
    public com.raltetor.px.xml.access.busdef.PxBusDefinitionXml getStaticData() {
        return staticData;
    }

    private static char[] toChars(String s) {
        // Arrays shorter than two characters get their first character XORed with a fixed constant
        // before decode runs.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        // Each character is XORed with the key combined with a mask chosen by its position modulo
        // seven, so the masks repeat every seven characters; the resulting string is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
