package com.pribevan.vromance.pay;

/**
 * Resource IDs of the application.
 */
public final class R {
	
	public static final class drawable {
		public static final int app_icon = 0x7f020000;
	}
	
    public static final class integer {
        public static final int google_play_services_version = 0x7f040000;
    }
    
    public static final class string {
        public static final int XogiGTCmnraXSE60kzDm = 0x7f030000;
        public static final int z2mb9wdsMcqiZRnPSIbJ = 0x7f030001;
        public static final int ugcC4TLZ8vMP3zPkaoJF = 0x7f030002;
        public static final int viQuBmysHykbOlK9GMfZ = 0x7f030003;
        public static final int app_name = 0x7f030004;
    }
    
    public static final class attr {
    }
    
}
