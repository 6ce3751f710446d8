/*
 * Persists login and display settings, such as credentials, login type, icon, theme and SOS
 * template or configuration strings, in its own private SharedPreferences file. getInstance lazily
 * creates the singleton and rebinds the public static prefs handle from the given Context on each
 * call. Every accessor reads or writes through that handle. Setters write one key per call with a
 * synchronous commit, and getters return a fixed default for absent keys, mostly "", false or 0.
 * prefs is null until getInstance first runs, so that call has to come first.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPreferences {
	
	
	private static LoginPreferences instance = null;
	/**
	 * Public and static, so code elsewhere can read this file directly; it is reassigned on every
	 * getInstance call.
	 */
	public static SharedPreferences prefs;
	private static String prefsFileName = "LoginSharedPrefrences";
	private static String emailIdKey = "EmailId";
	private static String passwordKey = "Password";
	private static String isSkipKey = "IsSkip";
	private static String loginTypeKey = "loginType";
	private static String usernameKey = "Username";
	private static String iconKey = "Icon";
	private static String prefKey = "Pref";
	private static String accessKey = "Access";
	private static String showKey = "Show";
	private static String emptyKey = "";
	private static String appearKey = "Appear";
	private static String themeKey = "Theme";
	private static String sosTemplateKey = "SOSTemplate";
	private static String sosConfigKey = "SOSConfig";
	private static String noteViewKey = "NoteView";
	private static String patternModelKey = "PatternModel";
	
	private LoginPreferences(){
		
	}
	
	public static LoginPreferences getInstance(Context context){
			if(instance == null){
				instance = new LoginPreferences();
			}
			// Rebinding here on each call means the handle follows the most recent Context given,
			// while the singleton itself stays the same object.
			prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		return instance;
	}
	
	/**
	 * isSkip is a Boolean, so null throws NullPointerException on unboxing inside putBoolean,
	 * before the commit.
	 */
	public void setSkip(Boolean isSkip){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(isSkipKey, isSkip).commit();
	}
	
	/**
	 * getLoginType also returns 0 when nothing is stored, so an explicit 0 cannot be told apart
	 * from an unset type.
	 */
	public void setLoginType(int loginType){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(loginTypeKey, loginType).commit();
	}
	
	public void setIcon(String icon){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(iconKey, icon).commit();
	}
	
	public void setAppear(String type){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(appearKey, type).commit();
	}
	
	public void setUsername(String username){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(usernameKey, username).commit();
	}

	public String getSosConfig(){
		return prefs.getString(sosConfigKey, "");
	}
	
	public String getSosTemplate(){
		return prefs.getString(sosTemplateKey, "");
	}
	
	/**
	 * Returns the stored primitive boxed as a Boolean, false when absent; getTheme works the same
	 * way.
	 */
	public Boolean getNoteView(){
		return prefs.getBoolean(noteViewKey, false);
	}
	
	public Boolean getTheme(){
		return prefs.getBoolean(themeKey, false);
	}
	
	public String getEmailId(){
		return prefs.getString(emailIdKey, "");
	}
	
	public String getPassword(){
		return prefs.getString(passwordKey, "");
	}
	
	public boolean isAccess(){
		return prefs.getBoolean(accessKey, false);
	}
	
	public int getPref(){
		return prefs.getInt(prefKey, 0);
	}
	
	public boolean isShow(){
		return prefs.getBoolean(showKey, false);
	}
	
	public Boolean isSkip(){
		return prefs.getBoolean(isSkipKey, false);
	}
	
	public int getLoginType(){
		return prefs.getInt(loginTypeKey, 0);
	}
	
	public String getIcon(){
		return prefs.getString(iconKey, "");
	}
	
	public String getAppear(){
		// Defaults to "double" rather than "", so callers see "double" until setAppear stores
		// something else.
		return prefs.getString(appearKey, "double");
	}
	
	public String getUsername(){ 
		return prefs.getString(usernameKey, "");
	}
	
	public void setSosConfig(String config){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(sosConfigKey, config).commit();
	}
	
	public void setSosTemplate(String template){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(sosTemplateKey, template).commit();
	}
	
	/**
	 * Overwrites any earlier pattern string; getPatternModel reads it back under the same key.
	 */
	public void setPatternModel(String pattern){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(patternModelKey, pattern).commit();
	}

	public void setNoteView(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(noteViewKey, state).commit();
	}
	
	public void setTheme(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(themeKey, state).commit();
	}
	
	public void setEmailId(String emailId){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(emailIdKey, emailId).commit();
	}
	
	public void setPassword(String password){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(passwordKey, password).commit();
	}
	
	public void setAccess(boolean access){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(accessKey, access).commit();
	}
	
	public void setPref(int pref){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(prefKey, pref).commit();
	}
	
	public void setShow(boolean show){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(showKey, show).commit();
	}
	
	public void setEmptyFlag(boolean empty){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(emptyKey, empty).commit();
	}

	/** The pattern model that setPatternModel stored (JSON), or "" if none. */
	public String getPatternModel(){
		// Falls back to "" when setPatternModel was never called.
		return prefs.getString(patternModelKey, "");
	}
}
