package com.raltetor.px.batch;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.generator.PxGeneratorException;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.project.PxProjectException;
import com.raltetor.PlatformExpress.project.PxProjectFactory;
import com.raltetor.PlatformExpress.tgi.PxTGIImpl;
import com.raltetor.PlatformExpressImpl.design.PxDesignFactory;
import com.raltetor.PlatformExpressImpl.design.PxDesignImpl;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.project.PxDesignDirectoryImpl;
import com.raltetor.PlatformExpressImpl.project.PxTGI;
import com.raltetor.PlatformExpressImpl.runtime.PxRuntime;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.CommandLineOptions;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.generator.chain.PxGeneratorChain;
import com.raltetor.px.locator.Locator;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

public class Batch
{
   private static final String ERROR_HEADER;
   private static final String MAIN_MARKER;
   private static final String INNER_MARKER;
   private static final String SEARCH_MARKER;
   private static final int LINE_WIDTH = 80;
   private static String chainName = null;
   private static String chainVendor = null;
   private static String chainLibrary = null;
   private static String chainIdName = null;
   private static String designFileName = null;
   public static final String BATCH_CHAIN_KEY;
   public static final String BATCH_CHAIN_VENDOR_KEY;
   public static final String BATCH_CHAIN_LIBRARY_KEY;
   public static final String BATCH_CHAIN_NAME_KEY;
   public static final String DESIGN_NAME_KEY;
   private static boolean batchMode = false;
   private static PxDesign design = null;
   public static final int CORRECT = 0;
   public static final int DESIGN_OPEN_ERROR = 2;
   public static final int CHAIN_NOT_FOUND_ERROR = 3;
   public static final int CHAIN_EXECUTION_ERROR = 4;

   private VLNVT chainId = null;
   PxTGI tgi = null;
   private static final String[] STRINGS;

   // Decodes the packed string table: two packed sections, each chunk prefixed by its length.
   static
   {
      String[] strings = new String[53];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u000f';
      int position = -1;
      int key = 3;
      boolean secondSection = false;
      while (true)
      {
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         strings[count++] = decode(key, toKeyChars(chunk));
         if ((position += chunkLength) < packedLength)
         {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (secondSection)
         {
            break;
         }
         secondSection = true;
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0013';
         position = -1;
         key = 57;
      }
      STRINGS = strings;
      BATCH_CHAIN_LIBRARY_KEY = STRINGS[7];
      INNER_MARKER = STRINGS[5];
      SEARCH_MARKER = STRINGS[49];
      MAIN_MARKER = STRINGS[4];
      BATCH_CHAIN_VENDOR_KEY = STRINGS[21];
      BATCH_CHAIN_KEY = STRINGS[51];
      DESIGN_NAME_KEY = STRINGS[30];
      ERROR_HEADER = STRINGS[11];
      BATCH_CHAIN_NAME_KEY = STRINGS[38];
   }

   public static void setBatch(boolean batch) {
      batchMode = batch;
   }

   private static void readOptions() {
      chainName = (String)(CommandLineOptions.get(STRINGS[32]));
      chainVendor = (String)(CommandLineOptions.get(STRINGS[36]));
      chainLibrary = (String)(CommandLineOptions.get(STRINGS[3]));
      chainIdName = (String)(CommandLineOptions.get(STRINGS[27]));
      designFileName = (String)(CommandLineOptions.get(STRINGS[16]));
      if ((StringUtility.isValidNonWhiteString(chainVendor)) || (StringUtility.isValidNonWhiteString(chainName)))
      {
         if (StringUtility.isValidNonWhiteString(designFileName))
         {
            batchMode = true;
         }
         else
         {
            PxLog.error(null, STRINGS[42]);

            PxLog.error(null, STRINGS[9]);
         }
      }
   }

   public Batch()
   {
      logStep(STRINGS[35], STRINGS[44]);
   }

   private int process()
   {
      int error = openDesign(designFileName);
      if (error == CORRECT)
         error = findChain();
      if (error == CORRECT)
         error = executeChain();
      return error;
   }

   private int openDesign(String filename)
   {

      if (!StringUtility.isValidString(filename))
      {
         PxLog.error(this, STRINGS[45]);
         return DESIGN_OPEN_ERROR;
      }
      filename = filename.trim();

      logStep(STRINGS[12] + filename, STRINGS[52]);

      try
      {
         design = getDesign(filename);

         if (PxRuntime.getRuntimeEnvironment() instanceof BatchEnvironment)
         {
            ((BatchEnvironment)PxRuntime.getRuntimeEnvironment()).setDesign(design);
         }

         try
         {
            tgi = PxTGIImpl.instance((PxDesignImpl)design);
         }
         catch(RemoteException exc)
         {
            exc.printStackTrace();
         }
      }
      catch (Exception exc)
      {

         PxLog.error(this, STRINGS[47] + filename + STRINGS[43] + StringUtility.newline
               +exc.getMessage());
         PxLog.exception(this,exc);
         return DESIGN_OPEN_ERROR;
      }

      logStep(STRINGS[26], STRINGS[4]);

      return CORRECT;
   }

   private int findChain()
   {
      logStep(STRINGS[37], STRINGS[4]);

      if (StringUtility.isValidNonWhiteString(chainVendor))
      {

        logStep(STRINGS[13], STRINGS[20]);
        Locator locator = getProjectLocator();
        VLNVT id = locator.findGeneratorChain(VLNVTFactory.getVLNVTIdentifier
                      (chainVendor, chainLibrary,
                       chainIdName, null, SpiritObjectTypes.GENERATOR_CHAIN.toString()));

         if (id == null)
         {
            PxLog.error(this, STRINGS[15]
                     +StringUtility.newline+STRINGS[19]+chainVendor
                     +StringUtility.newline+STRINGS[0]+chainLibrary
                     +StringUtility.newline+STRINGS[31]+chainIdName+StringUtility.newline);
            return CHAIN_NOT_FOUND_ERROR;
         }

        logStep(STRINGS[1], STRINGS[48]);
        chainId = id;
         return CORRECT;
      }
      String name = chainName;
      if (!StringUtility.isValidString(name))
      {
         PxLog.error(this, STRINGS[28]);
         return CHAIN_NOT_FOUND_ERROR;
      }
      name = name.trim();

     logStep(STRINGS[46]+name, STRINGS[5]);
     logStep(STRINGS[6], STRINGS[49]);

      VLNVT vlnvt[] = getVisibleChains();
      if ((vlnvt == null) || (vlnvt.length == 0))
      {

        PxLog.error(this, STRINGS[10]);
        return CHAIN_NOT_FOUND_ERROR;
      }

      PxLog.debug(this, STRINGS[23]+vlnvt.length+STRINGS[50]);

      logStep(STRINGS[40]+name+STRINGS[22], STRINGS[49]);

      for (int i=0; i < vlnvt.length; i++)
      {

         if (name.equalsIgnoreCase(vlnvt[i].getName()))
         {
            this.chainId = vlnvt[i];

           logStep(STRINGS[29], STRINGS[49]);
            break;
         }
      }

      if(this.chainId == null)
      {
         PxLog.error(this, (STRINGS[41]+name
                     +STRINGS[34]));
         return CHAIN_NOT_FOUND_ERROR;
      }
      return CORRECT;
   }


   private static Locator getProjectLocator()
   {
      Assert.pxAssert(design != null,
                      STRINGS[25]);

      return Locator.getProjectLocator(design.getProject());
   }

   private int executeChain()
   {
        logStep(STRINGS[18], STRINGS[4]);

      if (chainId == null)
      {
         PxLog.error(this, STRINGS[24]);
         return CHAIN_NOT_FOUND_ERROR;
      }

      String generatorName = getProjectLocator().getObjectPath(chainId);

      PxGeneratorChain generatorChain = new PxGeneratorChain(chainId);

      try
      {
          logStep(STRINGS[2], STRINGS[5]);
         generatorChain.initialize(design);
      }
      catch (PxGeneratorException exception)
      {
         PxLog.error(this, STRINGS[14]+generatorName
                     +StringUtility.newline
                     +exception.getMessage());
         return CHAIN_EXECUTION_ERROR;
      }

      try
      {
          logStep(STRINGS[17], STRINGS[5]);

         generatorChain.generate();
      }
      catch (PxGeneratorException exception)
      {
         PxLog.error(this,STRINGS[8]+generatorName
                     +StringUtility.newline
                     +exception.getMessage());
         return CHAIN_EXECUTION_ERROR;
      }

     logStep(STRINGS[39], STRINGS[4]);

      return CORRECT;
   }

   private static VLNVT[] getVisibleChains()
   {
      return (getProjectLocator().getVisibleGeneratorChains());
   }

   private void logStep(String message, String marker)
   {

      String edgeMark = marker;

      message = edgeMark + message + edgeMark;

      String prefix = padLine(message);
      message = prefix + message;
      System.out.println(message);
   }

   private static String padLine(String str)
   {
      int lineWidth = LINE_WIDTH / 2;
      String leadingSpaces = "";
      int numspaces = str.length() / 2;
      if (numspaces > lineWidth) {
         return leadingSpaces;
      }
      for (int i = 0; i < (lineWidth - numspaces); i++) {
         leadingSpaces = leadingSpaces + " ";
      }
      return leadingSpaces;
   }

   public static int run()
   {
      int errorCode = 1;

      if (PxInitializer.isSetup())
      {
         readOptions();

         Batch batch = new Batch();
         if (PxRuntime.getRuntimeEnvironment() == null)
         {
            PxRuntime.initializeRuntime(new BatchEnvironment());
         }
         errorCode = batch.process();
      }

      return (errorCode);
   }

   public static void main(String[] args)
   {

      PxInitializer.setUpBatchOperation(args);

      System.exit(run());
   }

   public static String getBatchDesignFileName()
   {
      return designFileName;
   }

   public static PxDesign getDesign(String filename)
         throws PxProjectException, PxDesignException, IOException
   {
      PxDesign foundDesign = null;

      PxProject project = null;
      String projectName = null;
      String designName = null;

      String designDirectory = PxDesignDirectoryImpl.getFolder(filename);


      File designDirectoryFile = null;
      File designDirectoryFileParent = null;
      File px_projectDirectoryFile = null;
      File px_projectFile = null;
      designDirectoryFile = new File(designDirectory).getCanonicalFile();
      if (designDirectoryFile != null)
      {
         designDirectoryFileParent = designDirectoryFile.getParentFile();

      }
      if (designDirectoryFileParent != null)
      {
         px_projectDirectoryFile = designDirectoryFileParent
                                   .getParentFile();
      }
      if (px_projectDirectoryFile != null)
      {
         px_projectFile = PxProjectImpl.findProjectFile
                              (px_projectDirectoryFile);
      }
      if (px_projectFile != null)
      {
         projectName = px_projectDirectoryFile.getPath();
         designName = new File(designDirectory).getName();
      }

      if (projectName != null)
      {
         project = PxProjectFactory.openProject
                   (projectName);

         VLNVT[] designIds = project.getDesignIds();

         for (int index = 0;
                index < designIds.length;
                index++)
         {
            VLNVT designId = designIds[index];

            if (designId.getName().equals(designName))
            {
               foundDesign = project.openDesign(designId);
               break;
            }
         }
      }
      else
      {
         foundDesign = PxDesignFactory.readDesign(designDirectory);
      }

      if (foundDesign == null)
      {
         throw(PxDesignException.newException
                (STRINGS[33]+designDirectory));
      }

      return (foundDesign);
   }

   private static char[] toKeyChars(String str)
   {
      char[] chars = str.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x4a;
      }
      return chars;
   }

   private static String decode(int key, char[] chars)
   {
      for (int index = 0; index < chars.length; index++)
      {
         int mask = (new int[]{106, 93, 72, 82, 76, 122, 74})[index % 7];
         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
