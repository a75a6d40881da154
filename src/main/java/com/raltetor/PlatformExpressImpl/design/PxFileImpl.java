package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.design.PxAbstractComponent;
import com.raltetor.PlatformExpress.design.PxFile;
import com.raltetor.PlatformExpress.design.PxFileBuilder;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.PlatformExpressImpl.designData.xml.PxFileSetXml;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.px.common.Assert;
import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.component.filesets.PxBuildCommand;
import com.raltetor.px.xml.access.component.filesets.PxFileXml;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PxFileImpl
  implements PxFile
{
  private PxElement element;
  private String fileName = null;
  private String fileType = null;
  private PxConfigurable configurable = null;
  private String prefix;
  public static final String DEFAULT_LOGICAL_LIBRARY;
  private PxFileXml staticData;
  private String logicalName;
  private String[] dependencies;
  private Map defines;
  private boolean defaultLogicalName;
  private PxFileSet fileSet;
  private PxFileBuilder buildCommand;
  private String[] exportedNames;
  private static final String[] stringTable;
  
  public PxFileImpl(PxFileXml fileXml, PxElement element, PxConfigurable configurable, PxFileSet fileSet)
  {
    this(fileXml, element, configurable);
    this.fileSet = fileSet;
  }
  
  public PxFileImpl(PxFileXml fileXml, PxElement element, PxConfigurable configurable)
  {
    this.prefix = stringTable[ 4 ];
    this.element = element;
    this.configurable = configurable;
    this.staticData = fileXml;
    Assert.pxAssert(this.element != null);
    this.prefix = PxSpiritUtils.getRecognizedPrefix(this.element);
    this.fileName = PxConfigUtility.getStringValue(this.configurable, this.staticData.getFileName());
    this.fileType = this.staticData.getFileTypes()[ 0 ];
    Assert.pxAssert((this.fileName != null) && (this.fileType != null));
    this.logicalName = this.staticData.getLogicalName();
    this.dependencies = this.staticData.getDependencies();
    this.defines = buildDefinesMap();
    this.defaultLogicalName = this.staticData.isDefaultLogicalName();
    PxBuildCommand command = fileXml.getBuildCommand();
    if (command != null) {
      this.buildCommand = new PxFileBuilderImpl(command, this.fileType, this.configurable);
    }
    this.exportedNames = this.staticData.getExportedNames();
  }
  
  public PxFileImpl(PxFile file, PxConfigurable configurable, PxFileSet fileSet)
  {
    this(file.getName(), file.getFileType(), configurable, file.getLogicalName(), file.isDefault(), fileSet);
    this.staticData = file.getStaticData();
    this.buildCommand = file.getBuildCommand();
  }
  
  private Map buildDefinesMap()
  {
    PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
    PxNameValueXml[] defineValues = this.staticData.getDefines();
    HashMap map = new HashMap();
    int index = defineValues.length;
    boolean advance = managers == null;
    while (true)
    {
      if (advance)
      {
        if (--index < 0) {
          return map;
        }
        advance = false;
        continue;
      }
      map.put(defineValues[ index ].getName(), PxConfigUtility.getStringValue(this.configurable, defineValues[ index ].getValue()));
      advance = true;
    }
  }
  
  public PxFileImpl(PxFileXml fileXml, String fileName, String fileType, PxConfigurable configurable, PxFileSet fileSet)
  {
    this(fileName, fileType, configurable, fileXml.getLogicalName(), fileXml.isDefaultLogicalName().booleanValue(), fileSet);
    this.staticData = fileXml;
    this.dependencies = fileXml.getDependencies();
    this.defines = buildDefinesMap();
    PxBuildCommand command = fileXml.getBuildCommand();
    if (command != null) {
      this.buildCommand = new PxFileBuilderImpl(command, fileType, configurable);
    }
    this.exportedNames = fileXml.getExportedNames();
  }
  
  public PxFileImpl(String fileName, String fileType, PxConfigurable configurable, String logicalName, boolean defaultLogicalName, PxFileSet fileSet)
  {
    this.prefix = stringTable[ 3 ];
    this.fileName = fileName;
    this.fileType = fileType;
    this.configurable = configurable;
    this.logicalName = logicalName;
    this.fileSet = fileSet;
    this.defaultLogicalName = defaultLogicalName;
    Assert.pxAssert(this.configurable != null);
    Assert.pxAssert((this.fileName != null) && (this.fileType != null));
  }
  
  public PxFileImpl(PxFileXml fileXml, PxConfigurable configurable, PxFileSet fileSet)
  {
    this(fileXml, PxConfigUtility.getStringValue(configurable, fileXml.getFileName()), fileXml.getFileTypes()[ 0 ], configurable, fileSet);
  }
  
  @Override
  public String getName()
  {
    return this.fileName;
  }
  
  @Override
  public String getFileType()
  {
    return this.fileType;
  }
  
  @Override
  public String getLogicalName()
  {
    return this.logicalName;
  }
  
  @Override
  public String[] getExportedNames()
  {
    return this.exportedNames;
  }
  
  @Override
  public String[] getDependencies()
  {
    return this.dependencies;
  }
  
  @Override
  public Map getDefines()
  {
    return this.defines;
  }
  
  @Override
  public boolean isDefault()
  {
    return this.defaultLogicalName;
  }
  
  @Override
  public PxFileBuilder getBuildCommand()
  {
    return this.buildCommand;
  }
  
  @Override
  public String getPath()
  {
    PxAbstractComponent component = null;
    PxFileSet owner = getOwner();
    if (owner != null) {
      component = owner.getAbstractOwner();
    }
    String path = getName();
    if (component != null) {
      path = component.locatePath(getName());
    }
    if (!path.startsWith(stringTable[ 2 ])) {
      path = new File(path).getAbsolutePath();
    }
    return path;
  }
  
  @Override
  public PxFileSet getOwner()
  {
    if ((this.fileSet == null) && ((this.configurable instanceof PxAbstractComponent)))
    {
      PxAbstractComponent component = (PxAbstractComponent)this.configurable;
      if (this.element.getElement(stringTable[ 1 ]).getName().equals(this.prefix + stringTable[ 0 ])) {
        this.fileSet = component.getFileSet(new PxFileSetXml(this.element.getParentElement()).getId());
      }
    }
    return this.fileSet;
  }
  
  @Override
  public Object getDataNode()
  {
    return this.element.getDataNode();
  }
  
  @Override
  public Object getEditableDataNode()
  {
    return getDataNode();
  }
  
  @Override
  public void setFileType(String fileType)
  {
    this.fileType = fileType;
  }
  
  @Override
  public void setLogicalName(String logicalName)
  {
    this.logicalName = logicalName;
  }
  
  @Override
  public void setExportedNames(String[] exportedNames)
  {
    this.exportedNames = exportedNames;
  }
  
  @Override
  public void setDependencies(String[] dependencies)
  {
    this.dependencies = dependencies;
  }
  
  @Override
  public void setName(String fileName)
  {
    this.fileName = fileName;
  }
  
  public boolean hasDefines()
  {
    if (this.staticData.getDefines().length > 0) {
      return true;
    }
    return false;
  }
  
  public String getBuildTarget()
  {
    return this.staticData.getBuildCommand() == null ? null : this.staticData.getBuildCommand().getTargetName() == null ? null : PxConfigUtility.getStringValue(this.configurable, this.staticData.getBuildCommand().getTargetName());
  }
  
  public String getFileID()
  {
    return this.staticData.getFileId();
  }
  
  public PxFileSet getFileSet()
  {
    return this.fileSet;
  }
  
  @Override
  public PxFileXml getStaticData()
  {
    return this.staticData;
  }
  
  private static char[] toKeyChars(String chunk)
  {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x61);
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
        mask = 46;
        break;
      case 1:
        mask = 14;
        break;
      case 2:
        mask = 62;
        break;
      case 3:
        mask = 87;
        break;
      case 4:
        mask = 46;
        break;
      case 5:
        mask = 73;
        break;
      default:
        mask = 97;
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
    String[] table = new String[6];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\u0007';
    int pos = -1;
    outer: while (true)
    {
      int key = 127;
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
          DEFAULT_LOGICAL_LIBRARY = stringTable[ 5 ];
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
          chunkLength = '\u0003';
          pos = -1;
          break;
        }
        key = 66;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }
}
