/*
 * A design-level power domain that belongs to a PxCommonDesign and holds an identifier plus a list
 * of component power domains, and writes itself into the owner's persistent element tree. Loading
 * goes through the element constructor, which resolves each stored component reference against the
 * owner's subcomponents. Saving rewrites name, ID, constraints, the switchable flag and the
 * component list into one child element located by the current name. addComponentPD passes each
 * new component domain through validateCPD, which checks switchability and voltage compatibility
 * and throws PxDesignException for the first mismatch. Equality and hashing use owner and ID only,
 * and element and attribute names come from a table built once in the static initializer.
 */
package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.design.PxComponentUtilities;
import com.raltetor.PlatformExpressImpl.design.PxCommonDesign;
import com.raltetor.PlatformExpressImpl.design.PxComponentImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;

import java.util.ArrayList;
import java.util.Iterator;

public class PxDesignPowerDomainImpl extends PxPowerDomainImpl implements
		PxDesignPowerDomain
{
  /**
   * Set to table entry 3 at the end of the static initializer.
   */
  protected static final String SHARED_STRING;

  // decoded string table filled by the static initializer
  private static final String[] STRINGS;

  /**
   * Used to resolve component instances on load, to collect existing IDs for generation, and to
   * reach the persistent data on save.
   */
  private PxCommonDesign owner;

  /**
   * Raw list of PxComponentPowerDomain; addComponentPD skips duplicates, but the loading
   * constructor adds entries without that check.
   */
  private ArrayList componentPDs = new ArrayList();

  private String domainId;

  /**
   * Uses the protected constructor, so the ID is kept as given, even if blank, and the copy starts
   * with no component domains.
   */
  public static PxDesignPowerDomain createCopy(PxDesignPowerDomain copyFrom)
  {
    // don't copy componentPDs here
    return new PxDesignPowerDomainImpl(copyFrom.getOwner(), copyFrom.getName(),
        copyConstraints(copyFrom), copyFrom.getID());
  }

  /**
   * Builds a new constraints object from the four values, so later edits through the copy go to a
   * different object than the original's.
   */
  private static PxPDConstraints copyConstraints(PxDesignPowerDomain copyFrom)
  {
    PxPDConstraints orig = copyFrom.getConstraints();

    return new PxPDConstraintsImpl(orig.isSwitchable(), orig.isScalable(),
        orig.getMinVoltage(), orig.getMaxVoltage());
  }

  /**
   * The name goes through setName so the persisted element is renamed too; the cast requires this
   * domain's constraints to be a PxPDConstraintsImpl.
   */
  public void updateDPD(PxDesignPowerDomain copyFrom)
  {
    setName(copyFrom.getName());
    ((PxPDConstraintsImpl) getConstraints()).copyFrom(copyFrom
        .getConstraints());
  }

  /**
   * Stores domainId unchanged, with no blank check or generation.
   */
  protected PxDesignPowerDomainImpl(PxCommonDesign owner, String name,
      PxPDConstraints constraints, String domainId)
  {
    super(name, constraints);
    this.owner = owner;
    this.domainId = domainId;
  }

  public PxDesignPowerDomainImpl(PxCommonDesign owner, String name,
      String domainId, PxPDConstraints constraints)
  {
    super(name, constraints);
    this.owner = owner;
    // A null, empty or whitespace-only ID is replaced by one unique among the owner's current
    // design power domains.
    if (!StringUtility.isValidNonWhiteString(domainId))
    {
      this.domainId = generateUniqueDPDID(owner.getDesignPDs());
    }
    else
    {
      this.domainId = domainId;
    }
  }

  public static String generateUniqueDPDID(PxDesignPowerDomain[] existingPDs)
  {
    String[] instanceLabels = new String[existingPDs.length];
    for (int i = 0; i < instanceLabels.length; i++)
    {
      instanceLabels[i] = existingPDs[i].getID();
    }
    // Passes a table entry as the base label, the collected IDs, and an empty string as the third
    // argument.
    return PxComponentUtilities.generateUniqueInstanceLabel(STRINGS[39],
        instanceLabels, "");
  }

  /**
   * Loads a design power domain and its component power domains from the
   * persisted element.
   */
  public PxDesignPowerDomainImpl(PxCommonDesign owner, PxElement powerDomainEl)
  {
    super(powerDomainEl.getAttribute(STRINGS[38]), PxPDConstraintsImpl
        .fromElement(powerDomainEl));
    this.domainId = powerDomainEl.getAttribute(STRINGS[27]);
    this.owner = owner;

    PxElement[] componentDomains = powerDomainEl.getElements(STRINGS[7]);
    if (componentDomains != null)
    {
      for (int i = 0; i < componentDomains.length; i++)
      {
        PxElement componentDomain = componentDomains[i];
        String componentInst = componentDomain.getAttribute(STRINGS[31]);
        // Looks up the component instance in the owner, then its power domain by the stored name;
        // the assert rejects a reference that cannot be resolved.
        PxComponent component = this.owner.getSubComponent(componentInst);
        String componentDomainName = componentDomain.getAttribute(STRINGS[13]);
        PxComponentPowerDomain cpd = PxComponentImpl.getCPD(component,
            componentDomainName);
        Assert.pxAssert(cpd, STRINGS[0] + componentDomainName + STRINGS[17]
            + component + "");
        componentPDs.add(cpd);
      }
    }
  }

  @Override
  public void addComponentPD(PxComponentPowerDomain componentPD)
      throws PxDesignException
  {
    // Only a domain not already present is validated; a validation failure throws before the add,
    // leaving the list unchanged.
    if (!componentPDs.contains(componentPD))
    {
      validateCPD(componentPD, this, true);
      componentPDs.add(componentPD);
    }
    return;
  }

  @Override
  public void removeComponentPD(PxComponentPowerDomain componentPD)
  {
    componentPDs.remove(componentPD);
  }

  public static void validateCPD(PxComponentPowerDomain cpd,
      PxDesignPowerDomain dpd, boolean detailedMessage)
      throws PxDesignException
  {
    // Without a detailed message, each error text starts with just a newline.
    String preState = "\n";
    if (detailedMessage)
    {
      preState = STRINGS[2] + cpd.getName() + STRINGS[29] + dpd.getName()
          + STRINGS[14];
    }
    // A switchable design domain rejects any non-switchable component domain.
    if (dpd.getConstraints().isSwitchable()
        && !cpd.getConstraints().isSwitchable())
    {
      throw PxDesignException.newException(preState + STRINGS[1]);
    }

    final boolean dpdIsScalable = dpd.getConstraints().isScalable();
    final float dpdMinVoltage = dpd.getConstraints().getMinVoltage();
    final float dpdMaxVoltage = dpd.getConstraints().getMaxVoltage();
    final boolean cpdIsScalable = cpd.getConstraints().isScalable();
    final float cpdMinVoltage = cpd.getConstraints().getMinVoltage();
    final float cpdMaxVoltage = cpd.getConstraints().getMaxVoltage();
    // A scalable design domain with both voltages zero accepts only a component domain that is
    // also scalable with both voltages zero.
    if (dpdIsScalable && dpdMinVoltage == 0 && dpdMaxVoltage == 0
        && !(cpdIsScalable && cpdMinVoltage == 0 && cpdMaxVoltage == 0))
    {
      throw PxDesignException.newException(preState
          + STRINGS[43]);
    }
    if (dpdIsScalable && !cpdIsScalable)
    {
      throw PxDesignException.newException(preState + STRINGS[18]);
    }
    //
    // constraints for component SCALABLE DPD
    //
    if (dpdIsScalable && cpdIsScalable)
    {
      // A zero component bound is treated as no limit. Example: design 0.8 to 1.2, component 1.0
      // to 1.3 gives 0.8 < 1.0 with a nonzero minimum, so this throws.
      if ((dpdMinVoltage < cpdMinVoltage) && cpdMinVoltage != 0)
      {
        throw PxDesignException.newException(preState
                + STRINGS[42] + cpdMinVoltage + STRINGS[5] + dpdMinVoltage
                + STRINGS[30]);
      }
      if ((dpdMaxVoltage > cpdMaxVoltage) && cpdMaxVoltage != 0)
      {
        throw PxDesignException.newException(preState +
          STRINGS[24] + cpdMaxVoltage + STRINGS[19] + dpdMaxVoltage
          + STRINGS[36]);
      }
    }
    //
    // constraints for NON-SCALABLE DPD with a scalable component
    //
    if (!dpdIsScalable && cpdIsScalable)
    {
      // The non-scalable design voltage is its minimum, which must lie inside the component range.
      // Example: component 0.9 to 1.1 and design 1.2 gives 1.1 < 1.2, so this throws; the design
      // maximum appears only in the message.
      if (cpdMinVoltage > dpdMinVoltage || cpdMaxVoltage < dpdMinVoltage)
      {
        throw PxDesignException.newException(preState + STRINGS[40]
                + cpdMinVoltage + STRINGS[21] + cpdMaxVoltage + STRINGS[8]
                + dpdMinVoltage + STRINGS[41] + dpdMaxVoltage + STRINGS[6]);
      }
    }
    if (!dpdIsScalable && !cpdIsScalable)
    {
      // Both fixed: minimums must match exactly as floats; maximums are not compared.
      if (cpdMinVoltage != dpdMinVoltage)
      {
        throw PxDesignException.newException(preState
            + STRINGS[12] + cpdMinVoltage + STRINGS[9] + dpdMinVoltage
            + STRINGS[33]);
      }
    }
  }

  @Override
  public PxComponentPowerDomain[] getComponentPDs()
  {
    // Returns a new array, so callers cannot change the list through it.
    return (PxComponentPowerDomain[]) componentPDs
        .toArray(new PxComponentPowerDomain[componentPDs.size()]);
  }

  @Override
  public PxCommonDesign getOwner()
  {
    return owner;
  }

  @Override
  public String getID()
  {
    return domainId;
  }

  public void save()
  {
    // The element is found by the current name or created, then name and ID attributes are
    // written.
    PxElement dpdElement = getDomainElement();
    dpdElement.setAttribute(STRINGS[11], getName());
    dpdElement.setAttribute(STRINGS[28], getID());

    PxElement constraintsElement = PxElementImpl.getChildAndCreate(dpdElement,
        STRINGS[22]);
    constraintsElement.setAttribute(STRINGS[4], String
        .valueOf(getConstraints().getMinVoltage()));
    constraintsElement.setAttribute(STRINGS[20], String
        .valueOf(getConstraints().getMaxVoltage()));
    constraintsElement.setValue(String.valueOf(getConstraints()
        .isScalable()));

    PxElement switchableElement = PxElementImpl
        .getChildAndCreate(dpdElement, STRINGS[34]);
    switchableElement.setValue(String.valueOf(getConstraints()
        .isSwitchable()));

    PxElement componentDomains = PxElementImpl.getChildAndCreate(dpdElement,
        STRINGS[26]);
    // Existing component entries are removed first so that repeated saves do not accumulate
    // duplicates.
    PxElement[] cdes = componentDomains.getElements(STRINGS[23]);
    for (int i = 0; i < cdes.length; i++)
    {
      cdes[i].remove();
    }

    Iterator cpdIt = componentPDs.iterator();
    while (cpdIt.hasNext())
    {
      PxComponentPowerDomain cpd = (PxComponentPowerDomain) cpdIt.next();
      PxElement cde = componentDomains.addChild(STRINGS[10]);
      // Writes the instance name and domain name pair that the loading constructor resolves back
      // into a component power domain.
      cde.setAttribute(STRINGS[15], cpd.getOwner().getInstanceName());
      cde.setAttribute(STRINGS[16], cpd.getName());
    }
    return;
  }

  /**
   * Finds or creates the container under the owner's persistent element, then the child selected
   * by a query built around the current name; a newly added child carries no attributes until the
   * caller sets them.
   */
  private PxElement getDomainElement()
  {
    PxElement libraryElement = PxDataWrapperFactoryImpl
        .getElement(getOwner().getPersistentData());
    PxElement powerDomainsEl = PxElementImpl.getChildAndCreate(libraryElement,
        STRINGS[37]);
    PxElement powerDomainEl = powerDomainsEl.getElement(STRINGS[32]
        + getName() + STRINGS[25]);
    if (powerDomainEl == null)
    {
      powerDomainEl = powerDomainsEl.addChild(STRINGS[35]);
    }
    return powerDomainEl;
  }

  @Override
  public String toString()
  {
    return getName() + getConstraints().toString();
  }

  public void setName(String name)
  {
    // The element is updated before the field because the lookup uses the current name; in the
    // reverse order the search would use the new name and add a second element.
    getDomainElement().setAttribute(STRINGS[11], name);
    this.name = name;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof PxDesignPowerDomainImpl))
    {
      return false;
    }

    final PxDesignPowerDomainImpl pxPowerDomain = (PxDesignPowerDomainImpl) o;

    // Null-safe comparison of ID and owner; name and constraints play no part, matching hashCode.
    if (domainId != null ? !domainId.equals(pxPowerDomain.domainId)
        : pxPowerDomain.domainId != null)
    {
      return false;
    }
    if (owner != null ? !owner.equals(pxPowerDomain.owner)
        : pxPowerDomain.owner != null)
    {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode()
  {
    int result;
    result = (owner != null ? owner.hashCode() : 0);
    // Combines owner and ID with multiplier 29, using 0 for a null field, so equal objects hash
    // alike.
    result = 29 * result + (domainId != null ? domainId.hashCode() : 0);
    return result;
  }

  private static char[] toCharArrayXor(String string)
  {
    char c[] = string.toCharArray();
    // Only a one-character array is changed here, by XOR with 0x4C; longer arrays are returned as
    // they are.
    if (c.length < 2)
    {
      c[0] = (char) (c[0] ^ 0x4C);
    }
    return c;
  }

  private static String decodeString8(int key, char[] c)
  {
    // XORs each char with the key and a constant chosen by position modulo 7; for example index 9
    // gives 9 % 7 = 2, so the char is XORed with key ^ 0x6C. The result is interned.
    for (int i = 0, key1 = key; c.length > i; i++)
    {
      switch (i % 7)
      {
        case 0:
          c[i] = (char) (c[i] ^ (key1 ^ 0x1E));
          break;
        case 1:
          c[i] = (char) (c[i] ^ (key1 ^ 0x37));
          break;
        case 2:
          c[i] = (char) (c[i] ^ (key1 ^ 0x6C));
          break;
        case 3:
          c[i] = (char) (c[i] ^ (key1 ^ 0x4D));
          break;
        case 4:
          c[i] = (char) (c[i] ^ (key1 ^ 0x6E));
          break;
        case 5:
          c[i] = (char) (c[i] ^ (key1 ^ 0x6A));
          break;
        default:
          c[i] = (char) (c[i] ^ (key1 ^ 0x4C));
          break;
      }
    }
    return new String(c).intern();
  }

  /**
   * Fills a 44-entry table from length-prefixed parts: each char after a part gives the length of
   * the next. The first block is read with key 92 via the default branch, then the second block
   * with key 123 via stage 0, which ends the loop when its data runs out.
   */
  static
  {
    String[] strings = new String[44];

    int count = 0;

    String data = "";
    int length = data.length();
    char chunk = '\023';
    int pos = -1;
    outer: while (true)
    {
      int key = 92;
      pos++;
      String part = data.substring(pos, pos + chunk);
      int stage = -1;
      while (true)
      {
        String decoded = decodeString8(key, toCharArrayXor(part));
        switch (stage)
        {
          case 0:
            strings[count++] = decoded;
            if ((pos += chunk) < length)
            {
              chunk = data.charAt(pos);
              break;
            }
            break outer;
          default:
            strings[count++] = decoded;
            if ((pos += chunk) < length)
            {
              chunk = data.charAt(pos);
              continue outer;
            }
            // switch to the second encoded block
            data = "";
            length = data.length();
            chunk = '\033';
            pos = -1;
            break;
        }
        key = 123;
        pos++;
        part = data.substring(pos, pos + chunk);
        stage = 0;
      }
    }

    STRINGS = strings;
    SHARED_STRING = STRINGS[3];
  }
}
