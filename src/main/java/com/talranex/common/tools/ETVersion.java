/*
 * Chooses per-variant UI values from the static sOEM selector: app name strings, drawable resource
 * ids, View visibility flags and a few boolean switches. Every getter reads sOEM at call time and
 * switches on it, so assigning sOEM before the UI queries these methods is what selects the
 * variant; nothing is cached. Most getters start from a default and override only the listed
 * variants, returning -1 instead of a drawable id for _3R_Starter where an icon is dropped.
 * getCurrentVersionName is the one method that reads the installed package instead.
 */
package com.talranex.common.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.calravex.hplayer.util.PathUtil;
import com.rendaren.UCam.R;

/**
 * 
 * 按OEM区分的版本配置
 *
 */
public class ETVersion {
	
	/**
	 * 当前OEM版本
	 */
	public static OEM sOEM = OEM.ucam;
	/**
	 * Adding a constant means checking each switch, because getters without a case for it keep
	 * their initial value and getCurrentAppName falls through to the Nor name.
	 */
	public enum OEM
	{
		Nor,
		ucam,
		_3R_Full,
		_3R_Starter,
		Optex,
		alot,
		iJcam,
		pixit
	}

	public static String getCurrentAppName() {
		switch (sOEM) {
			// The default label shares the Nor case, so an unlisted value returns the Nor name; it
			// also gives the compiler a return on every path through the switch.
			default:
			case Nor: {
				return "KoPa Vision";
			}
			case ucam: {
				return "Ucam plus";
			}
			case Optex: {
				return "Red Tail";
			}
			case _3R_Starter: {
				return "AnytyWifiAdapter";
			}
			case _3R_Full: {
				return "AnytyWifiAdapterFull";
			}
			case alot: {
				return "ALOTShareViewer";
			}
			case iJcam: {
				return "iJcam";
			}
			case pixit: {
				return "pixit";
			}

		}
	}
	
	/**
	 * Forwards the current variant's app name to PathUtil, reading sOEM at call time.
	 */
	public static void setVLCCurrentAppName() {
		PathUtil.setAppName(ETVersion.getCurrentAppName());
	}
	
	/**
	 * Asks PackageManager for this app's own package info with no flags and returns its
	 * versionName; on NameNotFoundException the stack trace is printed and the initial empty
	 * string is returned.
	 */
	public static String getCurrentVersionName(Context context) {
		String strVersion = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			strVersion = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return strVersion;
	}

	/**
	 * 左箭头图标（_3R_Starter不显示）
	 */
	public static int getArrowLeftResourceId() {
		// Yields -1 rather than a drawable id for _3R_Starter, so callers must tell -1 apart from
		// a real id before using it.
		int resId = R.drawable.ic_arrow_left;
		switch (sOEM) {
			case _3R_Starter: {
				resId = -1;
				break;
			}
		}
		return resId;
	}

	/**
	 * 右箭头图标（_3R_Starter不显示）
	 */
	public static int getArrowRightResourceId() {
		// Same rule as the left arrow: -1 only for _3R_Starter.
		int resId = R.drawable.ic_arrow_right;
		switch (sOEM) {
			case _3R_Starter: {
				resId = -1;
				break;
			}
		}
		return resId;
	}

	/**
	 * 自动对焦
	 */
	public static int getAutoFocusVisible() {
		// Returns a View visibility constant for setVisibility: GONE for _3R_Full, _3R_Starter and
		// Optex, VISIBLE for the rest; GONE also drops the view from layout.
		int tagFun = View.VISIBLE;
		switch (sOEM) {
		case Nor:
			tagFun = View.VISIBLE;
			break;
		case ucam:
			tagFun = View.VISIBLE;
			break;
		case _3R_Full:
			tagFun = View.GONE;
			break;
		case _3R_Starter:
			tagFun = View.GONE;
			break;
		case Optex:
			tagFun = View.GONE;
			break;
		case pixit:
			tagFun = View.VISIBLE;
			break;
		case alot:
			tagFun = View.VISIBLE;
			break;
		case iJcam:
			tagFun = View.VISIBLE;
			break;
		}
		return tagFun;
	}
	
	/**
	 * Optex gets its own drawable, _3R_Starter gets -1, and every other variant keeps ic_sub; the
	 * initial assignment covers any constant left unlisted.
	 */
	public static int getExposureSubResourceId() {
		int resId = R.drawable.ic_sub;
		switch (sOEM) {
		case Nor:
			resId = R.drawable.ic_sub;
			break;
		case ucam:
			resId = R.drawable.ic_sub;
			break;
		case _3R_Full:
			resId = R.drawable.ic_sub;
			break;
		case _3R_Starter:
			resId = -1;
			break;
		case Optex:
			resId = R.drawable.ic_sub_opex;
			break;
		case pixit:
			resId = R.drawable.ic_sub;
			break;
		case alot:
			resId = R.drawable.ic_sub;
			break;
		case iJcam:
			resId = R.drawable.ic_sub;
			break;
		}
		return resId;
	}

	/**
	 * Mirrors getExposureSubResourceId using the add drawables.
	 */
	public static int getExposureAddResourceId() {
		int resId = R.drawable.ic_add;
		switch (sOEM) {
		case Nor:
			resId = R.drawable.ic_add;
			break;
		case ucam:
			resId = R.drawable.ic_add;
			break;
		case _3R_Full:
			resId = R.drawable.ic_add;
			break;
		case _3R_Starter:
			resId = -1;
			break;
		case Optex:
			resId = R.drawable.ic_add_opex;
			break;
		case pixit:
			resId = R.drawable.ic_add;
			break;
		case alot:
			resId = R.drawable.ic_add;
			break;
		case iJcam:
			resId = R.drawable.ic_add;
			break;
		}
		return resId;
	}

	/**
	 * isGrayBG picks between the plain and _h drawables; for example Optex with isGrayBG false
	 * yields ic_add_sub_h_opex, while _3R_Starter yields -1 whatever the flag.
	 */
	public static int getExposureAutoResourceId(boolean isGrayBG) {
		int resId = isGrayBG ? R.drawable.ic_add_sub : R.drawable.ic_add_sub_h;
		switch (sOEM) {
		case Nor:
			resId = isGrayBG ? R.drawable.ic_add_sub : R.drawable.ic_add_sub_h;
			break;
		case ucam:
			resId = isGrayBG ? R.drawable.ic_add_sub : R.drawable.ic_add_sub_h;
			break;
		case _3R_Full:
			resId = isGrayBG ? R.drawable.ic_add_sub : R.drawable.ic_add_sub_h;
			break;
		case _3R_Starter:
			resId = -1;
			break;
		case Optex:
			resId = isGrayBG ? R.drawable.ic_add_sub_opex : R.drawable.ic_add_sub_h_opex;
			break;
		case pixit:
			resId = isGrayBG ? R.drawable.ic_add_sub : R.drawable.ic_add_sub_h;
			break;
		case alot:
			resId = isGrayBG ? R.drawable.ic_add_sub : R.drawable.ic_add_sub_h;
			break;
		case iJcam:
			resId = isGrayBG ? R.drawable.ic_add_sub : R.drawable.ic_add_sub_h;
			break;
		}
		return resId;
	}

	/**
	 * 焦距
	 */
	public static int getUcamLMFocusVisitTag() {
		// Same visibility pattern as auto focus: hidden for _3R_Full, _3R_Starter and Optex.
		int tagFun = View.VISIBLE;
		switch (sOEM) {
		case Nor:
			tagFun = View.VISIBLE;
			break;
		case ucam:
			tagFun = View.VISIBLE;
			break;
		case _3R_Full:
			tagFun = View.GONE;
			break;
		case _3R_Starter:
			tagFun = View.GONE;
			break;
		case Optex:
			tagFun = View.GONE;
			break;
		case pixit:
			tagFun = View.VISIBLE;
			break;
		case alot:
			tagFun = View.VISIBLE;
			break;
		case iJcam:
			tagFun = View.VISIBLE;
			break;
		}
		return tagFun;
	}

	/**
	 * 色调
	 */
	public static int getUcamLMHueVisitTag() {
		// Only _3R_Full hides hue; the gamma, gain and backlight getters below follow the same
		// single-variant rule.
		int tagFun = View.VISIBLE;
		switch (sOEM) {
		case Nor:
			tagFun = View.VISIBLE;
			break;
		case ucam:
			tagFun = View.VISIBLE;
			break;
		case _3R_Full:
			tagFun = View.GONE;
			break;
		case _3R_Starter:
			tagFun = View.VISIBLE;
			break;
		case Optex:
			tagFun = View.VISIBLE;
			break;
		case pixit:
			tagFun = View.VISIBLE;
			break;
		case alot:
			tagFun = View.VISIBLE;
			break;
		case iJcam:
			tagFun = View.VISIBLE;
			break;
		}
		return tagFun;
	}

	/**
	 * Every variant except Optex reads str_setting_pan through context.getString, so it follows
	 * the resource locale that LanguageManager applies; Optex gets a fixed literal whatever the
	 * language.
	 */
	public static String getUcamLMPanName(Context context) {
		String tag = context.getString(R.string.str_setting_pan);
		switch (sOEM) {
		case Nor:
			tag = context.getString(R.string.str_setting_pan);
			break;
		case ucam:
			tag = context.getString(R.string.str_setting_pan);
			break;
		case _3R_Full:
			tag = context.getString(R.string.str_setting_pan);
			break;
		case _3R_Starter:
			tag = context.getString(R.string.str_setting_pan);
			break;
		case Optex:
			tag = "Pan";
			break;
		case pixit:
			tag = context.getString(R.string.str_setting_pan);
			break;
		case alot:
			tag = context.getString(R.string.str_setting_pan);
			break;
		case iJcam:
			tag = context.getString(R.string.str_setting_pan);
			break;
		}
		return tag;
	}

	/**
	 * 伽马值
	 */
	public static int getUcamLMGammaVisitTag() {
		int tagFun = View.VISIBLE;
		switch (sOEM) {
		case Nor:
			tagFun = View.VISIBLE;
			break;
		case ucam:
			tagFun = View.VISIBLE;
			break;
		case _3R_Full:
			tagFun = View.GONE;
			break;
		case _3R_Starter:
			tagFun = View.VISIBLE;
			break;
		case Optex:
			tagFun = View.VISIBLE;
			break;
		case pixit:
			tagFun = View.VISIBLE;
			break;
		case alot:
			tagFun = View.VISIBLE;
			break;
		case iJcam:
			tagFun = View.VISIBLE;
			break;
		}
		return tagFun;
	}

	/**
	 * 增益
	 */
	public static int getUcamLMGainVisitTag() {
		int tagFun = View.VISIBLE;
		switch (sOEM) {
		case Nor:
			tagFun = View.VISIBLE;
			break;
		case ucam:
			tagFun = View.VISIBLE;
			break;
		case _3R_Full:
			tagFun = View.GONE;
			break;
		case _3R_Starter:
			tagFun = View.VISIBLE;
			break;
		case Optex:
			tagFun = View.VISIBLE;
			break;
		case pixit:
			tagFun = View.VISIBLE;
			break;
		case alot:
			tagFun = View.VISIBLE;
			break;
		case iJcam:
			tagFun = View.VISIBLE;
			break;
		}
		return tagFun;
	}

	/**
	 * 背光
	 */
	public static int getUcamLMBacklightVisitTag() {
		int tagFun = View.VISIBLE;
		switch (sOEM) {
		case Nor:
			tagFun = View.VISIBLE;
			break;
		case ucam:
			tagFun = View.VISIBLE;
			break;
		case _3R_Full:
			tagFun = View.GONE;
			break;
		case _3R_Starter:
			tagFun = View.VISIBLE;
			break;
		case Optex:
			tagFun = View.VISIBLE;
			break;
		case pixit:
			tagFun = View.VISIBLE;
			break;
		case alot:
			tagFun = View.VISIBLE;
			break;
		case iJcam:
			tagFun = View.VISIBLE;
			break;
		}
		return tagFun;
	}

	/**
	 * 省电
	 */
	public static int getUcamLMPowerVisitTag() {
		// Power saving is hidden only for Optex.
		int tagFun = View.VISIBLE;
		switch (sOEM) {
		case Nor:
			tagFun = View.VISIBLE;
			break;
		case ucam:
			tagFun = View.VISIBLE;
			break;
		case _3R_Full:
			tagFun = View.VISIBLE;
			break;
		case _3R_Starter:
			tagFun = View.VISIBLE;
			break;
		case Optex:
			tagFun = View.GONE;
			break;
		case pixit:
			tagFun = View.VISIBLE;
			break;
		case alot:
			tagFun = View.VISIBLE;
			break;
		case iJcam:
			tagFun = View.VISIBLE;
			break;
		}
		return tagFun;
	}

	/**
	 * 放大键
	 */
	public static int getZoomInVisible() {
		// Zoom in and zoom out are GONE only for _3R_Starter; other variants hit no case and keep
		// VISIBLE.
		int result = View.VISIBLE;
		switch (sOEM) {
		case _3R_Starter: {
			result = View.GONE;
		}
			break;
		}
		return result;
	}

	/**
	 * 缩小键
	 */
	public static int getZoomOutVisible() {
		int result = View.VISIBLE;
		switch (sOEM) {
		case _3R_Starter: {
			result = View.GONE;
		}
			break;
		}
		return result;
	}

	/**
	 * Boolean rather than a visibility constant: true only for Optex.
	 */
	public static boolean getZoomIndicationVisible() {
		boolean result = false;
		switch (sOEM) {
		case Optex: {
			result = true;
		}
			break;
		}
		return result;
	}

	/**
	 * Setting detail is hidden only for _3R_Starter.
	 */
	public static int getSettingDetailVisible() {
		int result = View.VISIBLE;
		switch (sOEM) {
		case _3R_Starter: {
			result = View.GONE;
		}
			break;
		}
		return result;
	}

	/**
	 * Same single-variant test as getZoomIndicationVisible, written as a direct comparison.
	 */
	public static boolean isCouldEmailPhoto() {
		return sOEM == OEM.Optex;
	}

	/**
	 * Both _3R variants get their own help backgrounds; all others get helpbg.
	 */
	public static int getSettingHelpBG() {
		int result = R.drawable.helpbg;
		switch (sOEM) {
		case _3R_Full: {
			result = R.drawable.help_3r_full;
		}
			break;
		case _3R_Starter: {
			result = R.drawable.help_3r_starter;
		}
			break;
		}
		return result;
	}

	/**
	 * The _3R overrides use the same drawables as getSettingHelpBG, so those variants show one
	 * image from either method; only the default, helpbg_en, differs.
	 */
	public static int getSettingHelpBGEn() {
		int result = R.drawable.helpbg_en;
		switch (sOEM) {
		case _3R_Full: {
			result = R.drawable.help_3r_full;
		}
			break;
		case _3R_Starter: {
			result = R.drawable.help_3r_starter;
		}
			break;
		}
		return result;
	}

}
