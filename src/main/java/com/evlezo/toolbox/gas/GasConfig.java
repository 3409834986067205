/*
 * Tables indexed by air-quality level 0 to 3: band fill colours, lowest band first, and the
 * matching level-name string resources.
 */
package com.evlezo.toolbox.gas;

import com.evlezo.toolbox.R;

public class GasConfig {
   
    public static int[] mBackgroundColor = 
        {0xffdef3e5, 0xffe9dfc1, 0xffe4caa7, 0xffda7d7c};
    
    public static int[] mAirLevel = {R.string.allair_perfect, R.string.allair_good, 
                       R.string.allair_general, R.string.allair_bad};
}
