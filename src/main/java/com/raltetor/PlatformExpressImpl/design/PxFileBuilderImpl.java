package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.design.PxFileBuilder;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.xml.XMLUtil;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;
import com.raltetor.px.xml.access.component.filesets.PxBuildCommand;

public class PxFileBuilderImpl
  implements PxFileBuilder
{
  private PxElement sourceElement;
  protected PxConfigurabilityDescriptor commandDescriptor;
  protected PxConfigurabilityDescriptor flagsDescriptor;
  protected PxElement fileTypeElement;
  protected PxElement commandElement;
  protected PxElement flagsElement;
  protected String fileType;
  protected String buildCommand;
  protected String buildFlags;
  protected Boolean flagsAppended;
  private String prefix;
  private ConfigurationMap configurationMap;
  private static final String[] stringTable;
  
  PxFileBuilderImpl(String fileType, String buildCommand, String buildFlags)
  {
    this.prefix = stringTable[ 7 ];
    this.fileType = fileType;
    this.buildCommand = buildCommand;
    this.buildFlags = buildFlags;
    this.sourceElement = null;
    this.commandDescriptor = null;
    this.flagsDescriptor = null;
    this.commandElement = null;
    this.flagsElement = null;
    this.fileTypeElement = null;
  }
  
  public PxFileBuilderImpl(PxElement element)
  {
    this.prefix = stringTable[ 4 ];
    this.sourceElement = element;
    this.prefix = PxSpiritUtils.getRecognizedPrefix(element);
    this.fileTypeElement = findElement(this.prefix + stringTable[ 3 ]);
    this.commandElement = findElement(this.prefix + stringTable[ 2 ]);
    this.flagsElement = findElement(this.prefix + stringTable[ 6 ]);
    this.commandDescriptor = null;
    this.flagsDescriptor = null;
  }
  
  public PxFileBuilderImpl(PxElement element, ConfigurationMap configurationMap)
  {
    this(element);
    this.configurationMap = configurationMap;
  }
  
  public PxFileBuilderImpl(PxFileBuilderXml builderXml, ConfigurationMap configurationMap)
  {
    this.prefix = stringTable[ 7 ];
    this.fileType = builderXml.getFileType();
    this.configurationMap = configurationMap;
    this.commandDescriptor = builderXml.getCommand();
    if (this.commandDescriptor != null) {
      this.buildCommand = PxConfigUtility.getStringValue(this.configurationMap, this.commandDescriptor);
    }
    this.flagsDescriptor = builderXml.getFlags();
    if (this.flagsDescriptor != null) {
      this.buildFlags = PxConfigUtility.getStringValue(this.configurationMap, this.flagsDescriptor);
    }
    this.configurationMap = configurationMap;
    this.sourceElement = null;
    this.commandElement = null;
    this.flagsElement = null;
    this.fileTypeElement = null;
  }
  
  public PxFileBuilderImpl(PxBuildCommand command, String fileType, PxConfigurable configurable)
  {
    this.prefix = stringTable[ 7 ];
    this.fileType = fileType;
    this.commandDescriptor = command.getCommand();
    if (this.commandDescriptor != null) {
      this.buildCommand = PxConfigUtility.getStringValue(configurable, this.commandDescriptor);
    }
    this.flagsDescriptor = command.getFlags();
    if (this.flagsDescriptor != null) {
      this.buildFlags = PxConfigUtility.getStringValue(configurable, this.flagsDescriptor);
    }
    this.flagsAppended = command.isFlagsAppended();
    this.sourceElement = null;
    this.commandElement = null;
    this.flagsElement = null;
    this.fileTypeElement = null;
  }
  
  private PxElement findElement(String name)
  {
    if (this.sourceElement == null) {
      return null;
    }
    return this.sourceElement.getElement(name);
  }
  
  @Override
  public String getFileType()
  {
    if ((this.fileType == null) && (this.sourceElement != null)) {
      this.fileType = readElementValue(this.fileTypeElement);
    }
    return this.fileType;
  }
  
  @Override
  public String getBuildCommand()
  {
    PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
    if (this.sourceElement != null)
    {
      this.buildCommand = readElementValue(this.commandElement);
      if (managers == null) {
        return this.buildCommand;
      }
    }
    if ((this.commandDescriptor != null) && (this.configurationMap != null))
    {
      this.buildCommand = PxConfigUtility.getStringValue(this.configurationMap, this.commandDescriptor);
      if (managers != null) {
        this.buildCommand = "";
      }
    }
    else if (this.buildCommand == null)
    {
      this.buildCommand = "";
    }
    return this.buildCommand;
  }
  
  @Override
  public String getBuildFlags()
  {
    PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
    if (this.sourceElement != null)
    {
      this.buildFlags = readElementValue(this.flagsElement);
      if (managers != null) {
        this.buildFlags = PxConfigUtility.getStringValue(this.configurationMap, this.flagsDescriptor);
      }
    }
    else if (this.configurationMap != null)
    {
      this.buildFlags = PxConfigUtility.getStringValue(this.configurationMap, this.flagsDescriptor);
    }
    return this.buildFlags;
  }
  
  private String readElementValue(PxElement element)
  {
    PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
    String value = "";
    if (element != null)
    {
      if (hasRecognizedNsAttrs(element))
      {
        String configurationId = XMLUtil.getRecognizedNSAttrValue(element, stringTable[ 11 ]);
        if (this.configurationMap != null)
        {
          value = this.configurationMap.getConfigurationElement(configurationId).getValue();
          if (managers == null) {
            return value;
          }
        }
        value = element.getValue();
        if (managers == null) {
          return value;
        }
      }
      value = element.getValue();
    }
    return value;
  }
  
  private boolean hasRecognizedNsAttrs(PxElement element)
  {
    if ((XMLUtil.hasRecognizedNSAttr(element, stringTable[ 5 ])) && (XMLUtil.hasRecognizedNSAttr(element, stringTable[ 8 ]))) {
      return true;
    }
    return false;
  }
  
  private boolean isDescriptorValid(PxConfigurabilityDescriptor descriptor)
  {
    if ((descriptor.getResolve() != null) && (StringUtility.isValidNonWhiteString(descriptor.getResolve().toString())) && (StringUtility.isValidNonWhiteString(descriptor.getId()))) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean appendFlags()
  {
    boolean appended = false;
    PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
    if (this.sourceElement != null)
    {
      PxElement flagsNode = this.sourceElement.getElement(this.prefix + stringTable[ 10 ]);
      String attributeValue = null;
      String elementValue = null;
      if (flagsNode != null)
      {
        attributeValue = flagsNode.getAttribute(this.prefix + stringTable[ 1 ]);
        elementValue = readElementValue(findElement(this.prefix + stringTable[ 0 ]));
      }
      if (elementValue != null)
      {
        if (attributeValue == null)
        {
          appended = Boolean.valueOf(elementValue).booleanValue();
          if (managers == null) {
            return appended;
          }
        }
        appended = Boolean.valueOf(attributeValue).booleanValue();
        if (appended == Boolean.valueOf(elementValue).booleanValue()) {
          PxLog.error(this, stringTable[ 9 ]);
        }
        if (managers == null) {
          return appended;
        }
      }
      appended = Boolean.valueOf(attributeValue).booleanValue();
      if (managers == null) {
        return appended;
      }
    }
    appended = this.flagsAppended == null ? false : this.flagsAppended.booleanValue();
    return appended;
  }
  
  @Override
  public Object getDataNode()
  {
    return this.sourceElement == null ? null : this.sourceElement.getDataNode();
  }
  
  @Override
  public Object getEditableDataNode()
  {
    return getDataNode();
  }
  
  public void setFileType(String fileType)
  {
    this.fileType = fileType;
  }
  
  public void setCommand(String buildCommand)
  {
    this.buildCommand = buildCommand;
  }
  
  public void setFlags(String buildFlags)
  {
    this.buildFlags = buildFlags;
  }
  
  public boolean replaceFlags()
  {
    return false;
  }
  
  private static char[] toKeyChars(String chunk)
  {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x60);
    }
    return chars;
  }
  
  private static String decryptString(int key, char[] chars)
  {
    int length = chars.length;
    int index = 0;
    while (length > index)
    {
      int mask;
      switch (index % 7)
      {
      case 0:
        mask = 101;
        break;
      case 1:
        mask = 101;
        break;
      case 2:
        mask = 113;
        break;
      case 3:
        mask = 29;
        break;
      case 4:
        mask = 13;
        break;
      case 5:
        mask = 23;
        break;
      default:
        mask = 96;
        break;
      }
      chars[index] = (char)(chars[index] ^ (key ^ mask));
      index++;
    }
    return new String(chars).intern();
  }
  
  // Decodes the string table from length-prefixed encoded chunks.
  static
  {
    String[] table = new String[12];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\u0013';
    int pos = -1;
    outer: while (true)
    {
      int key = 108;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true)
      {
        String decoded = decryptString(key, toKeyChars(chunk));
        switch (stage)
        {
        case 0:
          table[count++] = decoded;
          if ((pos += chunkLength) < length)
          {
            chunkLength = encoded.charAt(pos);
            break;
          }
          stringTable = table;
          break outer;
        default:
          table[count++] = decoded;
          if ((pos += chunkLength) < length)
          {
            chunkLength = encoded.charAt(pos);
            continue outer;
          }
          encoded = "";
          length = "".length();
          chunkLength = '\u0005';
          pos = -1;
          break;
        }
        key = 62;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }
}
