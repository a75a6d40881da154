/*
 * Builds text descriptions of a component that is loaded from a file path, covering its ports, bus
 * interfaces, model parameters and the blocks of a memory map, for use by scripts. Each
 * description is a list of strings, and nested lists are first serialized to strings with
 * IpxactObjectUtil.serializeList and then placed as single elements in the outer list. The texts
 * table is filled once by the static initializer before any method runs. The register, field,
 * subspace-map and address-block descriptions read their tags and placeholder strings from that
 * table.
 */
package com.raltetor.PlatformExpress.script.util;

import com.raltetor.px.xml.access.common.PxModelParameter;
import com.raltetor.px.xml.access.component.PxComponentXml;
import com.raltetor.px.xml.access.component.addressspace.PxAddressBlockXml;
import com.raltetor.px.xml.access.component.addressspace.PxRegisterFieldXml;
import com.raltetor.px.xml.access.component.addressspace.PxRegisterXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBankXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBlockXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryMapXml;
import com.raltetor.px.xml.access.component.memmap.PxSubSpaceMapXml;
import com.raltetor.px.xml.access.component.memmap.PxTypedMemoryBlock;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxTransactionalXml;
import com.raltetor.px.xml.access.component.model.PxTypeDefXml;
import com.raltetor.px.xml.access.component.model.PxWireXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilities for manipulating property Component.
 */
public class ComponentUtil {

  /**
   * Five strings set by the static initializer. Entries 0 and 1 tag subspace maps and address
   * blocks, 2 and 3 stand in for missing register and field values, and 4 is the format pattern
   * for a subspace range size.
   */
  private final static String[] texts;

  private ComponentUtil() {
    // do not instantiate utility class
  }

  // returns a formatted description of the ports of the specified component
  public static String getPorts(String filepath) {
    // Wrapped ports are not allowed here, so ports that a bus interface maps are left out.
    return getPorts(filepath, false);
  }

  // returns a formatted description of the ports of the specified component
  // if the component is wrapped, this method also returns ports that may be
  // mapped using bus interfaces. Otherwise, it only returns external ports
  public static String getPorts(String filepath, boolean allowWrapped) {
    PxComponentXml componentXml = IpxactObjectUtil.getComponentXmlFromPath(filepath);
    PxPortXml[] ports = componentXml.getModel().getPorts();
    if (!allowWrapped) {
      // Without this filtering, ports that a bus interface already covers would be listed again as
      // separate ports.
      ports = withoutBusMappedPorts(ports, componentXml);
    }
    List<String> portDescriptions = new ArrayList<String>();
    for (PxPortXml port : ports) {
      portDescriptions.add(getPortList(port));
    }
    return IpxactObjectUtil.serializeList(portDescriptions);
  }

  /**
   * Keys the ports by name, so if two ports share a name only the last one survives. The result
   * comes out in HashMap iteration order, not in the component's port order.
   */
  private static PxPortXml[] withoutBusMappedPorts(PxPortXml[] ports, PxComponentXml componentXml) {
    Map<String, PxPortXml> portDescriptions = new HashMap<String, PxPortXml>(ports.length);
    for (PxPortXml port : ports) {
      portDescriptions.put(port.getName(), port);
    }
    for (PxBusInterfaceXml businterfaceXml : componentXml.getBusInterfaces()) {
      for (PxPortMapXml portmapXml : businterfaceXml.getPortMaps()) {
        String mappedPort = portmapXml.getPhysicalPortName();
        // Port map names that do not match any port are ignored.
        if (portDescriptions.containsKey(mappedPort)) {
          portDescriptions.remove(mappedPort);
        }
      }
    }
    List<PxPortXml> externalPorts = new ArrayList<PxPortXml>(portDescriptions.values());
    return externalPorts.toArray(new PxPortXml[externalPorts.size()]);
  }

  /**
   * Only the first type definition is used. A single space is returned when the wire is null, has
   * no type definitions, or its first one has no type name, so the type-name slot is never empty.
   */
  private static String getWireTypeName(PxWireXml wire) {
    String wireType = " ";
    if (wire != null) {
      if (wire.getWireTypeDefs() != null) {
        PxTypeDefXml[] typeDefs = wire.getWireTypeDefs();
        if ( (typeDefs.length > 0) && (typeDefs[0] != null) && (typeDefs[0].getTypeName() != null)) {
          wireType = typeDefs[0].getTypeName();
        }
      }
    }
    return wireType;
  }

  // Returns description of the port as a (serialized) string list:
  // 
  // name, style, direction, vector, type name
  // for wire ports or
  // name, style, initiative, empty vector, blank type name
  // for transactional ports
  public static String getPortList(PxPortXml port) {
    List<String> portList = new ArrayList<String>();

    // A null port produces a serialized empty list. A style that is neither wire nor transactional
    // produces only the name and the style.
    if (port != null) {
      portList.add(port.getName());
      portList.add(port.getStyle().toString());

      if (port.getStyle() == PxPortXml.PortStyle.wire) {
        PxWireXml wire = (PxWireXml)port.getPortStyle();
        portList.add(wire.getDirection().toString());
        portList.add(IpxactObjectUtil.describeVector(wire.getVector()));
        portList.add(getWireTypeName(wire));
      }

      if (port.getStyle() == PxPortXml.PortStyle.transactional) {
        PxTransactionalXml transactional = (PxTransactionalXml)port.getPortStyle();
        portList.add(transactional.getService().getInitiative().toString());
        // Transactional ports get the description of a null vector and a single-space type so that
        // their list has the same five positions as a wire port's list.
        portList.add(IpxactObjectUtil.describeVector(null)); // vector
        portList.add(" "); // type name for transactional port
      }
    }
    return IpxactObjectUtil.serializeList(portList);
  }

  // returns a formatted description of the valid bus interfaces
  // on the specified component
  public static String getBusInterfaces(String componentPath) {
    List<String> busInterfaces = new ArrayList<String>();
    PxComponentXml componentXml = IpxactObjectUtil.getComponentXmlFromPath(componentPath);
    // Each bus interface is described by BusInterfaceUtil and appears as one serialized element,
    // in the component's order.
    for (PxBusInterfaceXml busifXml : componentXml.getBusInterfaces()) {
      busInterfaces.add(BusInterfaceUtil.describeBusInterface(busifXml));
    }
    return IpxactObjectUtil.serializeList(busInterfaces);
  }

  // return formatted description of the model parameters of the specified component
  public static String getModelParameters(String componentPath) {
    List<String> modelParameters = new ArrayList<String>();

    PxComponentXml componentXml = IpxactObjectUtil.getComponentXmlFromPath(componentPath);
    for (PxModelParameter modelParam : componentXml.getModel().getParameters()) {
      modelParameters.add(describeModelParameter(modelParam));
    }

    return IpxactObjectUtil.serializeList(modelParameters);
  }

  /**
   * Produces four items: the name, then the default value, data type and usage type, each passed
   * through formatValue.
   */
  private static String describeModelParameter(PxModelParameter modelParam) {
    List<String> modelParamDescription = new ArrayList<String>();
    modelParamDescription.add(modelParam.getName());
    modelParamDescription.add(IpxactObjectUtil.formatValue(modelParam.getValue().getDefaultString()));
    modelParamDescription.add(IpxactObjectUtil.formatValue(modelParam.getDataType()));
    modelParamDescription.add(IpxactObjectUtil.formatValue(modelParam.getUsageType().toString()));
    return IpxactObjectUtil.serializeList(modelParamDescription);
  }

  // return formatted description of the interface of the specified component
  public static String getComponentInterface(String componentPath) {
    // Produces a three-element list: bus interfaces, external ports only (getPorts is called
    // without allowWrapped), and model parameters. Each helper loads the component from the path
    // again on its own.
    List<String> ifcDescription = new ArrayList<String>();
    ifcDescription.add(getBusInterfaces(componentPath));
    ifcDescription.add(getPorts(componentPath));
    ifcDescription.add(getModelParameters(componentPath));
    return IpxactObjectUtil.serializeList(ifcDescription);
  }

  // looks for a bus interface in the component by name
  // returns the bus interface if any, otherwise returns null
  public static PxBusInterfaceXml getBusInterfaceByName(PxComponentXml componentXml,
      String busifName) {
    // Returns the first bus interface whose name matches exactly. If busifName is null, equals is
    // false for every interface, so the method returns null.
    for (PxBusInterfaceXml businterfaceXml : componentXml.getBusInterfaces()) {
      if (businterfaceXml.getName().equals(busifName)) {
        return businterfaceXml;
      }
    }
    return null;
  }

  /**
   * Each field becomes a pair: its name, then a list of bit offset, bit width and access. When
   * access is null, texts[3] takes its place.
   */
  private static String describeRegisterFields(PxRegisterFieldXml[] fields) {
    List<String> fieldsDescriptions = new ArrayList<String>();
    for (PxRegisterFieldXml field : fields) {
      List<String> fieldDescriptions = new ArrayList<String>();
      fieldDescriptions.add(field.getName());

      List<String> fieldProperties = new ArrayList<String>();
      fieldProperties.add(field.getBitOffset() + "");
      fieldProperties.add(field.getBitWidth().getIntValue() + "");
      fieldProperties.add(field.getAccess() == null ? texts[3] : field.getAccess().toString());

      fieldDescriptions.add(IpxactObjectUtil.serializeList(fieldProperties));
      fieldsDescriptions.add(IpxactObjectUtil.serializeList(fieldDescriptions));
    }
    return IpxactObjectUtil.serializeList(fieldsDescriptions);
  }

  /**
   * Each register becomes a triple: its name, then a list of address offset, size, access and
   * reset value, then its serialized fields. A null access or reset value is replaced by texts[2],
   * so the property list always has four items.
   */
  private static String describeRegisters(PxRegisterXml[] registers) {
    List<String> registersDescriptions = new ArrayList<String>();
    for (PxRegisterXml register : registers) {
      List<String> registerDescriptions = new ArrayList<String>();
      registerDescriptions.add(register.getName());

      List<String> registerProperties = new ArrayList<String>();
      registerProperties.add(register.getAddressOffset());
      registerProperties.add(register.getSize().getLongValue() + "");
      registerProperties.add(register.getAccess() == null ? texts[2] : register.getAccess()
          .toString());
      registerProperties.add(register.getResetValue() == null ? texts[2] : register.getResetValue()
          .getDefaultString());

      registerDescriptions.add(IpxactObjectUtil.serializeList(registerProperties));
      registerDescriptions.add(describeRegisterFields(register.getFields()));

      registersDescriptions.add(IpxactObjectUtil.serializeList(registerDescriptions));
    }
    return IpxactObjectUtil.serializeList(registersDescriptions);
  }

  private static String describeSubSpaceMap(PxSubSpaceMapXml subspaceMapXml) {
    List<String> subspaceMapDesc = new ArrayList<String>();

    subspaceMapDesc.add(texts[0]);
    subspaceMapDesc.add(subspaceMapXml.getMasterRef());
    // Long.decode accepts decimal, 0x or # hexadecimal, and leading-zero octal forms. A string in
    // any other form throws NumberFormatException.
    long lowerRange = Long.decode(subspaceMapXml.getAddressSpecifier().getBaseAddress()
        .getDefaultString());
    // The range size counts both ends, so it is the maximum minus the base plus one. For example,
    // base 0x1000 with maximum 0x1FFF gives 4095 + 1 = 4096, which is formatted with texts[4].
    long upperRange = subspaceMapXml.getAddressSpecifier().getBaseAddress().getMaximum().longValue();
    List<String> addressRange = new ArrayList<String>();
    // The base address is listed as it is written in the model, not as the decoded number.
    addressRange.add(subspaceMapXml.getAddressSpecifier().getBaseAddress().getDefaultString());
    addressRange.add(String.format(texts[4], (upperRange - lowerRange + 1)));
    subspaceMapDesc.add(IpxactObjectUtil.serializeList(addressRange));

    return IpxactObjectUtil.serializeList(subspaceMapDesc);
  }

  private static String describeAddressBlock(PxAddressBlockXml addressBlockXml) {
    List<String> addrBlockDescription = new ArrayList<String>();

    // The texts[1] tag marks this entry as an address block, in the same way that texts[0] marks
    // subspace maps.
    addrBlockDescription.add(texts[1]);
    addrBlockDescription.add(addressBlockXml.getName());

    // add a list representing:
    // - base address, address range, width
    List<String> addressDescription = new ArrayList<String>();
    addressDescription.add(addressBlockXml.getAddressSpecifier().getBaseAddress()
        .getDefaultString());
    addressDescription.add(addressBlockXml.getBlockSize().getRange().getDefaultString());
    addressDescription.add(addressBlockXml.getBlockSize().getWidth().getIntValue() + "");
    addrBlockDescription.add(IpxactObjectUtil.serializeList(addressDescription));

    // The registers are appended as a third element after the name and the address list.
    addrBlockDescription.add(describeRegisters(addressBlockXml.getRegisters()));

    return IpxactObjectUtil.serializeList(addrBlockDescription);
  }

  private static String describeMemoryBank(@SuppressWarnings("unused") PxMemoryBankXml memoryBankXml) {
    // banks are not supported
    return "";
  }

  // returns a list of descriptions of all the memory blocks of a given memmap
  // of the component. The memory blocks may be sub-space maps, address blocks or bank
  public static String getMemBlocksFromMemoryMap(@SuppressWarnings("unused") PxComponentXml componentXml, @SuppressWarnings("unused") String memoryMapName, PxMemoryMapXml memoryMap) {
    // Every block gets at most one description, because getType returns a single type. Blocks of
    // any other type add nothing, while a bank adds an empty string.
    List<String> memblockDesc = new ArrayList<String>();

    for (PxMemoryBlockXml memoryBlock : memoryMap.getMemoryBlocks()) {
      if (memoryBlock.getType() == PxTypedMemoryBlock.MemoryBlockType.SubSpaceMap) {
        memblockDesc.add(describeSubSpaceMap((PxSubSpaceMapXml)memoryBlock));
      }
      if (memoryBlock.getType() == PxTypedMemoryBlock.MemoryBlockType.Address) {
        memblockDesc.add(describeAddressBlock((PxAddressBlockXml)memoryBlock));
      }
      if (memoryBlock.getType() == PxTypedMemoryBlock.MemoryBlockType.Bank) {
        memblockDesc.add(describeMemoryBank((PxMemoryBankXml)memoryBlock));
      }
    }

    return IpxactObjectUtil.serializeList(memblockDesc);
  }

  // decodes the encoded text table
  static {
    // Fills texts in order through list_idx. Each piece is cut from token as a substring whose
    // length is read from the character at the current index, and is decoded with key 16 first and
    // then key 57.
    texts = new String[5];
    String[] list = texts;
    int list_idx = 0;
    String token = "";
    int pos = 11;
    int index = -1;
    decode:
    while (true) {
      int char90 = 16;
      index++;
      String env = token.substring(index, index + pos);
      int chn = -1;
      while (true) {
        int lastchn = chn;
        String value = decodeString(char90, toCharBuffer(env));
        switch (chn) {
          case 0:
            list[list_idx++] = value;
            if ((index += pos) < token.length()) {
              pos = token.charAt(index);
              break;
            }
            break decode;
          default:
            list[list_idx++] = value;
            if ((index += pos) < token.length()) {
              pos = token.charAt(index);
              continue decode;
            }
            token = "";
            pos = 2;
            index = -1;
            break;
        }
        char90 = 57;
        index++;
        env = token.substring(index, index + pos);
        chn = 0;
      }
    }
  }


  /**
   * Converts the string to a char array, which decodeString then changes in place.
   */
  private static char[] toCharBuffer(String token) {
  // strings shorter than 2 characters get an extra XOR on their only character
    char[] c = token.toCharArray();
    if (c.length < 2) {
      c[0] ^= 28;
    }
    return c;
  }

  /**
   * XORs each character with the key and with one of seven constants chosen by its position modulo
   * 7, so the pattern repeats every seven characters. The result is interned.
   */
  private static String decodeString(int p, char[] c) {
    for (int i = 0, l = c.length, key = p; i < l; i++) {
      c[i] = (char) (c[i] ^ (key ^ (i%7 == 0 ? 14 : i%7 == 1 ? 17 : i%7 == 2 ? 121 : i%7 == 3 ? 50 : i%7 == 4 ? 5 : i%7 == 5 ? 104 : 28)));
    }
    return new String(c).intern();
  }
}
