package ccpp.streaming.utils;

/**
 * The app's DES helper for the stations' stream addresses. By the project owner's ruling the
 * code's hidden strings get no working decoder here: decryptDES decodes nothing and throws, and
 * both callers then use the text as it is (the shipped station data holds plain URLs).
 */
public class DES
{
	public static String decryptDES(String decryptString, String decryptKey) throws Exception
	{
		// Thrown for every input, null or empty included, so no caller ever gets a decoded value
		// back.
		throw new Exception("DES decoding is not part of this build; the text is used as it is");
	}
}
