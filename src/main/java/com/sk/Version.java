/*
 * Prints build information for the client from the command line. When the first argument is -v, it
 * writes a fixed report: a header, the build fields, a list of feature symbols, then one block per
 * component with its version, date and tag. Any other input prints only the string that getVersion
 * returns. Every printed value is a literal compiled into the class, so nothing is read from the
 * build or the running system.
 */
package com.sk;

public class Version {

    /**
     * Writes only to standard output and returns normally in both branches; no exit status is set.
     */
    public static void main(String[] args) {
    	// The length test runs first so args[0] is read only when an argument exists, and calling
    	// equals on the literal keeps a null first element from throwing. An empty argument list,
    	// or any first argument other than exactly -v, takes the short path.
    	if ((args.length > 0) && ("-v".equals(args[0]))) {
		    System.out.println("SK Java Client - Version Info:");
		    // The trailing \n plus println's own line break leaves one blank line under the
		    // underline before the build fields start.
		    System.out.println("------------------------------\n");
			System.out.println("Build Date: 2007-07-02 17:54:48");
		    System.out.println("Built By: Administrator");
		    // This line prints its own literal rather than calling getVersion, so a version change
		    // must be made both here and in getVersion for the two outputs to agree.
		    System.out.println("Version: 3.9.0");
		    System.out.println("Device:  soe_w880i_ai");
		    System.out.println("Deriv:   testclient");
		    // The fragments are joined at compile time into one string, so the symbols print on a
		    // single line exactly as written, including the empty entries between the consecutive
		    // commas near the end.
		    System.out.println("Symbols: soe, soe_ai, api_midp20, api_cldc11, " +
		    					"api_wma, api_mmapi," +
		    					"support_video, filesystem, api_nokiaui," +
		    					"fullscreen,emu_commands,splash,listenSMS,sync_paint," +
		    					"mmdt,,,,soe_ai");


		    // Each component block opens with \n, giving a blank line before the name, followed by
		    // tab-indented version, date and tag lines. Every block below uses this same layout
		    // and carries the same tag value.
		    System.out.println("\nISKML\n\tversion= 1.9.2.1\n\tdate= Mon Jul  2 11:03:22 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nContentServer\n\tversion= 1.230.2.1\n\tdate= Mon Jul  2 11:03:22 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nInterpreterOperation\n\tversion= 1.15\n\tdate= Fri May 18 09:59:18 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nJSEngine\n\tversion= 1.149\n\tdate= Fri Jun 22 15:57:02 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nMain\n\tversion= 1.122\n\tdate= Thu Jun 21 12:58:58 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nAppLoader\n\tversion= 1.3\n\tdate= Wed Jun 20 22:35:31 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nBufStatService\n\tversion= 1.6\n\tdate= Tue May 29 13:22:26 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nCameraService\n\tversion= 1.3\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nChannelManagementService\n\tversion= 1.34.2.1\n\tdate= Mon Jul  2 14:16:01 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nDeviceService\n\tversion= 1.5\n\tdate= Tue Jun  5 14:20:42 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nFlickrService\n\tversion= 1.3\n\tdate= Thu Jun 21 12:58:58 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nFormatDateService\n\tversion= 1.8\n\tdate= Thu Jun 14 15:45:56 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nHttpService\n\tversion= 1.53\n\tdate= Thu Jun 21 12:58:58 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nIService\n\tversion= 1.7\n\tdate= Fri Apr  1 10:26:34 2005\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nLogService\n\tversion= 1.6\n\tdate= Wed Jun 13 16:01:40 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nMediaPlayerService\n\tversion= 1.74\n\tdate= Thu Jun 21 12:58:58 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nMessageHandlerService\n\tversion= 1.11\n\tdate= Thu Jun 21 12:58:58 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nPIMService\n\tversion= 1.2\n\tdate= Tue Sep 12 14:56:25 2006\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nPushRegisterService\n\tversion= 1.12\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nSMSService\n\tversion= 1.21\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nWapService\n\tversion= 1.19\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nIUIListener\n\tversion= 1.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nPage\n\tversion= 1.198\n\tdate= Wed May 30 12:35:32 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nSKCommand\n\tversion= 1.11\n\tdate= Thu Jun 23 09:31:21 2005\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nBaseComponent\n\tversion= 3.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nBitmapFont\n\tversion= 3.3\n\tdate= Thu Jun 14 15:45:56 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nButton\n\tversion= 3.2\n\tdate= Wed May 30 12:35:32 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nClientCanvas\n\tversion= 3.4.2.1\n\tdate= Mon Jul  2 09:59:08 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nContainer\n\tversion= 3.9\n\tdate= Fri May 18 16:28:41 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nIComponent\n\tversion= 3.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nIItemGroup\n\tversion= 3.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nInputField\n\tversion= 3.1.6.1\n\tdate= Mon Jul  2 10:45:11 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nList\n\tversion= 3.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nProgressBar\n\tversion= 3.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nRadioButton\n\tversion= 3.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nScrollbar\n\tversion= 3.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nTicker\n\tversion= 3.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nCameraUtil\n\tversion= 1.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nChannelDescriptor\n\tversion= 1.3\n\tdate= Tue May 22 15:48:11 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nIResourceConsumer\n\tversion= 1.1\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nImageUtil\n\tversion= 1.7\n\tdate= Tue Apr  3 15:38:34 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nLanguageMap\n\tversion= 1.7\n\tdate= Mon Jun 25 10:24:37 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nResourceCache\n\tversion= 1.3\n\tdate= Wed Jun 13 16:01:40 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nResourceDescriptor\n\tversion= 1.15\n\tdate= Thu Jun 14 15:45:56 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nResourceManager\n\tversion= 1.16\n\tdate= Fri Jun 22 15:57:02 2007\n\ttag= rel-3-9-0-6-20070701");
		    System.out.println("\nUpdateManager\n\tversion= 1.109.2.2\n\tdate= Mon Jul  2 10:07:59 2007\n\ttag= rel-3-9-0-6-20070701");
		    // This is the last component block, so the report ends here with no footer or summary
		    // line.
		    System.out.println("\nXMLPullParser\n\tversion= 1.35\n\tdate= Thu Jun 21 12:58:58 2007\n\ttag= rel-3-9-0-6-20070701");


		
    	} else {
    		// The short form prints only the bare version string on one line, with no header,
    		// which makes it easy to read from a script.
    		System.out.println(getVersion());
    	}
	}

	/**
	 * Returns the release number as a constant; main prints it when -v is not given.
	 */
	public static String getVersion(){
  		return "3.9.0";
	}
}
