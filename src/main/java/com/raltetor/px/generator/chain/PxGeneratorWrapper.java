package com.raltetor.px.generator.chain;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.generator.PxGenerator;
import com.raltetor.PlatformExpress.generator.PxGeneratorException;
import com.raltetor.PlatformExpress.generator.PxTextGenerator;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpressImpl.design.PxChannel2;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.PxClassLoader;
import com.raltetor.px.common.PxClassLoaderException;
import com.raltetor.px.common.SystemPropertyWrapper;
import com.raltetor.px.locator.Locator;

public class PxGeneratorWrapper {

  private String phase;
  private String name;
  private PxGenerator generator;

  private PxDesign design;
  private PxDesignObject designObject;
  private PxParameterList parameters;

  private boolean initialized;
  private String generatorName;
  private final String objectLocation;
  private final String libraryLocation;
  private final Locator locator;

  // to hold initialize() parameters occurred before class loading
  private PxParameterList pendingParameters;
  private PxChannel2 pendingChannel;
  private SystemPropertyWrapper pendingProperties;
  private PxComponent pendingComponent;
  private PxDesign pendingDesign;
  private boolean pending = false;

  private static PxUserDataManager[] userDataManagers = null;
  static {
    setUserDataManagers(null);
  }

  /** @steriotype constructor */
  public PxGeneratorWrapper(Object generator,
                            Locator locator) {
    setGenerator(generator);
    this.locator = locator;
    objectLocation = null;
    libraryLocation = null;
  }

  /** @steriotype set */
  private void setGenerator(Object generator) {
    Assert.pxAssert(generator);
    PxUserDataManager[] tmpUserDataManagers = getUserDataManagers();
    initialized = true;
    if (generator instanceof PxGenerator) {
      this.generator = (PxGenerator)generator;
      if (tmpUserDataManagers == null) {
        return;
      }
    }
    // not a generator: report the class together with all of its superclasses
    Class c = generator.getClass();
    String name = new StringBuilder(messages[1]).append(c.getName()).toString();
    for (boolean cancel = tmpUserDataManagers == null; true;) {
      if (cancel) {
        c = c.getSuperclass();
        cancel = false;
        if (c == null) {
          Assert.pxAssert(0, name);
          return;
        }
        continue;
      }
      name = name + messages[0] + c.getName();
      cancel = true;
    }
  }

  /** @steriotype reset */
  private void resetGenerator() {
    generator = null;
    initialized = false;
  }

  /** @steriotype constructor */
  public PxGeneratorWrapper(String generatorName,
                            PxComponent componentBase,
                            PxChannel2 channelBase,
                            VLNVT vlnv,
                            Locator locator) {
    PxUserDataManager[] tmpUserDataManagers = getUserDataManagers();
    pending = false;
    initialized = false;
    this.generatorName = generatorName;
    if (componentBase != null) {
      String location = ((PxComponentII)componentBase).getLocation();
      String library = ((PxComponentII)componentBase).getLibraryLocation();
      if (tmpUserDataManagers == null) {
        objectLocation = location;
        libraryLocation = library;
        this.locator = locator;
        return;
      }
    }
    if (channelBase != null) {
      String location = channelBase.getObjectLocation();
      String library = channelBase.getLibraryLocation();
      if (tmpUserDataManagers == null) {
        objectLocation = location;
        libraryLocation = library;
        this.locator = locator;
        return;
      }
    }
    String library = null;
    if (vlnv != null) {
      library = locator.getLibraryPath(vlnv);
      if (tmpUserDataManagers != null) {
        library = null;
      }
    }
    objectLocation = null;
    libraryLocation = library;
    this.locator = locator;
  }

  /** @steriotype load */
  private void loadGenerator() throws PxGeneratorException {
    Object generator;
    try {
      generator = 
        PxClassLoader.loadClass(generatorName,
                                objectLocation,
                                libraryLocation,
                                locator);
    }
    catch (PxClassLoaderException e) {
      throw PxGeneratorException.newException(new StringBuilder(messages[6]).
                                              append(generatorName).
                                              append(messages[5]).
                                              append(e.getMessage()).
                                              toString()
                                              );
    }
    setGenerator(generator);
  }

  /** @steriotype set */
  public void initialize(PxDesign design,
                         PxComponent component,
                         PxChannel2 channel,
                         PxParameterList parms) throws PxGeneratorException {
    setPending(design, component, channel, null, parms);
  }

  /** @steriotype set */
  public void initialize(PxDesign design,
                         PxComponent component,
                         PxChannel2 channel,
                         SystemPropertyWrapper smp) throws PxGeneratorException {
    setPending(design, component, channel, smp, null);
  }

  /** @steriotype set: raw */
  private void setPending(PxDesign design,
                          PxComponent component,
                          PxChannel2 channel,
                          SystemPropertyWrapper smp,
                          PxParameterList parms) {
    this.pendingDesign = design;
    this.pendingComponent = component;
    this.pendingChannel = channel;
    this.pendingProperties = smp;
    this.pendingParameters = parms;
    pending = true;
  }

  /** @steriotype set */
  private void applyPending() throws PxGeneratorException {
    PxUserDataManager[] tmpUserDataManagers = getUserDataManagers();
    if (pendingComponent != null) {
      designObject = pendingComponent;
    }

    design = pendingDesign;
    if (pendingParameters == null) {
      parameters = 
          new PxParameterListImpl(pendingProperties.getProperties());
      if (tmpUserDataManagers != null) {
        parameters = pendingParameters;
      }
    }
    else {
      parameters = pendingParameters;
    }
    ((PxParameterListImpl)parameters).
      addParameter(messages[3],
                   libraryLocation);
  }

  public String generateText() throws PxGeneratorException {
    try {
      boolean initialized = this.initialized;
      String text = null;
      try {
        prepareGeneration();
        text = ((PxTextGenerator)generator).getText();
      }
      finally {
        // a generator loaded on demand is released again
        if (!initialized) {
          resetGenerator();
        }
      }
      return text;
    }
    catch (PxGeneratorException e) {
      throw wrapException(e);
    }
  }

  public void generate() throws PxGeneratorException {
    generate(null);
  }

  public void generate(String absoluteFileName) throws PxGeneratorException {
    boolean initialized = this.initialized;
    try {
      runGeneration(absoluteFileName);
      if (!initialized) {
        resetGenerator();
      }
    }
    catch (PxGeneratorException e) {
      throw wrapException(e);
    }
  }

  private void prepareGeneration() throws PxGeneratorException {
    runGeneration(null);    
  }

  private void runGeneration(String absoluteFileName) throws PxGeneratorException {
    try {
      if (!initialized) {
        loadGenerator();
      }
    }
    catch (PxGeneratorException e) {
      throw wrapException(e);
    }

    try {
      if (pending) {
        applyPending();
      }
    }
    catch (PxGeneratorException e) {
      throw wrapException(e);
    }

    try {
      if (generator == null) {
        return;
      }
      if (absoluteFileName != null && !absoluteFileName.equalsIgnoreCase("")) {
        if (!absoluteFileName.equalsIgnoreCase(messages[4])) {
          ((PxParameterListImpl)parameters).addParameter(messages[2], absoluteFileName);
        }
      }
      generator.generate(this.design, this.designObject, parameters);
    }
    catch (PxGeneratorException e) {
      throw wrapException(e);
    }
  }

  @Override
  public String toString() {
    return generator.toString();
  }

  public String getPhase() {
    return phase;
  }

  public void setPhase(String s) {
    this.phase = s;
  }

  public String getName() {
    return name;
  }

  public void setName(String s) {
    this.name = s;
  }

  /** @steriotype get */
  PxGenerator getGenerator() {
    return generator;
  }

  public PxParameterListImpl getParameters() {
    return (PxParameterListImpl)parameters;
  }

  public void setParameters(PxParameterList parameters) {
    this.parameters = parameters;
  }

  public String getLibraryLocation() {
    return libraryLocation;
  }

  public static void setUserDataManagers(PxUserDataManager[] tmpUserDataManagers) {
    PxGeneratorWrapper.userDataManagers = tmpUserDataManagers;
  }

  public static PxUserDataManager[] getUserDataManagers() {
    return userDataManagers;
  }

  /**
   * @steriotype Throw PxGeneratorException
   */
  private static PxGeneratorException wrapException(PxGeneratorException t) {
    return t;
  }

  private static final String[] messages;

  // decodes the message table
  static {
    String[] decoded = new String[7];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\n';
    int pos = -1;
    decodeLoop: while (true) {
      int key = 22;
      pos++;
      String chunk = source.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, toDecodeChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < sourceLength) {
              chunkLength = source.charAt(pos);
              break;
            }
            break decodeLoop;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < sourceLength) {
              chunkLength = source.charAt(pos);
              continue decodeLoop;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            break;
        }
        key = 37;
        pos++;
        chunk = source.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    messages = decoded;
  }

  private static char[] toDecodeChars(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 5;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 127;
          break;
        case 1:
          mask = 102;
          break;
        case 2:
          mask = 65;
          break;
        case 3:
          mask = 38;
          break;
        case 4:
          mask = 98;
          break;
        case 5:
          mask = 77;
          break;
        default:
          mask = 5;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
