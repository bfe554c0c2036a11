/*
 * Builds two-entry maps under the keys ItemImage and ItemText. The overload taking an int text
 * resolves that string resource through the stored Context and then delegates to the String
 * version.
 */
package com.galsanix.Util;

import android.content.Context;

import java.util.HashMap;

public class HashMapHelper {
	private Context context;

	public HashMapHelper(Context context) {

		this.context = context;
	}

	public HashMap<String, Object> Cretre(int ItemImagem, String ItemTextRes) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", ItemImagem);
		map.put("ItemText", ItemTextRes);
		return map;
	}

	public HashMap<String, Object> Cretre(int ItemImagem, int ItemTextRes) {
		HashMap<String, Object> map = Cretre(ItemImagem,
				context.getResources().getString(ItemTextRes));
		return map;
	}

}
