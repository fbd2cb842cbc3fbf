package com.zenvino.mobile.tools;

import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.activity.BaseOtActivity;
import com.zenvino.mobile.common.lang.LangFragment;
import com.zenvino.mobile.common.lang.LangSlidMenu;
import com.zenvino.mobile.config.MC;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * 切换语言：把 assets/ios_langugage/common_<lang>.properties 的文字写入各 MC_* 字段
 * (the key is the field name, e.g. MC_SYS_alert_ok; MC.PAGETITLE.x is MC_PAGETITLE_x, MC.SPORT.x is MC_SPORT_x)
 */
public class LangChange {

	/**
	 * 读入语言文件；is 为 null 时不变
	 * @param is
	 */
	public void changeLanguage(InputStream is) {
		if (is == null) {
			return;
		}
		Properties p = new Properties();
		try {
			p.load(new InputStreamReader(is, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setFields(LangFragment.class, "", p);
		setFields(LangSlidMenu.class, "", p);
		setFields(BaseActivity.class, "", p);
		setFields(BaseOtActivity.class, "", p);
		setFields(MC.PAGETITLE.class, "MC_PAGETITLE_", p);
		setFields(MC.SPORT.class, "MC_SPORT_", p);
	}

	/**
	 * 给 cls 中 public static 非 final 的 String 字段赋值，key 为 prefix + 字段名
	 */
	private void setFields(Class<?> cls, String prefix, Properties p) {
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			int mod = f.getModifiers();
			if (!Modifier.isPublic(mod) || !Modifier.isStatic(mod) || Modifier.isFinal(mod)
					|| f.getType() != String.class) {
				continue;
			}
			String value = p.getProperty(prefix + f.getName());
			if (value == null) {
				continue;
			}
			try {
				f.set(null, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
