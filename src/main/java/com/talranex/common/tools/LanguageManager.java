/*
 * Keeps the app's UI locale in step with a choice saved under the key "language" in the private
 * "user_setting" preferences, stored as one of the short codes sc, en or tc. The constructor loads
 * resources, captures their Configuration into a static field and immediately applies a language,
 * so the static getters build a throwaway instance while that field is still null. Each language
 * change rewrites conf.locale and pushes it through Resources.updateConfiguration.
 */
package com.talranex.common.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 本地化使用该工具类<br>
 * Android多语言切换调用：Locale + Resources<br>
 */
public class LanguageManager {

	public static final Locale CHT = Locale.TRADITIONAL_CHINESE;// 本地化（繁体）
	public static final Locale CHS = Locale.SIMPLIFIED_CHINESE;// 本地化（简体）
	public static final Locale ENG = Locale.ENGLISH;// 本地化（英文）
	public static final String strZH = "tc";// 语言（繁体）
	public static final String strCN = "sc";// 语言（简体）
	public static final String strEN = "en";// 语言（英文）
	public static final String strCODZH = "zh_TW";// 语言代码（繁体）
	public static final String strCODCN = "zh_CN";// 语言代码（简体）
	public static final String strCODEN = "en_US";// 语言代码（英文）
	/**
	 * Static and shared by every instance, holding the Configuration from the last constructed
	 * instance's Resources; getLocale reads it without a null check, so it throws
	 * NullPointerException until a LanguageManager has been built.
	 */
	private static Configuration conf;// 用于获取、切换本地化
	private Context context;// 当前上下文
	private Resources res;// 用于获取、切换本地化
	private SharedPreferences userSetting;// 语言设置数据
	private SharedPreferences.Editor editor;

	public LanguageManager(Context context) {
		this.context = context;
		res = this.context.getResources();
		conf = res.getConfiguration();
		userSetting = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE); 
		editor = userSetting.edit();
		initLanguage();
	}



	/**
	 * 初始化语言设置<br>
	 * 如果没有指定，就按照系统默认设置
	 */
	public void initLanguage() {
		
		// An empty stored value means no explicit choice; the locale is then picked from the
		// system default without being saved (isSetting false), so detection repeats on each
		// construction. For example zh_HK selects CHT, and fr_FR falls to ENG.
		if (userSetting.getString("language", "").equals("")) {
			
		
			// 获取当前国际化语言
			String strLang = Locale.getDefault().toString();

			// 获取手机支持的本地化语言
			Locale.getAvailableLocales();

			
			// 本地化时的语言设置
			if (strLang.contains(LanguageManager.strCODCN)
					|| strLang.contains("zh_SG")) {// 系统语言：中文普通
				this.changeLanguage(CHS, false);
			} else if (strLang.startsWith(LanguageManager.strEN)) {// 系统语言：英文
				this.changeLanguage(ENG, false);
			} else if (strLang.contains("zh_HK")
					|| strLang.contains(LanguageManager.strCODZH)) {// 系统语言：中文繁体
				this.changeLanguage(CHT, false);
			} else {// 其他，预设英文
				this.changeLanguage(ENG, false);
			}
		} else {
			configLanguage();
		}
	}

	/**
	 * 配置当前语言
	 */
	public void configLanguage() {
		// Any stored value other than sc or en selects CHT.
		String language = userSetting.getString("language", LanguageManager.strEN);
		
		if (language.equals(LanguageManager.strCN)) {
			this.changeLanguage(CHS, true);
		} else if (language.equals(LanguageManager.strEN)) {
			this.changeLanguage(ENG, true);
		} else {
			this.changeLanguage(CHT, true);
		}
	}

	/**
	 * 切换语言
	 */
	public void changeLanguage(Locale locale) {
		changeLanguage(locale, true);
	}

	/**
	 * Locales other than CHS and ENG are all recorded as tc; commit writes synchronously, and
	 * updateConfiguration runs only when the locale actually differs.
	 */
	protected void changeLanguage(Locale locale, boolean isSetting) {
		String language = "tc";
		if (locale.equals(CHS)) {
			language = strCN;
		} else if (locale.equals(ENG)) {
			language = strEN;
		} else {
			language = strZH;
		}

		if (isSetting) {
			editor.putString("language", language); 
			editor.commit();
		}
		// 检查当前语言设置
		if (!conf.locale.equals(locale)) {
			conf.locale = locale;
			res.updateConfiguration(conf, context.getApplicationContext()
					.getResources().getDisplayMetrics());
		}
	}
	/**
	 * 获取當前語言類型
	 */
	public static String getLanguage(Context context)
	{
		//取語言
		if(conf==null)
			new LanguageManager(context);
		
		// The constructor runs only to fill conf and apply the language; conf.locale is then
		// mapped back to a short code, with tc as the fallback.
		String currentlanguage;
		
		if (conf.locale.equals(CHS)) {
			currentlanguage = strCN;
		} else if (conf.locale.equals(ENG)) {
			currentlanguage = strEN;
		} else {
			currentlanguage = strZH;
		}
		
		return currentlanguage;
	}
	
	/**
	 * 获取當前語言代码
	 */
	public static String getCODLanguage(Context context)
	{
		//取語言
		if(conf==null)
			new LanguageManager(context);
		
		String currentlanguage;
		
		if (conf.locale.equals(CHS)) {
			currentlanguage = strCODCN;
		} else if (conf.locale.equals(ENG)) {
			currentlanguage = strCODEN;
		} else {
			currentlanguage = strCODZH;
		}
		
		return currentlanguage;
	}

    public static Locale getLocale()
    {
        return conf.locale;
    }
}
