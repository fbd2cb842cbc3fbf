/*
 * Orders strings by a sort key that replaces each character with a lowercase letter: ASCII letters
 * as themselves, accented Latin letters by their base letter, and level-1 GB2312 Chinese
 * characters by the first letter of their pinyin. Other characters below 0x100 stay as they are,
 * and anything else unrecognised becomes "#", which sorts before letters. Equal keys fall back to
 * plain string order.
 */
package com.zenvino.mobile.tools;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按拼音（汉字取拼音首字母，带音标的字母取基本字母）排序联系人名字
 */
public class PinyinComparator implements Comparator<String> {

	/** GB2312 一级汉字各拼音首字母的起始区位码 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
			2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
			5249, 5590 };
	/**
	 * Letter i pairs with SEC_POS_VALUE[i] and SEC_POS_VALUE[i + 1] as a half-open range, so the
	 * table needs one more bound than there are letters; i, u and v get no range.
	 */
	private static final String[] FIRST_LETTER = { "a", "b", "c", "d", "e", "f", "g", "h", "j",
			"k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "w", "x", "y", "z" };

	/**
	 * 一个字符的拼音（小写）：字母返回其基本字母，汉字返回拼音首字母；
	 * 其它 0x100 以下的字符返回 null，其余无法识别的字符归入 "#"
	 */
	public static String pinyin(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toLowerCase(c));
		}
		// NFD splits, e.g., "é" into "e" plus a combining accent, so the first char is the base
		// letter; letters with no Latin base fall through to the checks below.
		if (Character.isLetter(c) && c < 0x2E80) {
			// 带音标的拉丁字母等：去掉音标
			String base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
			char b = base.charAt(0);
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')) {
				return String.valueOf(Character.toLowerCase(b));
			}
		}
		if (c >= 0x4E00 && c <= 0x9FA5) {
			String letter = chineseFirstLetter(c);
			if (letter != null) {
				return letter;
			}
		}
		if (c < 0x100) {
			return null;
		}
		return "#";
	}

	/** 汉字的拼音首字母（GB2312 一级汉字），无法识别时返回 null */
	private static String chineseFirstLetter(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length < 2) {
				return null;
			}
			// GB2312 bytes minus 160 give row*100+column: bytes 0xC0 0xA5 give 32*100+5 = 3205,
			// inside [3106, 3212), which maps to "k".
			int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
			for (int i = 0; i < FIRST_LETTER.length; i++) {
				if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
					return FIRST_LETTER[i];
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 名字的排序键：每个字符换成它的拼音 */
	private static String sortKey(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String py = pinyin(c);
			sb.append(py == null ? String.valueOf(c) : py);
		}
		return sb.toString();
	}

	@Override
	public int compare(String lhs, String rhs) {
		int result = sortKey(lhs).compareTo(sortKey(rhs));
		// Without this tie-break, e.g. "Émile" and "Emile" (both keyed "emile") would compare as
		// equal.
		return result != 0 ? result : lhs.compareTo(rhs);
	}

	/**
	 * 返回按拼音排好序的新列表
	 */
	public List<String> sort(List<String> values) {
		// Sorts a copy; the list passed in is left untouched.
		List<String> list = new ArrayList<String>(values);
		Collections.sort(list, this);
		return list;
	}
}
