/*
 * Memory-map node for a component address space. At construction it derives an AddressAdjuster
 * from the space and fixes the node's size to the adjuster's range and width. It supplies the node
 * label, a description naming the owning component's path, and the owning component. It also
 * provides a plain TreeNode as its scale node. There is no bus interface, and readSize reports the
 * same adjuster values used for the node size.
 */
package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.TreeNode;
import com.raltetor.px.tree.VersionTag;

import java.text.MessageFormat;

/**
 * The memory-map on an {@link PxAddressSpace}
 *
 */
public class MemoryMapAddressSpace extends MemoryMapData<PxComponentAddressSpace> {

    /**
     * Computed once in the constructor, so it reflects the space as it was at that point.
     */
    private AddressAdjuster adjuster;

    /**
     * Constructs a memory-map node for an address space
     * 
     * @param space underlying {@link PxComponentAddressSpace}
     * @throws PropertyStructureException
     */
    public MemoryMapAddressSpace(PxComponentAddressSpace space) throws PropertyStructureException {
        super(null, space);
        // The adjuster reads the space through getSpace, which is why it is built only after super
        // has received the space.
        adjuster = new AddressAdjuster(getComponentAddressSpace());
        getMemoryMapNode().setSize(adjuster.getAddressRange(), adjuster.getDataWidth());
        // The size comes from the space itself and is marked fixed.
        getMemoryMapNode().setFixedSize(true);
    }

    @Override
    public MemoryMapDataType getDataType() {

        return MemoryMapDataType.ADDRESS_SPACE;
    }

    @Override
    public String getLabel() {

        // Uses the display name, falling back to the plain name; returns null if there is no
        // static data.
        return MemMapIdentityUtil.objectLabel(getComponentAddressSpace().getStaticData());
    }
    
    // message pattern used by description()
    private static final String descriptionPattern = decode(
            62,
            toKeyChars(""));
    /**
     * Argument 0 of the pattern is the space name and argument 1 is the identity string of the
     * owning component.
     */
    @Override
    public String description() {

        return MessageFormat.format(
                descriptionPattern,
                getComponentAddressSpace().getName(),
                // add descriptor affirming which component
                MemMapIdentityUtil.identify(getComponent()) );
    }

    @Override
    public PxAddressSpace getAddressSpace() {
        return getSpace();
    }

    /**
     * Gets the underlying {@link PxComponentAddressSpace} for the node
     * 
     * @return {@link PxComponentAddressSpace}
     */
    public PxComponentAddressSpace getComponentAddressSpace() {
        return getSpace();
    }

    @Override
    public PxComponent getComponent() {

        return getComponentAddressSpace().getOwner();
    }

    @Override
    public PxBusInterface getBusInterface() {

        // no 'bus interface' involved
        return null;
    }

    @Override
    protected RangeNode createScale() {

        // Address spaces use an unscaled plain TreeNode as their scale node.
        return new TreeNode();
    }

    @Override
    protected AddressAdjuster getAdjuster() {

        return adjuster;
    }

    public VersionTag readSize() {
        // A new VersionTag is built on each call from the adjuster's stored range and width.
        return new VersionTag(adjuster.getAddressRange(), adjuster.getDataWidth());
    }
    /**
     * Used only while initializing descriptionPattern.
     */
    private static char[] toKeyChars(String keyChars) {
        char[] tmpKey = keyChars.toCharArray();
        if (tmpKey.length < 2) {
            tmpKey[0] ^= 70;
        }
        return tmpKey;
    }
    private static String decode(int key, char[] encodedChars) {
        for (int i = 0;i < encodedChars.length;++i) {
            int dataKey = 0;
            switch (i % 7) {
                case 0:
                    dataKey = 89;
                    break;
                case 1:
                    dataKey = 80;
                    break;
                case 2:
                    dataKey = 88;
                    break;
                case 3:
                    dataKey = 83;
                    break;
                case 4:
                    dataKey = 56;
                    break;
                case 5:
                    dataKey = 70;
                    break;
                default:
                    dataKey = 70;
            }
            encodedChars[i] ^= key ^ dataKey;
        }
        return new String(encodedChars).intern();
    }
}
