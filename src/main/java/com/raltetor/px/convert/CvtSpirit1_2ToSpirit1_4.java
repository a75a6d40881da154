package com.raltetor.px.convert;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.AutoConverter;
import com.raltetor.px.common.SPIRITTranslate;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XSLTranslate;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Converter dialog that translates integration files from SPIRIT 1.2 to
 * SPIRIT 1.4 by running each file through a list of converter paths.
 */
public class CvtSpirit1_2ToSpirit1_4 extends ConverterDialog {

  /**
   * The converter registered for selected converter paths.
   */
  private AutoConverter spiritConverter = new SPIRITTranslate();

  /**
   * The fallback converter for paths without a registered converter.
   */
  private AutoConverter xslConverter = new XSLTranslate();

  /**
   * Converter paths for {@link #convertType0} and {@link #convertType4}.
   */
  private final String[] primaryPaths;

  /**
   * Converter paths for {@link #convertType1}.
   */
  private final String[] secondaryPaths;

  /**
   * Converter paths for {@link #convertType2}.
   */
  private final String[] tertiaryPaths;

  /**
   * Converter paths for {@link #convertType6}.
   */
  private final String[] quaternaryPaths;

  /**
   * Converter paths for {@link #convertType3}.
   */
  static final String[] defaultPaths;

  /**
   * Converters keyed by converter path.
   */
  Map<String, AutoConverter> convertersByName;

  /**
   * Whether the converters have been registered.
   */
  private boolean convertersRegistered;

  private static final String[] strings;

  static {
    String[] decoded = new String[28];
    int count = 0;

    // Each encoded block holds length-prefixed entries; the length of the
    // first entry is given separately.
    String encoded = "";
    int length = encoded.length();
    int entryLength = 23;
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decodeChars(65, toMaskedChars(encoded.substring(pos, pos + entryLength)));
      if ((pos += entryLength) >= length) {
        break;
      }
      entryLength = encoded.charAt(pos);
    }

    encoded = "";
    length = encoded.length();
    entryLength = 11;
    pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decodeChars(20, toMaskedChars(encoded.substring(pos, pos + entryLength)));
      if ((pos += entryLength) >= length) {
        break;
      }
      entryLength = encoded.charAt(pos);
    }

    strings = decoded;
    defaultPaths = new String[] {
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[15]).toString()
    };
  }

  /**
   * Construct a new instance of this class. Creates a new converter
   * dialog and adds in the list of converters.
   */
  public CvtSpirit1_2ToSpirit1_4() {
    super();

    primaryPaths = new String[] {
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[1]).toString(),
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[18]).toString(),
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[27]).toString(),
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[22]).toString()
    };
    secondaryPaths = new String[] {
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[2]).toString()
    };
    tertiaryPaths = new String[] {
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[22]).toString()
    };
    quaternaryPaths = new String[] {
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[13]).toString()
    };

    boolean oldTestMode = ConverterDialog.isTestMode();
    convertersByName = new HashMap<String, AutoConverter>();
    convertersRegistered = false;
    registerConverters();

    if (PxUserDataManager.getSharedStrings() == null) {
      ConverterDialog.setTestMode(!oldTestMode);
    }
  }

  /**
   * @return true if the version of an integration file can be determined
   * and does not exceed the maximum version; false otherwise
   */
  @Override
  protected boolean isAcceptableEntry(MapEntry entry) throws Exception {
    String fileVersion = extractVersion(entry);

    if (!StringUtility.isValidNonWhiteString(fileVersion)) {
      PxLog.warn(this, (new StringBuilder(strings[20])).append(entry.file.getCanonicalPath())
                                                       .append(strings[17]).toString());
      return false;
    }
    if (getMaximumVersion().compareTo(fileVersion) < 0) {
      PxLog.warn(this, (new StringBuilder(strings[24])).append(entry.file.getCanonicalPath())
                                                       .append(strings[10]).append(fileVersion)
                                                       .append(strings[6]).toString());
      return false;
    }
    return true;
  }

  /**
   * Construct a new instance of this class. Creates a new converter
   * dialog and adds in the list of converters.
   *
   * @param pA the user command line arguments
   */
  public CvtSpirit1_2ToSpirit1_4(String [] pA) {

    super(pA, strings[7], strings[12],
          strings[4]);

    primaryPaths = new String[] {
      (new StringBuilder(strings[8])).append(File.separator)
                                     .append(strings[25]).append(File.separator)
                                     .append(strings[16]).toString(),
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[11]).toString(),
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[19]).toString(),
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[14]).toString()
    };
    secondaryPaths = new String[] {
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[0]).toString()
    };
    tertiaryPaths = new String[] {
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[22]).toString()
    };
    quaternaryPaths = new String[] {
      (new StringBuilder(strings[5])).append(File.separator)
                                     .append(strings[21]).append(File.separator)
                                     .append(strings[3]).toString()
    };

    boolean oldTestMode = ConverterDialog.isTestMode();
    convertersByName = new HashMap<String, AutoConverter>();
    convertersRegistered = false;
    registerConverters();

    if (!oldTestMode) {
      PxUserDataManager.setSharedStrings(new String[3]);
    }
  }

  /**
   * Registers the SPIRIT converter for the converter paths that need it;
   * all other paths fall back to the XSL converter.
   */
  private void registerConverters() {

    convertersByName.put(primaryPaths[3], spiritConverter);

    convertersByName.put(quaternaryPaths[0], spiritConverter);

    convertersByName.put(tertiaryPaths[0], spiritConverter);

    convertersRegistered = true;
  }

  /**
   * Converts an integration file by applying each of the given converter
   * paths in order.
   *
   * @param document the integration file to convert
   * @param paths the converter paths to apply
   *
   * @return the file's conversion, the document itself if no paths are
   * given, null if the conversion failed
   */
  private XMLDocument convertDocument(XMLDocument document, String[] paths) {

    boolean oldTestMode = ConverterDialog.isTestMode();
    if (paths == null) {
      return document;
    }
    logConversion(document);

    String filename = document.getPathname();
    if (!StringUtility.isValidNonWhiteString(filename)) {
      return null;
    }

    try {
      InputStream in = new FileInputStream(filename);

      for (String path : paths) {

        if (!StringUtility.isValidNonWhiteString(path) && oldTestMode) {
          continue;
        }
        String[] options = new String[] {
          path
        };

        AutoConverter converter = findConverter(path);
        converter.setOptions(options);

        in = converter.convert(in);
      }

      return new XMLDocument(in, 4);
    } catch (FileNotFoundException ex) {
      return null;
    } catch (IOException | SAXException ex) {
      return null;
    }
  }

  /**
   * Return the correct converter.
   * @param path  the converter path to look up
   * @return the registered converter, or the XSL converter if none is
   * registered for the path
   */
  private AutoConverter findConverter(String path) {

    if (!convertersRegistered) {
      registerConverters();
    }

    AutoConverter tmpConverter = convertersByName.get(path);

    if (tmpConverter == null) {
      tmpConverter = xslConverter;
    }
    return tmpConverter;
  }

  @Override
  protected XMLDocument convertType0(XMLDocument document) {
    return convertDocument(document, primaryPaths);
  }

  @Override
  protected XMLDocument convertType4(XMLDocument document) {
    return convertDocument(document, primaryPaths);
  }

  @Override
  protected XMLDocument convertType1(XMLDocument document) {
    return convertDocument(document, secondaryPaths);
  }

  @Override
  protected XMLDocument convertType3(XMLDocument document) {
    return convertDocument(document, defaultPaths);
  }

  @Override
  protected XMLDocument convertType2(XMLDocument document) {
    return convertDocument(document, tertiaryPaths);
  }

  @Override
  protected XMLDocument convertType5(XMLDocument document) {
    return convertDocument(document, null);
  }

  @Override
  protected XMLDocument convertType6(XMLDocument document) {
    return convertDocument(document, quaternaryPaths);
  }

  /**
   * Logs the path name and version of a document that is being converted.
   *
   * @param document the document being converted
   */
  private void logConversion(XMLDocument document) {
    logInfo((new StringBuilder(strings[26])).append(document.getPathname())
                                            .append(strings[9]).append(getDocumentVersion(document)).append("").toString());
  }

  /**
   * Runs the conversion dialog from the command line.
   *
   * @param p_argv the user command line arguments
   */
  public static void main(String [] p_argv) {
    ConverterDialog sDlg = new CvtSpirit1_2ToSpirit1_4(p_argv);
    sDlg.setTitle(strings[23]);
    sDlg.run();
  }

  private static FileNotFoundException passThrough(FileNotFoundException x) {
    return x;
  }

  private static String decodeChars(int grabBag, char[] names) {
    for (int i = 0; i < names.length; i++) {
      switch (i % 7) {
        case 0: names[i] ^= (32 ^ grabBag); break;
        case 1: names[i] ^= (45 ^ grabBag); break;
        case 2: names[i] ^= (44 ^ grabBag); break;
        case 3: names[i] ^= (25 ^ grabBag); break;
        case 4: names[i] ^= (3 ^ grabBag); break;
        case 5: names[i] ^= (102 ^ grabBag); break;
        default: names[i] ^= (54 ^ grabBag); break;
      }
    }
    return (new String(names)).intern();
  }

  private static char[] toMaskedChars(String x) {
    char[] stuff = x.toCharArray();
    if (stuff.length < 2) {
      final int KEY_MANAGE = '6';
      stuff[0] ^= KEY_MANAGE;
    }
    return stuff;
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }
}
