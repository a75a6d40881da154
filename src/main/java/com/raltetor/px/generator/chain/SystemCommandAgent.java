package com.raltetor.px.generator.chain;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.generator.PxGenerator;
import com.raltetor.PlatformExpress.generator.PxGeneratorException;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.px.common.LocalCommand;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;
import java.io.IOException;

class SystemCommandAgent implements PxGenerator
{
  public SystemCommandAgent(String command)
  {
    this.command = command;
  }

  @Override
  public void generate(PxDesign design, PxDesignObject runObjectAtToplevel,
                       PxParameterList parms) throws PxGeneratorException
  {
    if (command == null || command.length() == 0)
      throw PxGeneratorException.newException(messages[2]);
    
    if (workingDirectory == null || workingDirectory.length() == 0)
      runCommand(command, null);
    else
    {
      File workDir = new File(workingDirectory);
      if (!workDir.exists() || !workDir.isDirectory())
        throw PxGeneratorException.newException
          (messages[3] + workingDirectory + messages[0]);
      runCommand(command, workDir);
    }
  }

  private static void runCommand(String command, File workDir)
    throws PxGeneratorException
  {
    try
    {
      if (workDir == null)
        LocalCommand.doit(command);
      else
        LocalCommand.doit(command, workDir);
    }
    catch (IOException e)
    {
      throw PxGeneratorException.newException
        (messages[1] + command + StringUtility.newline + e.getMessage());
    }
  }

  public String getWorkingDirectory()
  {
    return workingDirectory;
  }

  public void setWorkingDirectory(String workingDirectory)
  {
    this.workingDirectory = workingDirectory;
  }

  private static char[] unmask(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x30;
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 79;
          break;
        case 1:
          mask = 41;
          break;
        case 2:
          mask = 38;
          break;
        case 3:
          mask = 8;
          break;
        case 4:
          mask = 36;
          break;
        case 5:
          mask = 123;
          break;
        default:
          mask = 48;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  /** Decodes the length-prefixed chunks of a packed string into the array, starting at count. */
  private static int unpack(String packed, char chunkLength, int key,
                            String[] into, int count)
  {
    int pos = -1;
    while (true)
    {
      pos++;
      into[count++] = decode(key, unmask(packed.substring(pos, pos + chunkLength)));
      pos += chunkLength;
      if (pos >= packed.length())
        return count;
      chunkLength = packed.charAt(pos);
    }
  }

  private String workingDirectory;
  private String command;
  private static final String[] messages;

  static
  {
    String[] decoded = new String[4];
    int count = unpack("", '\u000b', 48, decoded, 0);
    unpack("", '\u0014', 122, decoded, count);
    messages = decoded;
  }
}
