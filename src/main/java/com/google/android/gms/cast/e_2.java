/*
 * Turns an integer status code into readable text. Four codes, 0, 7, 14 and 15, get fixed texts
 * before anything else is checked, and other codes from -999 to 999 go to the parent's a. Codes
 * 2000 to 2499 fall into disjoint ranges: a few codes in 2000-2049 have fixed texts, and any other
 * code in a listed range is built from one shared template plus a range label. Every remaining
 * code gets a separate template showing only the code.
 */
package com.google.android.gms.cast;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Locale;

/**
 * Describes Cast status codes. Codes from -999 to 999 other than 0, 7, 14 and 15 are described by the parent class.
 */
public abstract class e_2 extends com.google.android.gms.common.api.b_2 {
	public static String a(int code) {
		String str;
		switch (code) {
			case 0:
				return StringDecoder._se_v1("").intern();
			case 7:
				return StringDecoder._se_v1("")
						.intern();
			case 14:
				return StringDecoder._se_v1("")
						.intern();
			case 15:
				return StringDecoder._se_v1("").intern();
			default:
				// This check runs only after the four special cases, so the parent never sees 0,
				// 7, 14 or 15. For example, 8 is answered by the parent's a(8), while 1000 falls
				// through.
				if (code >= -999 && code <= 999) {
					return com.google.android.gms.common.api.b_2.a(code);
				}
				// This is the shared template for every range branch below, and each branch passes
				// it two arguments: a range label first, then the code.
				str = StringDecoder._se_v1("").intern();
				// Nine codes, 2000 to 2007 and 2015, have fixed texts. Any other code here, such
				// as 2010, is formatted with this range's label.
				if (code >= 2000 && code <= 2049) {
					switch (code) {
						case 2000:
							return StringDecoder._se_v1("")
									.intern();
						case 2001:
							return StringDecoder._se_v1("")
									.intern();
						case 2002:
							return StringDecoder._se_v1("").intern();
						case 2003:
							return StringDecoder._se_v1("")
									.intern();
						case 2004:
							return StringDecoder._se_v1("")
									.intern();
						case 2005:
							return StringDecoder._se_v1("")
									.intern();
						case 2006:
							return StringDecoder._se_v1("")
									.intern();
						case 2007:
							return StringDecoder._se_v1("")
									.intern();
						case 2015:
							return StringDecoder._se_v1("")
									.intern();
						default:
							return String.format(Locale.ROOT, str,
									StringDecoder._se_v1("")
											.intern(), Integer.valueOf(code));
					}
				} else if (code >= 2050 && code <= 2059) {
					// Gaps between the ranges, such as 2060 to 2099 or 2480 to 2489, match no
					// branch and drop to the final else.
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2100 && code <= 2109) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2150 && code <= 2169) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2200 && code <= 2219) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2250 && code <= 2299) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2300 && code <= 2309) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2310 && code <= 2319) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2350 && code <= 2359) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2400 && code <= 2419) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2450 && code <= 2469) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2470 && code <= 2479) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else if (code >= 2490 && code <= 2499) {
					return String.format(Locale.ROOT, str,
							StringDecoder._se_v1("")
									.intern(), Integer.valueOf(code));
				} else {
					// This is the fallback for codes outside every range, such as -1000, 1500 or
					// 3000. It uses a different template and passes only the code, formatted with
					// Locale.ROOT so the output does not depend on the device locale.
					Locale locale = Locale.ROOT;
					Object[] objArr = {Integer.valueOf(code)};
					return String.format(locale,
							StringDecoder._se_v1("")
									.intern(), objArr);
				}
		}
	}
}
