package com.raltetor.px.hdl;

import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.util.PxIllegalArgumentsException;
import com.raltetor.px.common.utility.StringUtility;

public class PxDriverFactoryII implements TimeUnits {

    public static final double[] converter = { 
        1.0,           //fs
        1.0e3,         //ps
        1.0e6,         //ns
        1.0e9,         //us
        1.0e12,        //ms
        1.0e15,        //s
        6.0e16,        //min
        3.6e18         //h
    };

    private static final String[] strings;

    // Decodes the obfuscated message table
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer: while (true) {
            int key = 46;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '*';
                        position = -1;
                        break;
                }
                key = 86;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    
    public static double convertTimeUnits(double value, int srcTimeValueIndex) {
        return convertTimeUnits(value, srcTimeValueIndex, 2);
    }
    
    public static double convertTimeUnits(double value, int srcTimeValueIndex, int destTimeValueIndex) {
        if (value < 0) {
            return -1;
        }
        
        if (srcTimeValueIndex == destTimeValueIndex) {
            return value;
        }
        double ratio = converter[srcTimeValueIndex]/converter[destTimeValueIndex];
        return (value*ratio);
    }

    public static double convertTimeUnits(double value, String srcTimeUnitName) {
        return convertNamedUnits(value, srcTimeUnitName, timeUnits[2]);
    }

    private static double convertNamedUnits(double value, String srcTimeUnitName, String dstTimeUnitName) {
        if (value < 0) {
            return -1;
        }

        if (srcTimeUnitName == dstTimeUnitName) {
            return value;
        }

        int srcTimeNameIdx = indexOfUnit(srcTimeUnitName);
        int dstTimeNameIdx = indexOfUnit(dstTimeUnitName);

        if ( (srcTimeNameIdx < 0) || (dstTimeNameIdx < 0) ) {
            throw PxIllegalArgumentsException.newException(strings[15] + srcTimeUnitName +
                                                           strings[3] + dstTimeUnitName + strings[9]);
        }

        return convertTimeUnits(value, srcTimeNameIdx, dstTimeNameIdx);
    }

    private static int indexOfUnit(String unit) {
        for (int i = 0, n = timeUnits.length; i < n; ++i) {
            String timeName = timeUnits[i];
            if (unit.trim().equals(timeName)) {
                return i;
            }
        }

        return -1;
    }
    
    public static PxDriver createDriver(int valueType, double startTime, 
                                     String startTimeUnits, double endTime, String endTimeUnits, double offset, 
                                     String offsetTimeUnits, String values) {
        Driver driver = Driver.getDriver(null, valueType, null, null);
        double convertStartTime   = convertTimeUnits(startTime, startTimeUnits);
        double convertOffsetTime  = convertTimeUnits(offset, offsetTimeUnits);
        double convertEndTime = convertTimeUnits(endTime, endTimeUnits);    
        driver.setDriver(convertStartTime, convertEndTime, values, convertOffsetTime);
        return driver;
    }
  
    public static void validateTime(double timeValue, String context) throws PxIllegalArgumentsException {
    	if (timeValue < 0) {
          throw PxIllegalArgumentsException.newException(strings[14] + context + strings[4] + timeValue + strings[7]);
    	}
    }

    public static void validateDriverValue(String driverValue, String context) throws PxIllegalArgumentsException {
        if (StringUtility.isValidNonWhiteString(driverValue) == false) {
            throw PxIllegalArgumentsException.newException(strings[10] + driverValue + strings[0] + context + strings[12]);
        }

        if ("".equals(driverValue)) {
            return;
        }
        if ("".equals(driverValue)) {
            return;
        }

        throw PxIllegalArgumentsException.newException(strings[6] + driverValue + 
                                                       strings[2] + context + strings[11]);
    }

    public static void validateTimeUnit(String timeUnits, String context) throws PxIllegalArgumentsException {
        if(StringUtility.isValidNonWhiteString(timeUnits) == false) {
            throw PxIllegalArgumentsException.newException(strings[8] + timeUnits + strings[2] +
                                                                  context +
                                                                  strings[5]);
        }

        int index = indexOfUnit(timeUnits);
        if ( (index < 0) ) {
            throw PxIllegalArgumentsException.newException(strings[13] + timeUnits + strings[2] +
                                                            context + strings[1]);
        }
    }

    private static char[] toXorChars(String inStr) {
        char[] in = inStr.toCharArray();
        if (in.length < 2) {
            in[0] ^= 0x6a;
        }
        return in;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
