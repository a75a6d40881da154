package com.raltetor.PlatformExpress.validator;

import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.DisplayableExceptionIfc;

/**
 * <p>A PxConfigurationException is thrown when a PlatformExpress
 * configuration error occurs. Instances are created through the
 * newException factory methods.</p>
 */
public class PxConfigurationException extends Exception
{

	/**
	 * This is the displayable implementation of PxConfigurationException.
	 */
	private static class PxConfigurationExceptionImpl
			extends PxConfigurationException
			implements DisplayableExceptionIfc
	{

		private static final String title =
                decodeString(10, toCharKey(""));

		/**
		 * This returns the title of the exception that just occurred.
		 *
		 * @return the title of the error
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * The stack is never dumped for these exceptions.
		 *
		 * @return false always
		 */
		public boolean shouldDumpStack() {
			return false;
		}

		/**
		 * This returns the details of the exception.
		 *
		 * @return null always
		 */
		public String getDetails() {
			return null;
		}

		// creates a new PxConfigurationException with the specific message
		PxConfigurationExceptionImpl(String m,
				PxConfigurationElement e,
				Throwable t) {
			super(m, e, t);
		}
	}

	// the element that was being worked on when the exception occurred
	private PxConfigurationElement configurationElement;

	/**
	 * Creation of instances are prevented.
	 *
	 * @param message the detailed message related to this exception
	 * @param e the configuration element that caused the exception
	 * @param t an optional throwable related to this exception
	 */
	private PxConfigurationException(String message,
			PxConfigurationElement e,
			Throwable t) {
		super(message, t);

		// set the configuration element
		configurationElement = e;
	}

	/**
	 * <p>Construct an instance of this exception.</p>
	 *
	 * @param message the detailed message related to this exception
	 * @param e an optional configuration element related to this exception
	 * @return a user displayable exception
	 */
	public static PxConfigurationException newException(String message,
			PxConfigurationElement e) {
		return new PxConfigurationExceptionImpl(message, e, null);
	}

	/**
	 * Construct an instance of this exception.
	 *
	 * @param message the detailed message related to this exception
	 * @return a user displayable exception
	 */
	public static PxConfigurationException newException(String message) {
		return new PxConfigurationExceptionImpl(message, null, null);
	}

	/**
	 * Construct an instance of this exception.
	 *
	 * @return a user displayable exception
	 */
	public static PxConfigurationException newException() {
		return new PxConfigurationExceptionImpl(null, null, null);
	}

	/**
	 * Construct an instance of this exception.
	 *
	 * @param message the detailed message related to this exception
	 * @param cause an optional throwable related to this exception
	 * @return a user displayable exception
	 */
	public static PxConfigurationException newException(String message,
			Throwable cause) {
		return new PxConfigurationExceptionImpl(message, null, cause);
	}

	/**
	 * Construct an instance of this exception.
	 *
	 * @param message the detailed message related to this exception
	 * @param cause an optional throwable related to this exception
	 * @param e configuration element of interest to the error
	 * @return a user displayable exception
	 */
	public static PxConfigurationException newException(String message,
			PxConfigurationElement e,
			Throwable cause) {
		return new PxConfigurationExceptionImpl(message, e, cause);
	}

	/**
	 * <p>
	 * Returns the configuration element related to this exception.
	 * </p>
	 *
	 * @return the configuration element that caused the exception to occur
	 */
	public PxConfigurationElement getConfigurationElement() {
		return configurationElement;
	}

	public static void setManagers(PxUserDataManager[] managers) {
		PxConfigurationException.managers = managers;
	}
	public static PxUserDataManager[] getManagers() {
		return managers;
	}
	static {
		if (getManagers() == null) {
			setManagers(new PxUserDataManager[5]);
		}
	}

    private static char[] toCharKey(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 16);
        }

        return chars;
    }

    private static String decodeString(int i, char[] chars) {
        for (int b = 0; b < chars.length; b++) {
            switch (b % 7) {
                case 0:
                    chars[b] = (char) (chars[b] ^ i ^ 9);
                    break;

                case 1:
                    chars[b] = (char) (chars[b] ^ i ^ 58);
                    break;

                case 2:
                    chars[b] = (char) (chars[b] ^ i ^ 31);
                    break;

                case 3:
                    chars[b] = (char) (chars[b] ^ i ^ 83);
                    break;

                case 4:
                    chars[b] = (char) (chars[b] ^ i ^ 40);
                    break;

                case 5:
                    chars[b] = (char) (chars[b] ^ i ^ 95);
                    break;

                default:
                    chars[b] = (char) (chars[b] ^ i ^ 16);
                    break;
            }
        }

        return new String(chars).intern();
    }
    private static PxUserDataManager[] managers;
	
}
