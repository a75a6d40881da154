package com.raltetor.px.batch;

public class Info {
	private static final String[] messageKeys;

	public static String getVersion() {
		return (Messages.getString(messageKeys[1]) + " " + Messages.getString(messageKeys[0]) + " " + Messages.getString(messageKeys[2]));
	}
	
	public static String getBanner() {
		return Messages.getString(messageKeys[3]);
	}
	
	
	private static char[] toCharBuffer(String s) {
		char[] chs = s.toCharArray();

		if (chs.length < 2) {
			chs[0] ^= 0xB;
		}

		return chs;
	}


	private static String decrypt(int key, char[] chs) {
		char[] buffer = chs;
		int seed = key;
		key = chs.length;

		for (int index = 0; key > index; ++index) {
			char ch = buffer[index];
			byte mask;
			switch (index % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 36;
				break;
			case 2:
				mask = 90;
				break;
			case 3:
				mask = 65;
				break;
			case 4:
				mask = 107;
				break;
			case 5:
				mask = 94;
				break;
			default:
				mask = 11;
			}

			buffer[index] = (char) (ch ^ mask ^ seed);
		}

		return (new String(buffer)).intern();
	}

	

	static {
		// Decode the encoded string table in two passes.
		String[] array = new String[4];
		int i = 0;
		String s = "";
		int length = s.length();
		char c = '\u0011';
		int j = -1;
		while (true) {
			j++;
			array[i++] = decrypt(0x7E, toCharBuffer(s.substring(j, j + c)));
			if ((j += c) >= length) {
				break;
			}
			c = s.charAt(j);
		}
		s = "";
		length = s.length();
		c = '\u000f';
		j = -1;
		while (true) {
			j++;
			array[i++] = decrypt(0x54, toCharBuffer(s.substring(j, j + c)));
			if ((j += c) >= length) {
				break;
			}
			c = s.charAt(j);
		}
		messageKeys = array;
	}
}
