package com.raltetor.PlatformExpressImpl.configSupport;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpressII.design.PxComponentUtilities;
import com.raltetor.PlatformExpressImpl.design.Configurable;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxHierUtilities;
import com.raltetor.px.design.PxProperty;

/**
 * This is used when a confuiguration hook has some property graying values
 * from the previous property value of the same hook.
 *
 */
public class ExportedConfiguratorProperty extends ConfiguratorProperty {

  private PxProperty presentation;
  private PxComponent originalOwner;

  private static PxComponent lastComponent;
  private static final String[] names;

  static {
    String[] decoded = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0016';
    int pos = -1;
    int key = 42;
    boolean lastPart = false;
    // the strings are stored in two packed parts, each decoded with its own key
    while (true) {
      pos++;
      decoded[count++] = decode(key, toChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      packed = "";
      packedLength = "".length();
      partLength = '\u0014';
      pos = -1;
      key = 83;
    }
    names = decoded;
  }

  /** Creates a new instance of ExportedConfiuratorProperty */
  public ExportedConfiguratorProperty(final PxProperty pres, final Configurable ec) {
    super(resolveProperty(pres, (PxComponent) ec));
    originalOwner = lastComponent;
    presentation = pres;
  }

  public ExportedConfiguratorProperty(final PxProperty realProp, final PxComponent oC) {
    super(realProp);
    originalOwner = oC;
  }

  private static PxProperty resolveProperty(final PxProperty pres, final PxComponent wc) {
    PxComponent con = PxComponentUtilities.getSubCompByOriginalHierName(wc,
        pres.getValueByExpression(names[5]), true);

    PxProperty property = ((PxComponentII)con).getProperties()
        .getPropertyByPath(names[0] + pres.getChildValue(names[2]) + names[3]);
    lastComponent = con;
    if (names[4].equals(property.getName())) {
      // resolve again from the property found on the sub component
      return resolveProperty(property, con);
    }
    else {
      return property;
    }
  }

  /**
   * Returns the presentation child of the presentation property given at
   * construction, or the inherited presentation if there is none.
   *
   * @return the presentation property
   */
  @Override
  public PxProperty getPresentation() {
    if (presentation == null) {
      return super.getPresentation();
    }
    else {
      return presentation.getChildProperty(names[1]);
    }
  }

  /**
   * Intercepts normal PxProperty.getType() call without altering the XML
   * for the 'type' attribute.
   *
   * The type is returned as the hierarchical name computed from the
   * original owner component.
   */
  @Override
  public String getType() {
    return PxHierUtilities.getHierNameForName(getOriginalOwner(), super.getType());
  }

  /**
   * Returns the orginal PxComponent that this Configurator property was
   * on prior to it's being exported.
   * @return the original PxComponent
   */
  public PxComponent getOriginalOwner() {
    return originalOwner;
  }

  /**
   * Exported configurator properties are always exportable.
   */
  @Override
  public boolean isExportable() {
    return true;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x59;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 88;
          break;
        case 1:
          mask = 124;
          break;
        case 2:
          mask = 72;
          break;
        case 3:
          mask = 98;
          break;
        case 4:
          mask = 126;
          break;
        case 5:
          mask = 33;
          break;
        default:
          mask = 89;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
