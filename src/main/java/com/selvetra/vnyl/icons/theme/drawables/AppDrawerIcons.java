/*
 * Pairs the names of 21 app drawer drawables with their generated resource IDs, held in two public
 * static arrays kept in the same order, so the name at index i belongs to the ID at index i.
 */
package com.selvetra.vnyl.icons.theme.drawables;

import com.selvetra.vnyl.icons.theme.R;

public class AppDrawerIcons {
	/**
	 * Must keep the same length and order as drawableIds. A new drawable goes into both arrays at
	 * the same position, or every later pairing shifts.
	 */
	public static String[] drawableNames = {
			"app_drawer",
		    "app_drawer2",
		    "app_drawer3",
		    "app_drawer4",
		    "app_drawer5",
		    "app_drawer6",
		    "app_drawer7",
		    "app_drawer8",
		    "app_drawer9",
		    "app_drawer10",
		    "app_drawer11",
		    "app_drawer12",
		    "app_drawer13",
		    "app_drawer14",
		    "app_drawer15",
		    "app_drawer16",
		    "app_drawer17",
		    "app_drawer18",
		    "app_drawer19",
		    "app_drawer20",
		    "app_drawer21",
            
	};
	
	/**
	 * Index 1 here is R.drawable.app_drawer2, matching the name "app_drawer2" at index 1 above.
	 */
	public static int[] drawableIds = {
		R.drawable.app_drawer,
        R.drawable.app_drawer2,
        R.drawable.app_drawer3,
        R.drawable.app_drawer4,
        R.drawable.app_drawer5,
        R.drawable.app_drawer6,
        R.drawable.app_drawer7,
        R.drawable.app_drawer8,
        R.drawable.app_drawer9,
        R.drawable.app_drawer10,
        R.drawable.app_drawer11,
        R.drawable.app_drawer12,
        R.drawable.app_drawer13,
        R.drawable.app_drawer14,
        R.drawable.app_drawer15,
        R.drawable.app_drawer16,
        R.drawable.app_drawer17,
        R.drawable.app_drawer18,
        R.drawable.app_drawer19,
        R.drawable.app_drawer20,
        R.drawable.app_drawer21,
	};
}
