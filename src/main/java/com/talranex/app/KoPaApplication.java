/*
 * Application entry point. On start it sets the app name used for path handling and runs the
 * parent start-up, then applies a UI locale. That locale is the saved "set_locale" preference when
 * present, otherwise the system language, or English when the system reports none. Finally it
 * stores itself in a static field so getAppContext and getAppResources can reach it from anywhere.
 * Both return null until onCreate has completed without an exception.
 */
package com.talranex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.calravex.hplayer.application.IApplication;
import com.calravex.hplayer.util.PathUtil;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETVersion;

import java.util.Locale;

public class KoPaApplication extends IApplication
{
	/**
	 * Set only as the last step of onCreate, so it stays null if any earlier step throws.
	 */
	private static KoPaApplication instance;

	public static Context getAppContext()
	{
		return instance;
	}

	/**
	 * 获得当前APP中的资源Resources
	 */
	public static Resources getAppResources()
	{
		return instance == null ? null : instance.getResources();
	}

	@Override
	public void onCreate()
	{
		try
		{
			PathUtil.setAppName(ETVersion.getCurrentAppName());
			super.onCreate();
			
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);			
			String enlang = sharedPref.getString("set_locale", "");
			// 新安装的，没有设置语言
			if(null == enlang || enlang.equals(""))
			{
				Locale locale = Locale.getDefault();
				
				String currentLang = locale.getLanguage();

				if(!(null == currentLang || currentLang.equals("") ))
				{
					ETTool.updateCurrentLanguage(this);
				}else{
					
				    Locale englishLocale = Locale.ENGLISH;
					Locale.setDefault(englishLocale);
					Configuration config = new Configuration();
					config.locale = englishLocale;
					this.getBaseContext().getResources()
							.updateConfiguration(config,this.getBaseContext().getResources().getDisplayMetrics());
				}
							
			}else{
				
				// The locale picked in these branches is applied to the configuration below.
				Locale locale;
				// "zh-TW" must be tested before the general "zh" prefix, or Taiwan would fall into
				// the mainland branch.
				if(enlang.equals("zh-TW"))
				{
					//台湾
					locale = Locale.TAIWAN;
				}
				else if (enlang.startsWith("zh"))
				{
					//中国
					locale = Locale.CHINA;		
				}
				else if (enlang.equals("pt-BR"))
				{
					locale = new Locale("pt", "BR");					
				}
				else if (enlang.equals("bn-IN") || enlang.startsWith("bn"))
				{
					locale = new Locale("bn", "IN");
				}
				else
				{
					// Other tags keep only the language before the first hyphen, e.g. "fr-CA"
					// becomes new Locale("fr").
					String lang = enlang;
					if (lang.contains("-"))
					{
						lang = lang.substring(0,lang.indexOf('-'));
					}
					locale = new Locale(lang);
				}	
				Locale.setDefault(locale);
				// Edits the live configuration object and pushes it back, so resources loaded
				// afterwards use the new locale.
				Configuration config = getResources().getConfiguration();
				config.locale = locale;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			}

			
			instance = this;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	
	
	
}
